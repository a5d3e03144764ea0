/*
 * Builds the facility list query for one deposit. The deposit is sent as the whole payload and
 * again as the "deposit" field of the JSON part, beside status "2".
 */
package app.facility;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityListRequest extends BaseCommand
{

    public final String deposit;

    public FacilityListRequest(String deposit)
    {
        this.deposit = deposit;
    }

    @Override
    public void buildBody()
    {
        payload = new StringBuffer();
        payload.append(deposit);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("status", "2");
            object.put("deposit", deposit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The command code is set while building the parts, so it holds this value only after this
        // method has run.
        commandCode = CommandCode.FACILITIES_LIST;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
