/*
 * Parses a JSON response of saved transfer destinations and stores them as three encrypted
 * parallel lists: display title, number, and an entity tag saying which kind of destination each
 * entry is. Cards, Sheba numbers, deposits and facilities are read in that order and appended to
 * the same lists, so one index addresses one destination across all three. The lists are saved
 * under national-code-prefixed keys once the login flag is set, and under plain keys before that.
 */
package app.nfc.result;

import android.content.Context;

import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationAccountsSaver {


    /**
     * An item whose id is empty is skipped in every category, so it never enters any of the three
     * lists.
     */
    public DestinationAccountsSaver(String response, Context context) {
        // Response holds the arrays "destination cards", "destination sheba",
        // "destination accounts" and "facility", each item with "title" and "id".

        String ClientInfoResult = "ClientInfoResult: " + response;

        SecurePreferences tinyDB = new SecurePreferences(context);

        ArrayList<String> accountNameList = new ArrayList<>();
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();

        // A null or unparsable response skips parsing, and the empty lists are still saved below,
        // clearing whatever destinations were stored before.
        if (response != null && isJsonValid(response)) {
            try {

                JSONObject obj = new JSONObject(response);

                // getJSONArray throws when a key is missing, which ends parsing at that point.
                // Items appended from earlier arrays remain in the lists and are saved.
                JSONArray desCardArray = obj.getJSONArray("destination cards");
                for (int i = 0; i < desCardArray.length(); i++) {
                    JSONObject data = desCardArray.getJSONObject(i);
                    if (!data.getString("id").isEmpty()) {
                        accountNoList.add(data.getString("id"));
                        accountNameList.add(data.getString("title"));
                        accountEntityList.add("DesCard");
                    }
                }

                JSONArray desShebaArray = obj.getJSONArray("destination sheba");
                for (int i = 0; i < desShebaArray.length(); i++) {
                    JSONObject data = desShebaArray.getJSONObject(i);
                    if (!data.getString("id").isEmpty()) {
                        accountNameList.add(data.getString("title"));
                        // Sheba ids are stored with "IR" prepended; for example, id 0123 is stored
                        // as IR0123.
                        accountNoList.add("IR".concat(data.getString("id")));
                        accountEntityList.add("DesSheba");
                    }
                }

                JSONArray desAccountArray = obj.getJSONArray("destination accounts");
                for (int i = 0; i < desAccountArray.length(); i++) {
                    JSONObject data = desAccountArray.getJSONObject(i);
                    if (!data.getString("id").isEmpty()) {
                        accountNoList.add(data.getString("id"));
                        accountNameList.add(data.getString("title"));
                        accountEntityList.add("DesDeposit");
                    }
                }

                JSONArray desFacilityArray = obj.getJSONArray("facility");
                for (int i = 0; i < desFacilityArray.length(); i++) {

                    JSONObject data = desFacilityArray.getJSONObject(i);
                    if (!data.getString("id").isEmpty()) {
                        accountNoList.add(data.getString("id"));
                        accountNameList.add(data.getString("title"));
                        accountEntityList.add("DesFacility");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (tinyDB.getBoolean("isUserLogin")) {
            tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList", accountNameList);
            tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
            tinyDB.putEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
        } else {
            tinyDB.putEncryptedStringList("AccountNameList", accountNameList);
            tinyDB.putEncryptedStringList("AccountNoList", accountNoList);
            tinyDB.putEncryptedStringList("AccountEntityList", accountEntityList);
        }


    }


    /**
     * Returns true when the text parses as either a JSON object or a JSON array. A text that is
     * only a valid array passes this check, then fails the JSONObject parse in the constructor,
     * which leaves the lists empty.
     */
    public static boolean isJsonValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
