/*
 * Builds the wallet user-info query from a mobile number alone. buildBody sets the payload to that
 * number with no separator. buildRequestParts returns the empty JSON object text with the
 * WALLET_USER_INFO name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class UserInfoRequest extends BaseCommand {
    public String mobileNo;

    public UserInfoRequest(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // There is a single field, so no tilde appears, and a null mobileNo gives the payload
        // "null".
        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_USER_INFO;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
