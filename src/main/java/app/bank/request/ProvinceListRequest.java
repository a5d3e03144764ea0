/*
 * Builds the province-list request, with the mobile number as the whole payload and the only JSON
 * field, under GET_PROVINCE_LIST.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListRequest extends BaseCommand {
    public String mobile;

    public ProvinceListRequest(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(mobile);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.GET_PROVINCE_LIST;
        // The list has the same two-entry shape as the sibling requests: the JSON text at index 0
        // and the command name at index 1.
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
