/*
 * Handles a branch-location reply by pairing the first reply field with coordinates from the
 * stored request record, which is found through the response's tracking ID. Outside MapsActivity
 * it launches that activity with the data as string extras. Inside it, the values are parsed to
 * doubles and pushed to the static MapsActivity.onGetBranchOnMap callback. The constructor
 * dispatches on status: "1" shows the branch, "0" runs error handling, and anything else does
 * nothing.
 */
package app.bank.result;

import android.content.Context;
import android.content.Intent;

import com.lorredex.shahrbank.MapsActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowBranchOnMapTask extends EncryptedResultHandler {

    public ShowBranchOnMapTask(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showBranchOnMap();
                break;
            case "0":
                onError();
                break;
        }
    }

    public void showBranchOnMap() {
        String trackingID, branchName;
        double latitude, longitude;
        ArrayList<String> jsonObjectList, trackingIdList;

        // the tracking id is carried in characters 2..5 of the response
        trackingID = response.substring(2, 6);
        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            jsonObjectList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // indexOf gives the tracking ID's position, which is also the index of its JSON in the
        // parallel JsonObjectList read below under the same login-dependent key.
        int refId = trackingIdList.indexOf(trackingID);

        try {
            String json;
            jsonObjectList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            json = jsonObjectList.get(refId);
            JSONObject jObject = new JSONObject(json);

            // A host without a map (the branch services before login) shows the branches on the
            // map screen. On the map the callback goes to the static onGetBranchOnMap.
            if (!(context instanceof MapsActivity)) {
                // The coordinates travel as the raw strings stored in the record, together with
                // the first reply field under the "branches" extra.
                context.startActivity(new Intent(context, MapsActivity.class).putExtra("branches", errorParts[0])
                        .putExtra("longitude", jObject.getString("longitude")).putExtra("latitude", jObject.getString("latitude")));
            } else {
                branchName = errorParts[0];
                // Double.parseDouble throws NumberFormatException on non-numeric text, which the
                // JSONException catch does not handle. Longitude is passed before latitude to
                // onLocationReceived.
                longitude = Double.parseDouble(jObject.getString("longitude"));
                latitude = Double.parseDouble(jObject.getString("latitude"));

                // With no registered callback, the received location is dropped without any
                // notice.
                if (MapsActivity.onGetBranchOnMap != null)
                    ((MapsActivity) MapsActivity.onGetBranchOnMap).onLocationReceived(branchName, longitude, latitude);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onError() {
        handleResponse();
        // After handleResponse, the static MapsActivity.locationCommandSent flag is set to true,
        // even though the request failed.
        MapsActivity.locationCommandSent = true;
    }
}
