/*
 * Builds the wallet add-card command from a customer's name, surname, national code and mobile
 * number. buildBody writes them as tilde-separated text after a leading flag. buildRequestParts
 * returns the empty JSON object text and the WALLET_ADD_CARD name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class AddCardRequest extends BaseCommand {
    /**
     * String.valueOf(false) yields the text "false", and nothing in this class changes it. Unless
     * a caller assigns the field, the payload starts with "false~".
     */
    public String flag = String.valueOf(false);
    public String name;
    public String lastName;
    public String nationalCode;
    public String mobileNo;

    public AddCardRequest(String name, String lastName, String nationalCode, String mobileNo) {
        this.name = name;
        this.lastName = lastName;
        this.nationalCode = nationalCode;
        this.mobileNo = mobileNo;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(flag);
        payload.append("~");

        payload.append(name);
        payload.append("~");

        payload.append(lastName);
        payload.append("~");

        payload.append(nationalCode);
        payload.append("~");

        // Five fields in all, joined by four separators, with no trailing tilde.
        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_ADD_CARD;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
