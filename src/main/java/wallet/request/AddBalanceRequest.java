/*
 * Builds the wallet add-balance command. buildBody joins the six constructor values into one
 * tilde-separated payload. buildRequestParts sets the command to WALLET_ADD_BALANCE and returns a
 * two-entry list. The two methods write the inherited payload and commandCode fields separately,
 * so neither reads what the other wrote.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class AddBalanceRequest extends BaseCommand {
    public String mobileNo;
    public String amount;
    public String pan;
    public String cvv2;
    public String pin2;
    public String expDate;

    public AddBalanceRequest(String mobileNo, String amount, String pan, String cvv2, String pin2, String expDate) {
        this.mobileNo = mobileNo;
        this.amount = amount;
        this.pan = pan;
        this.cvv2 = cvv2;
        this.pin2 = pin2;
        this.expDate = expDate;
    }

    @Override
    public void buildBody() {
        // A new buffer on each call means calling buildBody twice rebuilds the same text rather
        // than doubling it. A null field is appended as the text "null".
        payload = new StringBuffer();
        payload.append(mobileNo);
        payload.append("~");

        payload.append(amount);
        payload.append("~");

        payload.append(pan);
        payload.append("~");

        // pin2 is written before cvv2, the reverse of the constructor order, so cvv2 is the fifth
        // field. For example, values m, a, p, c, n, e for mobileNo, amount, pan, cvv2, pin2,
        // expDate give "m~a~p~n~c~e".
        payload.append(pin2);
        payload.append("~");

        payload.append(cvv2);
        payload.append("~");

        payload.append(expDate);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_ADD_BALANCE;

        ArrayList<String> parts = new ArrayList<String>();
        // Index 0 holds the string form of a fresh JSONObject with no keys, "{}". Index 1 holds
        // the enum constant's name.
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
