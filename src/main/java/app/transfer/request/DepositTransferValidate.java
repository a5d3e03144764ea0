/*
 * Builds the DEPOSIT_TRANSFER_VALIDATE request for a transfer to a destination deposit, covering
 * batch and scheduled transfers through its flags and schedule fields. The constructor copies the
 * fields only when the source deposit is in the deposit list read from SecurePreferences;
 * otherwise the strings stay null and both flags stay false. buildBody sends just the destination
 * deposit number, while buildRequestParts puts every field into the JSON.
 */
package app.transfer.request;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferValidate extends BaseCommand {

    public String depositNo;
    public String amount;
    public String dstDepositNo;
    /**
     * Both flags default to false, so they still have a value in the JSON when the deposit is not
     * matched.
     */
    public boolean batchTransfer = false;
    public boolean continuouslyTransfer = false;
    public String startDate;
    public String termLength;
    public String transactionCount;
    public String termType;

    public DepositTransferValidate(Context context, String depositNoTemp, String amountTemp, String dstDepositNoTemp,
                                   boolean batchTransferTemp, boolean continuouslyTransferTemp, String startDateTemp, String termLengthTemp,
                                   String transactionCountTemp, String termTypeTemp) {

        SecurePreferences tinyDB = new SecurePreferences(context);
        ArrayList<String> depositsNoList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");

        for (String no : depositsNoList) {

            // depositNoTemp must not be null whenever the stored list has entries.
            if (depositNoTemp.equals(no)) {

                depositNo = depositNoTemp;
                amount = amountTemp;
                dstDepositNo = dstDepositNoTemp;
                batchTransfer = batchTransferTemp;
                continuouslyTransfer = continuouslyTransferTemp;
                startDate = startDateTemp;
                termLength = termLengthTemp;
                transactionCount = transactionCountTemp;
                termType = termTypeTemp;
            }
        }
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        // Only the destination deposit number goes in the payload; with no match it is null, and
        // the payload reads "null".
        payload.append(dstDepositNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("deposit_no", depositNo);
            requestJson.put("amount", amount);
            requestJson.put("dst_deposit_no", dstDepositNo);
            // The flags go into the JSON as booleans, not strings, unlike the other fields and the
            // status "2".
            requestJson.put("batchTransfer", batchTransfer);
            requestJson.put("continuouslyTransfer", continuouslyTransfer);
            requestJson.put("startDate", startDate);
            requestJson.put("termLength", termLength);
            requestJson.put("transactionCount", transactionCount);
            requestJson.put("termType", termType);
            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_TRANSFER_VALIDATE;

        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        ArrayList<String> bankRequest = new ArrayList<>();
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
