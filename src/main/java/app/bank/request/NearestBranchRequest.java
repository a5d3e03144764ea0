/*
 * Builds the nearest-branch lookup from a location, as a two-field payload and a JSON body with
 * status "2", under NEAREST_BRANCH_BY_LOCATION.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearestBranchRequest extends BaseCommand {
    public String longitude;
    public String latitude;

    /**
     * The constructor takes longitude first, but the payload puts latitude first: longitude "51.4"
     * and latitude "35.7" give "35.7~51.4".
     */
    public NearestBranchRequest(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(this.latitude);
        this.payload.append("~");
        this.payload.append(this.longitude);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        // Both coordinates go into the JSON as the strings given, unparsed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "2");
            jsonObject.put("longitude", this.longitude);
            jsonObject.put("latitude", this.latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.NEAREST_BRANCH_BY_LOCATION;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
