/*
 * Builds the key exchange command sent with an activation code. It generates a fresh 16-byte
 * random key and keeps a hex copy in secure preferences under "TempKey". The key, a fixed "A" and
 * a fingerprint flag go into the tilde-separated payload. The request parts are the JSON
 * {"status":"2"} and the KEY_EXCHANGE code name.
 */
package app.account;

import android.content.Context;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.RequestGroup;
import app.bank.request.StringUtil;
import app.banking.ui.SecurePreferences;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeRequest extends BaseCommand
{

    public final Context context;
    public final String activationCode;

    public KeyExchangeRequest(Context context, String activationCode)
    {
        this.context = context;
        this.activationCode = activationCode;
    }

    @Override
    public void buildBody()
    {
        encryptionMode = RequestGroup.KG;

        // Each call makes a new key and overwrites "TempKey", so the stored copy matches only the
        // most recently built body.
        byte[] key = generateRandomKey();
        SecurePreferences tinyDB = new SecurePreferences(this.context);
        // Hex-encoding all 16 bytes gives a 32-character string.
        tinyDB.putEncryptedString("TempKey", new String(org.bouncycastle.util.encoders.Hex.encode(key, 0, 16)));

        payload = new StringBuffer();
        payload.append(activationCode);
        payload.append("~");
        payload.append(StringUtil.bytesToHex(key));
        payload.append("~");
        payload.append("A");
        payload.append("~");
        // Appends the negated flag as "true" or "false"; for example, a stored true yields
        // "false".
        payload.append(!tinyDB.getBoolean("FingerPrintActivated"));

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();
        try {
            object.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.KEY_EXCHANGE;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }


    public static byte[] generateRandomKey()
    {
        int keyLength = 16;
        SecureRandom random = new SecureRandom();
        byte key[] = new byte[keyLength];
        random.nextBytes(key);
        return key;
    }
}
