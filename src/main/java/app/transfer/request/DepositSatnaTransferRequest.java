/*
 * Builds a Satna transfer from a source deposit to a destination IBAN. buildBody always writes ten
 * tilde-separated fields, with an empty field where no second PIN is given. buildRequestParts
 * sends a subset of the fields as JSON. Only one command code is used, whatever the PIN.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * user requests a Satna transfer from a deposit
 */

public class DepositSatnaTransferRequest extends BaseCommand {

    public String sourceDepositNumber;
    public String destinationIbanNumber;
    public String amount;
    public String secondPin;
    public String ticket;
    public String name;
    public String description;
    public String payId;
    public String reason;

    public DepositSatnaTransferRequest(String sourceDepositNumber,
                                       String destinationIBanNumber,
                                       String amount,
                                       String secondPin,
                                       String ticket,
                                       String name,
                                       String family,
                                       String description,
                                       String reason,
                                       String payId) {

        this.sourceDepositNumber = sourceDepositNumber;
        this.destinationIbanNumber = destinationIBanNumber;
        this.amount = amount;
        this.secondPin = secondPin;
        this.ticket = ticket;
        this.name = name;
        this.description = description;
        this.payId = payId;
        this.reason = reason;

    }

    @Override
    public void buildBody() {

        // The PIN field is always present, so field positions after it do not shift; a missing PIN
        // just yields two adjacent tildes, as in S~I~500~~T.
        payload = new StringBuffer();
        payload.append(sourceDepositNumber);
        payload.append("~");
        payload.append(destinationIbanNumber);
        payload.append("~");
        payload.append(amount);
        payload.append("~");

        // Null, empty and single-space PINs all append nothing. Only another value, including
        // other whitespace, is written.
        if (secondPin == null) {
            payload.append("");
        } else if (secondPin.equals("")) {
            payload.append("");
        } else if (secondPin.equals(" ")) {
            payload.append("");
        } else {
            payload.append(secondPin);
        }

        payload.append("~");
        // ticket, name, description and reason are appended as they are; a null one is written as
        // the text null.
        payload.append(ticket);
        payload.append("~");
        payload.append(name);
        payload.append("~");

        payload.append(name);
        payload.append("~");

        payload.append(description);
        payload.append("~");
        payload.append(reason);
        payload.append("~");

        // A null, empty or single-space pay id becomes the text null, and no tilde follows this
        // last field.
        if (payId == null || payId.equals("") || payId.equals(" "))
            payload.append("null");
        else
            payload.append(payId);
    }

    /**
     * The JSON maps the IBAN to dst_sheba_no, the name to dst_deposit_owner_name and the source
     * deposit to deposit_no. The PIN, ticket, reason and pay id are left out.
     */
    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("status", "2");
            jsonObject.put("dst_sheba_no", destinationIbanNumber);
            jsonObject.put("dst_deposit_owner_name", name);
            jsonObject.put("amount", amount);
            jsonObject.put("description", description);
            jsonObject.put("deposit_no", sourceDepositNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Unlike the other transfers, the code does not depend on the PIN; every call sets
        // DEPOSIT_SATNA_TRANSFER_WRAPPER.
        commandCode = CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
