/*
 * Shows the wallet balance on the scan screen: status "1" formats the first result part and sets
 * it on WalletScanFragment, and status "0" calls reportFailure.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.R;

import app.bank.request.StringUtil;
import app.ui.password.WalletScanFragment;
import app.bank.result.EncryptedResultHandler;

public class WalletBalanceResultHandler extends EncryptedResultHandler {
    public WalletBalanceResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": showWalletBalance(); break;
            case "0": handleFailure(); break;
        }
    }

    public void showWalletBalance() {
        String balance = resultParts[0];

        FragmentManager m = ((AppCompatActivity) context).getSupportFragmentManager();
        Fragment fragment = m.findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof WalletScanFragment) {
            WalletScanFragment walletFragment = (WalletScanFragment) fragment;
            // The raw balance gets thousands separators and then fills the placeholder in the
            // wallet_balance string resource; if the scan screen is not in the home frame, the
            // balance is dropped.
            walletFragment.setBalance(context.getString(R.string.wallet_balance, StringUtil.addThousandsSeparators(balance)));
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
