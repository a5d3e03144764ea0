/*
 * Builds a card-to-card transfer. buildBody extends the CardRequest credentials with the
 * destination card and the amount. buildRequestParts sends the card numbers, the amount and the
 * destination owner name as JSON, and chooses a logged-in or public transfer command from stored
 * flags.
 */
package app.card.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransferRequest extends CardRequest {

    public final String amount;
    public final String dstCardNo;
    /**
     * Appears only in the JSON; the body has no owner field.
     */
    public final String dstCardOwner;

    public Context context;

    public CardTransferRequest(String cardNo, String pin2, String cvv2, String expYear
            , String expMonth, String amount, String dstCardNo, String dstCardOwner, Context context) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.amount = amount;
        this.dstCardNo = dstCardNo;
        this.dstCardOwner = dstCardOwner;
        this.context =context;
    }

    @Override
    public void buildBody() {
        // Runs first so that payload is recreated before the extra fields are added. With
        // destination D and amount 50000, the body ends in ~D~50000.
        super.buildBody();
        payload.append("~");
        payload.append(dstCardNo);
        payload.append("~");
        payload.append(amount);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("amount", amount);
            jsonobject.put("dst_card_no", dstCardNo);
            jsonobject.put("dst_card_owner", dstCardOwner);
            jsonobject.put("status", "2");
        } catch (JSONException jsonException) {
            // A failed put is only logged. The object is still serialized with whatever keys were
            // added before the failure.
            jsonException.printStackTrace();
        }

        // A logged-in user keeps a checkLogin flag keyed by national code; otherwise the global flag is used.
        SecurePreferences tinyDB = new SecurePreferences(context);
        boolean checkLogin;
        if(tinyDB.getBoolean("isUserLogin"))
            checkLogin = tinyDB.getBoolean(tinyDB.getEncryptedString("NationalCode")+"checkLogin");
        else
            checkLogin = tinyDB.getBoolean("checkLogin");
         // True selects CARD_TRANSFER and false selects CARD_TRANSFER_WITH_OUT_LOGIN.
         this.commandCode = (checkLogin ? CommandCode.CARD_TRANSFER : CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN);

        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
