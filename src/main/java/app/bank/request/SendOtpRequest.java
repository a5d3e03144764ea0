/*
 * Builds the one-time-password request for a card operation. The payload joins the card number
 * without dashes, the process type, the amount passed through StringUtil.removeSeparator, and the
 * reason. The JSON body is sent empty, and the login state stored in the app's secure preferences
 * decides between SEND_OTP and PUBLIC_SEND_OTP.
 */
package app.bank.request;

import com.lorredex.shahrbank.AppApplication;

import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendOtpRequest extends BaseCommand {

    public String amount;
    public String cardNumber;
    public int processType;
    public String reason;

    public SendOtpRequest(String cardNumber, int processTypeBean, String amount, String reason) {
        this.cardNumber = cardNumber;
        this.processType = processTypeBean;
        this.amount = amount;
        this.reason = reason;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // replaceAll treats "-" as a regex that matches a literal dash, so "1111-2222-3333"
        // becomes "111122223333".
        payload.append(cardNumber.replaceAll("-", ""));
        payload.append("~");
        payload.append(processType);
        payload.append("~");
        payload.append(StringUtil.removeSeparator(amount, ","));
        payload.append("~");
        payload.append(reason);
        String str = "createMessagePayload: " + payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        SecurePreferences tinyDB = AppApplication.getTinyDB();
        boolean checkLogin;
        // The login flag is stored per national code once the user has logged in
        if (tinyDB.getBoolean("isUserLogin")) {
            // If the stored national code is "N", the key read is "NcheckLogin".
            checkLogin = tinyDB.getBoolean(tinyDB.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = tinyDB.getBoolean("checkLogin");
        }
        if (checkLogin) {
            commandCode = CommandCode.SEND_OTP;
        } else {
            commandCode = CommandCode.PUBLIC_SEND_OTP;
        }
        ArrayList<String> requestParts = new ArrayList<>();
        // The JSON object is never filled, so index 0 holds the text of an empty object.
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
