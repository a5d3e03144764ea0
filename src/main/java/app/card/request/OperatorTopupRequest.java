/*
 * Requests operator top-up data for a mobile number and a card, with a flag for before or after
 * login. Only the mobile number forms the body. The card number and the flag go only into the JSON
 * part, sent with the GET_OPERATOR_TOPUP command.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorTopupRequest extends BaseCommand{
    public final String mobileNo;
    public final String cardNo;
    public final boolean beforeLogin;

    /**
     * The constructor takes beforeLogin first, unlike the order the fields are declared in.
     */
    public OperatorTopupRequest(boolean beforeLogin, String mobileNo , String cardNo) {
        this.mobileNo = mobileNo;
        this.cardNo = cardNo;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("card_no", cardNo);
            jsonPayload.put("mobileNo", mobileNo);
            jsonPayload.put("status", "2");
            // The flag is stored as a JSON boolean (true or false), not as a string like "status".
            jsonPayload.put("before_login", beforeLogin);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.GET_OPERATOR_TOPUP;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
