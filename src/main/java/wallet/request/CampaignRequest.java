/*
 * Builds the wallet campaign query. buildBody emits mobile number, institution code, pan and
 * terminal number as four tilde-separated fields, in the same order as the constructor.
 * buildRequestParts returns the empty JSON object text followed by the WALLET_CAMPAIGN name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class CampaignRequest extends BaseCommand {
    public String mobileNo;
    public String institutionIdentificationCode;
    public String pan;
    public String terminalNumber;

    public CampaignRequest(String mobileNo, String institutionIdentificationCode, String pan, String terminalNumber) {
        this.mobileNo = mobileNo;
        this.institutionIdentificationCode = institutionIdentificationCode;
        this.pan = pan;
        this.terminalNumber = terminalNumber;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(mobileNo);
        payload.append("~");

        payload.append(institutionIdentificationCode);
        payload.append("~");

        payload.append(pan);
        payload.append("~");

        // A tilde inside any value would look like an extra separator in the joined text, so the
        // four fields stay separable only when no value contains one.
        payload.append(terminalNumber);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        // commandCode is an inherited field; the value assigned here is the one whose name goes
        // into index 1.
        commandCode = CommandCode.WALLET_CAMPAIGN;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
