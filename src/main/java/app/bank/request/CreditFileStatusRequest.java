/*
 * Builds the credit file list request from a status and an optional action. The result is a JSON
 * object paired with the LIST_OF_CREDIT_FILE command name.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditFileStatusRequest extends BaseCommand {

    public String status;
    public String action;

    public CreditFileStatusRequest(String status) {
        this.status = status;
    }

    public CreditFileStatusRequest(String status, String action) {
        this.status = status;
        this.action = action;
    }

    @Override
    public void buildBody() {
        // The payload holds only the status; action never reaches it.
        payload = new StringBuffer();
        payload.append(status);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("status", status);
            // action is set only through the two-argument constructor, so with the one-argument
            // form the key is left out.
            if (action != null)
                jsonBody.put("action", action);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.LIST_OF_CREDIT_FILE;

        ArrayList<String> result = new ArrayList<>();
        result.add(0, String.valueOf(jsonBody));
        result.add(1, commandCode.name());

        return result;
    }
}
