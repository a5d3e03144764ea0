/*
 * Builds the request for the detail data of one deposit. The payload is the deposit number alone.
 * The JSON adds status to that number.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * user requests for Details Data of a Deposit.
 */
public class DepositDetailsRequest extends BaseCommand {

    public final String depositNo;


    public DepositDetailsRequest(String depositNo) {
        this.depositNo = depositNo;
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
     * Returns the JSON text with deposit_no and status "2" at index 0, and the DEPOSIT_DETAILS
     * name at index 1. A JSONException is printed and the list is still returned.
     */
    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("deposit_no", depositNo);
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_DETAILS;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
