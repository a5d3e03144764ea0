/*
 * Builds a password-confirmed transfer from one of the user's deposits to another deposit. The
 * constructor copies the transfer fields and sets currency to "IRR" only when the source deposit
 * is in the deposit list read from SecurePreferences, but it always keeps the password, ticket and
 * hasTicket flag. buildBody joins the fields with "~" and ends with either the ticket or the
 * literal "null", depending on hasTicket. buildRequestParts sends JSON without the password,
 * currency or ticket.
 */
package app.transfer.request;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferWithPassword extends BaseCommand {

    public String depositNo;
    public String amount;
    public String dstDepositNo;
    public String dstDepositOwner;
    public String currency;
    public String sourceDescription;
    public String destinationDescription;
    public String password;
    public String ticket;
    /**
     * hasTicket alone decides whether the ticket is sent, and a null ticket with hasTicket true is
     * appended as the text "null".
     */
    public boolean hasTicket;

    public DepositTransferWithPassword(Context context, String depositNoTemp, String amountTemp, String dstDepositNoTemp,
                                       String dstDepositOwnerTemp, String sourceDescriptionTemp, String destinationDescriptionTemp,
                                       boolean hasTicketTemp, String passwordTemp, String ticketTemp) {


        SecurePreferences tinyDB = new SecurePreferences(context);
        ArrayList<String> depositsNoList = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");


        for (String no : depositsNoList) {

            if (depositNoTemp.equals(no)) {

                depositNo = depositNoTemp;
                amount = amountTemp;
                dstDepositNo = dstDepositNoTemp;
                dstDepositOwner = dstDepositOwnerTemp;
                // currency is set only inside the match, so with no match the payload carries
                // "null" in its place.
                currency = "IRR";

                sourceDescription = sourceDescriptionTemp;
                destinationDescription = destinationDescriptionTemp;
            }
        }
        // These three fields are kept whether or not the deposit matched.
        password = passwordTemp;
        ticket = ticketTemp;
        hasTicket = hasTicketTemp;

    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();

        // With depositNo "A", amount "500", dstDepositNo "B", descriptions "s" and "d", password
        // "p" and ticket "t", the payload is "A~500~IRR~B~s~d~p~t"; without a ticket it ends
        // "~p~null".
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
        payload.append("~");
        payload.append(password);

        if (hasTicket) {
            payload.append("~");
            payload.append(ticket);
            // The early return skips the "null" suffix that is written only in the no-ticket case.
            return;
        }
        payload.append("~");
        payload.append("null");

        String message = "createMessagePayload: " + payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("deposit_no", depositNo);
            requestJson.put("amount", amount);
            requestJson.put("dst_deposit_no", dstDepositNo);
            requestJson.put("dst_deposit_owner", dstDepositOwner);
            requestJson.put("status", "2");
            requestJson.put("sourceDescription", sourceDescription);
            requestJson.put("destinationDescription", destinationDescription);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_TRANSFER_WITH_PASSWORD;

        ArrayList<String> bankRequest = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 holds the command code's enum name.
        bankRequest.add(0, String.valueOf(requestJson));
        bankRequest.add(1, commandCode.name());

        return bankRequest;
    }


}
