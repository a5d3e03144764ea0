/*
 * Builds a cheque-book list screen from a successful response. The constructor switches on the
 * inherited status, and for "1" showChequeBookList splits errorParts into four-field records, one
 * list per field. It marks the stored request whose tracking id matches the response as answered,
 * and takes submitCheque and deposit_no from that request. Those values and the lists go into a
 * Bundle for ChequeBookListFragment. The fragment replaces the home frame only when the checkLogin
 * flag is set.
 */
package cheque.report;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.result.EncryptedResultHandler;
import app.cheque.ChequeBookListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeBookListLoader extends EncryptedResultHandler {

    public ChequeBookListLoader(Context context, String response) {
        super(context, response);

        // "1": show the result, "0": leave it to the base handler
        switch (status) {
            // status is switched on as soon as super returns. Any value other than "0" or "1"
            // matches no case, so nothing is shown.
            case "0":
                showAlternate();
                break;
            case "1":
                showChequeBookList();
                break;
        }
    }

    public void showChequeBookList() {

        // These defaults stay when the stored JSON cannot be read: an empty deposit number and
        // false.
        String deposit_no = "";
        boolean submitCheque = false;

        String[] fullList;
        int cntList;
        String temp[];
        ArrayList<String> chequeList = new ArrayList<>();
        ArrayList<String> unused_chequeList = new ArrayList<>();
        ArrayList<String> used_chequeList = new ArrayList<>();
        ArrayList<String> returned_chequeList = new ArrayList<>();
        fullList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Integer division drops a trailing partial record. For example, 10 parts give cntList 2,
        // which covers parts 0 to 7, and parts 8 and 9 are ignored.
        cntList = fullList.length / 4;

        for (int i = 0; i < cntList; i++) {
            // Record i spans indices i*4 to i*4+3, so i = 1 covers 4 to 7. Equal positions across
            // the four lists belong to one record.
            temp = Arrays.copyOfRange(fullList, i * 4, i * 4 + 4);
            chequeList.add(temp[0]);
            unused_chequeList.add(temp[1]);
            used_chequeList.add(temp[2]);
            returned_chequeList.add(temp[3]);
        }

        String trackingCodeReceived = "";
        // The tracking code is the four characters at indices 2 to 5, so the response must be at
        // least six characters long or substring throws.
        trackingCodeReceived = response.substring(2, 6);

        // mark the stored request with this tracking id as answered
        int itemIndex;
        ArrayList<String> trackingIdList = new ArrayList<>();
        // A logged-in user's keys are prefixed with the stored NationalCode, and every stored
        // value below uses the same choice.
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel, so this index picks the matching JSON
        // entry. The id is expected to be present, and only JSONException is caught below.
        itemIndex = trackingIdList.indexOf(trackingCodeReceived);
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                securePreferences.getEncryptedStringList("JsonObjectList");
                jsonObjectList = securePreferences.getEncryptedStringList("JsonObjectList");
            }
            JSONObject object = new JSONObject(jsonObjectList.get(itemIndex));
            // "status" is set before the two reads. The list is saved back only if both reads
            // succeed; otherwise the change is dropped.
            object.put("status", "1");
            submitCheque = object.getBoolean("submitCheque");
            deposit_no = object.getString("deposit_no");
            jsonObjectList.set(itemIndex, String.valueOf(object));
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putString("deposit_no", deposit_no);
        bundle.putBoolean("submitCheque", submitCheque);
        bundle.putStringArrayList("cheque_list", chequeList);
        bundle.putStringArrayList("unused_cheque_list", unused_chequeList);
        bundle.putStringArrayList("used_cheque_list", used_chequeList);
        bundle.putStringArrayList("returned_cheque_list", returned_chequeList);
        ChequeBookListFragment chequeBookListFragment = new ChequeBookListFragment();
        chequeBookListFragment.setArguments(bundle);

        boolean checkUserLogin = false;
        if (securePreferences.getBoolean("isUserLogin")) {
            checkUserLogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            checkUserLogin = securePreferences.getBoolean("checkLogin");
        }
        if (checkUserLogin) {
            // The context must be an AppCompatActivity, and no transaction is made while it is
            // finishing.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // Back returns to the earlier frame content. commitAllowingStateLoss commits even
                // after the activity's state is saved.
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, chequeBookListFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void showAlternate() {
        // Status "0" is left entirely to the inherited handleResponse.
        handleResponse();
    }
}
