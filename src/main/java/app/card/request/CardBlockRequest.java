package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card block request. The inherited body still includes the filler values, giving
 * "<cardNo>~1111111~0000~0000".
 */
public class CardBlockRequest extends CardRequest {

    public final Context context;
    // Blocking needs only the card number; the other card fields get fixed filler values.
    public CardBlockRequest(String cardNo, Context context) {
        super(cardNo, "1111111", "0000", "00", "00");
        this.context =context;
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
        // Only a true flag selects CARD_BLOCK. Otherwise the without-login command is sent.
        this.commandCode = (checkLogin ? CommandCode.CARD_BLOCK : CommandCode.CARD_BLOCK_WITH_OUT_LOGIN);
        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
