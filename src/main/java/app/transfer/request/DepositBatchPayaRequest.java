/*
 * Builds one Paya request that pays several Sheba destinations from a single deposit. The four
 * lists are read in parallel by index. buildBody writes a header and then one four-field group per
 * destination. The presence of a second PIN decides both whether the PIN appears in the header and
 * which of two command codes buildRequestParts sets.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * Request Deposit Batch Paya
 */

public class DepositBatchPayaRequest extends BaseCommand {

    public final String depositNo;
    /**
     * shebaNoList, shebaOwnerList, shebaAmountList and payId are matched by index. The loop runs
     * to shebaNoList's size, so each of the other three lists needs at least that many entries, or
     * get throws IndexOutOfBoundsException.
     */
    public final ArrayList<String> shebaNoList;
    public final ArrayList<String> shebaOwnerList;
    public final ArrayList<String> shebaAmountList;
    public String secondPin;
    public final ArrayList<String> payId;
    public String reasonCode;
    public String ticket;

    public DepositBatchPayaRequest(String depositNo, ArrayList<String> shebaNoList,
                                   ArrayList<String> shebaOwnerList, ArrayList<String> shebaAmountList,
                                   ArrayList<String> payId, String secondPin, String reasonCode, String ticket) {

        this.depositNo = depositNo;
        this.shebaNoList = shebaNoList;
        this.shebaOwnerList = shebaOwnerList;
        this.shebaAmountList = shebaAmountList;

        this.secondPin = secondPin;
        this.payId = payId;
        this.reasonCode = reasonCode;
        this.ticket = ticket;
    }


    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);
        payload.append("~");

        // A null or single-space PIN drops both the PIN and its tilde, leaving a three-field
        // header of deposit, reason and ticket. buildRequestParts uses the same test to pick the
        // command code.
        if (secondPin != null && !secondPin.equals(" ")) {
            payload.append(secondPin);
            payload.append("~");
        }
        payload.append(reasonCode);
        payload.append("~");
        // A null or empty ticket is overwritten in the field itself with the text "null", so any
        // later read of ticket also sees "null".
        if (ticket == null || ticket.isEmpty())
            ticket = "null";
        payload.append(ticket);
        payload.append("~");

        // Example: deposit D, no PIN, reason R, ticket T and two entries whose second pay id is
        // blank give D~R~T~o1~s1~a1~p1~o2~s2~a2~null. No tilde follows the last group, and an
        // empty list ends the payload with "T~".
        int size = shebaNoList.size();
        for (int i = 0; i < size; i++) {

            payload.append(shebaOwnerList.get(i));
            payload.append("~");
            payload.append(shebaNoList.get(i));
            payload.append("~");
            payload.append(shebaAmountList.get(i));
            payload.append("~");

            // A null, empty or single-space pay id is written as the text null, so every group
            // keeps its four fields.
            if (payId.get(i) == null || payId.get(i).equals("") || payId.get(i).equals(" ")) {
                payload.append("null");
            } else {
                payload.append(payId.get(i));
            }

            if (i < size - 1)
                payload.append("~");

        }

    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deposit_no", depositNo);
            // Each list is stored as the string form of a JSON array, not as a nested array. Pay
            // ids, reason code, ticket and PIN are not put in the JSON.
            jsonObject.put("sheba_no_list",new JSONArray(shebaNoList).toString());
            jsonObject.put("sheba_owner_list", new JSONArray(shebaOwnerList).toString());
            jsonObject.put("sheba_amount_list", new JSONArray(shebaAmountList).toString());
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matches the test in buildBody: only a PIN that is neither null nor a single space
        // selects the WITH_SECOND_PIN code.
        if (secondPin != null && !secondPin.equals(" ")){
            commandCode = CommandCode.DEPOSIT_BATCH_PAYA_WITH_SECOND_PIN;
        }else {
            commandCode = CommandCode.DEPOSIT_BATCH_PAYA;
        }

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;


    }
}
