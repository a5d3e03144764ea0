/*
 * Requests the cheque books of a deposit number. The body is just the deposit number, and the JSON
 * part adds the submitCheque flag and the status; the request is sent as ACCOUNT_CHEQUE_BOOK.
 */
package app.cheque.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeBookRequest extends BaseCommand {
    public final String depositNo;
    /**
     * This flag reaches the request only through the JSON part, as a boolean; buildBody ignores
     * it.
     */
    public final boolean submitCheque;

    public ChequeBookRequest(String depositNo, boolean submitCheque) {
        this.depositNo = depositNo;
        this.submitCheque = submitCheque;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(depositNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("deposit_no", depositNo);
            jsonPayload.put("submitCheque", submitCheque);
            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commandCode is set here rather than in the constructor, so it holds ACCOUNT_CHEQUE_BOOK
        // only after this method has run.
        this.commandCode = CommandCode.ACCOUNT_CHEQUE_BOOK;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
