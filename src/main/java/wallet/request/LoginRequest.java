/*
 * Builds the wallet login command. buildBody writes password, national code and mobile number, the
 * reverse of the constructor's order. buildRequestParts returns the empty JSON object text with
 * the WALLET_LOGIN name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class LoginRequest extends BaseCommand {
    public String mobileNo;
    public String nationalCode;
    public String password;

    public LoginRequest(String mobileNo, String nationalCode, String password) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        this.password = password;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // Values m, n, w for mobileNo, nationalCode and password give "w~n~m"; a null password
        // becomes the text "null".
        payload.append(password);
        payload.append("~");

        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_LOGIN;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
