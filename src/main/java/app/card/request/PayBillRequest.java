/*
 * Builds a bill payment by card. The body extends the CardRequest credentials with the bill id and
 * payment id. The JSON repeats those ids and adds the bill type, the amount and the before_login
 * flag. The command is picked from stored login flags read when buildRequestParts runs.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBillRequest extends CardRequest {

    public final String billId;
    public final String amount;
    public final String billType;

    /**
     * Not final, unlike the other fields, so it can be changed after construction and before the
     * body or JSON is built.
     */
    public String paymentId;

    public final boolean beforeLogin;

    public Context context;

    public PayBillRequest(boolean before_login, String cardNo, String pin2, String cvv2,
                          String expYear, String expMonth, String billId, String paymentId, String amount, String billType, Context context) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.billId = billId;
        this.paymentId = paymentId;
        this.amount = amount;
        this.billType = billType;
        this.beforeLogin = before_login;
        this.context = context;
    }

    @Override
    public void buildBody() {
        // Runs first to recreate payload. billId and paymentId then follow as fields five and six,
        // while the amount and bill type are left out of the body.
        super.buildBody();
        payload.append("~");
        payload.append(billId);
        payload.append("~");
        payload.append(paymentId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("bill_id", billId);
            jsonobject.put("payment_id", paymentId);
            jsonobject.put("bill_type", billType);
            jsonobject.put("amount", amount);
            jsonobject.put("before_login", beforeLogin);
            jsonobject.put("status", "2");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // A logged-in user keeps a checkLogin flag keyed by national code; otherwise the global flag is used.
        SecurePreferences tinyDB = new SecurePreferences(context);
        boolean checkLogin;
        if(tinyDB.getBoolean("isUserLogin"))
            checkLogin = tinyDB.getBoolean(tinyDB.getEncryptedString("NationalCode")+"checkLogin");
        else
            checkLogin = tinyDB.getBoolean("checkLogin");

        // True selects CARD_PAY_BILL and false selects PAY_BILL; beforeLogin plays no part in this
        // choice.
        this.commandCode = (checkLogin ? CommandCode.CARD_PAY_BILL : CommandCode.PAY_BILL);
        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
