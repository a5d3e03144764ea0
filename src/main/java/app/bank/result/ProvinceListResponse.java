/*
 * Turns a province-list reply into IdNamePair objects for the maps screen. With status "1" the
 * first reply field is parsed as JSON, and each object in its "body" array gives a name and id.
 * The full list goes to showProvinces through MapsActivity's static regionListListener. "0" runs
 * handleResponse; other statuses do nothing.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.banking.ui.IdNamePair;
import app.bank.ui.OnRegionListListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListResponse extends EncryptedResultHandler {

    public ProvinceListResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                loadProvinces();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void loadProvinces() {
        MapsActivity activity = (MapsActivity) context;
        if (activity != null && MapsActivity.regionListListener != null) {
            OnRegionListListener listener = MapsActivity.regionListListener;
            try {
                JSONObject all = new JSONObject(parts[0]);
                JSONArray body = all.getJSONArray("body");
                // For example {"body":[{"Name":"B","ID":5}]} yields one pair with name B and id 5;
                // the order of the body array is kept.
                ArrayList<IdNamePair> provinceModels = new ArrayList<>();
                for (int index = 0; index < body.length(); index++) {
                    IdNamePair provinceModel = new IdNamePair();
                    JSONObject data = body.getJSONObject(index);
                    provinceModel.setName(data.getString("Name"));
                    provinceModel.setId(data.getInt("ID"));
                    ((ArrayList) provinceModels).add(provinceModel);
                }
                ((MapsActivity) listener).showProvinces((ArrayList) provinceModels);
            } catch (JSONException e) {
                // A malformed reply is only logged, and the screen receives no list.
                e.printStackTrace();
            }
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
