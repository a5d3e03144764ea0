/*
 * Builds the payment request for a debit/credit file from a file number, deposit number and
 * amount. One constructor sets a person name and the other an auto-pay flag; the field not set
 * stays null or false. The payload carries both boolean flags. The JSON body instead carries a
 * fixed status, the current date and the person name when present, under PAY_DEBIT_CREDIT_FILE.
 */
package app.bank.request;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.banking.ui.DateFormatter;

public class PayDebitCreditFileRequest extends BaseCommand {
    public String fileNumber;
    public String depositNumber;
    public String amount;
    public boolean amountStatus;
    public String personName;
    public boolean autoPay;

    public PayDebitCreditFileRequest(String fileNumber, String depositNumber, String amount, boolean amountStatus, String personName) {
        this.fileNumber = fileNumber;
        this.depositNumber = depositNumber;
        this.amount = amount;
        this.amountStatus = amountStatus;
        this.personName = personName;
    }

    public PayDebitCreditFileRequest(String fileNumber, String depositNumber, String amount, boolean amountStatus, boolean autoPay) {
        this.fileNumber = fileNumber;
        this.depositNumber = depositNumber;
        this.amount = amount;
        this.amountStatus = amountStatus;
        this.autoPay = autoPay;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(fileNumber);
        payload.append("~");
        payload.append(depositNumber);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        // Booleans are written as "true" or "false". For example, "F1", "D2", "500" and
        // amountStatus true with the person-name constructor give "F1~D2~500~true~false".
        payload.append(String.valueOf(amountStatus));
        payload.append("~");
        payload.append(String.valueOf(autoPay));
        String str = "createMessagePayload: " + payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileNumber", fileNumber);
            jsonObject.put("depositNumber", depositNumber);
            jsonObject.put("amount", amount);
            jsonObject.put("status", "2");
            // The date is taken when buildRequestParts runs, not when the request was constructed,
            // and is formatted by DateFormatter with its true flag.
            jsonObject.put("date", DateFormatter.formatDate(new Date(), true));

            // This key is left out when the auto-pay constructor was used, since that constructor
            // leaves personName null.
            if (personName != null)
                jsonObject.put("personName", personName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.PAY_DEBIT_CREDIT_FILE;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
