/*
 * Builds a deposit inquiry. The body is the bare deposit number. buildRequestParts returns a
 * two-item list: the JSON details first, then the name of the command the caller chose at
 * construction.
 */
package app.bank.request;

import java.util.ArrayList;
import java.util.Date;

import app.banking.ui.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositInquiryRequest extends BaseCommand {

    public final String depositNo;
    public final CommandCode command;
    public final boolean beforeLogin;

    /**
     * The caller decides the command, so this class serves whichever CommandCode is passed in;
     * before_login only travels inside the JSON.
     */
    public DepositInquiryRequest(boolean before_login, CommandCode publicCommand, String depositNo) {
        this.depositNo = depositNo;
        this.command = publicCommand;
        this.beforeLogin = before_login;

    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("deposit_no", depositNo);
            jsonobject.put("status", "2");
            jsonobject.put("before_login", beforeLogin);
            // The time is taken when buildRequestParts runs, not at construction, so each call
            // stamps a fresh value.
            jsonobject.put("date_time", DateFormatter.format(new Date(), true));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }


        this.commandCode =  (command);

        ArrayList<String> requestParts = new ArrayList<>();

        requestParts.add(0, String.valueOf(jsonobject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
