/*
 * Handles responses that need no visible result: status "1" runs an empty method, status "0" goes
 * to reportFailure, and any other status does nothing.
 */
package app.bank.result2;

import android.content.Context;

import app.bank.result.EncryptedResultHandler;

public class EmptyResultHandler extends EncryptedResultHandler {
    public EmptyResultHandler(Context context, String encrypted) {
        super(context, encrypted);
        switch (status) {
            case "1": handleSuccessNoop(); break;
            case "0": handleFailure(); break;
        }
    }

    public void handleSuccessNoop() {
    }

    @Override
    public void handleFailure() {
        reportFailure();
    }
}
