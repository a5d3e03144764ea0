/*
 * Builds the wallet set-password command. buildBody writes password, national code and mobile
 * number, the same layout as the login request. buildRequestParts returns the empty JSON object
 * text with the SET_WALLET_PASSWORD name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class SetPasswordRequest extends BaseCommand {
    public String mobileNo;
    public String nationalCode;
    public String password;

    public SetPasswordRequest(String mobileNo, String nationalCode, String password) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        this.password = password;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // Values m, n, w for mobileNo, nationalCode and password give "w~n~m", the same body text
        // a login with those values produces; only index 1 of the parts differs.
        payload.append(password);
        payload.append("~");

        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.SET_WALLET_PASSWORD;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
