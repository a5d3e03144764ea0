/*
 * Requests the bill payment statement for one card. The body is the card number alone, and the
 * JSON holds the card number and status. The command is always PAY_BILL_STATEMENT, with no login
 * check.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBillStatementRequest extends BaseCommand {

    public final String cardNo;

    public PayBillStatementRequest(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(cardNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("card_no", cardNo);
            jsonobject.put("status","2");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }


        // The command is fixed, so this request needs no Context or stored flags.
        this.commandCode = (CommandCode.PAY_BILL_STATEMENT);

        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
