/*
 * Handles the reply to a batch deposit transfer. On status "1" it locates the stored request by
 * the tracking id in the response and reads the source deposit plus the destination number, owner
 * and amount arrays from that stored JSON. It stamps the entry with the current time and the
 * reference number from errorParts[0], then saves the list back. It then builds a ResultFragment
 * listing the transfer, offers to save destinations not yet stored as "DesDeposit" accounts, and
 * opens the fragment only when the checkLogin flag is true. Stored lists use NationalCode-prefixed
 * keys when isUserLogin is set, and bare keys otherwise.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.banking.ui.DateFormatter;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;

public class DepositBatchResult extends EncryptedResultHandler {

    public DepositBatchResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showBatchResult();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showBatchResult() {
        // characters 2..5 of the response carry the tracking id of the stored request
        String tracking = response.substring(2, 6);
        // The screen below is built outside the try block, so these defaults stay in place if
        // parsing fails. A JSONException thrown midway leaves whatever was filled before it; for
        // example, dateTime stays empty if the arrays fail to parse.
        String referenceNo = "";
        ArrayList<String> dstDepositNoList = new ArrayList<>();
        ArrayList<String> dstDepositOwnerList = new ArrayList<>();
        ArrayList<String> dstDepositAmountList = new ArrayList<>();
        String depositNo = "";
        String dateTime = "";
        ArrayList<String> track_list = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        // The tracking id must be found in the list. A -1 index makes jsonObjectList.get throw
        // IndexOutOfBoundsException, which the JSONException catch does not handle.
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

            referenceNo = errorParts[0];

            depositNo = jsonObj.getString("deposit_no");
            dstDepositAmountList = new ArrayList<>();
            dstDepositNoList = new ArrayList<>();
            dstDepositOwnerList = new ArrayList<>();

            // The three destination lists are kept as JSON array strings inside the stored entry
            // and are re-parsed here.
            JSONArray dstDepositNoArray = new JSONArray(jsonObj.getString("dst_deposit_no_list"));
            JSONArray dstDepositNameArray = new JSONArray(jsonObj.getString("dst_deposit_owner_list"));
            JSONArray dstAmountArray = new JSONArray(jsonObj.getString("dst_deposit_amount_list"));
            // The deposit-number array sets the count. The owner and amount arrays must be at
            // least as long, or getString throws JSONException and the remaining rows are missing.
            for (int ii = 0; ii < dstDepositNoArray.length(); ii++) {
                dstDepositNoList.add(dstDepositNoArray.getString(ii));
                dstDepositOwnerList.add(dstDepositNameArray.getString(ii));
                dstDepositAmountList.add(dstAmountArray.getString(ii));
            }

            // The recorded time is the device's current time when the reply is handled, not a
            // value taken from the response.
            dateTime = DateFormatter.format(new Date(), true);
            jsonObj.put("date_time", dateTime);
            jsonObj.put("reference_no", referenceNo);

            // The entry is written back at the same index, which keeps the tracking list and the
            // JSON list aligned.
            jsonObjectList.set(index, String.valueOf(jsonObj));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Three header rows come first, then three per destination. With two destinations both
        // title and desc hold 9 entries, and desc entry i is shown against title entry i.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_reference_no));
        for (int ii = 0; ii < dstDepositNoList.size(); ii++) {
            title.add(context.getString(R.string.title_dst_deposit_no));
            title.add(context.getString(R.string.title_dst_deposit_owner));
            title.add(context.getString(R.string.title_amount));
        }
        ArrayList<String> desc = new ArrayList<>();
        desc.add(dateTime);
        desc.add(depositNo);
        desc.add(referenceNo);
        for (int ii = 0; ii < dstDepositNoList.size(); ii++) {
            desc.add(dstDepositNoList.get(ii));
            desc.add(dstDepositOwnerList.get(ii));
            desc.add(dstDepositAmountList.get(ii));
        }

        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();
        // AccountNoList and AccountEntityList are parallel: entry j of each describes the same
        // saved account.
        if (preferenceStore.getBoolean("isUserLogin")) {
            accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
            accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
            accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
        }

        // offer to save only the destination deposits that are not stored yet
        boolean check;
        ArrayList<String> accountNo = new ArrayList<>();
        ArrayList<String> accountName = new ArrayList<>();
        // A destination is dropped only when the same number is saved with entity "DesDeposit"; a
        // number saved under another entity is still offered. For example, with saved pairs (A,
        // DesDeposit) and (B, DesSheba), destinations A and B yield only B. A number repeated in
        // the batch is offered once per occurrence.
        for (int ii = 0; ii < dstDepositNoList.size(); ii++) {
            check = true;
            for (int jj = 0; jj < accountNoList.size(); jj++) {
                if (accountNoList.get(jj).equals(dstDepositNoList.get(ii))) {
                    if (accountEntityList.get(jj).equals("DesDeposit")) {
                        check = false;
                    }
                }
            }
            if (check) {
                accountNo.add(dstDepositNoList.get(ii));
                accountName.add(dstDepositOwnerList.get(ii));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_batch_transfer_result));
        // The save-account extras are added only when at least one destination is new; otherwise
        // the bundle carries no accountNo key.
        if (accountNo.size() > 0) {
            bundle.putStringArrayList("accountNo", accountNo);
            bundle.putStringArrayList("accountName", accountName);
            bundle.putString("accountEntity", "DesDeposit");
        }
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);

        boolean isLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            isLogin = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            isLogin = preferenceStore.getBoolean("checkLogin");
        }
        // The screen opens only while the scoped checkLogin flag is true and the activity is not
        // finishing, and the cast requires an AppCompatActivity context. addToBackStack lets Back
        // return to the previous screen, and commitAllowingStateLoss allows the commit after state
        // is saved.
        if (isLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction tr = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                tr.addToBackStack(null);
                tr.replace(R.id.frameLayout_activity_home_frame, fragment);
                tr.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Status "0" is handed to the inherited handleResponse.
     */
    public void showFailure() {
        handleResponse();
    }
}
