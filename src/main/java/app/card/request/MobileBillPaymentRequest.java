/*
 * Builds a mobile bill payment by card. The body carries the card credentials with a single
 * expDate plus the bill and payment ids. The JSON carries the mobile number, card number, bill
 * type and amount. The command is chosen from the beforeLogin flag given at construction, not from
 * stored preferences.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBillPaymentRequest extends BaseCommand {

    public String mobile, cardNumber, pin2, cvv2, expDate, billId, paymentId, billType, amount;
    /**
     * Decides the command in buildRequestParts and is not put in the JSON.
     */
    public boolean beforeLogin;

    public MobileBillPaymentRequest(String mobile, String cardNumber, String pin2, String cvv2,
                                    String expDate, String billId, String paymentId, String billType, String amount, boolean beforeLogin) {
        this.mobile = mobile;
        this.cardNumber = cardNumber;
        this.pin2 = pin2;
        this.cvv2 = cvv2;
        this.expDate = expDate;
        this.billId = billId;
        this.paymentId = paymentId;
        this.billType = billType;
        this.amount = amount;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        // The body has six fields: card~pin2~cvv2~expDate~billId~paymentId. Mobile, billType and
        // amount are not in the body.
        payload = new StringBuffer();
        payload.append(cardNumber);
        payload.append("~");
        payload.append(pin2);
        payload.append("~");
        payload.append(cvv2);
        payload.append("~");
        payload.append(expDate);
        payload.append("~");
        payload.append(billId);
        payload.append("~");
        payload.append(paymentId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("status", "2");
            jsonobject.put("mobile", mobile);
            jsonobject.put("cardNumber", cardNumber);
            jsonobject.put("billType", billType);
            jsonobject.put("amount", amount);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // A true beforeLogin selects PUBLIC_PAY_MOBILE_BILL_WITH_CARD and false selects
        // PAY_MOBILE_BILL_WITH_CARD, so this class needs no Context.
        if (beforeLogin)
            this.commandCode = (CommandCode.PUBLIC_PAY_MOBILE_BILL_WITH_CARD);
        else
            this.commandCode = (CommandCode.PAY_MOBILE_BILL_WITH_CARD);

        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
