/*
 * Holds the filter for a credit card operation query (an amount range, a date range and a bill
 * id). It turns that filter into two forms: a tilde-joined payload in buildBody, and a JSON object
 * plus the command name in buildRequestParts.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardOperationRequest extends BaseCommand {

    public String fromAmount;
    public String toAmount;
    public String fromDate;
    public String toDate;
    public String billId;

    public CreditCardOperationRequest(String fromAmount, String toAmount, String fromDate, String toDate, String billId) {
        this.fromAmount = fromAmount;
        this.toAmount   = toAmount;
        this.fromDate   = fromDate;
        this.toDate     = toDate;
        this.billId     = billId;
    }

    @Override
    public void buildBody() {
        // Fields go in constructor order with "~" between them, for example "100~500~d1~d2~7". A
        // null field is appended as the text "null".
        payload = new StringBuffer();
        payload.append(fromAmount);
        payload.append("~");
        payload.append(toAmount);
        payload.append("~");
        payload.append(fromDate);
        payload.append("~");
        payload.append(toDate);
        payload.append("~");
        payload.append(billId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonBody = new JSONObject();
        // JSONObject.put removes a key whose value is null, so unset fields are left out of the
        // JSON rather than sent as null.
        try {
            jsonBody.put("fromAmount", fromAmount);
            jsonBody.put("toAmount", toAmount);
            jsonBody.put("fromDate", fromDate);
            jsonBody.put("toDate", toDate);
            jsonBody.put("billId", billId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.CREDIT_CARD_OPERATION;

        // Element 0 is the JSON text and element 1 is the constant name "CREDIT_CARD_OPERATION",
        // not the "78" that CommandCode.getCode returns.
        ArrayList<String> result = new ArrayList<>();
        result.add(0, String.valueOf(jsonBody));
        result.add(1, commandCode.name());

        return result;
    }
}
