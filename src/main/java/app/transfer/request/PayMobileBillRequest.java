/*
 * Builds a mobile bill payment from a deposit with a second PIN. The payload always has four
 * fields: deposit, bill id, payment id and PIN. The JSON carries the mobile number, deposit, bill
 * type and amount instead. One fixed command code is used.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class PayMobileBillRequest extends BaseCommand {


    public String mobile;
    public String depositNumber;
    public String billId;
    public String paymentId;
    public String secondPin;
    public String billType;
    public String amount;

    public PayMobileBillRequest(String mobile,
                                String depositNumber,
                                String billId, String paymentId,
                                String secondPin,
                                String billType, String amount) {

        this.mobile = mobile;
        this.depositNumber = depositNumber;
        this.billId = billId;
        this.paymentId = paymentId;
        this.secondPin = secondPin;
        this.billType = billType;
        this.amount = amount;
    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(depositNumber);
        payload.append("~");
        payload.append(billId);
        payload.append("~");
        payload.append(paymentId);
        payload.append("~");
        // The PIN is appended with no check, so a null PIN becomes the text null and an empty one
        // leaves a trailing tilde, as in D~B~P~.
        payload.append(secondPin);

        String payloadString = "createMessagePayload: " + payload.toString();

    }

    /**
     * The JSON uses the camelCase keys depositNumber and billType. Mobile and amount appear only
     * here, while bill id, payment id and PIN go only in the payload.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("status", "2");
            jsonObject.put("mobile", mobile);
            jsonObject.put("depositNumber", depositNumber);
            jsonObject.put("billType", billType);
            jsonObject.put("amount", amount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.PAY_MOBILE_BILL_WITH_PASSWORD;
        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());


        return jsonList;

    }
}
