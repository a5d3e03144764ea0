/*
 * Builds the NFC registration command for a mobile number. Building the body also saves that
 * number in secure preferences as "NFCMobileNoTemp". The JSON part repeats the mobile with status
 * "2".
 */
package app.account;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcRegisterRequest extends BaseCommand
{

    public final String mobile;
    public final Context context;

    public NfcRegisterRequest(Context context, String mobileNo)
    {
        this.mobile = mobileNo;
        this.context = context;
    }

    @Override
    public void buildBody()
    {
        SecurePreferences tinyDB = new SecurePreferences(context);
        // This write is a side effect of building the body, so it happens each time the body is
        // built, before anything is sent, and overwrites any earlier value.
        tinyDB.putEncryptedString("NFCMobileNoTemp", mobile);
        payload = new StringBuffer();
        payload.append(mobile);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();

        try {
            object.put("mobile", mobile);

            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.NFC_REGISTER;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
