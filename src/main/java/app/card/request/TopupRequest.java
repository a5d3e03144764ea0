/*
 * Builds an operator top-up paid by card. The body extends the CardRequest credentials with a code
 * and the mobile number. The JSON carries the amount, operator, contact details and the
 * before_login flag. The command comes from stored login flags read in buildRequestParts.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupRequest extends CardRequest {

    public final String amount;
    public final String mobileNo;
    public final String code;
    public final String operator;
    public final boolean beforeLogin;

    public Context context;

    public String contactName;
    /**
     * Sent only in the JSON, like contactName.
     */
    public String contactPhone;

    public TopupRequest(boolean before_login, String cardNo, String cvv2, String pin2, String expYear, String expMonth
            , String code, String amount, String operator, String mobileNo, Context context, String contactName, String contactPhone) {
        super(cardNo, cvv2, pin2, expYear, expMonth);
        this.code = code;
        this.amount = amount;
        this.mobileNo = mobileNo;
        this.operator = operator;
        this.beforeLogin = before_login;
        this.context = context;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    @Override
    public void buildBody() {
        // Runs first to reset payload. The code and mobileNo then become fields five and six, so
        // the amount and operator reach the server only through the JSON.
        super.buildBody();
        payload.append("~");
        payload.append(code);
        payload.append("~");
        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("amount", amount);
            jsonobject.put("operator", operator);
            jsonobject.put("before_login", beforeLogin);
            // No fallback is applied here, unlike MobileTopupRequest. With org.json, a null
            // contactName or contactPhone leaves that key out of the object.
            jsonobject.put("contactName", contactName);
            jsonobject.put("contactPhone", contactPhone);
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
         // True selects CARD_TOPUP and false selects TOPUP; beforeLogin does not affect the
         // choice.
         this.commandCode = (checkLogin ? CommandCode.CARD_TOPUP : CommandCode.TOPUP);
        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
