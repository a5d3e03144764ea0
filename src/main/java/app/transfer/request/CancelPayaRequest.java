/*
 * Builds the request that cancels a Paya transfer identified by its reference number. buildBody
 * puts the bare reference number into the inherited payload. buildRequestParts returns the JSON
 * text carrying that number together with the command name.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class CancelPayaRequest extends BaseCommand {

    public String referenceNo = "";

    public CancelPayaRequest(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    /**
     * builds the message payload
     */
    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(referenceNo);

    }

    /**
     * Returns a two-element list: index 0 is the JSON object text (reference_no plus status "2")
     * and index 1 is the CANCEL_PAYA name, which is also stored in the inherited commandCode. A
     * JSONException is only printed, so the list is still built from whatever keys were put.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("reference_no", referenceNo);
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.CANCEL_PAYA;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }


}
