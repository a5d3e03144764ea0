/*
 * Builds a password-change request: the body is the old and new password joined by "~". The
 * history snapshot is a JSON object holding only status "2", and the command code is
 * CHANGE_PASSWORD.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordCommand extends BaseCommand {
    public final String oldPassword;
    public final String newPassword;

    public ChangePasswordCommand(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(oldPassword);
        payload.append("~");
        payload.append(newPassword);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject object1 = new JSONObject();
        try {
            object1.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must be set here because buildRequest looks up commandCode only after calling this
        // method.
        this.commandCode = CommandCode.CHANGE_PASSWORD;
        ArrayList<String> object = new ArrayList<>();
        object.add(0, String.valueOf(object1));
        object.add(1, this.commandCode.name());
        return object;
    }
}
