/*
 * Routes a parsed reply by its status: "1" calls onPasswordReset on a WalletActivity host, "0"
 * hands off to the inherited handleResponse, and any other status does nothing.
 */
package app.bank.wallet;

import android.content.Context;

import com.lorredex.shahrbank.WalletActivity;

import app.bank.result.EncryptedResultHandler;

public class WalletHomeNavigation extends EncryptedResultHandler {

    public WalletHomeNavigation(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                reloadWallet();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void reloadWallet() {
        // A host context that is not a WalletActivity is left unchanged.
        if (context instanceof WalletActivity) {
            ((WalletActivity)context).onPasswordReset();
        }
    }

    public void returnToHome() {
        handleResponse();
    }

}
