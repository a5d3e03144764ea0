/*
 * Queries a cheque by sayadId for a deposit, together with the second PIN. All three values travel
 * only in the tilde-joined body. The request parts hold an empty JSON object followed by the
 * CHEQUE_SAYAD command name.
 */
package app.cheque.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONObject;

public class ChequeSayadRequest extends BaseCommand {

    public String depositNumber;
    public String sayadId;
    public String secondPin;

    public ChequeSayadRequest(String depositNumber, String sayadId, String secondPin) {
        this.depositNumber = depositNumber;
        this.sayadId = sayadId;
        this.secondPin = secondPin;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(depositNumber);
        this.payload.append("~");
        this.payload.append(sayadId);
        this.payload.append("~");
        // The body is depositNumber~sayadId~secondPin; for example "D", "S" and "P" give "D~S~P".
        this.payload.append(secondPin);
        String message = "createMessagePayload: " + this.payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        this.commandCode = CommandCode.CHEQUE_SAYAD;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
