/*
 * Parses a decoded facilities list into four parallel columns and opens the facilities list
 * screen. The constructor checks the superclass's status and either shows the empty view or runs
 * buildFacilityList. That method splits the fields into four-field records and locates the stored
 * request record through a tracking ID cut from the raw response. From that record it reads the
 * deposit value and sets the record's status to "1" before saving. The columns and deposit are
 * bundled into FacilitiesListFragment, which replaces the home frame when the stored checkLogin
 * flag is true.
 */
package app.report.facility;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.bank.result.EncryptedResultHandler;
import app.facilities.FacilitiesListFragment;

public class FacilityListHandler extends EncryptedResultHandler {

    public FacilityListHandler(Context context, String result) {
        super(context, result);

        // Only statuses "0" and "1" trigger any work.
        switch (status) {
            case "0":
                handleEmptyResult();
                break;
            case "1":
                buildFacilityList();
                break;
        }
    }

    public void buildFacilityList() {
        // Stays empty if the JSON step throws, because deposit is only assigned inside the try
        // block.
        String deposit = "";

        String[] facilitiesList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Four fields per facility; for example, 10 fields give 2 facilities and the last 2 fields
        // are ignored.
        int facilitiesListCount = facilitiesList.length / 4;

        ArrayList<String> amountList = new ArrayList<>();
        ArrayList<String> installmentNumList = new ArrayList<>();
        ArrayList<String> remainAmountList = new ArrayList<>();
        ArrayList<String> facilityNoList = new ArrayList<>();

        for (int i = 0; i < facilitiesListCount; i++) {
            // Record i is fields i*4 through i*4+3: amount, installment count, remaining amount,
            // facility number.
            String[] facilityInfo = Arrays.copyOfRange(facilitiesList, i * 4, (i * 4) + 4);
            amountList.add(facilityInfo[0]);
            installmentNumList.add(facilityInfo[1]);
            remainAmountList.add(facilityInfo[2]);
            facilityNoList.add(facilityInfo[3]);
        }

        // The tracking ID is the four characters at indexes 2 to 5 of the raw response.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<String>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }

        // This index selects the saved request in the JSON list, so both stored lists must be in
        // the same order.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<String>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            final JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            // The deposit comes from the saved request rather than the response, and is read
            // before the record is rewritten; if the key is missing, getString throws and the
            // status update is not saved.
            deposit = jsonObject.getString("deposit");
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            // Writes the list back under the same user-scoped or unscoped key.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("amount_list", amountList);
        bundle.putStringArrayList("installment_num_list", installmentNumList);
        bundle.putStringArrayList("remain_amount_list", remainAmountList);
        bundle.putStringArrayList("facility_no_list", facilityNoList);
        // Passed alongside the four columns so the list screen knows which deposit the facilities
        // belong to.
        bundle.putString("deposit", deposit);

        FacilitiesListFragment facilitiesListFragment = new FacilitiesListFragment();
        facilitiesListFragment.setArguments(bundle);

        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        // The screen is shown only when the stored checkLogin flag is true and the activity is not
        // finishing; the transaction goes on the back stack and may commit after state is saved.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_home_frame, facilitiesListFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Status "0" shows the superclass's empty-result view.
     */
    public void handleEmptyResult() {
        showEmptyResult();
    }

}
