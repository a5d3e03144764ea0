/*
 * Builds the request that fetches Satna details for an IBAN. The IBAN is the whole payload, and
 * the JSON holds only the status field.
 */
package app.transfer.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

/**
 * get Satna info by IBAN
 */

public class SatnaIbanInfoRequest extends BaseCommand {

    public String iban;

    public SatnaIbanInfoRequest(String iban) {
        this.iban = iban;
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        payload.append(iban);
    }

    /**
     * Index 0 is the JSON text with status "2" and no IBAN; index 1 is the GET_SATNA_IBAN_INFO
     * name, also left in commandCode.
     */
    @Override
    public ArrayList<String> buildRequestParts() {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.GET_SATNA_IBAN_INFO;

        ArrayList<String> jsonList = new ArrayList<>();
        jsonList.add(0, String.valueOf(jsonObject));
        jsonList.add(1, commandCode.name());

        return jsonList;
    }

}
