/*
 * Turns a successful facility-payment inquiry response into a confirmation screen. It finds the
 * stored request JSON by the response's tracking id, reads the deposit, amount and facility number
 * from it, takes the facility owner from the response fields, and marks the request complete.
 * These values are paired with localized titles and passed to a ConfirmFragment that replaces the
 * home frame, with the FACILITIES_PAY command name in its arguments. A failure status goes to the
 * base handling.
 */
package app.report.facility;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.mobile.bank.form.ConfirmFragment;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityConfirmHandler extends EncryptedResultHandler {


    public FacilityConfirmHandler(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showPayConfirm();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    /**
     * The tracking id is characters 2 to 5 of the response. Its index in TrackingIdList selects
     * the matching entry in the parallel JsonObjectList, and both lists are read under the
     * national-code prefix once the user has logged in.
     */
    public void showPayConfirm(){
        String trackingID = response.substring(2 , 6);
        int index_trackingId;
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getBoolean("isUserLogin")) {
            preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList("TrackingIdList");
        }
        index_trackingId = tracking_id_list.indexOf(trackingID);
        String deposit_no , money , facility_owner = "" , facility_no;
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getBoolean("isUserLogin")) {
                preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferences.getEncryptedStringList("JsonObjectList");
                json_object_list = preferences.getEncryptedStringList("JsonObjectList");
            }
            // Element 4 of the response fields holds the facility owner shown on the confirmation.
            facility_owner = errorParts[4];
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            deposit_no = jsonObject.getString("deposit");
            money = jsonObject.getString("money");
            facility_no = jsonObject.getString("facilities_no");
            jsonObject.put("status" , "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (preferences.getBoolean("isUserLogin")) {
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed stored request or a missing key stops here, so no confirmation screen is
            // shown.
            return;
        }
        // Titles and descriptions are matched by position: deposit number, facility number, owner,
        // then amount. Adding a row means adding to both lists at the same place.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_facility_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));
        ArrayList<String> desc = new ArrayList<>();
        desc.add(deposit_no);
        desc.add(facility_no);
        desc.add(facility_owner);
        desc.add(money);
        Bundle bundle = new Bundle();
        bundle.putString("command", CommandCode.FACILITIES_PAY.name());
        bundle.putString("top_title", context.getString(R.string.facilities_pay_confirm));
        boolean other_facility = true;
        // otherFacility is always true for this screen.
        bundle.putBoolean("otherFacility", other_facility);
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        ConfirmFragment confirmFragment = new ConfirmFragment();
        confirmFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
        // The fragment is added to the back stack so going back returns to the screen it replaced,
        // and its tag lets it be found later as "ConfirmFragment".
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment ,"ConfirmFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void handleFailure() {
        handleResponse();
    }
}
