/*
 * Handles the reply to a sheba lookup: status "1" shows the result, "0" shows the inherited error
 * message, and any other value does nothing. On success it finds the pending request record by
 * tracking ID, fills in the sheba number and owner from the inherited shebaParts, and writes the
 * record back. It then checks whether that sheba is already saved as a "DesSheba" account and
 * builds a ResultFragment from matching title and value lists. The checkLogin flag decides the
 * next step. A logged-in user already on BankAccountFragment just gets the number there; otherwise
 * the result replaces the home frame or the before-login frame.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.sejam.bankaccount.BankAccountFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShebaResultHandler extends EncryptedResultHandler {

    public ShebaResultHandler(Context context, String response){
        super(context, response);
        switch (status){
            case "1" : {
                showShebaResult();
                break;
            }
            case "0" : {
                handleFailure();
                break;
            }
        }
    }

    public void showShebaResult() {

        // Copies the value held under TempKey into Key before the record lookup, so this happens
        // even when that lookup later throws.
        preferences.putEncryptedString("Key",preferences.getEncryptedString("TempKey"));

        String shebaNo = "";
        String shebaOwner = "";
        String date_time = "";
        String depositNo = "";
        // Characters 2 to 5 of the response are the tracking ID, as in "xx1234..." giving "1234".
        String trackingID = response.substring(2, 6);
        ArrayList<String> tinyDB_TrackingIdList = new ArrayList<String>();
        if (preferences.getBoolean("isUserLogin")) {
            tinyDB_TrackingIdList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tinyDB_TrackingIdList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tinyDB_TrackingIdList = preferences.getStringList("TrackingIdList");
            tinyDB_TrackingIdList = preferences.getStringList("TrackingIdList");
        }
        // indexOf gives -1 when the tracking ID is not in the list.
        int index_trackingId = tinyDB_TrackingIdList.indexOf(trackingID);

        JSONObject jsonOBJECT;
        ArrayList<String> jsonObjectList_True = new ArrayList<String>();
        // If JSON parsing fails these defaults stay, so the owner row is shown and saving is
        // offered.
        boolean before_login = false;
        boolean isSave = true;
        try {
            if (preferences.getBoolean("isUserLogin")) {
                jsonObjectList_True = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList_True = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                jsonObjectList_True = preferences.getStringList("JsonObjectList");
                jsonObjectList_True = preferences.getStringList("JsonObjectList");
            }

            jsonOBJECT = new JSONObject(jsonObjectList_True.get(index_trackingId));
            jsonOBJECT.put("status", "1");
            // getBoolean throws JSONException when before_login is missing; the catch then leaves
            // sheba, owner, deposit and date empty and the record is not rewritten.
            before_login = jsonOBJECT.getBoolean("before_login");
            shebaNo = shebaParts[0];
            jsonOBJECT.put("sheba_no", shebaNo);
            shebaOwner = shebaParts[1];
            jsonOBJECT.put("sheba_owner", shebaOwner);

            depositNo = jsonOBJECT.getString("deposit_no");
            date_time = jsonOBJECT.getString("date_time");
            // The updated record goes back at the same index, under the same per-user or global
            // key it was read from, as an encrypted list.
            jsonObjectList_True.set(index_trackingId, String.valueOf(jsonOBJECT));
            if (preferences.getBoolean("isUserLogin")) {
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList_True);
            } else {
                preferences.putEncryptedStringList("JsonObjectList", jsonObjectList_True);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> accountNoList = null;
        ArrayList<String> accountEntityList = null;
        if (preferences.getBoolean("isUserLogin")) {
            accountNoList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
            accountEntityList = preferences.getStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {
            accountNoList = preferences.getStringList("AccountNoList");
            accountEntityList = preferences.getStringList("AccountEntityList");
        }
        // AccountNoList and AccountEntityList are read as parallel lists, where entity "DesSheba"
        // marks a saved sheba destination; a match turns isSave off so the save fields are left
        // out of the bundle.
        for (int i = 0; i < accountNoList.size(); i++) {
            if (accountNoList.get(i).equals(shebaNo)
                    && accountEntityList.get(i).equals("DesSheba")) {
                isSave = false;
                break;
            }
        }

        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_sheba_no));
        title.add(context.getString(R.string.title_deposit_no));

        // The owner row is added only when the request was made after login, and title and desc
        // stay in the same order: date, sheba, deposit, then owner.
        if (!before_login) {
            title.add(context.getString(R.string.sheba_name));
        }

        ArrayList<String> desc = new ArrayList<>();
        desc.add(date_time);
        desc.add(StringUtil.insertSeparator(shebaNo, "-", 4, 1));
        desc.add(depositNo);

        if (!before_login) {
            desc.add(shebaOwner);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.sheba));
        bundle.putBoolean("before_login", before_login);
        bundle.putBoolean("shebaBeforeLogin", true);
        // ResultFragment gets the account fields only for a sheba that is not yet saved.
        if (isSave) {
            bundle.putString("accountNo", shebaNo);
            bundle.putString("accountName", shebaOwner);
            bundle.putString("accountEntity", "DesSheba");
        }

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);

        // The checkLogin flag is read per user when logged in and from the global key otherwise.
        boolean isLogin = false;
        if (preferences.getBoolean("isUserLogin")) {
            isLogin = preferences.getBoolean(preferences.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            isLogin = preferences.getBoolean("checkLogin");
        }
        if (isLogin) {
            // context is cast to AppCompatActivity, so any other Context throws ClassCastException
            // here.
            Fragment fragment2 = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
            // When BankAccountFragment is the fragment on screen, it just receives the sheba
            // number and the result fragment is not shown.
            if (fragment2 instanceof BankAccountFragment) {
                ((BankAccountFragment) fragment2).setSheba(shebaNo);
            } else {
                // No transaction is started while the activity is finishing;
                // commitAllowingStateLoss lets the commit run after state is saved, at the cost of
                // losing it if the activity is restored.
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.frameLayout_activity_home_frame, fragment);
                    ft.commitAllowingStateLoss();
                }
            }
        } else {
            // Users who are not logged in see the result in the before-login frame, and Back
            // returns to the previous screen.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_before_login_frame, fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * A failed lookup changes no stored data; it only shows the inherited error message.
     */
    public void handleFailure() {
       showErrorMessage();
    }
}
