/*
 * Builds the fingerprint deactivation command from a mobile number and the current key, joined in
 * the payload as "mobile~currentKey".
 */
package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeactivateFingerprintRequest extends BaseCommand
{

    public String mobile;
    public String currentKey;

    public DeactivateFingerprintRequest(String mobile, String currentKey)
    {
        this.mobile = mobile;
        this.currentKey = currentKey;

    }

    @Override
    public void buildBody()
    {

        payload = new StringBuffer();
        payload.append(mobile);
        payload.append("~");
        payload.append(currentKey);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();

        commandCode = CommandCode.DEACTIVE_FINGERPRINT;
        ArrayList<String> parts = new ArrayList<>();

        // The JSON part is always the empty object "{}" here, so only the payload and the command
        // name carry request data.
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
