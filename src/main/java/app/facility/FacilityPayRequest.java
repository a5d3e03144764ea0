/*
 * Builds the facility payment command. The payload is "facilityNo~amount~depositNo". The JSON part
 * adds the deposit, the other-facility flag and the owner, with status "2".
 */
package app.facility;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityPayRequest extends BaseCommand
{

    public final String facilityNo;
    public final String depositNo;
    public final String amount;
    public final String facilityOwner;
    public final boolean otherFacility;

    public FacilityPayRequest(String facilityNo, String deposit, String amount, boolean otherFacility, String facilityOwner)
    {
        this.facilityNo = facilityNo;
        this.depositNo = deposit;
        this.amount = amount;
        this.otherFacility = otherFacility;
        this.facilityOwner = facilityOwner;
    }

    @Override
    public void buildBody()
    {
        payload = new StringBuffer();
        // The amount comes before the deposit here, although the constructor takes the deposit
        // first; for facility F, amount 500 and deposit D, the payload is "F~500~D".
        payload.append(facilityNo);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(depositNo);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("facilities_no", facilityNo);
            object.put("deposit_no", depositNo);
            // The amount appears only in the payload, and other_facility goes in as a JSON
            // boolean; facility_owner is dropped from the object when it is null.
            object.put("other_facility", otherFacility);
            object.put("facility_owner", facilityOwner);
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.FACILITIES_PAY;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
