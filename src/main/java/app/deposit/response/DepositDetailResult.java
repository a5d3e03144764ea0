/*
 * Handles the reply to a deposit detail request. On status "1" it marks the saved request record,
 * found by the four-character tracking id in the response, as done and stores seven deposit fields
 * in it. It then shows six of them in a `ResultFragment` in the home frame. Saved lists use the
 * "NationalCode"-prefixed keys when "isUserLogin" is set, and plain keys otherwise.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import androidx.fragment.app.FragmentTransaction;

public class DepositDetailResult extends EncryptedResultHandler {

    public DepositDetailResult(Context context, String data) {
        super(context, data);

        // Statuses other than "0" and "1" fall through with no action.
        switch (status) {
            case "0":
                handleError();
                break;

            case "1":
                showDepositDetail();
                break;
        }

    }

    /**
     * Reads the tracking id from the response and updates the matching saved record. It then
     * builds label/value lists from `parts` and shows them only when the saved "checkLogin" flag
     * is true.
     */
    public void showDepositDetail() {

        // The tracking id is taken from characters 2..5 of the response
        String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        if (SharedPrefs.getBoolean("isUserLogin")) {
            trackingIdList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "TrackingIdList");
        } else
            trackingIdList = SharedPrefs.getStringList("TrackingIdList");
        // This index is applied to the JSON record list below, so both saved lists must keep
        // matching positions.
        int currentPositionList = trackingIdList.indexOf(trackingID);
        // Only the record update is inside the try, so a JSON failure is printed and the result
        // screen is still built and shown.
        try {
            ArrayList<String> listdata = new ArrayList<>();
            if (SharedPrefs.getBoolean("isUserLogin"))
                listdata = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList");
            else
                listdata = SharedPrefs.getStringList("JsonObjectList");
            JSONObject obj = new JSONObject(listdata.get(currentPositionList));
            obj.put("status", "1");
            // Indexes 0 to 6 of `parts` are copied into the record under fixed keys, so the reply
            // must carry at least seven fields.
            obj.put("deposit_no", parts[0]);
            obj.put("from_date", parts[1]);
            obj.put("to_date", parts[2]);
            obj.put("branch_code", parts[3]);
            obj.put("deposit_status", parts[4]);
            obj.put("deposit_type", parts[5]);
            obj.put("ownership", parts[6]);
            listdata.set(currentPositionList, String.valueOf(obj));

            if(SharedPrefs.getBoolean("isUserLogin"))
                SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList", listdata);
            else
                SharedPrefs.putStringList("JsonObjectList", listdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Six labels pair by position with the desc values below; `parts[2]` (to_date) is stored
        // in the record but has no row on screen.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_from_date));
        title.add(context.getString(R.string.title_branch_code));
        title.add(context.getString(R.string.title_deposit_status));
        title.add(context.getString(R.string.title_deposit_type));
        title.add(context.getString(R.string.title_ownership));


        ArrayList<String> desc = new ArrayList<>();
        // The desc order mirrors the title order: deposit no, from date, branch code, status,
        // type, ownership.
        desc.add(parts[0]);
        desc.add(parts[1]);
        desc.add(parts[3]);
        desc.add(parts[4]);
        desc.add(parts[5]);
        desc.add(parts[6]);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_detaile));
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);

        boolean checkLogin;
        if (SharedPrefs.getBoolean("isUserLogin"))
            checkLogin = SharedPrefs.getBoolean(SharedPrefs.getString("NationalCode") + "checkLogin");
        else
            checkLogin = SharedPrefs.getBoolean("checkLogin");

        // When "checkLogin" is false nothing is displayed, although the saved record has already
        // been updated above.
        if (checkLogin && !((AppCompatActivity) context).isFinishing()) {
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Errors go straight to the inherited `handleResponse`.
     */
    public void handleError() {
        handleResponse();
    }

}
