/*
 * Handles a balance-inquiry reply. When the inherited status is "1", it finds the stored request
 * whose tracking id appears in the response. It writes the deposit number, time and both balances
 * from errorParts into that stored JSON entry and saves the list back. If the entry has a non-null
 * "pos", the shared DepositListFragment instance gets the new available balance; a "pos" of -1
 * also opens a ResultFragment with the full details. Stored lists use keys prefixed with the
 * NationalCode value when isUserLogin is set, and bare keys otherwise.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.banking.ui.ActionMarker;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.deposit.DepositListFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;

public class DepositBalanceResult extends EncryptedResultHandler {

    /**
     * Set from the static DepositListFragment.instance at the start of showBalance. When no list
     * fragment instance exists it is null, and the row update is then skipped.
     */
    public ActionMarker resultListener;

    public DepositBalanceResult(Context context, String response) {
        super(context, response);

        // Only "1" and "0" are acted on; any other status leaves the handler doing nothing past
        // the superclass constructor.
        switch (status) {
            case "1":
                showBalance();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showBalance() {
        resultListener = DepositListFragment.instance;
        // characters 2..5 of the response carry the tracking id of the stored request
        String tracking = response.substring(2, 6);
        ArrayList<String> track_list = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The tracking list and the JSON list are parallel, so one index picks the matching stored
        // entry. The id must be present: indexOf returns -1 otherwise, and jsonObjectList.get(-1)
        // then throws IndexOutOfBoundsException, which the JSONException catch below does not
        // cover.
        int index = track_list.indexOf(tracking);
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            JSONObject jsonObj = new JSONObject(jsonObjectList.get(index));
            jsonObj.put("status", "1");
            jsonObj.put("deposit_no", errorParts[0]);
            jsonObj.put("date_time", errorParts[1]);

            String balance = StringUtil.formatAmount(errorParts[2]);
            // Any leading sign is dropped from the formatted amount, so a value formatted as
            // "-1,500" is stored and shown as "1,500".
            if (balance.startsWith("+") || balance.startsWith("-")) {
                balance = balance.substring(1);
            }
            jsonObj.put("balance", balance);

            String balance_available = StringUtil.formatAmount(errorParts[3]);
            if (balance_available.startsWith("+") || balance_available.startsWith("-")) {
                balance_available = balance_available.substring(1);
            }
            jsonObj.put("balance_available", balance_available);

            // The entry is written back at the same index and saved before any UI work, so the new
            // balances persist even if the "pos" read below fails.
            jsonObjectList.set(index, String.valueOf(jsonObj));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

            // The list row is updated only when "pos" is present and non-null. The cast assumes
            // the listener is the DepositListFragment it was taken from.
            if (jsonObj.has("pos")) {
                if (!jsonObj.isNull("pos")) {
                    if (resultListener != null) {
                        int loc = jsonObj.getInt("pos");
                        ((DepositListFragment) resultListener).updateBalance(loc, balance_available);
                    }
                }
            }

            // Unlike the guarded read above, getInt throws JSONException when "pos" is missing or
            // not numeric, and the catch then skips the result screen.
            int manualBalanceMark = jsonObj.getInt("pos");

            // a position of -1 means the balance was asked for directly, so show the full result
            if (manualBalanceMark == -1) {
                ArrayList<String> title = new ArrayList<>();
                title.add(context.getString(R.string.title_deposit_no));
                title.add(context.getString(R.string.title_date_time));
                title.add(context.getString(R.string.title_balance));
                title.add(context.getString(R.string.title_available));
                ArrayList<String> desc = new ArrayList<>();
                desc.add(errorParts[0]);
                desc.add(errorParts[1]);
                // title and desc are built in parallel, so desc entry i is shown against title
                // entry i, four rows in all.
                desc.add(StringUtil.formatAmount(balance));
                desc.add(StringUtil.formatAmount(balance_available));
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("title", title);
                bundle.putStringArrayList("desc", desc);
                bundle.putString("top_title", context.getString(R.string.deposit_balance));
                ResultFragment fragment = new ResultFragment();
                fragment.setArguments(bundle);
                boolean isLogin = false;
                // The screen opens only when the scoped checkLogin flag is true; otherwise the
                // balance is saved but nothing is shown.
                if (preferenceStore.getBoolean("isUserLogin")) {
                    isLogin = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
                } else {
                    isLogin = preferenceStore.getBoolean("checkLogin");
                }
                if (isLogin) {
                    // The cast requires context to be an AppCompatActivity. The isFinishing check
                    // avoids starting a transaction on a closing activity, and
                    // commitAllowingStateLoss lets the replace go through even after the
                    // activity's state was saved.
                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction tr = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        tr.addToBackStack(null);
                        tr.replace(R.id.frameLayout_activity_home_frame, fragment);
                        tr.commitAllowingStateLoss();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "0" is handed to the inherited handleResponse.
     */
    public void showFailure() {
        handleResponse();
    }
}
