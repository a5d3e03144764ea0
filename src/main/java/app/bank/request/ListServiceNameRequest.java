/*
 * Builds the request for the service names tied to a given command code. The payload carries only
 * the mobile number, while the JSON body carries the requested command and the service name; the
 * request is always sent under FETCH_LIST_SERVICE_NAME.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListServiceNameRequest extends BaseCommand {

    public String mobileNo;
    /**
     * Holds the command being asked about. It is kept apart from the inherited commandCode, which
     * buildRequestParts always overwrites with FETCH_LIST_SERVICE_NAME.
     */
    public CommandCode commandCode3;
    public String serviceName;

    public ListServiceNameRequest(String mobileNo, CommandCode commandCode, String serviceName) {
        this.mobileNo = mobileNo;
        this.commandCode3 = commandCode;
        this.serviceName = serviceName;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CommandCode", commandCode3);
            jsonObject.put("serviceName", serviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.FETCH_LIST_SERVICE_NAME;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
