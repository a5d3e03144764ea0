/*
 * Builds the NEW_WALLET_TAXI_INFO command. buildBody writes mobile number, institution code, pan
 * and terminal number as four tilde-separated fields. buildRequestParts returns the empty JSON
 * object text with that command name.
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class NewTaxiInfoRequest extends BaseCommand {
    public String mobileNo;
    public String institutionIdentificationCode;
    public String pan;
    public String terminalNumber;

    public NewTaxiInfoRequest(String mobileNo, String institutionIdentificationCode, String pan, String terminalNumber) {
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

        // The body layout is the same as in the taxi-info and campaign requests: values m, i, p, t
        // give "m~i~p~t", and only the command code set below tells them apart.
        payload.append(terminalNumber);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        // Index 1 carries the enum constant's name() text, so renaming the constant changes what
        // is sent.
        commandCode = CommandCode.NEW_WALLET_TAXI_INFO;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
