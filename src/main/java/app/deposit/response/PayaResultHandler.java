/*
 * Handles the server's reply to a Paya transfer. Status "1" marks the stored transaction as
 * successful, records the reply's status, reference number and date, and opens a result screen.
 * Status "0" hands off to the inherited confirmation handling. The tracking id cut from the reply
 * locates the transaction's JSON record through parallel tracking id and JSON lists in
 * securePreferences, keyed per user when logged in. The result screen is also handed the
 * destination sheba for saving, unless the saved accounts already hold it as a destination sheba.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayaResultHandler extends EncryptedResultHandler {

    public PayaResultHandler(Context context, String response) {
        super(context, response);

        // Only "0" and "1" are handled; any other status leaves everything unchanged.
        switch (status) {
            case "0":
                showFailure();
                break;

            case "1":
                showResult();
                break;
        }
    }

    public void showResult() {
        // Characters 2 to 5 of the reply are the tracking id, so "xy4821..." gives "4821". A reply
        // shorter than six characters makes substring throw.
        String tracking_id = response.substring(2, 6);
        String paya_status = "";
        String depositNo = "";
        String amount = "";
        String destinationShebaNo = "";
        String destinationDepositOwnerName = "";
        String referenceNo = "";
        String dateTime = "";
        String description = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");

        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }

        // The id must already be in the list, since its index is used directly to pick the record
        // in the JSON list.
        int index_trackingId = tracking_id_list.indexOf(tracking_id);

        //Change the transaction status to success
        try {
            ArrayList<String> json_object_list = new ArrayList<>();

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }

            JSONObject json_object = new JSONObject(json_object_list.get(index_trackingId));

            json_object.put("status", "1");

            // errorParts is read by position: index 0 is the Paya status, 1 the reference number
            // and 3 the date time. These are stored in the record and shown unchanged.
            paya_status = errorParts[0];
            json_object.put("paya_status", paya_status);

            referenceNo = errorParts[1];
            json_object.put("reference_no", referenceNo);

            dateTime = errorParts[3];
            json_object.put("date_time", dateTime);

            // These fields were saved when the transfer was requested. A missing key throws
            // JSONException, which skips the save below and leaves the later display fields empty.
            destinationShebaNo = json_object.getString("dst_sheba_no");
            destinationDepositOwnerName = json_object.getString("dst_deposit_owner_name");
            amount = json_object.getString("amount");
            description = json_object.getString("description");
            depositNo = json_object.getString("deposit_no");


            // Only this record is replaced, then the whole list is written back under the same key
            // it was read from.
            json_object_list.set(index_trackingId, String.valueOf(json_object));

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each title pairs with the desc entry at the same index, so the two lists must keep the
        // same order and length.
        ArrayList<String> title = new ArrayList<>();

        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_dest_sheba_no));
        title.add(context.getString(R.string.title_sheba_dest_owner));
        title.add(context.getString(R.string.title_status_paya));
        title.add(context.getString(R.string.title_reference_no));
        title.add(context.getString(R.string.title_desc));

        ArrayList<String> desc = new ArrayList<>();

        desc.add(dateTime);
        // Amount and sheba go through StringUtil helpers for display only; the stored record keeps
        // the raw values.
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(depositNo);
        desc.add(StringUtil.insertSeparator(destinationShebaNo, "-", 4, 1));
        desc.add(destinationDepositOwnerName);
        desc.add(paya_status);
        desc.add(referenceNo);
        desc.add(description);


        ArrayList<String> account_no_list = new ArrayList<>();
        ArrayList<String> account_entity_list = new ArrayList<>();

        boolean addSheba = true;

        // AccountNoList and AccountEntityList are parallel: the number and entity at one index
        // describe one saved account.
        if (securePreferences.getBoolean("isUserLogin")) {

            account_no_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNoList");
            account_entity_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {

            account_no_list = securePreferences.getEncryptedStringList("AccountNoList");
            account_entity_list = securePreferences.getEncryptedStringList("AccountEntityList");

        }

        // Offer to save the destination sheba only if it is not saved yet
        for (int i = 0; i < account_no_list.size(); i++) {

            // A match needs the exact number together with the "DesSheba" entity. The loop runs to
            // the end, but one match is enough to clear addSheba, and an empty list leaves it
            // true.
            if (account_no_list.get(i).equals(destinationShebaNo) && account_entity_list.get(i).equals("DesSheba")) {

                addSheba = false;

            }
        }


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_paya_result));

        // The three account keys reach ResultFragment only when no saved "DesSheba" entry has this
        // number.
        if (addSheba) {

            bundle.putString("accountNo", destinationShebaNo);
            bundle.putString("accountName", destinationDepositOwnerName);
            bundle.putString("accountEntity", "DesSheba");

        }


        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean checklogin = false;
        if (securePreferences.getBoolean("isUserLogin")) {
            checklogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

        } else {
            checklogin = securePreferences.getBoolean("checkLogin");
        }

        // Navigation needs checkLogin set and a live activity. commitAllowingStateLoss permits the
        // replace even after state is saved.
        if (checklogin) {

            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();

            }
        }

    }

    /**
     * Failure just runs the inherited showConfirmation.
     */
    public void showFailure() {
        showConfirmation();
    }
}
