/*
 * Builds the request for the branches of one city, with the city id as the whole payload and as
 * the only JSON field "cityId", under the GET_CITY_BRANCH command.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CityBranchRequest extends BaseCommand {
    public String cityId;

    public CityBranchRequest(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        // A null cityId becomes the text "null" here, while JSONObject.put with a null value
        // leaves the key out of the JSON.
        this.payload.append(this.cityId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityId", this.cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.GET_CITY_BRANCH;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
