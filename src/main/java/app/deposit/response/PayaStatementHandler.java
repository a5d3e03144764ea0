/*
 * Turns a decoded Paya statement response into lists for display and opens either the Paya
 * statement screen or the Paya cancel list. The constructor reads the status set by the superclass
 * and either shows the empty-result view or runs buildPayaStatement. That method splits the flat
 * field array into five-field records and uses four characters of the raw response to find this
 * request's stored JSON record. It marks that record with status "1", reads its cancel_paya flag
 * and saves the list back. The flag, together with the stored checkLogin preference, decides which
 * fragment replaces the home frame.
 */
package app.deposit.response;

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
import app.deposit.CancelPayaListFragment;
import app.deposit.PayaStatementResultFragment;

public class PayaStatementHandler extends EncryptedResultHandler {

    /**
     * Set from the stored request record's cancel_paya value during buildPayaStatement; stays
     * false if that JSON step throws, and then selects the statement screen rather than the cancel
     * list.
     */
    public boolean cancelPaya = false;

    public PayaStatementHandler(Context context, String result) {
        super(context, result);

        // Only "0" and "1" are handled here; any other status leaves the handler doing nothing
        // after the superclass constructor.
        switch (status) {
            case "0":
                handleEmptyResult();
                break;
            case "1":
                buildPayaStatement();
                break;
        }

    }

    public void buildPayaStatement() {
        String[] payaStatementList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Each Paya record is five consecutive fields, so integer division gives the record count;
        // for example, 12 fields give 2 records and the last 2 fields are ignored.
        int payaStatementListCount = payaStatementList.length / 5;

        ArrayList<String> transferDes = new ArrayList<>(); //ردیف 1
        ArrayList<String> referenceID = new ArrayList<>(); //ردیف 2
        ArrayList<String> payaStatus = new ArrayList<>(); //ردیف 3
        ArrayList<String> confirmDate = new ArrayList<>(); //ردیف 4
        ArrayList<String> registerDate = new ArrayList<>(); //ردیف 5
        for (int i = 0; i < payaStatementListCount; i++) {
            // Copies record i from fields i*5 through i*5+4; positions 0 to 4 feed the five
            // parallel lists in the same order.
            String[] transactionInfo = Arrays.copyOfRange(payaStatementList, i * 5, (i * 5) + 5);
            transferDes.add(transactionInfo[0]);
            referenceID.add(transactionInfo[1]);
            payaStatus.add(transactionInfo[2]);
            confirmDate.add(transactionInfo[3]);
            registerDate.add(transactionInfo[4]);
        }
        // Characters at indexes 2 to 5 of the raw response are taken as the tracking ID that links
        // this response to its saved request.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<String>();

        // A logged-in user's lists are stored under keys prefixed with the saved NationalCode
        // value, so each user has separate lists; otherwise the unprefixed keys are used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }
        // The same index is used in the JSON list below, so the two stored lists must line up
        // position for position.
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
            jsonObject.put("status", "1");
            // The status is put before cancel_paya is read, so if reading the flag throws, the
            // catch skips the save and the stored record keeps its old status.
            cancelPaya = jsonObject.getBoolean("cancel_paya");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            // Writes the whole list back under the same key it was read from, so the updated
            // status persists.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // One bundle is shared by both candidate fragments, so each receives the same five lists
        // under the same keys.
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("transfer_des", transferDes);
        bundle.putStringArrayList("reference_id", referenceID);
        bundle.putStringArrayList("paya_status", payaStatus);
        bundle.putStringArrayList("confirm_date", confirmDate);
        bundle.putStringArrayList("register_date", registerDate);

        PayaStatementResultFragment payaStatementResultFragment = new PayaStatementResultFragment();
        payaStatementResultFragment.setArguments(bundle);

        CancelPayaListFragment cancelPayaListFragment = new CancelPayaListFragment();
        cancelPayaListFragment.setArguments(bundle);

        // Navigation happens only when the stored checkLogin flag is true; otherwise the lists are
        // built and then dropped.
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        if (checkLogin) {
            if (cancelPaya) {
                // Skips the transaction when the activity is finishing; the context must be an
                // AppCompatActivity for these casts.
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.frameLayout_activity_home_frame, cancelPayaListFragment);
                    // Committing while allowing state loss lets the screen change still go through
                    // after the activity has saved its state; the back stack entry returns to the
                    // previous screen.
                    ft.commitAllowingStateLoss();
                }
            } else {
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.frameLayout_activity_home_frame, payaStatementResultFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * Called for status "0"; delegates to the superclass's empty-result display.
     */
    public void handleEmptyResult() {
        showEmptyResult();
    }

}
