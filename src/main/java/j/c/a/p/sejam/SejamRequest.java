/*
 * Base for the Sejam requests: each subclass supplies a command code and an ordered parameter
 * array, and this class turns them into a tilde-joined body and a two-part request list whose
 * header is the fixed object {"status":"2"}.
 */
package j.c.a.p.sejam;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SejamRequest extends BaseCommand {

    public abstract CommandCode requestType();

    public abstract Object[] parameters();

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        Object[] params = parameters();
        // Each element is turned into text with toString, so none may be null; {"a","b","c"} gives
        // "a~b~c", one element gives no tilde, and an empty array gives an empty body.
        for (int i = 0; i < params.length; i++) {
            payload.append(params[i].toString());
            if (i < params.length - 1) {
                payload.append("~");
            }
        }
        String key = this.requestType() + " " + payload.toString();
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject header = null;
        header = new JSONObject();
        try {
            header.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = requestType();

        ArrayList<String> objects = new ArrayList<String>();
        objects.add(0, String.valueOf(header));
        objects.add(1, this.commandCode.name());
        return objects;
    }
}
