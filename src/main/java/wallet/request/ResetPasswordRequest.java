/*
 * Builds the wallet reset-password command. buildBody writes national code, mobile number, the
 * code value and the password as four tilde-separated fields. buildRequestParts returns the empty
 * JSON object text with the RESET_WALLET_PASSWORD name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ResetPasswordRequest extends BaseCommand {
    public String mobileNo;
    public String nationalCode;
    public String password;
    public String code;

    public ResetPasswordRequest(String mobileNo, String nationalCode, String password, String code) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        this.password = password;
        this.code = code;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // The order differs from the constructor: mobileNo m, nationalCode n, password w and code
        // c give "n~m~c~w", with the password last.
        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
        payload.append("~");

        payload.append(code);
        payload.append("~");

        payload.append(password);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.RESET_WALLET_PASSWORD;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
