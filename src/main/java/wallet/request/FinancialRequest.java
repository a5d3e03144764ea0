/*
 * Builds the wallet payment command. buildBody joins the nine constructor values with two values
 * read from the shared TransactionState singleton, giving eleven tilde-separated fields.
 * buildRequestParts returns the empty JSON object text with the WALLET_FINANCIAL name. The last
 * two fields are read from TransactionState when the payload is built, so that state has to be
 * filled in before buildBody runs; if it is still null, those fields come out as "null".
 */
package wallet.request;

import java.util.ArrayList;

import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.TransactionState;

public class FinancialRequest extends BaseCommand {
    public String mobileNo;
    public String institutionIdentificationCode;
    public String pan;
    public String amount;
    public String campaignId;
    public String terminalNumber;
    public String discount;
    public String minDiscount;
    public String maxDiscount;

    public FinancialRequest(String mobileNo, String institutionIdentificationCode, String pan,
                            String amount, String campaignId, String terminalNumber,
                            String discount, String minDiscount, String maxDiscount) {
        this.mobileNo = mobileNo;
        this.institutionIdentificationCode = institutionIdentificationCode;
        this.pan = pan;
        this.amount = amount;
        this.campaignId = campaignId;
        this.terminalNumber = terminalNumber;
        this.discount = discount;
        this.minDiscount = minDiscount;
        this.maxDiscount = maxDiscount;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();

        payload.append(mobileNo);
        payload.append("~");

        payload.append(institutionIdentificationCode);
        payload.append("~");

        payload.append(pan);
        payload.append("~");

        // amount is the only constructor value not appended directly; it is first passed through
        // StringUtil.removeSeparator with a comma as the separator argument.
        payload.append(StringUtil.removeSeparator(amount, ","));
        payload.append("~");

        payload.append(campaignId);
        payload.append("~");

        payload.append(terminalNumber);
        payload.append("~");

        payload.append(discount);
        payload.append("~");

        payload.append(minDiscount);
        payload.append("~");

        payload.append(maxDiscount);
        payload.append("~");

        // The STAN field comes from TransactionState, not from this object. A null is written as
        // the literal text "null", so the field is still there and the count stays at eleven.
        payload.append(TransactionState.getInstance().getStan() == null ? "null" : TransactionState.getInstance().getStan());
        payload.append("~");

        // The date-and-time field is the eleventh and last and has no tilde after it, so a payload
        // ends "...~maxDiscount~stan~dateTime".
        payload.append(TransactionState.getInstance().getDateAndTime() == null ? "null" : TransactionState.getInstance().getDateAndTime());
        String s = "createMessagePayload: " + payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject requestObject = new JSONObject();
        commandCode = CommandCode.WALLET_FINANCIAL;

        ArrayList<String> parts = new ArrayList<String>();
        parts.add(0, String.valueOf(requestObject));
        parts.add(1, commandCode.name());

        return parts;
    }
}
