/*
 * Builds the GET_MOBILE_BILL request for one mobile number. The number goes only into the payload
 * from buildBody, and the JSON from buildRequestParts holds just the status.
 */
package app.transfer.request;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBillRequest extends BaseCommand {

    public String mobileNo;

    public MobileBillRequest(String mobileTemp) {
        mobileNo = mobileTemp;
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        // A null number is written as the text "null".
        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {

            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.GET_MOBILE_BILL;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
