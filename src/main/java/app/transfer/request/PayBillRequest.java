/*
 * Builds a bill payment from a deposit. The payload carries the deposit, bill id and payment id,
 * plus the second PIN when one is given. The JSON also carries the amount and bill type. The same
 * PIN test chooses between two command codes.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * user request for PayBill With Deposit.
 */
public class PayBillRequest extends BaseCommand {

    public String depositNumber;
    public String billId;
    public String paymentId;
    public String amount;
    /**
     * amount and billType are sent only in the JSON, never in the payload.
     */
    public String billType;
    public String secondPin;

    public PayBillRequest(String depositNumber, String billId, String paymentId, String amount, String billType, String secondPin) {

        this.depositNumber = depositNumber;
        this.billId = billId;
        this.paymentId = paymentId;
        this.amount = amount;
        this.billType = billType;
        this.secondPin = secondPin;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNumber);
        payload.append("~");
        payload.append(billId);
        payload.append("~");
        payload.append(paymentId);

        // A PIN that trims to nothing is left out with its tilde. For example, D, B, P and PIN "9"
        // give D~B~P~9, while PIN "  " gives D~B~P.
        if (secondPin != null && secondPin.trim().length() > 0) {
            payload.append("~");
            payload.append(secondPin);
        }
    }


    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();

        try {

            // A JSONException is only printed, so the list is still returned with whatever keys
            // were put.
            jsonObject.put("deposit_no", depositNumber);
            jsonObject.put("bill_id", billId);
            jsonObject.put("payment_id", paymentId);
            jsonObject.put("bill_type", billType);
            jsonObject.put("amount", amount);
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Uses the same trimmed-length test as buildBody, so the payload and the command code
        // always agree on whether a PIN is present.
        if (secondPin != null && secondPin.trim().length() > 0) {
            commandCode = CommandCode.PAY_BILL_WITH_DEPOSIT_WITH_SECOND_PIN;
        } else {
            commandCode = CommandCode.PAY_BILL_WITH_DEPOSIT;
        }

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
