package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a client-info JSON string built by SyncCommandSender.
 */
public class SaveClientInfoRequest extends BaseCommand
{
    public final String clientInfo;

    public SaveClientInfoRequest(String clientInfo)
    {
        this.clientInfo = clientInfo;
    }

    @Override
    public void buildBody()
    {
        // The client info text becomes the payload verbatim. The JSON part holds only the status.
        payload = new StringBuffer();
        payload.append(clientInfo);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.SAVE_CLIENT_INFO;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object+"");
        parts.add(1, commandCode.name());
        return parts;
    }
}
