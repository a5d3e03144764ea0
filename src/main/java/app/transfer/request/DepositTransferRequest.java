/*
 * Builds a transfer between two deposits. The constructor fills the transfer fields only when the
 * source deposit appears in the current user's list stored in SecurePreferences. buildBody writes
 * six fields, plus a seventh when hasTicket is set. buildRequestParts sends the details, including
 * the destination owner, as JSON under one fixed command code.
 */
package app.transfer.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user requests Deposit Transfer.
 */

public class DepositTransferRequest extends BaseCommand {

    public boolean hasTicket;
    public String amount;
    public String depositNo;
    public String dstDepositNo;
    public String dstDepositOwner;
    public String currency;
    public String ticket;
    public String sourceDescription;
    public String destinationDescription;


    public DepositTransferRequest(Context context, String depositNo,
                                  String amount, String dstDepositNo,
                                  String dstDepositOwner, String sourceDescription, String destinationDescription, boolean hasTicket, String ticket) {

        // The list is read under the national code from secure preferences followed by
        // "Deposit_No_List", so the check is per user.
        SecurePreferences tinyDB = new SecurePreferences(context);
        String nationalCode = tinyDB.getEncryptedString("NationalCode");
        ArrayList<String> stringList = tinyDB.getStringList(nationalCode + "Deposit_No_List");

        // only a deposit of the current user is accepted
        for (String s : stringList) {
            // On a match the fields are copied and currency is fixed to "IRR". With no match or an
            // empty list they stay null, and a null depositNo throws NullPointerException when the
            // list has entries.
            if (depositNo.equals(s)) {
                this.depositNo = depositNo;
                this.amount = amount;
                this.dstDepositNo = dstDepositNo;
                this.dstDepositOwner = dstDepositOwner;
                this.currency = "IRR";
                this.sourceDescription = sourceDescription;
                this.destinationDescription = destinationDescription;
            }
        }
        // hasTicket and ticket are set whether or not the deposit check matched.
        this.hasTicket = hasTicket;
        this.ticket = ticket;

    }


    /**
     * builds the message payload
     */
    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // Fields left null by a failed check are written as the text null by StringBuffer.
        payload.append(depositNo);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(currency);
        payload.append("~");
        payload.append(dstDepositNo);
        payload.append("~");
        payload.append(sourceDescription);
        payload.append("~");
        payload.append(destinationDescription);

        // Example: D, 100, destination X, descriptions s and d, with hasTicket and ticket T give
        // D~100~IRR~X~s~d~T. With hasTicket set and a null ticket the last field is the text null.
        if (hasTicket) {
            payload.append("~");
            payload.append(ticket);
        } else {
            String payloadString = "createMessagePayload: " + payload.toString();
        }
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {

            // The descriptions use the camelCase keys sourceDescription and
            // destinationDescription. Currency and ticket are not sent in the JSON, while
            // dstDepositOwner appears only here.
            jsonObject.put("deposit_no", depositNo);
            jsonObject.put("amount", amount);
            jsonObject.put("dst_deposit_no", dstDepositNo);
            jsonObject.put("dst_deposit_owner", dstDepositOwner);
            jsonObject.put("status", "2");
            jsonObject.put("sourceDescription", sourceDescription);
            jsonObject.put("destinationDescription", destinationDescription);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_TRANSFER;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
