/*
 * Builds the command that replaces a stored key. The mobile number, old key and new key go into a
 * tilde-separated payload. The request parts carry the two keys as JSON, followed by the command
 * code's name.
 */
package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeKeyRequest extends BaseCommand
{

    public String mobile;
    public String oldKey;
    public String newKey;

    public ChangeKeyRequest(String mobile, String oldKey, String newKey)
    {
        this.mobile = mobile;
        this.oldKey = oldKey;
        this.newKey = newKey;

    }

    @Override
    public void buildBody()
    {

        // A null field is appended as the text "null", so the payload still has three fields and
        // two tildes.
        payload = new StringBuffer();
        payload.append(mobile);
        payload.append("~");
        payload.append(oldKey);
        payload.append("~");
        payload.append(newKey);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        commandCode = CommandCode.ACTIVE_FINGERPRINT;

        ArrayList<String> parts = new ArrayList<>();

        try {
            object.put("oldKey", oldKey);
            object.put("newKey", newKey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
