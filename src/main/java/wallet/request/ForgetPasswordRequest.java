/*
 * Builds the wallet forgot-password command. buildBody writes the national code then the mobile
 * number, the reverse of the constructor's order. buildRequestParts returns the empty JSON object
 * text with the WALLET_FORGET_PASSWORD name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ForgetPasswordRequest extends BaseCommand {
    public String mobileNo;
    public String nationalCode;

    public ForgetPasswordRequest(String mobileNo, String nationalCode) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // With mobileNo "m" and nationalCode "n" the payload is "n~m".
        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_FORGET_PASSWORD;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
