/*
 * On status "1", records a "newSyncPublicCard" flag in the preference store and shows the wallet
 * fragment; status "0" defers to the inherited handleResponse.
 */
package app.bank.wallet;

import android.content.Context;

import com.lorredex.shahrbank.WalletActivity;

import app.bank.result.EncryptedResultHandler;

public class WalletSyncCardNavigation extends EncryptedResultHandler {

    public WalletSyncCardNavigation(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                syncPublicCard();
                break;
            case "0":
                returnToHome();
                break;
        }
    }

    public void syncPublicCard()
    {
        // The flag is written before the host check, so it is stored even when the host is not a
        // WalletActivity.
        preferenceStore.putBoolean("newSyncPublicCard", true);
        if (context instanceof WalletActivity) {
            ((WalletActivity)context).showWalletFragment();
        }
    }

    public void returnToHome() {
        handleResponse();
    }

}
