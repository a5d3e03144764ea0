/*
 * Accepts a response whose success needs no action: status "1" runs the empty onSuccess, status
 * "0" calls handleResponse, and the ErrorCallback is passed only to the base class.
 */
package app.bank.result2;

import android.content.Context;

import app.net.ErrorCallback;
import app.bank.result.EncryptedResultHandler;

public class NoOpCallbackHandler extends EncryptedResultHandler {

    public NoOpCallbackHandler(Context context, String result, ErrorCallback callback) {
        super(context, result, callback);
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
