/*
 * Builds the FACILITY_OWNER command. The payload is only the facility number. The JSON part
 * carries the facility number, deposit and money together with status "2".
 */
package app.facility;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityOwnerRequest extends BaseCommand
{

    public final String facilityNo;
    public String deposit;
    public String money;

    public FacilityOwnerRequest(String facilityNo, String deposit, String money)
    {
        this.facilityNo = facilityNo;
        this.deposit = deposit;
        this.money = money;
    }

    @Override
    public void buildBody()
    {
        payload = new StringBuffer();
        // Deposit and money are not in the payload and travel only in the JSON part, so changing
        // the payload format here does not affect them.
        payload.append(facilityNo);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("facilities_no", facilityNo);
            object.put("deposit", deposit);
            object.put("money", money);
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.FACILITY_OWNER;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;

    }
}
