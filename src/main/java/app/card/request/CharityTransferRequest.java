/*
 * Builds a charity donation paid by card. It replaces the CardRequest body with its own field
 * order, which starts with the charity code and the code field. It sends the card number, amount,
 * charity name and charity code as JSON, and takes its command from stored login flags like the
 * other card requests.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityTransferRequest extends CardRequest {

    public final String amount;
    /**
     * Carried only in the JSON, never in the body.
     */
    public final String charityName;
    public final String charityCode;
    /**
     * Carried only in the body, as the second field.
     */
    public final String code;
    public Context context;

    public CharityTransferRequest(String cardNo, String pin2, String cvv2, String expYear
            , String expMonth, String amount, String charityName, String charityCode, String code, Context context) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.amount = amount;
        this.charityName = charityName;
        this.charityCode = charityCode;
        this.code = code;
        this.context = context;
    }

    @Override
    public void buildBody() {
        // This method does not call super.buildBody, so it sets its own order:
        // charityCode~code~amount~cardNo~cvv2~pin2~expiry. Here cvv2 comes before pin2, and year
        // and month are joined, for example 0312.
        payload = new StringBuffer();
        payload.append(charityCode);
        payload.append("~");
        payload.append(code);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(cardNo);
        payload.append("~");
        payload.append(cvv2);
        payload.append("~");
        payload.append(pin2);
        payload.append("~");
        payload.append(expYear);
        payload.append(expMonth);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("amount", amount);
            jsonobject.put("charity_name", charityName);
            jsonobject.put("charity_code", charityCode);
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

        // True selects CHARITY_TRANSFER and false selects CHARITY_TRANSFER_WITH_OUT_LOGIN.
        this.commandCode = (checkLogin ? CommandCode.CHARITY_TRANSFER : CommandCode.CHARITY_TRANSFER_WITH_OUT_LOGIN);

        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
