/*
 * Forwards the first entry of a successful reservation response to showReservationResult on the
 * listener held in MapsActivity's static onReservationSuccess. Status "0" calls handleResponse.
 */
package app.net.response.booking;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.bank.client.common.OnReservationSuccess;
import app.bank.result.EncryptedResultHandler;

public class ReservationSuccessTask extends EncryptedResultHandler {

    public ReservationSuccessTask(Context context, String result) {
        super(context, result);
        switch (status) {
            case "1":
                showReservationMessage();
                break;
            case "0":
                onFailure();
                break;
        }
    }

    public void showReservationMessage(){
        // Context must be a MapsActivity, and the stored listener is also cast to MapsActivity;
        // when that listener is null, nothing is shown.
        MapsActivity activity=(MapsActivity) context;
        if(activity!=null && MapsActivity.onReservationSuccess!=null) {
            OnReservationSuccess onReservationSuccess=MapsActivity.onReservationSuccess;
            ((MapsActivity) onReservationSuccess).showReservationResult(errorParts[0]);
        }
    }

    public void onFailure() {
        handleResponse();
    }
}
