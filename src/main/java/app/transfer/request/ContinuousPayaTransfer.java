/*
 * Builds the request for a scheduled Paya transfer from one of the user's deposits to a Sheba
 * number, on a list of dates that each have an optional pay ID. The constructor keeps the transfer
 * fields only when the source deposit is in the deposit list read from SecurePreferences.
 * Otherwise they keep their empty-string and empty-list defaults, and reasonCode stays null.
 * buildBody writes a "~"-separated payload that includes the reason code, ticket, dates and pay
 * IDs. buildRequestParts sends only the deposit, amount, owner name, Sheba number and dates as
 * JSON, with a command code chosen by whether a second PIN is present.
 */
package app.transfer.request;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContinuousPayaTransfer extends BaseCommand {

    /**
     * The empty defaults mean that with no deposit match, buildBody writes empty text for these
     * fields and both list loops run zero times.
     */
    public String depositNo = "";
    public String amount = "";
    public String dstShebaNo = "";
    public String dstDepositOwnerName = "";
    public ArrayList<String> dateList = new ArrayList<>();
    public ArrayList<String> payIdList = new ArrayList<>();
    public String secondPin;
    public String ticket;
    public String reasonCode;

    public ContinuousPayaTransfer(Context context, String depositNoTemp, String dstShebaNoTemp,
                                  String dstDepositOwnerNameTemp, String amountTemp,
                                  ArrayList<String> dateListTemp, ArrayList<String> payIdListTemp, String secondPinTemp, String reasonCodeTemp,
                                  String ticketTemp) {

        SecurePreferences tinyDB = new SecurePreferences(context);
        ArrayList<String> depositsNoList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");

        secondPin = secondPinTemp;
        // ticket and secondPin are kept whether or not the deposit matches.
        ticket = ticketTemp;

        for (String no : depositsNoList) {
            if (depositNoTemp.equals(no)) {
                depositNo = depositNoTemp;
                amount = amountTemp;
                dstShebaNo = dstShebaNoTemp;
                dstDepositOwnerName = dstDepositOwnerNameTemp;
                // The lists are stored as given, not copied, so later changes made by the caller
                // to the same lists show up in the payload.
                dateList = dateListTemp;
                payIdList = payIdListTemp;
                reasonCode = reasonCodeTemp;
            }
        }
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);
        payload.append("~");
        payload.append(dstShebaNo);
        payload.append("~");
        payload.append(dstDepositOwnerName);
        payload.append("~");
        payload.append(amount);

        // Null and a single space both mean no second PIN, and buildRequestParts uses the same
        // test to pick the command code.
        if (secondPin != null && !secondPin.equals(" ")) {
            payload.append("~");
            payload.append(secondPin);
        }
        payload.append("~");
        payload.append(reasonCode);
        payload.append("~");
        // A missing ticket is stored and sent as the literal "null"
        if (ticket == null || ticket.isEmpty())
            ticket = "null";
        payload.append(ticket);
        payload.append("~");
        // Dates are joined by "~", and a "~" parts the last date from the pay IDs after it. For
        // example, ["a","b"] with pay IDs ["7","8"] gives "a~b~7~8".
        for (int i = 0; i < dateList.size(); i++) {
            payload.append(dateList.get(i));
            if (i < dateList.size() - 1 || !payIdList.isEmpty())
                payload.append("~");
        }
        // A pay ID that is null, empty or a single space is written as "null", so the date "a"
        // followed by pay IDs ["7"," "] gives "a~7~null".
        for (int i = 0; i < payIdList.size(); i++) {

            if (payIdList.get(i) != null && !payIdList.get(i).equals("") && !payIdList.get(i).equals(" "))
                payload.append(payIdList.get(i));
            else
                payload.append("null");

            if (i < payIdList.size() - 1)
                payload.append("~");
        }

    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("deposit_no", depositNo);
            requestJson.put("amount", amount);
            requestJson.put("dst_deposit_owner_name", dstDepositOwnerName);
            requestJson.put("dst_sheba_no", dstShebaNo);
            // date_list holds the dates as the text of a JSON array, so ["a","b"] becomes the
            // string ["a","b"] and not a nested array; pay IDs, reason code and ticket travel only
            // in the payload.
            requestJson.put("date_list", new JSONArray(dateList).toString());
            requestJson.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (secondPin == null || secondPin.equals(" "))
            commandCode = CommandCode.DEPOSIT_PAYA_CONTINUOUSLY;
        else
            commandCode = CommandCode.DEPOSIT_PAYA_CONTINUOUSLY_WITH_SECOND_PIN;

        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        ArrayList<String> bankRequest = new ArrayList<>();
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }

}
