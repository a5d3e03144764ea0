/*
 * Builds a transfer from a card to a deposit account. It extends BaseCommand directly with its own
 * fields, so the expiry is one expDate string rather than a year and a month. buildBody produces
 * six tilde-separated fields, passing the card number and amount through removeSeparator.
 * buildRequestParts sends a JSON summary and always uses CARD_TRANSFER_TO_DEPOSIT.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferRequest extends BaseCommand {

    public String cardNumber, pin2, cvv2, expDate, destinationDepositNumber,destinationDepositOwnerName, amount;

    public DepositTransferRequest(String cardNumber, String pin2, String cvv2, String expDate,
                               String destinationDepositNumber, String destinationDepositOwnerName, String amount) {
        this.cardNumber = cardNumber;
        this.pin2 = pin2;
        this.cvv2 = cvv2;
        this.expDate = expDate;
        this.destinationDepositNumber = destinationDepositNumber;
        this.destinationDepositOwnerName = destinationDepositOwnerName;
        this.amount = amount;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // The dash separator is handled only here; the JSON below keeps cardNumber as given.
        payload.append(StringUtil.removeSeparator(cardNumber, "-"));
        payload.append("~");
        payload.append(pin2);
        payload.append("~");
        payload.append(cvv2);
        payload.append("~");
        payload.append(expDate);
        payload.append("~");
        payload.append(destinationDepositNumber);
        payload.append("~");
        // The amount goes through removeSeparator with a comma in both the body and the JSON, so
        // the two places agree.
        payload.append(StringUtil.removeSeparator(amount, ","));
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("status", "2");
            jsonobject.put("cardNumber", cardNumber);
            jsonobject.put("destinationDepositNumber", destinationDepositNumber);
            // The owner name goes only into the JSON; pin2, cvv2 and expDate stay out of it.
            jsonobject.put("destinationDepositOwnerName", destinationDepositOwnerName);
            jsonobject.put("amount", StringUtil.removeSeparator(amount,","));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // There is no login check and no Context, because the command is fixed.
        this.commandCode = (CommandCode.CARD_TRANSFER_TO_DEPOSIT);

        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
