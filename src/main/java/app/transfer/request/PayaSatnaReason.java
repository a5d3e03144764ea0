/*
 * Builds the PAYA_AND_SATNA_REASON request for a mobile number. The same number is sent both as
 * the buildBody payload and under the "mobile" key of the JSON from buildRequestParts, which is
 * returned with the command code name.
 */
package app.transfer.request;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayaSatnaReason extends BaseCommand{

    public String mobile;


    public PayaSatnaReason(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(mobile);

    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("mobile", mobile);
            requestJson.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.PAYA_AND_SATNA_REASON;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
