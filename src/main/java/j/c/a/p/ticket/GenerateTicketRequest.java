/*
 * Builds a GENERATE_TICKET command from a transfer amount, an account id type, destination and
 * source accounts and a transfer type. buildBody joins them with tildes in that order.
 * buildRequestParts sends only a fixed {"status":"2"} header and the command name, so the amount
 * and accounts travel only in the body.
 */
package j.c.a.p.ticket;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.payment.AccountIdType;
import app.payment.TransferType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateTicketRequest extends BaseCommand {

    public String amount;
    public AccountIdType parameterType;
    public String destinationAccount;
    public String resourceDeposit;
    public TransferType ticketServiceType;

    public GenerateTicketRequest(String amount, AccountIdType parameterType,
                                 String destinationAccount,
                                 String resourceDeposit,
                                 TransferType ticketServiceType) {

        this.amount = amount;
        this.parameterType = parameterType;
        this.destinationAccount = destinationAccount;
        this.resourceDeposit = resourceDeposit;
        this.ticketServiceType = ticketServiceType;
    }


    @Override
    public void buildBody() {
        payload = new StringBuffer();
        // The amount passes through StringUtil.removeSeparator with "," before it is appended.
        // Both enums are written by constant name, so parameterType and ticketServiceType must be
        // non-null or name() throws.
        payload.append(StringUtil.removeSeparator(amount, ","));
        payload.append("~");
        payload.append(parameterType.name());
        payload.append("~");
        payload.append(destinationAccount);
        payload.append("~");
        payload.append(resourceDeposit);
        payload.append("~");
        payload.append(ticketServiceType.name());

    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject header = null;
        header = new JSONObject();
        try {
            header.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned when the parts are built, not in the constructor.
        this.commandCode = CommandCode.GENERATE_TICKET;

        ArrayList<String> objects = new ArrayList<String>();
        objects.add(0, String.valueOf(header));
        objects.add(1, this.commandCode.name());
        return objects;
    }

}
