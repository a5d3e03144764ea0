/*
 * Handles the reply that completes a deposit transfer and shows its result screen. The constructor
 * runs showResult on status "1" and showError on "0". showResult finds the request record by the
 * tracking id cut from the response, fills it from the reply's fields and saves it back. It then
 * builds parallel title and value lists, decides whether to offer the destination as a recent
 * account, and opens a ResultFragment when checkLogin is set. The destination owner comes from the
 * record, where DepositTransferConfirm stored it.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.DepositTransferDescription;
import com.orm.SugarRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

public class DepositTransferResult extends EncryptedResultHandler {

    public DepositTransferResult(Context context, String response) {
        super(context, response);

        // status is read right after super returns; any value other than "1" or "0" calls neither
        // method.
        switch (status) {
            case "1":
                showResult();
                break;
            case "0":
                showError();
                break;
        }
    }

    /**
     * A response shorter than six characters makes the substring throw. context must be an
     * AppCompatActivity for the casts before navigation.
     */
    public void showResult() {
        // the tracking id sits at positions 2..5 of the response
        String trackingID = response.substring(2, 6);

        String date_time = "", deposit_no = "", amount = "", dst_deposit_no = "", dst_deposit_owner = "", reference_no = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }

        // The id's position in TrackingIdList indexes the parallel JsonObjectList. Both keys carry
        // the stored NationalCode prefix when a user is logged in.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");

            // Reply fields map by position: 0 is the source deposit, 1 the amount, 2 the
            // destination deposit, 3 the date-time and 6 the reference number. Each one overwrites
            // the matching key in the record.
            deposit_no = parts[0];
            jsonObject.put("deposit_no", deposit_no);

            amount = parts[1];
            amount = StringUtil.stripDecimal(amount);
            jsonObject.put("amount", amount);

            dst_deposit_no = parts[2];
            jsonObject.put("dst_deposit_no", dst_deposit_no);

            date_time = parts[3];
            jsonObject.put("date_time", date_time);

            reference_no = parts[6];
            jsonObject.put("reference_no", reference_no);

            // The owner is not in this reply and is read from the record. If the record lacks
            // dst_deposit_owner this throws, leaving the owner empty and skipping the save below.
            dst_deposit_owner = jsonObject.getString("dst_deposit_owner");

            json_object_list.set(index_trackingId, String.valueOf(jsonObject));

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // title is parallel with desc: six fixed rows first, then up to two description rows,
        // added under the same non-empty checks in both lists.
        final ArrayList<String> title = new ArrayList<String>();

        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_dst_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));

        DepositTransferDescription model = SugarRecord.last(DepositTransferDescription.class);
        if (model != null) {
            if (model.sourceDescription != null && !model.sourceDescription.isEmpty())
                title.add("شرح مبدا");
            if (model.destinationDescription != null && !model.destinationDescription.isEmpty())
                title.add("شرح مقصد");
        }


        final ArrayList<String> desc = new ArrayList<String>();

        desc.add(date_time);
        desc.add(deposit_no);
        desc.add(dst_deposit_no);
        desc.add(dst_deposit_owner);
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(reference_no);

        if (model != null) {
            if (model.sourceDescription != null && !model.sourceDescription.isEmpty())
                desc.add(model.sourceDescription);
            if (model.destinationDescription != null && !model.destinationDescription.isEmpty())
                desc.add(model.destinationDescription);
        }


        // AccountNoList and AccountEntityList are parallel. The destination is offered as a recent
        // account unless some index holds both dst_deposit_no and the entity "DesDeposit". For
        // example, with numbers [A, B] and entities [DesDeposit, Other], destination B is still
        // offered.
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            accountNoList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            accountEntityList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferenceStore.getStringList("AccountNoList");
            accountEntityList = preferenceStore.getStringList("AccountEntityList");
        }
        boolean addRecentAccount = true;
        for (int i = 0; i < accountNoList.size(); i++) {
            if (accountNoList.get(i).equals(dst_deposit_no) && accountEntityList.get(i).equals("DesDeposit")) {
                addRecentAccount = false;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_transfer_result));

        // The accountNo, accountName and accountEntity keys appear only when the destination is
        // offered, so ResultFragment finds them absent otherwise.
        if (addRecentAccount) {
            bundle.putString("accountNo", dst_deposit_no);
            bundle.putString("accountName", dst_deposit_owner);
            bundle.putString("accountEntity", "DesDeposit");
        }

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        // Navigation happens only when checkLogin is set and the activity is not finishing. Unlike
        // the confirm screen, the result fragment is added without a tag.
        if (checkLogin) {
            if (!(((AppCompatActivity) context).isFinishing())) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context)
                        .getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame,
                        resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Passes the failed reply on to the inherited handleResponse.
     */
    public void showError() {
        handleResponse();
    }

}
