/*
 * Turns a successful branch-list reply into seven parallel lists of branch fields, saves them in
 * the preference store and then routes the user to a branch list screen. The base class decrypts
 * and splits the reply before this constructor dispatches on the inherited status: "0" goes to the
 * shared response handling and "1" goes to handleSuccess. handleSuccess finds the request's stored
 * JSON by the tracking id carried in the reply, then unpacks the fields seven per branch and
 * writes each list under its own key. It picks the next screen from the stored checkLogin flag and
 * the kind of Context it was given.
 */
package app.bank.result;

import android.content.Context;
import android.content.Intent;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.MapsActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.CommandCode;
import app.ui.fragments.BranchListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchListHandler extends EncryptedResultHandler {

    /**
     * These lists run in parallel: index n in every list belongs to the same branch, because
     * handleSuccess appends exactly one entry to each list per seven-field record.
     */
    public final ArrayList<String> branchCodes   = new ArrayList<>();
    public final ArrayList<String> branchNames   = new ArrayList<>();
    public final ArrayList<String> branchAddresses = new ArrayList<>();
    public final ArrayList<String> branchTels = new ArrayList<>();
    public final ArrayList<String> branchFaxes = new ArrayList<>();
    public final ArrayList<String> branchZipCodes  = new ArrayList<>();
    public final ArrayList<String> branchCities  = new ArrayList<>();


    public BranchListHandler(final Context context, final String jsonToProcess)
    {
        super(context, jsonToProcess);

        // This runs after super has decrypted the body, so errorParts already holds the split
        // fields when handleSuccess reads them. Any status other than "0" or "1" is not handled
        // here.
        switch (status)
        {
            case "0":
                handleOtherStatus();
                break;

            case "1":
                handleSuccess();
                break;

        }
    }

    public void handleSuccess() {

        // Characters 2 to 5 of the inherited response are the tracking id, so response must have
        // at least six characters or substring throws.
        String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        ArrayList<String> jsonObjectList = new ArrayList<>();
        // While isUserLogin is set, the stored lists are keyed per user, with the stored
        // NationalCode value as a prefix; otherwise the unprefixed key is used. The first call's
        // result is discarded and only the second is kept.
        if (preferenceStore.getBoolean("isUserLogin")){
            preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");

        }else {
            preferenceStore
                    .getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList("TrackingIdList");
        }

        // indexOf gives -1 when this reply's id is not stored. The get(-1) below then throws
        // IndexOutOfBoundsException, which the JSONException catch does not take, so it leaves
        // this method.
        int trackingIndex = trackingIdList.indexOf(trackingId);
        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")){
            preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
        }else {
            preferenceStore
                    .getEncryptedStringList("JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList("JsonObjectList");
        }

        // A parse failure is only printed, and the branch parsing below runs anyway.
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectList.get(trackingIndex));
            jsonObject.put("status", "1");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // Copies the full field array, so the slices below are taken from a separate array.
        String[] branchInfoList = Arrays.copyOfRange(errorParts,0, errorParts.length);
        int branchListItemCounts = 7;
        // Integer division drops any partial record. For example, 15 fields give 2 branches and
        // the last field is ignored, and an empty body, split into one empty field, gives 0.
        int branchListItemLength = branchInfoList.length/branchListItemCounts;
        String[] branchInfo;
        for (int i = 0; i < branchListItemLength; i++)
        {
            // Record i covers fields 7i to 7i+6, so for i = 1 that is indices 7 to 13. Within a
            // record the order is zip code, tel, city, fax, code, address, name.
            branchInfo = Arrays.copyOfRange(branchInfoList,branchListItemCounts * i, (branchListItemCounts * i) + branchListItemCounts);

            branchZipCodes.add(branchInfo[0]);
            branchTels.add(branchInfo[1]);
            branchCities.add(branchInfo[2]);
            branchFaxes.add(branchInfo[3]);
            branchCodes.add(branchInfo[4]);
            branchAddresses.add(branchInfo[5]);
            branchNames.add(branchInfo[6]);

        }

        // The branch lists are stored under fixed keys with no per-user prefix, unlike the
        // tracking and JSON lists read above.
        preferenceStore.putEncryptedStringList("BranchCode",branchCodes);
        preferenceStore.putEncryptedStringList("BranchName",branchNames);
        preferenceStore.putEncryptedStringList("BranchAddress",branchAddresses);
        preferenceStore.putEncryptedStringList("BranchTel",branchTels);
        preferenceStore.putEncryptedStringList("BranchFax",branchFaxes);
        preferenceStore.putEncryptedStringList("BranchCity",branchCities);
        preferenceStore.putEncryptedStringList("BranchZipCode",branchZipCodes);
        // checkLogin is read with the same per-user prefix rule as the lists above.
        boolean isLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")){
            isLogin = preferenceStore
                    .getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        }else {
            isLogin = preferenceStore
                    .getBoolean("checkLogin");
        }

        // Logged in on the map screen: the branch list fragment replaces the map container unless
        // the activity is finishing, and commitAllowingStateLoss lets the commit proceed even
        // after the activity state was saved.
        if (isLogin && context instanceof MapsActivity) {
            if (!((MapsActivity) context).isFinishing()) {
                androidx.fragment.app.FragmentTransaction ft = ((MapsActivity) context).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.map, new BranchListFragment());
                ft.commitAllowingStateLoss();
            }
        }else {
            // Not logged in but on the map screen: the work is handed to the static
            // onFetchBranchList holder, cast to MapsActivity, and nothing happens when that holder
            // is null.
            if (context instanceof MapsActivity){
                if (MapsActivity.onFetchBranchList != null)
                    ((MapsActivity) MapsActivity.onFetchBranchList).startFetchBranchesLogin();
            } else {
                // The branch services before login show the stored list on a screen of its own.
                context.startActivity(new Intent(context, BeforeLoginActivity.class).putExtra("action", CommandCode.FETCH_BRANCHES.name()));
            }
        }
    }

    /**
     * Status "0" defers to the inherited shared response handling.
     */
    public void handleOtherStatus() {
        handleResponse();
    }

}
