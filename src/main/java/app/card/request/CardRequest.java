/*
 * Holds the card credentials shared by the card requests and lays them out as a tilde-separated
 * body. Subclasses either append more fields after calling this buildBody or replace it
 * completely.
 */
package app.card.request;

import app.bank.request.BaseCommand;

public abstract class CardRequest extends BaseCommand {

    public final String cardNo;
    public final String pin2;
    public final String cvv2;
    public final String expYear;
    public final String expMonth;

    public CardRequest(String cardNo, String pin2, String cvv2, String expYear
            , String expMonth) {
        this.cardNo = cardNo;
        this.pin2 = pin2;
        this.cvv2 = cvv2;
        this.expYear = expYear;
        this.expMonth = expMonth;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(cardNo);
        payload.append("~");
        payload.append(pin2);
        payload.append("~");
        payload.append(cvv2);
        payload.append("~");
        payload.append(expYear);
        // Year and month are joined with no separator, so expYear 03 and expMonth 12 give 0312 as
        // the last field.
        payload.append(expMonth);
    }
}
