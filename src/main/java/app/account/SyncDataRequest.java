/*
 * Builds the SYNC_DATA command, which carries no data of its own: the payload is an empty buffer
 * and the JSON part is just {"status":"2"}.
 */
package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataRequest extends BaseCommand
{

    public SyncDataRequest()
    {

    }

    @Override
    public void buildBody()
    {
        // A fresh empty buffer replaces any earlier payload on each build.
        payload = new StringBuffer();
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

        commandCode = CommandCode.SYNC_DATA;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object+"");
        parts.add(1, commandCode.name());
        return parts;
    }
}
