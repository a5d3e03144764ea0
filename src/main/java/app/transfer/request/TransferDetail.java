/*
 * Builds the DETAIL_TRANSFER request for one deposit and action. The two constructors differ only
 * in isSatnaTransfer, which the shorter one leaves false. buildBody sends a single space as the
 * payload, so every value reaches the request only through the JSON from buildRequestParts.
 */
package app.transfer.request;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDetail extends BaseCommand {

    public final String depositNo;
    public final String action;
    public boolean hasPassword;
    public boolean isSatnaTransfer;
    public boolean hasTicket;


    /**
     * isSatnaTransfer stays at its default of false, and that value is still written to the JSON.
     */
    public TransferDetail(String depositNoTemp, String actionTemp, boolean hasPasswordTemp, boolean hasTicketTemp) {

        depositNo = depositNoTemp;
        action = actionTemp;
        hasPassword = hasPasswordTemp;
        hasTicket = hasTicketTemp;
    }

    public TransferDetail(String depositNoTemp, String actionTemp, boolean hasPasswordTemp, boolean isSatnaTransferTemp, boolean hasTicketTemp) {

        depositNo = depositNoTemp;
        action = actionTemp;
        hasPassword = hasPasswordTemp;
        isSatnaTransfer = isSatnaTransferTemp;
        hasTicket = hasTicketTemp;
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(" ");
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {
            // The deposit number goes under "my_account" and the action under "command", keys that
            // differ from the field names.
            requestJson.put("my_account", depositNo);
            requestJson.put("command", action);
            requestJson.put("hasPassword", hasPassword);
            requestJson.put("hasTicket", hasTicket);
            requestJson.put("isSatnaTransfer", isSatnaTransfer);
            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DETAIL_TRANSFER;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
