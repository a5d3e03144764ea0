/*
 * Builds the NFC key exchange command. The payload is the phone number then the activation code,
 * as "phone~code". The request parts are the JSON {"status":"2"} and the NFC_KEY_EXCHANGE code
 * name.
 */
package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcKeyExchangeRequest extends BaseCommand
{

    public final String activationCode;
    public final String phone;

    public NfcKeyExchangeRequest(String activationCode, String phone)
    {
        this.activationCode = activationCode;
        this.phone=phone;
    }

    @Override
    public void buildBody()
    {

        payload = new StringBuffer();
        // The field order here is the wire order, and it does not follow the constructor's
        // parameter order, which takes the activation code first.
        payload.append(phone);
        payload.append("~");
        payload.append(activationCode);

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

        commandCode = CommandCode.NFC_KEY_EXCHANGE;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
