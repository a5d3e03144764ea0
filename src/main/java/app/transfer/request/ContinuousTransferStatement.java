/*
 * Builds the request for the statement of scheduled transfers, which takes no input. buildBody
 * sends a fixed literal as the payload, and buildRequestParts sends JSON holding only the status,
 * together with the statement command code.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ContinuousTransferStatement extends BaseCommand {


    public ContinuousTransferStatement() {
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append("89");
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {

            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.TRANSFER_CONTINUOUSLY_STATEMENT;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
