/*
 * Builds the PAYA_STATEMENT request for one deposit. buildBody sends only the deposit number, and
 * buildRequestParts sends the deposit number, the status and the cancelPaya flag as JSON, together
 * with the command code.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class PayaStatement extends BaseCommand {

    /**
     * cancelPaya travels only in the JSON, as a boolean, and never in the payload.
     */
    public boolean cancelPaya = false;
    public final String depositNo;

    public PayaStatement(String depositNoTemp, boolean cancel_paya) {
        depositNo = depositNoTemp;
        this.cancelPaya = cancel_paya;
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(depositNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("deposit_no", depositNo);
            requestJson.put("status", "2");
            requestJson.put("cancel_paya", cancelPaya);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.PAYA_STATEMENT;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
