/*
 * Requests gift card information for a mobile number. The number is sent alone as the body and
 * again under "mobileNo" in the JSON part, with the GIFT_CARD_INFO command.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardInfoRequest extends BaseCommand {

    public String mobileNo;

    public GiftCardInfoRequest(String mobileNo) {
        this.mobileNo = mobileNo;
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

            // In org.json, putting a null value removes the key. A null mobileNo therefore gives
            // an empty JSON object, while the body reads "null".
            jsonPayload.put("mobileNo", mobileNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.GIFT_CARD_INFO;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0, String.valueOf(jsonPayload));
        bodyPart.add(1, commandCode.name());
        return bodyPart;
    }
}
