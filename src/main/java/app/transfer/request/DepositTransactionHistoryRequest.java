/*
 * Builds the transaction-history request for one deposit within a from/to date range. The payload
 * always has three fields. Empty dates are normalised to a single space in the constructor. The
 * JSON carries only the deposit number and status.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * user requests for TransactionHistory Data of a Deposit.
 */
public class DepositTransactionHistoryRequest extends BaseCommand {

    public final String depositNo;
    /**
     * Both dates default to a single space, and the constructor replaces an empty argument with
     * one, so neither date field in the payload is ever empty.
     */
    public String fromDate = " ";
    public String toDate = " ";


    public DepositTransactionHistoryRequest(String depositNo, String fromDate, String toDate) {

        this.depositNo = depositNo;

        // Only an exactly empty string is replaced; a null date throws NullPointerException on
        // equals, and whitespace is kept as given.
        if (fromDate.equals("")) {
            this.fromDate = " ";
        } else {
            this.fromDate = fromDate;
        }
        if (toDate.equals("")) {
            this.toDate = " ";
        } else {
            this.toDate = toDate;
        }

    }

    /**
     * builds the message payload
     */
    @Override
    public void buildBody() {
        // Example: deposit D, fromDate "" and toDate "T" give "D~ ~T".
        payload = new StringBuffer();
        payload.append(depositNo);
        payload.append("~");
        payload.append(fromDate);
        payload.append("~");
        payload.append(toDate);
    }

    /**
     * The dates are not in the JSON. Index 0 is deposit_no with status "2", and index 1 is the
     * DEPOSIT_TRANSACTION_HISTORY name.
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

        commandCode = CommandCode.DEPOSIT_TRANSACTION_HISTORY;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
