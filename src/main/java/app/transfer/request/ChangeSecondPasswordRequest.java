/*
 * Builds the request that replaces the second password with a new one. The old and new passwords
 * go only into the tilde-joined payload. The JSON part carries nothing but the status field.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

public class ChangeSecondPasswordRequest extends BaseCommand {


    public String newPassword;
    public String oldPassword;

    public ChangeSecondPasswordRequest(String oldPassword,
                                       String newPassword) {

        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }


    /**
     * The payload is the old password, a tilde, then the new one; for example, old "1234" and new
     * "5678" give "1234~5678". A null argument is written by StringBuffer as the text null.
     */
    @Override
    public void buildBody() {

        payload = new StringBuffer();
        payload.append(oldPassword);
        payload.append("~");
        payload.append(newPassword);

    }

    /**
     * The JSON holds no password field, only status "2". Index 1 of the returned list is the
     * CHANGE_DEPOSIT_SECOND_PASSWORD name, which is also kept in commandCode.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.CHANGE_DEPOSIT_SECOND_PASSWORD;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }
}
