/*
 * Lists the cheques deposited into one deposit number. The number is the whole body and appears
 * again under "deposit_no" in the JSON part with status "2", sent as DEPOSITED_CHEQUES.
 */
package app.cheque.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositedChequesRequest extends BaseCommand{
    public final String depositNo;

    public DepositedChequesRequest(String depositNo) {
        this.depositNo = depositNo;
    }

    @Override
    public void buildBody() {
        // A new buffer on each call keeps repeated builds from appending the number twice.
        this.payload = new StringBuffer();
        this.payload.append(depositNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("deposit_no", depositNo);
            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commandCode is set only by this method, so it holds DEPOSITED_CHEQUES only after this
        // method has run.
        this.commandCode = CommandCode.DEPOSITED_CHEQUES;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
