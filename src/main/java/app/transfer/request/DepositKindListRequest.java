/*
 * Builds the request for the list of deposit kinds tied to a mobile number. The number forms the
 * whole payload and is sent as mobile_no in the JSON.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class DepositKindListRequest extends BaseCommand {

    public final String mobile;

    public DepositKindListRequest(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(mobile);
    }

    /**
     * Index 0 of the list is the JSON text with mobile_no and status "2"; index 1 is the
     * DEPOSIT_KIND_LIST name, also left in commandCode.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile_no", mobile);
            jsonObject.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        commandCode = CommandCode.DEPOSIT_KIND_LIST;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;

    }

}
