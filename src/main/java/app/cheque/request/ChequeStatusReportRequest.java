/*
 * Requests a status report for one cheque book of a deposit. The body joins the deposit and cheque
 * book numbers with "~". The JSON part repeats both, adds the submitCheque flag and the status,
 * and is sent under CHEQUE_STATUS_REPORT.
 */
package app.cheque.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeStatusReportRequest extends BaseCommand{
    public final String depositNo;
    public final String chequeBookNo;
    /**
     * This flag is carried only in the JSON part, as a boolean, and never in the body.
     */
    public final boolean submitCheque;

    public ChequeStatusReportRequest(String depositNo, String chequeBookNo, boolean submitCheque) {
        this.depositNo = depositNo;
        this.chequeBookNo = chequeBookNo;
        this.submitCheque = submitCheque;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(depositNo);
        this.payload.append("~");
        // Deposit "D" and cheque book "B" give the body "D~B"; a null value would appear as
        // "null".
        this.payload.append(chequeBookNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("deposit_no", depositNo);
            jsonPayload.put("cheque_book_no", chequeBookNo);
            jsonPayload.put("submitCheque", submitCheque);
            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            // On failure the stack trace is printed and the parts are still returned, holding only
            // the keys put before the exception.
            e.printStackTrace();
        }
        this.commandCode = CommandCode.CHEQUE_STATUS_REPORT;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
