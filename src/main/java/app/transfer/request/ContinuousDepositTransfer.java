/*
 * Builds the request for a repeating transfer from one of the user's deposits to another deposit.
 * The constructor copies the transfer fields only when the source deposit number is in the deposit
 * list read from SecurePreferences. buildBody joins those fields into a "~"-separated payload, and
 * buildRequestParts puts them in JSON with a command code; both read the same public fields. A
 * secondPin of a single space means no second PIN is sent, and it changes both the payload and the
 * command code.
 */
package app.transfer.request;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinuousDepositTransfer extends BaseCommand {

    public String depositNo;
    public String amount;
    public String dstDepositNo;
    public String dstDepositOwner;
    public String startDate;
    public String termLength;
    public String transactionCount;
    public String termType;
    public String secondPin;

    public ContinuousDepositTransfer(Context context, String depositNoTemp, String amountTemp, String dstDepositNoTemp,
                                     String dstDepositOwnerTemp, String startDateTemp, String termLengthTemp,
                                     String transactionCountTemp, String termTypeTemp, String secondPinTemp) {

        SecurePreferences tinyDB = new SecurePreferences(context);
        // The list key is the stored national code value with "Deposit_No_List" appended, so each
        // national code reads its own deposit list.
        ArrayList<String> depositsNoList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");

        // secondPin is kept whether or not the deposit is found, while every other field stays
        // null unless the loop below finds a match.
        this.secondPin = secondPinTemp;

        for (String no : depositsNoList) {

            // depositNoTemp must not be null when the stored list has entries, since equals is
            // called on it.
            if (depositNoTemp.equals(no)) {

                depositNo = depositNoTemp;
                amount = amountTemp;
                dstDepositNo = dstDepositNoTemp;
                dstDepositOwner = dstDepositOwnerTemp;
                startDate = startDateTemp;
                termLength = termLengthTemp;
                transactionCount = transactionCountTemp;
                termType = termTypeTemp;
            }
        }
    }

    @Override
    public void buildBody() {

        // With amount "1000", dstDepositNo "B", depositNo "A", startDate "S", termLength "3",
        // transactionCount "5", termType "T" and secondPin " ", the payload is
        // "1000~B~A~S~3~5~T~null"; with secondPin "77" it is "1000~B~A~S~3~5~T~77~null".
        payload = new StringBuffer();
        payload.append(amount);
        payload.append("~");
        payload.append(dstDepositNo);
        payload.append("~");
        payload.append(depositNo);
        payload.append("~");
        payload.append(startDate);
        payload.append("~");
        payload.append(termLength);
        payload.append("~");
        payload.append(transactionCount);
        payload.append("~");
        payload.append(termType);

        // secondPin must not be null here, and a single space leaves out the PIN segment.
        if (!secondPin.equals(" ")) {
            payload.append("~");
            payload.append(secondPin);
        }
        payload.append("~");
        // Appending a null String to a StringBuffer adds the text "null", so the payload always
        // ends with "~null".
        payload.append((String) null);

    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("deposit_no", depositNo);
            requestJson.put("amount", amount);
            requestJson.put("dst_deposit_no", dstDepositNo);
            requestJson.put("dst_deposit_owner", dstDepositOwner);
            requestJson.put("startDate", startDate);
            requestJson.put("termLength", termLength);
            requestJson.put("transactionCount", transactionCount);
            requestJson.put("termType", termType);
            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This uses the same single-space test as buildBody, so the command code matches whether
        // the PIN segment was sent.
        if (!secondPin.equals(" "))
            commandCode = CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY_WITH_SECOND_PIN;
        else
            commandCode = CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY;

        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        ArrayList<String> bankRequest = new ArrayList<>();
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
