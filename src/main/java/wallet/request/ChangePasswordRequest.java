/*
 * Builds the wallet change-password command. buildBody writes current password, new password,
 * national code and mobile number, the reverse of the constructor's parameter order.
 * buildRequestParts returns the empty JSON object text with the CHANGE_WALLET_PASSWORD name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ChangePasswordRequest extends BaseCommand {
    public String mobileNo;
    public String nationalCode;
    public String currentPassword;
    public String newPassword;

    public ChangePasswordRequest(String mobileNo, String nationalCode, String currentPassword, String newPassword) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // The field order is set by this method, not by the constructor: mobileNo m, nationalCode
        // n, currentPassword c and newPassword w give "c~w~n~m".
        payload.append(currentPassword);
        payload.append("~");

        payload.append(newPassword);
        payload.append("~");

        payload.append(nationalCode);
        payload.append("~");

        payload.append(mobileNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.CHANGE_WALLET_PASSWORD;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
