/*
 * On status "1", hands the first payload element to the map screen held in
 * MapsActivity.onSearchBranch with both coordinates 0.0. Status "0" goes to the inherited
 * handleResponse.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

public class MapHandler extends EncryptedResultHandler {

    public MapHandler(final Context context, final String response) {

        super(context, response);

        switch (this.status) {
            case "0":
                handleDefault();
                break;
            case "1":
                showMap();
                break;
        }
    }

    public void showMap() {
        MapsActivity activity = (MapsActivity) context;
        if (activity != null && MapsActivity.onSearchBranch != null) {
            ((MapsActivity) MapsActivity.onSearchBranch).showMapForJson(parts[0], 0.0, 0.0);

        }
    }

    public void handleDefault() {
        this.handleResponse();
    }
}
