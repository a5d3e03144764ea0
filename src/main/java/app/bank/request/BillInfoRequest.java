/*
 * Builds the bill-information request for a bill and payment id in two forms: a tilde-joined text
 * payload, and a JSON body paired with a command name. The isLogin flag picks between the
 * logged-in and the public command.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoRequest extends BaseCommand {
    public String billId;
    public String payId;
    public boolean isLogin;

    public BillInfoRequest(String billId, String payId, boolean isLogin) {
        this.billId = billId;
        this.payId = payId;
        this.isLogin = isLogin;
    }

    @Override
    public void buildBody() {
        // The payload has three fields with a literal "null" in the middle, so billId "123" and
        // payId "45" give "123~null~45".
        payload = new StringBuffer();
        payload.append(billId);
        payload.append("~");
        payload.append("null");
        payload.append("~");
        payload.append(payId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billId", billId);
            jsonObject.put("status", "2");
            jsonObject.put("payId", payId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isLogin)
            commandCode = CommandCode.BILL_INFORMATION;
        else
            commandCode = CommandCode.PUBLIC_BILL_INFORMATION;

        // A null billId or payId is dropped from the JSON by put, but appears as "null" in the
        // payload.
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
