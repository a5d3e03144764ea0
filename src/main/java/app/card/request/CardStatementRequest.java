/*
 * Requests a card statement. The body is exactly the CardRequest layout. buildRequestParts sends
 * the card number and status as JSON, with a command chosen from login flags that are read anew on
 * every call.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardStatementRequest extends CardRequest {

    /**
     * Used only to open SecurePreferences in buildRequestParts.
     */
    public Context context;

    public CardStatementRequest(String cardNo, String pin2, String cvv2, String expYear
            , String expMonth, Context context) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.context = context;
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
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

        // True selects CARD_STATEMENT and false selects CARD_STATEMENT_WITH_OUT_LOGIN; the name of
        // the chosen code is what goes into the list.
        this.commandCode = (checkLogin ? CommandCode.CARD_STATEMENT : CommandCode.CARD_STATEMENT_WITH_OUT_LOGIN);

        ArrayList<String> requestParts = new ArrayList<>();

        // Index 0 holds the JSON text and index 1 the command name; every request in these files
        // returns its parts in this same two-slot order.
        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());

        return requestParts;
    }
}
