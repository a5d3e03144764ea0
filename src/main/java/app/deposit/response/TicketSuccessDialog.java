/*
 * Shows a success message when a ticket request reply has status "1", and passes a status "0"
 * reply to the inherited error handling.
 */
package app.deposit.response;

import android.content.Context;

import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.bank.result.EncryptedResultHandler;

public class TicketSuccessDialog extends EncryptedResultHandler {

    public TicketSuccessDialog(Context context, String data) {
        super(context, data);

        switch (status) {
            case "0":
                handleError();
                break;

            case "1":
                showTicketSuccess();
                break;

        }
    }

    /**
     * Builds a non-cancelable `MessageDialog` in mode 2, with an empty title, the ticket success
     * text and a close button.
     */
    public void showTicketSuccess() {

        MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitle("");
        pDialog.setMessage(context.getString(R.string.request_ticket_success));
        pDialog.setButtonText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Delegates to the inherited `handleResponse`.
     */
    public void handleError() {
        handleResponse();
    }

}
