/*
 * On status "1" sends a WalletActivity back to its wallet home through showWalletHome, reading
 * nothing from resultParts; any other context is left alone, and status "0" calls reportFailure.
 */
package app.bank.wallet;

import android.content.Context;

import com.lorredex.shahrbank.WalletActivity;

import app.bank.result.EncryptedResultHandler;

public class WalletActionResultHandler extends EncryptedResultHandler {
    public WalletActionResultHandler(Context context, String responseData) {
        super(context, responseData);
        switch (status) {
            case "1": runWalletAction(); break;
            case "0": handleFailure(); break;
        }
    }

    public void runWalletAction() {
        if (context instanceof WalletActivity) {
            WalletActivity walletActivity = (WalletActivity) context;
            walletActivity.showWalletHome();
        }
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
