/*
 * Builds a RESERVATION command carrying a branch service id and a date-and-time string, sent both
 * as a tilde-joined body and as a JSON header whose keys repeat the field names, with the command
 * name as the second request part.
 */
package j.c.a.p.booking;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationRequest extends BaseCommand {

    public String branchServiceId;
    public String dateAndTime;


    public ReservationRequest(String branchServiceId, String dateAndTime) {
        this.branchServiceId = branchServiceId;
        this.dateAndTime = dateAndTime;
    }

    @Override
    public void buildBody() {
        // Rebuilt on each call; StringBuffer appends a null field as "null", so a missing date
        // gives "7~null".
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

        // The command code is set here only, so it is RESERVATION after the request parts are
        // built.
        this.commandCode = CommandCode.RESERVATION;

        ArrayList<String> objects = new ArrayList<String>();
        objects.add(0, String.valueOf(header));
        objects.add(1, this.commandCode.name());
        return objects;
    }
}
