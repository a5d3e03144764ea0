/*
 * Builds the login command from a user id and password. It picks the internet or SMS login code
 * from the stored "Internet" preference. The JSON part carries status "2" and, only for
 * fingerprint logins, a loginWithFingerprint flag.
 */
package app.account;

import android.os.Build;

import com.lorredex.shahrbank.AppApplication;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseCommand
{

    public final String userId;
    public final String password;
    public boolean loginWithFingerprint;

    public LoginRequest(String userId, String pass, boolean loginWithFingerprint)
    {
        this.userId = userId;
        this.password = pass;
        this.loginWithFingerprint=loginWithFingerprint;

    }

    @Override
    public void buildBody()
    {

        payload = new StringBuffer();
        payload.append(userId);
        payload.append("~");
        payload.append(password);
        payload.append("~");
        // The last field has no separators inside it: "A", the SDK level and "0" run together, so
        // on SDK level 30 it reads "A300".
        payload.append("A");
        payload.append(Build.VERSION.SDK_INT);
        payload.append("0");

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();

        try {
            object.put("status", "2");
            // When the flag is false, the key is left out entirely rather than sent as false.
            if(loginWithFingerprint)
                object.put("loginWithFingerprint", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SecurePreferences preferences = new SecurePreferences(AppApplication.getInstance().getContext());
        // This preference is read on every call, so the code is chosen when the parts are built,
        // not when the request is created.
        final boolean isInternertActive = preferences.getBoolean("Internet");
        if (isInternertActive)
            commandCode = CommandCode.LOGIN;
        else
            commandCode = CommandCode.LOGIN_SMS;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
