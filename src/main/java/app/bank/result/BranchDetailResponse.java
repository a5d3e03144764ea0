/*
 * Passes a branch-detail reply to the maps screen. With status "1" the first reply field goes to
 * showBranchDetails through MapsActivity's static branchDetailListener; "0" runs the shared
 * handleResponse, and other values are ignored.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.bank.ui.OnGetBranchDetailListener;

public class BranchDetailResponse extends EncryptedResultHandler {

    public BranchDetailResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showBranchDetail();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void showBranchDetail() {
        MapsActivity activity = (MapsActivity) context;
        // Nothing is shown while the static listener is unset.
        if (activity != null && MapsActivity.branchDetailListener != null) {
            OnGetBranchDetailListener listener = MapsActivity.branchDetailListener;
            String detail = parts[0];
            ((MapsActivity) listener).showBranchDetails(detail);
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
