/*
 * Passes a branch-search reply to the maps screen. With status "1" the first reply field goes
 * through MapsActivity's static searchBranchListener to showMapForJson; "0" runs handleResponse,
 * and other values are ignored.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.banking.ui.TransactionMarker;

public class BranchSearchResponse extends EncryptedResultHandler {

    public BranchSearchResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                searchBranches();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void searchBranches() {
        MapsActivity activity = (MapsActivity) context;
        if (activity != null && MapsActivity.searchBranchListener != null) {
            TransactionMarker listener = MapsActivity.searchBranchListener;
            // The whole search result travels as the single string parts[0], passed with two zero
            // coordinates.
            String result = parts[0];
            ((MapsActivity) listener).showMapForJson(result, 0.0, 0.0);
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
