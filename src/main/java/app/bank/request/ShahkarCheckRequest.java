/*
 * Builds a check linking a mobile number, a national code and a device identifier, sent under
 * SHAHKAR_CHECKING. The constructor reads ANDROID_ID through the given Context and stores it
 * Base64-encoded. buildBody switches the encryption mode to RequestGroup.SP before joining the
 * three values.
 */
package app.bank.request;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShahkarCheckRequest extends BaseCommand {

    public final String mobileNo;
    public final String nationalCode;
    public final String uniqueId;

    public ShahkarCheckRequest(Context context, String mobileNo, String nationalCode) {
        this.mobileNo = mobileNo;
        this.nationalCode = nationalCode;
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Base64.DEFAULT ends its output with a line break, so uniqueId ends in "\n" in both the
        // payload and the JSON.
        uniqueId = Base64.encodeToString(android_id.getBytes(), Base64.DEFAULT);
    }

    @Override
    public void buildBody() {
        // encryptionMode is assigned here, not in the constructor, so it holds SP only after
        // buildBody has been called.
        this.encryptionMode = RequestGroup.SP;
        payload = new StringBuffer();
        payload.append(mobileNo);
        payload.append("~");
        payload.append(nationalCode);
        payload.append("~");
        payload.append(uniqueId);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobileNo);
            jsonObject.put("nationalCode", nationalCode);
            jsonObject.put("uniqueId", uniqueId);
            // The JSON uses the key "mobile" for mobileNo and adds a fixed status of "2", which
            // the payload does not carry.
            jsonObject.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.SHAHKAR_CHECKING;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, commandCode.name());
        return requestParts;
    }
}
