/*
 * Asks for the mobile operator. The body holds only the mobile number and the amount, while the
 * JSON part adds the contact name and card number under snake_case keys. All four fields are final
 * and set once in the constructor.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorRequest extends BaseCommand{
    public final String mobileNo;
    public final String amount;
    public final String contactName;
    public final String cardNo;

    /**
     * The arguments come in the order mobile, amount, card, contact, which differs from the order
     * the fields are declared in.
     */
    public OperatorRequest(String mobileNo, String amount , String cardNo , String contactName) {
        this.mobileNo = mobileNo;
        this.amount = amount;
        this.cardNo = cardNo;
        this.contactName = contactName;
    }


    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(mobileNo);
        this.payload.append("~");
        // Mobile "M" and amount "10" give the body "M~10"; cardNo and contactName are not part of
        // it.
        this.payload.append(amount);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("status", "2");
            jsonPayload.put("mobileNo", mobileNo);
            jsonPayload.put("amount", amount);
            jsonPayload.put("contact_name", contactName);
            jsonPayload.put("card_no", cardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.GET_OPERATOR;

        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
