/*
 * Builds the NFC city card list query for one mobile number. The number is sent both as the whole
 * payload and as the "mobile" field of the JSON part, beside status "2".
 */
package app.account;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcCityCardListRequest extends BaseCommand
{

    public final String mobile;

    public NfcCityCardListRequest(String mobile)
    {
        this.mobile = mobile;
    }

    @Override
    public void buildBody()
    {

        payload = new StringBuffer();
        payload.append(mobile);

    }

    @Override
    public ArrayList<String> buildRequestParts()
    {

        JSONObject object = new JSONObject();


        try {
            object.put("status", "2");

            // Under Android's org.json, putting a null mobile removes the key from the JSON
            // object, while the payload would hold "null".
            object.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.NFC_CITY_CARD_LIST;

        ArrayList<String> parts = new ArrayList<>();
        parts.add(0, object + "");
        parts.add(1, commandCode.name());
        return parts;
    }
}
