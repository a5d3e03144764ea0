/*
 * Builds one transfer request from a source deposit to several destination deposits. buildBody
 * writes a fixed three-field header followed by a number-and-amount pair for each destination.
 * buildRequestParts sends all three destination lists, including owners, as JSON array strings.
 * The command code depends only on whether the second PIN is null.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * Request Deposit Batch Transfer
 */

public class DepositBatchTransferRequest extends BaseCommand {


    public final String depositNo;
    /**
     * depositNoList and depositAmountList are read by index up to depositNoList's size.
     * depositOwnerList goes only into the JSON.
     */
    public final ArrayList<String> depositNoList;
    public final ArrayList<String> depositOwnerList;
    public final ArrayList<String> depositAmountList;
    public String secondPin;
    public String ticket;

    public DepositBatchTransferRequest(String depositNo, ArrayList<String> depositNoList,
                                       ArrayList<String> depositOwnerList, ArrayList<String> depositAmountList,
                                       String secondPin, String ticket) {

        this.depositNo = depositNo;
        this.depositNoList = depositNoList;
        this.depositOwnerList = depositOwnerList;
        this.depositAmountList = depositAmountList;
        this.secondPin = secondPin;
        this.ticket = ticket;
    }


    /**
     * builds the message payload
     */
    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);
        payload.append("~");
        // The PIN and ticket are always written, so a null value appears as the text null via
        // StringBuffer.append. The header therefore always has three fields.
        payload.append(secondPin);
        payload.append("~");
        payload.append(ticket);
        payload.append("~");
        // Example: source S, PIN P, ticket T and entries (A, 100) and (B, 200) give
        // S~P~T~A~100~B~200. With an empty list the payload ends in "T~".
        int size = depositNoList.size();
        for (int i = 0; i < size; i++) {
            payload.append(depositNoList.get(i));
            payload.append("~");
            payload.append(depositAmountList.get(i));
            if (i < size - 1)
                payload.append("~");
        }
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deposit_no", depositNo);
            // Each list is stored as a JSON array's string text under its dst_ key, not as a
            // nested array.
            JSONArray jsonArrayDstDepositNoList = new JSONArray(depositNoList);
            jsonObject.put("dst_deposit_no_list", jsonArrayDstDepositNoList.toString());
            JSONArray jsonArrayDstDepositOwnerList = new JSONArray(depositOwnerList);
            jsonObject.put("dst_deposit_owner_list", jsonArrayDstDepositOwnerList.toString());
            JSONArray jsonArrayDstDepositAmountList = new JSONArray(depositAmountList);
            jsonObject.put("dst_deposit_amount_list", jsonArrayDstDepositAmountList.toString());
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only a null PIN selects the plain DEPOSIT_BATCH_TRANSFER code; an empty or single-space
        // string still selects the WITH_SECOND_PIN code.
        if (secondPin != null) {
            commandCode = CommandCode.DEPOSIT_BATCH_TRANSFER_WITH_SECOND_PIN;
        } else {
            commandCode = CommandCode.DEPOSIT_BATCH_TRANSFER;
        }

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }
}
