/*
 * Builds a deposit-update request from the deposit numbers and active flags stored in
 * SecurePreferences. The constructor loads both lists, using keys prefixed by the national code
 * when a user is logged in. buildBody then sends only the active deposits, and the command code is
 * DEPOSIT_UPDATE.
 */
package app.bank.request;

import android.content.Context;

import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositUpdateCommand extends BaseCommand {
    public final ArrayList<String> depositNumbers;
    public final ArrayList<Boolean> activeFlags;

    /**
     * The two lists are read when the command is built, so later changes to the stored deposits do
     * not affect this instance.
     */
    public DepositUpdateCommand(Context context) {
        SecurePreferences tinyDB = new SecurePreferences(context);
        if (tinyDB.getBoolean("isUserLogin")) {
            depositNumbers = tinyDB.getStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");
            activeFlags = tinyDB.getBooleanList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Active_List");
        } else {
            depositNumbers = tinyDB.getStringList( "Deposit_No_List");
            activeFlags = tinyDB.getBooleanList("Deposit_Active_List");
        }
    }

    @Override
    public void buildBody() {
        payload = new StringBuffer();
        for (int i = 0; i < depositNumbers.size(); i++) {
            if (activeFlags.get(i)) {
                payload.append(depositNumbers.get(i));
                payload.append("~");
            }
        }
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject object1 = new JSONObject();
        try {
            object1.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned here so the command-code lookup in buildRequest, which runs after this method,
        // sees DEPOSIT_UPDATE.
        this.commandCode = CommandCode.DEPOSIT_UPDATE;
        ArrayList<String> object = new ArrayList<>();
        object.add(0, String.valueOf(object1));
        object.add(1, this.commandCode.name());
        return object;
    }
}
