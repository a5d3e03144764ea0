/*
 * Builds a cheque request from cheque number, deposit number, amount, due date and comment, all
 * held in final fields. The same five values go into a tilde-joined body and into snake_case JSON
 * keys with status "2", sent under the CHEQUE_RQUEST command.
 */
package app.cheque.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeRequest extends BaseCommand{
    public final String chequeNo;
    public final String depositNo;
    public final String amount;
    public final String dueDate;
    public final String comment;

    public ChequeRequest(String chequeNo, String depositNo, String amount, String dueDate, String comment) {
        this.chequeNo = chequeNo;
        this.depositNo = depositNo;
        this.amount = amount;
        this.dueDate = dueDate;
        this.comment = comment;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(chequeNo);
        this.payload.append("~");
        this.payload.append(depositNo);
        this.payload.append("~");
        this.payload.append(amount);
        this.payload.append("~");
        this.payload.append(dueDate);
        this.payload.append("~");
        // The field order is fixed as chequeNo~depositNo~amount~dueDate~comment, for example
        // "1~D~500~due~note". The amount is appended as given, with no separator removal, and a
        // "~" inside the comment shows up like a field separator.
        this.payload.append(comment);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("cheque_no", chequeNo);
            jsonPayload.put("deposit_no", depositNo);
            jsonPayload.put("amount", amount);
            jsonPayload.put("due_date", dueDate);
            jsonPayload.put("comment", comment);
            // A null argument drops its key from the JSON, because org.json removes keys put with
            // null, but it appears as "null" in the body.
            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.CHEQUE_RQUEST;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
