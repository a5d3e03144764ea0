/*
 * Builds the registration command from a mobile number, a national code and a device id. The
 * constructor reads the Android ID and Base64-encodes it. buildBody saves the mobile and national
 * code in secure preferences and sets encryption mode RG. Both the payload and the JSON part carry
 * all three values.
 */
package app.account;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.RequestGroup;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest extends BaseCommand
{

    public final String mobile;
    public final String nationalCode;
    public final Context context;
    public final String uniqueId;

    public RegistrationRequest(Context context, String mobileNo, String nationalCodee)
    {
        this.mobile = mobileNo;
        this.context = context;
        this.nationalCode = nationalCodee;
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Base64.DEFAULT ends the encoded text with a newline, which stays in uniqueId and so
        // reaches both the payload and the JSON.
        this.uniqueId = Base64.encodeToString(android_id.getBytes(), Base64.DEFAULT);
    }

    @Override
    public void buildBody()
    {
        SecurePreferences tinyDB = new SecurePreferences(context);
        // These values are stored each time the body is built, and SyncCommandSender later reads
        // "NationalCode" to prefix its account list keys.
        tinyDB.putEncryptedString("TempMobileKey", mobile);
        tinyDB.putEncryptedString("NationalCode", nationalCode);

        encryptionMode = RequestGroup.RG;

        payload = new StringBuffer();
        payload.append(mobile);
        payload.append("~");
        payload.append(nationalCode);
        payload.append("~");
        payload.append(uniqueId);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();

        try {
            object.put("mobile", mobile);
            object.put("nationalCode", nationalCode);
            object.put("uniqueId", uniqueId);
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.REGISTRATION;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
