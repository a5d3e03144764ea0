/*
 * Fetches the top-up list for a card number. The card number is the whole body, and it appears
 * again in the JSON part together with the status and the beforeLogin flag, under the TOPUP_LIST
 * command.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupListRequest extends BaseCommand{
    public final String cardNo;
    public final boolean beforeLogin;

    /**
     * The flag comes first in the arguments, then the card number; both fields are final.
     */
    public TopupListRequest(boolean beforeLogin,String cardNo) {
        this.cardNo = cardNo;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(cardNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("card_no", cardNo);
            jsonPayload.put("status", "2");
            // The flag is written as a JSON boolean, so it appears as true or false rather than as
            // a string.
            jsonPayload.put("before_login", beforeLogin);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.TOPUP_LIST;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
