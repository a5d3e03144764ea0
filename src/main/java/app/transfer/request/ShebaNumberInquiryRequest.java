/*
 * Builds an inquiry for a Sheba number ahead of a transfer. The payload is just the Sheba number
 * and the pay id. The amount, source deposit, owner name and description go only into the JSON
 * under one fixed command code.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ShebaNumberInquiryRequest extends BaseCommand {

    /**
     * All fields are final and set once in the constructor; only shebaNumber and payId reach the
     * payload.
     */
    public final String shebaNumber;
    public final String depositNo;
    public final String amount;
    public final String dstDepositOwnerName;
    public final String description;
    public final String payId;

    public ShebaNumberInquiryRequest(String shebaNumber,
                                     String depositNo,
                                     String amount,
                                     String dstDepositOwnerName,
                                     String description, String payId) {

        this.shebaNumber = shebaNumber;
        this.depositNo = depositNo;
        this.amount = amount;
        this.dstDepositOwnerName = dstDepositOwnerName;
        this.description = description;
        this.payId = payId;

    }

    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(shebaNumber);
        payload.append("~");
        // Only a null or empty pay id becomes the text null; a single space is kept. For example,
        // Sheba S with pay id "" gives "S~null".
        if (payId == null || payId.isEmpty())
            payload.append("null");
        else
            payload.append(payId);

        String payloadString = "createMessagePayload: " + payload.toString();

    }

    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();

        try {

            // The Sheba number uses the camelCase key shebaNumber, while the other keys use
            // underscores. A JSONException is only printed, and the list is still returned.
            jsonObject.put("shebaNumber", shebaNumber);
            jsonObject.put("deposit_no", depositNo);
            jsonObject.put("amount", amount);
            jsonObject.put("dst_deposit_owner_name", dstDepositOwnerName);
            jsonObject.put("description", description);
            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.INQUIRY_SHEBA_NUMBER;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;

    }
}
