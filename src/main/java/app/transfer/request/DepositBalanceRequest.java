/*
 * Builds the balance request for one deposit number. An optional position value travels only in
 * the JSON part, next to the deposit number and status. The payload is the deposit number alone.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * user requests for Balance Data of a Deposit.
 */
public class DepositBalanceRequest extends BaseCommand {

    public final String depositNo;
    /**
     * Stays -1 when the single-argument constructor is used. It is written as "pos" in the JSON
     * and is never part of the payload.
     */
    public int position = -1;

    public DepositBalanceRequest(String depositNo) {
        this.depositNo = depositNo;
    }

    /**
     * Stores the position unchanged; no range check is made, so any int, including -1, reaches the
     * JSON.
     */
    public DepositBalanceRequest(String depositId, int position) {
        this.depositNo = depositId;
        this.position = position;
    }

    /**
     * builds the message payload
     */
    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);

    }

    /**
     * Returns the JSON text with deposit_no, status "2" and pos at index 0, and the
     * DEPOSIT_BALANCE name at index 1. On a JSONException the trace is printed and the list is
     * still returned.
     */
    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deposit_no", depositNo);
            jsonObject.put("status", "2");
            jsonObject.put("pos", position);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_BALANCE;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;

    }

}
