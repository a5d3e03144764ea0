/*
 * Builds a direct mobile top-up paid by card. The body extends the CardRequest credentials with
 * the mobile number and the amount. The JSON adds the contact name, a fixed label under the direct
 * key and the before_login flag. The command is chosen from stored login flags, not from
 * beforeLogin, which only travels in the JSON.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileTopupRequest extends CardRequest {

    public final String amount;
    public final String mobileNo;
    public final boolean beforeLogin;

    public Context context;

    public String contactName;

    public MobileTopupRequest(boolean before_login, String cardNo, String pin2, String cvv2
            , String expYear, String expMonth, String amount, String mobileNo, Context context, String contactName) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.amount = amount;
        this.mobileNo = mobileNo;
        this.beforeLogin = before_login;
        this.context = context;
        this.contactName = contactName;
    }

    @Override
    public void buildBody() {
        // Must run first to reset payload. The body then ends in ~mobileNo~amount, with the mobile
        // number before the amount.
        super.buildBody();
        payload.append("~");
        payload.append(mobileNo);
        payload.append("~");
        payload.append(amount);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("amount", amount);
            jsonobject.put("before_login", beforeLogin);

            // A null or empty name is replaced by a single space so the contactName key always
            // carries a value; org.json drops a key whose value is null. This also overwrites the
            // field, so later calls see the space.
            if (contactName == null || contactName.isEmpty())
                contactName = " ";
            jsonobject.put("contactName", contactName);
            // Fixed text under the direct key, the same on every request.
            jsonobject.put("direct", "شارژ مستقیم");
            jsonobject.put("mobileNo", mobileNo);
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
        // True selects TOPUP_MOBILE and false selects TOPUP_MOBILE_PUBLIC.
        this.commandCode = (checkLogin ? CommandCode.TOPUP_MOBILE : CommandCode.TOPUP_MOBILE_PUBLIC);
        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
