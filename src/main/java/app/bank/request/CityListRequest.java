/*
 * Builds the request for the cities of one province, with the province id as the whole payload and
 * as the only JSON field, under GET_CITY_LIST. Unlike several sibling requests, it adds no status
 * field.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListRequest extends BaseCommand {
    public String provinceId;

    public CityListRequest(String provinceId) {
        this.provinceId = provinceId;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(provinceId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provinceId", provinceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commandCode is assigned only here, so it describes this request only after
        // buildRequestParts has run.
        commandCode = CommandCode.GET_CITY_LIST;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
