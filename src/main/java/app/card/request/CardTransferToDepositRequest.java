/*
 * Builds a card-to-deposit transfer sent under the PUBLIC_CARD_TRANSFER_TO_DEPOSIT command. It
 * pairs a six-field tilde-separated body with a JSON summary. The body carries the card
 * credentials (second PIN, CVV2, expiry date), which the JSON leaves out. The JSON carries the
 * destination owner's name, which the body leaves out.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload: [cardNumber]~[secondPin]~[cvv2]~[expirationDate]~[destinationDepositNumber]~[amount]
 */
public class CardTransferToDepositRequest  extends BaseCommand {

    public String cardNumber;
    public String secondPin;
    public String cvv2;
    public String expDate;
    public String destinationDepositNumber;
    public String amount;
    /**
     * This value reaches the request only through the JSON parts; buildBody does not use it.
     */
    public String destinationDepositOwnerName;

    /**
     * The owner name comes before the amount in this parameter list, whereas the body ends with
     * the amount and has no owner name at all.
     */
    public CardTransferToDepositRequest(String cardNumber, String secondPin,
                                        String cvv2, String expDate,
                                        String destinationDepositNumber, String destinationDepositOwnerName,
                                        String amount) {
        this.cardNumber = cardNumber;
        this.secondPin = secondPin;
        this.cvv2 = cvv2;
        this.expDate = expDate;
        this.destinationDepositNumber = destinationDepositNumber;
        this.destinationDepositOwnerName = destinationDepositOwnerName;
        this.amount = amount;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        // The card number is passed to StringUtil.removeSeparator with "-" and the amount with ","
        // before they are appended. The other four fields are appended exactly as given.
        this.payload.append(StringUtil.removeSeparator(this.cardNumber, "-"));
        this.payload.append("~");
        this.payload.append(this.secondPin);
        this.payload.append("~");
        this.payload.append(this.cvv2);
        this.payload.append("~");
        this.payload.append(this.expDate);
        this.payload.append("~");
        this.payload.append(this.destinationDepositNumber);
        this.payload.append("~");
        this.payload.append(StringUtil.removeSeparator(this.amount, ","));
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {
            jsonPayload.put("status", "2");
            jsonPayload.put("cardNumber", cardNumber);
            jsonPayload.put("destinationDepositNumber", destinationDepositNumber);
            jsonPayload.put("destinationDepositOwnerName", destinationDepositOwnerName);
            // The amount gets the same "," removal as in the body, while cardNumber is put exactly
            // as stored, without the "-" handling the body applies.
            jsonPayload.put("amount", StringUtil.removeSeparator(this.amount, ","));

        } catch (JSONException e) {
            // If a JSONException occurs, the stack trace is printed and the parts are still built
            // from whatever keys were added before the failure.
            e.printStackTrace();
        }
        this.commandCode = CommandCode.PUBLIC_CARD_TRANSFER_TO_DEPOSIT;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0, String.valueOf(jsonPayload));
        bodyPart.add(1, commandCode.name());
        return bodyPart;
    }
}
