/*
 * Builds a card-owner check from a national code and a card number, both held in final fields. The
 * two values feed both the tilde-joined body and the JSON request parts. Its buildBody also sets
 * the inherited encryptionMode to RequestGroup.CG; it is the only request in this set that does
 * so.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.RequestGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class CardOwnerRequest extends BaseCommand {
    public final String nationalCode;
    public final String cardNumber;

    public CardOwnerRequest(String nationalCode, String cardNumber) {
        this.nationalCode = nationalCode;
        this.cardNumber = cardNumber;
    }


    @Override
    public void buildBody() {
        this.encryptionMode = RequestGroup.CG;
        this.payload = new StringBuffer();
        // The body is the two values joined by "~": national code "A" and card "B" give "A~B".
        // StringBuffer writes a null field as the text "null".
        this.payload.append(nationalCode);
        this.payload.append("~");
        this.payload.append(cardNumber);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {

            jsonPayload.put("nationalCode", nationalCode);
            jsonPayload.put("cardNumber", cardNumber);
            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commandCode is set here rather than in the constructor, so it holds CHECK_CARD_OWNER
        // only after this method has run.
        this.commandCode = CommandCode.CHECK_CARD_OWNER;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }

}
