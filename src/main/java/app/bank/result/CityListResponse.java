/*
 * Turns a city-list reply into ProvinceItem objects for the maps screen. With status "1" the first
 * reply field is parsed as JSON whose "body" array holds one object per city. Each object's name,
 * province id and id are copied into an item, and the full list goes to showCities through
 * MapsActivity's static regionListListener. "0" runs handleResponse; other statuses do nothing.
 */
package app.bank.result;

import android.content.Context;

import com.lorredex.shahrbank.MapsActivity;

import app.bank.ui.OnRegionListListener;
import app.banking.ui.ProvinceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListResponse extends EncryptedResultHandler {

    public CityListResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                loadCities();
                break;
            case "0":
                handleFallback();
                break;
            default:
                break;
        }
    }

    public void loadCities() {
        MapsActivity activity = (MapsActivity) context;
        if (activity != null && MapsActivity.regionListListener != null) {
            OnRegionListListener listener = MapsActivity.regionListListener;
            try {
                JSONObject all = new JSONObject(parts[0]);
                // For example {"body":[{"Name":"A","ProvinceID":3,"ID":12}]} yields one item named
                // A with provinceId 3 and id 12. A missing key throws JSONException, so no list is
                // shown at all.
                JSONArray body = all.getJSONArray("body");
                ArrayList<ProvinceItem> cityModels = new ArrayList<>();
                for (int index = 0; index < body.length(); index++) {
                    ProvinceItem cityModel = new ProvinceItem();
                    JSONObject data = body.getJSONObject(index);
                    cityModel.setName(data.getString("Name"));
                    cityModel.setProvinceId(data.getInt("ProvinceID"));
                    cityModel.setId(data.getInt("ID"));
                    ((ArrayList) cityModels).add(cityModel);
                }
                ((MapsActivity) listener).showCities((ArrayList) cityModels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleFallback() {
        handleResponse();
    }

}
