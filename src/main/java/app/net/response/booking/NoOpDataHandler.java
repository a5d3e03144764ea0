/*
 * Ignores a successful response through an empty onSuccess and sends status "0" to handleResponse;
 * any other status runs neither branch.
 */
package app.net.response.booking;

import android.content.Context;

import app.bank.result.EncryptedResultHandler;

public class NoOpDataHandler extends EncryptedResultHandler {

    public NoOpDataHandler(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                onSuccess();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void onSuccess() {
    }

    public void onFailure() {
        handleResponse();
    }
}
