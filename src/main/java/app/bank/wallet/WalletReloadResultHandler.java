/*
 * On status "1" pops the top back stack entry of a WalletActivity, returning to the previous
 * screen; other contexts are ignored, and status "0" calls reportFailure.
 */
package app.bank.wallet;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lorredex.shahrbank.WalletActivity;

import app.bank.result.EncryptedResultHandler;

public class WalletReloadResultHandler extends EncryptedResultHandler {
    public WalletReloadResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": reloadWallet(); break;
            case "0": handleFailure(); break;
        }
    }

    public void reloadWallet() {
        if (context instanceof WalletActivity) {
            FragmentManager m = ((WalletActivity) context).getSupportFragmentManager();
            // popBackStack is asynchronous, so the previous fragment comes back after this method
            // returns.
            m.popBackStack();
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
