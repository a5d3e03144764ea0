/*
 * Builds the request for all branches. It takes no input, so the payload is empty and the JSON
 * body carries only a status of "2", under FETCH_BRANCHES.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchBranchesRequest extends BaseCommand {
    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        // Appending "" leaves the new buffer empty, but payload is still set to a fresh, non-null
        // buffer.
        this.payload.append("");
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.FETCH_BRANCHES;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
