/*
 * Builds a card request that pays several bills in one call. The constructor passes the card
 * fields to CardRequest and keeps the two bill lists here. buildBody appends the bill pairs after
 * the inherited card body, and buildRequestParts produces the JSON record and command name that go
 * with it. The two lists are read in step, so paymentIdList must be at least as long as billIdList
 * or buildBody throws IndexOutOfBoundsException.
 */
package app.card.request;

import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch bill payment by card. After the card fields the body carries one bill id and payment id
 * pair per bill; PayBatchBillResult reads the reply back in the same order and finds the card in
 * the stored JSON under "card_no".
 */
public class PayBatchBillRequest extends CardRequest {

    public final ArrayList<String> billIdList;
    public final ArrayList<String> paymentIdList;

    public PayBatchBillRequest(String cardNo, String pin2, String cvv2, String expYear,
                               String expMonth, ArrayList<String> billIdList, ArrayList<String> paymentIdList) {
        super(cardNo, pin2, cvv2, expYear, expMonth);
        this.billIdList = billIdList;
        this.paymentIdList = paymentIdList;
    }

    @Override
    public void buildBody() {
        // Two bills A and B end the body as "...~<year><month>~billA~payA~billB~payB".
        super.buildBody();
        // An empty bill list leaves the inherited card body unchanged.
        for (int i = 0; i < billIdList.size(); i++) {
            payload.append("~");
            payload.append(billIdList.get(i));
            payload.append("~");
            payload.append(paymentIdList.get(i));
        }
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        // This record holds only the card number and a status. The PIN, CVV2, expiry and bill ids
        // go into the body alone.
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("status", "2");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // Batch payment is offered only after login, so there is no without-login command.
        this.commandCode = CommandCode.CARD_PAY_BATCH_BILL;

        ArrayList<String> requestParts = new ArrayList<>();

        // Callers read the parts by position: index 0 is the JSON record and index 1 the command
        // name.
        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
