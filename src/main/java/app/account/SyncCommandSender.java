/*
 * Sends two commands through RequestSender with null as the second argument: an empty sync data
 * request, and a client info request built from the saved destination list. The destination list
 * is three index-aligned string lists of names, numbers and types, read from secure preferences.
 * When "isUserLogin" is set, their keys are prefixed by the stored national code; otherwise the
 * keys are unprefixed. Entries are sorted by type into card, sheba, deposit and facility JSON
 * arrays, which are bundled into one object and sent as the SaveClientInfoRequest payload.
 */
package app.account;

import android.content.Context;

import app.banking.ui.SecurePreferences;
import app.net.RequestSender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCommandSender
{
    public final Context context;
    public final SecurePreferences preferences;

    public SyncCommandSender(Context context)
    {
        this.context = context;
        preferences = new SecurePreferences(context);

    }

    public void sendSyncData()
    {
        // Each call builds a new command and sender, and nothing is kept between calls.
        SyncDataRequest syncDataCommand = new SyncDataRequest();
        String command = syncDataCommand.buildRequest(context);
        RequestSender rs = new RequestSender(context);
        rs.sendCommand(command, null);
    }

    public void sendClientInfo()
    {
        ArrayList<String> _desNameList = new ArrayList<>();
        ArrayList<String> _desNoList = new ArrayList<>();
        ArrayList<String> _desTypeList = new ArrayList<>();

        if (preferences.getBoolean("isUserLogin")) {
            // For example, with national code 123 stored, a logged-in user's names are read from
            // "123AccountNameList".
            _desNameList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            _desNoList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
            _desNameList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            _desTypeList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
        }
        else {
            _desNameList = preferences.getEncryptedStringList("AccountNameList");
            _desNoList = preferences.getEncryptedStringList("AccountNoList");
            _desNameList = preferences.getEncryptedStringList("AccountNameList");
            _desTypeList = preferences.getEncryptedStringList("AccountEntityList");

        }
        // Nothing is sent when no names are stored, so an empty destination list produces no
        // request at all.
        if (_desNameList.size() > 0) {
            JSONArray desCardDataList = new JSONArray();
            JSONArray desShebaDataList = new JSONArray();
            JSONArray desAccountDataList = new JSONArray();
            JSONArray desFacilityDataList = new JSONArray();
            JSONObject dataList = new JSONObject();


            try {

                // The loop runs over the number list and reads the name and type at the same
                // index, so both of those lists must have at least as many entries as the number
                // list.
                for (int i = 0; i < _desNoList.size(); i++) {
                    // Types other than the four cases below are skipped without any output.
                    switch (_desTypeList.get(i)) {

                        case "DesSheba":
                            JSONObject desShebaObject = new JSONObject();
                            // the stored sheba number carries a two-character prefix that is not sent
                            desShebaObject.put("id", _desNoList.get(i).substring(2));
                            desShebaObject.put("title", _desNameList.get(i));
                            desShebaDataList.put(desShebaObject);
                            break;
                        case "DesCard":
                            JSONObject desCardObject = new JSONObject();
                            desCardObject.put("id", _desNoList.get(i));
                            desCardObject.put("title", _desNameList.get(i));
                            desCardDataList.put(desCardObject);
                            break;
                        case "DesDeposit":
                            JSONObject desAccountObject = new JSONObject();
                            desAccountObject.put("id", _desNoList.get(i));
                            desAccountObject.put("title", _desNameList.get(i));
                            desAccountDataList.put(desAccountObject);
                            break;
                        case "DesFacility":
                            JSONObject desFacilityObject = new JSONObject();
                            desFacilityObject.put("id", _desNoList.get(i));
                            desFacilityObject.put("title", _desNameList.get(i));
                            desFacilityDataList.put(desFacilityObject);


                            break;
                    }
                }


                // All four arrays are always present, possibly empty, because they are created
                // before the loop, and the key strings, spaces included, are part of the sent
                // text.
                dataList.put("destination cards", desCardDataList);
                dataList.put("destination sheba", desShebaDataList);
                dataList.put("destination accounts", desAccountDataList);
                dataList.put("facility", desFacilityDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SaveClientInfoRequest clientInfoCommand = new SaveClientInfoRequest(dataList.toString());
            String command5 = clientInfoCommand.buildRequest(context);
            RequestSender rs = new RequestSender(context);
            rs.sendCommand(command5, null);
        }

    }
}
