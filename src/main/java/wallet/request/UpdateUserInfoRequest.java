/*
 * Builds the wallet update-user-info command. buildBody writes name, last name, national code and
 * mobile number in constructor order. buildRequestParts returns the empty JSON object text with
 * the WALLET_UPDATE_USER_INFO name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class UpdateUserInfoRequest extends BaseCommand {
    public String name;
    public String lastName;
    public String nationalCode;
    public String mobileNo;

    public UpdateUserInfoRequest(String name, String lastName, String nationalCode, String mobileNo) {
        this.name = name;
        this.lastName = lastName;
        this.nationalCode = nationalCode;
        this.mobileNo = mobileNo;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // Same four values as the add-card request but without its leading flag field: values a,
        // b, n, m give "a~b~n~m" here and "false~a~b~n~m" there.
        payload.append(name);
        payload.append("~");

        payload.append(lastName);
        payload.append("~");

        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_UPDATE_USER_INFO;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
