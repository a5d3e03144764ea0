/*
 * Builds a paged query for the details of one facility. The payload carries six tilde-separated
 * fields. The JSON part repeats only the facility number and page number, with status "2".
 */
package app.facility;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityDetailRequest extends BaseCommand
{

    public final String facilityNo;
    public String status;
    public int pageNo;
    /**
     * Page size stays at 20 unless a caller changes this public field before the body is built.
     */
    public int pageSize = 20;
    public boolean justFirstItem;
    public boolean justLastItem;


    public FacilityDetailRequest(String facilityNo, String status, boolean justFirstItem, boolean justLastItem, int pageNo)
    {
        this.facilityNo = facilityNo;
        this.status = status;
        this.justFirstItem = justFirstItem;
        this.justLastItem = justLastItem;
        this.pageNo = pageNo;
    }

    @Override
    public void buildBody()
    {

        payload = new StringBuffer();
        payload.append(facilityNo);
        payload.append("~");
        payload.append(status);
        payload.append("~");
        // The two flags go out as "true" or "false", so for facility F1, status S and page 1 with
        // only the first flag set, the payload reads "F1~S~true~false~20~1".
        payload.append(justFirstItem);
        payload.append("~");
        payload.append(justLastItem);
        payload.append("~");
        payload.append(pageSize);
        payload.append("~");
        payload.append(pageNo);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("facilities_no", facilityNo);
            // pageNo goes in as a JSON number, unlike the string status.
            object.put("pageNo", pageNo);
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.FACILITIES_DETAIL;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
