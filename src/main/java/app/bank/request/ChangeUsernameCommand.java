/*
 * Builds a username-change request: the body is the old and new usernames joined by "~". The
 * request parts are a fixed JSON status "2" and the CHANGE_USERNAME command name.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUsernameCommand extends BaseCommand {
    public final String oldUsername;
    public final String newUsername;

    public ChangeUsernameCommand(String oldUser, String newUser) {
        this.oldUsername = oldUser;
        this.newUsername = newUser;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(oldUsername);
        payload.append("~");
        payload.append(newUsername);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        // The JSONException catch only prints, so the snapshot can be an empty object if put
        // fails.
        JSONObject object1 = new JSONObject();
        try {
            object1.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set before returning because BaseCommand.buildRequest reads commandCode right after this
        // call.
        this.commandCode = CommandCode.CHANGE_USERNAME;
        ArrayList<String> object = new ArrayList<>();
        object.add(0, String.valueOf(object1));
        object.add(1, this.commandCode.name());
        return object;
    }
}
