/*
 * Routes a parsed reply by its status: "1" shows the wallet fragment again, "0" hands off to the
 * inherited handleResponse, and any other status does nothing.
 */
package app.bank.wallet;

import android.content.Context;

import com.lorredex.shahrbank.WalletActivity;

import app.bank.result.EncryptedResultHandler;

public class WalletBackNavigation extends EncryptedResultHandler {

    public WalletBackNavigation(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                resetWallet();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void resetWallet() {
        // A host context that is not a WalletActivity leaves the screen as it is.
        if (context instanceof WalletActivity) {
            ((WalletActivity)context).showWalletFragment();
        }
    }

    public void returnToHome() {
        handleResponse();
    }

}
