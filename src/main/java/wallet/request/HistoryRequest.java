/*
 * Builds the wallet history query for one card. buildBody writes the mobile number then the pan.
 * buildRequestParts returns the empty JSON object text followed by the WALLET_HISTORY name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class HistoryRequest extends BaseCommand {
    public String mobileNo;
    public String pan;

    public HistoryRequest(String mobileNo, String pan) {
        this.mobileNo = mobileNo;
        this.pan = pan;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(mobileNo);
        payload.append("~");

        // Same two-field layout as the balance query, so values "m" and "p" give "m~p" and only
        // the command code tells the two apart.
        payload.append(pan);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_HISTORY;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
