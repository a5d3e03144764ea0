/*
 * Builds a single Paya transfer from one of the current user's deposits to a Sheba number. The
 * constructor reads that user's stored deposit list from SecurePreferences and fills the transfer
 * fields only when the source deposit is in it. buildBody writes up to nine tilde-separated
 * fields, depending on whether a second PIN is present. The same PIN test picks one of two command
 * codes.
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
 * user requests Deposit Paya transfer
 */
public class DepositPayaRequest extends BaseCommand {

    public String secondPin;
    public String depositNo;
    public String amount;
    public String dstShebaNo;
    public String dstDepositOwnerName;
    public String description;
    public String reasonCode;
    public String payId;
    public String ticket;


    public DepositPayaRequest(Context context,
                              String depositNo,
                              String amount,
                              String dstShebaNo,
                              String dstDepositOwnerName,
                              String description, String secondPin, String reasonCode, String payId, String ticket) {

        // The stored list is looked up under the national code read from secure preferences
        // followed by "Deposit_No_List", so each national code has its own list.
        SecurePreferences tinyDB = new SecurePreferences(context);
        String nationalCode = tinyDB.getEncryptedString("NationalCode");
        ArrayList<String> stringList = tinyDB.getStringList(nationalCode + "Deposit_No_List");
        // The PIN is kept whether or not the check below matches; every other field stays null
        // unless depositNo equals a stored entry.
        this.secondPin = secondPin;
        // only a deposit of the current user is accepted
        for (String s : stringList) {
            // A null depositNo throws NullPointerException here when the list has entries. An
            // empty list assigns nothing, and duplicate entries only reassign the same values.
            if (depositNo.equals(s)) {
                this.depositNo = depositNo;
                this.amount = amount;
                this.dstShebaNo = dstShebaNo;
                this.dstDepositOwnerName = dstDepositOwnerName;
                this.description = description;
                this.reasonCode = reasonCode;
                this.payId = payId;
                this.ticket = ticket;
            }
        }

    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // When the deposit check did not match, these fields are null and StringBuffer writes each
        // one as the text null.
        payload.append(depositNo);
        payload.append("~");
        payload.append(dstDepositOwnerName);
        payload.append("~");
        payload.append(dstShebaNo);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(description);

        // A null, empty or whitespace-only PIN is left out together with its tilde, so the payload
        // has one field fewer.
        if (secondPin != null && !secondPin.trim().isEmpty() && !secondPin.equals(" ")) {
            payload.append("~");
            payload.append(secondPin);
        }
        payload.append("~");
        payload.append(reasonCode);
        payload.append("~");

        // Example: PIN P, reason R, a blank pay id and ticket T give
        // D~Owner~Sheba~Amt~Desc~P~R~null~T. A whitespace-only pay id also becomes null.
        if (payId == null || payId.trim().isEmpty())
            payload.append("null");
        else
            payload.append(payId);
        // A null, empty or single-space ticket is sent as the text null, so the ticket field is
        // always present as the last field.
        if (ticket == null || ticket.isEmpty() || ticket.equals(" ")) {
            payload.append("~");
            payload.append("null");
        } else {
            payload.append("~");
            payload.append(ticket);
            String payloadString = "createMessagePayload: " + payload.toString();
        }
    }


    /**
     * The JSON holds the transfer details and status "2" but not the PIN, reason code, pay id or
     * ticket. It is built from the same possibly-null fields as the payload.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deposit_no", depositNo);
            jsonObject.put("amount", amount);
            jsonObject.put("dst_deposit_owner_name", dstDepositOwnerName);
            jsonObject.put("dst_sheba_no", dstShebaNo);
            jsonObject.put("description", description);
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (secondPin != null && !secondPin.trim().isEmpty() && !secondPin.equals(" ")) {
            commandCode = CommandCode.DEPOSIT_PAYA_WITH_SECOND_PIN;
        } else {
            commandCode = CommandCode.DEPOSIT_PAYA;
        }


        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;

    }
}
