/*
 * Builds a BOOKABLE_TIMES_LIST command from a branch service id and a date-and-time string, which
 * travel both as a tilde-joined body and as two fields of a JSON header. buildBody and
 * buildRequestParts each read the two fields directly, so they can be called in either order.
 */
package j.c.a.p.booking;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookableTimesRequest extends BaseCommand {

    public String branchServiceId;
    public String dateAndTime;


    public BookableTimesRequest(String branchServiceId, String dateAndTime) {
        this.branchServiceId = branchServiceId;
        this.dateAndTime = dateAndTime;
    }

    @Override
    public void buildBody() {
        // A new buffer on every call, so repeated calls replace the body instead of growing it;
        // for "7" and "X" the body is "7~X".
        payload = new StringBuffer();
        payload.append(branchServiceId);
        payload.append("~");
        payload.append(dateAndTime);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject header = null;

        header = new JSONObject();
        try {
            header.put("branchServiceId", this.branchServiceId);
            header.put("dateAndTime", this.dateAndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The command code is assigned only when the request parts are built, not in the
        // constructor.
        this.commandCode = CommandCode.BOOKABLE_TIMES_LIST;

        ArrayList<String> objects = new ArrayList<String>();
        objects.add(0, String.valueOf(header));
        objects.add(1, this.commandCode.name());
        return objects;
    }
}
