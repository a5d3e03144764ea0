/*
 * Builds the request under NFC_GET_TOKEN_AND_EXPIRE_DATE from a card number and a mobile number.
 * The JSON body sends the card number through StringUtil.encrypt, while the tilde payload keeps it
 * exactly as given.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcTokenRequest extends BaseCommand {
    public String cardNumber;
    public String mobileNumber;

    public NfcTokenRequest(String cardNumber, String mobileNumber) {
        this.cardNumber = cardNumber;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(cardNumber);
        payload.append("~");
        payload.append(mobileNumber);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the card number is transformed; mobileNumber goes into the JSON unchanged.
            jsonObject.put("cardNumber", StringUtil.encrypt(cardNumber));
            jsonObject.put("mobileNumber", mobileNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.NFC_GET_TOKEN_AND_EXPIRE_DATE;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
