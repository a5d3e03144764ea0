/*
 * Handles the reply to a batch Paya transfer to sheba numbers. On status "1" it finds the stored
 * request by the tracking id in the response and reads the source deposit and the sheba number,
 * owner and amount arrays from that stored JSON. It stamps the entry with the current time, the
 * reference number from errorParts[0] and errorParts[1] under "paya_status", then saves the list.
 * A ResultFragment then lists the transfer and offers to save shebas not yet stored as "DesSheba"
 * accounts; it opens only when the checkLogin flag is true. Stored keys carry the NationalCode
 * prefix when isUserLogin is set.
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

public class PayaTransferResult extends EncryptedResultHandler {

    public PayaTransferResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showPayaResult();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showPayaResult() {
        // characters 2..5 of the response carry the tracking id of the stored request
        String tracking = response.substring(2, 6);
        // The screen below is built outside the try block, so these defaults are shown as they
        // stand if parsing fails. A JSONException midway keeps whatever was filled before it; for
        // example, dateTime and the sheba rows stay empty if the arrays fail to parse.
        String referenceNo = "";
        ArrayList<String> desShebaNoList = new ArrayList<>();
        ArrayList<String> desShebaOwnerList = new ArrayList<>();
        ArrayList<String> desAmountList = new ArrayList<>();
        String depositNo = "";
        String dateTime = "";
        String status_company = "";
        ArrayList<String> track_list = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The tracking id must be found in the list. A -1 index makes jsonObjectList.get throw
        // IndexOutOfBoundsException, which the JSONException catch below does not cover.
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

            // errorParts[1] is both saved under "paya_status" and shown as its own row in the
            // result screen.
            referenceNo = errorParts[0];
            status_company = errorParts[1];

            depositNo = jsonObj.getString("deposit_no");
            desAmountList = new ArrayList<>();
            desShebaNoList = new ArrayList<>();
            desShebaOwnerList = new ArrayList<>();

            // The three sheba lists are kept as JSON array strings inside the stored entry and are
            // re-parsed here.
            JSONArray desShebaNoArray = new JSONArray(jsonObj.getString("sheba_no_list"));
            JSONArray desShebaNameArray = new JSONArray(jsonObj.getString("sheba_owner_list"));
            JSONArray desAmountArray = new JSONArray(jsonObj.getString("sheba_amount_list"));
            // The sheba-number array sets the count. The owner and amount arrays must be at least
            // as long, or getString throws JSONException and the remaining rows are missing.
            for (int ii = 0; ii < desShebaNoArray.length(); ii++) {
                desShebaNoList.add(desShebaNoArray.getString(ii));
                desShebaOwnerList.add(desShebaNameArray.getString(ii));
                desAmountList.add(desAmountArray.getString(ii));
            }

            // The recorded time is the device's current time when the reply arrives, not a value
            // from the response.
            dateTime = DateFormatter.format(new Date(), true);
            jsonObj.put("date_time", dateTime);
            jsonObj.put("reference_no", referenceNo);
            jsonObj.put("paya_status", status_company);

            // The entry is written back at the same index, which keeps it aligned with the
            // tracking list.
            jsonObjectList.set(index, String.valueOf(jsonObj));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Four header rows come first, then three per sheba. With three shebas both title and desc
        // hold 4 + 9 = 13 entries, and desc entry i is shown against title entry i.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_reference_no));
        title.add(context.getString(R.string.title_paya_status));
        for (int ii = 0; ii < desShebaNoList.size(); ii++) {
            title.add(context.getString(R.string.des_sheba));
            title.add(context.getString(R.string.title_sheba_owner));
            title.add(context.getString(R.string.title_amount));
        }
        ArrayList<String> desc = new ArrayList<>();
        desc.add(dateTime);
        desc.add(depositNo);
        desc.add(referenceNo);
        desc.add(status_company);
        for (int ii = 0; ii < desShebaNoList.size(); ii++) {
            desc.add(desShebaNoList.get(ii));
            desc.add(desShebaOwnerList.get(ii));
            desc.add(desAmountList.get(ii));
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

        // offer to save only the destination shebas that are not stored yet
        boolean check;
        ArrayList<String> accountNo = new ArrayList<>();
        ArrayList<String> accountName = new ArrayList<>();
        // A sheba is left out only when the same number is saved with entity "DesSheba"; a number
        // saved under another entity is still offered. For example, with saved pairs (X, DesSheba)
        // and (Y, DesDeposit), shebas X and Y yield only Y. A number repeated in the batch is
        // offered once per occurrence.
        for (int ii = 0; ii < desShebaNoList.size(); ii++) {
            check = true;
            for (int jj = 0; jj < accountNoList.size(); jj++) {
                if (accountNoList.get(jj).equals(desShebaNoList.get(ii))) {
                    if (accountEntityList.get(jj).equals("DesSheba")) {
                        check = false;
                    }
                }
            }
            if (check) {
                accountNo.add(desShebaNoList.get(ii));
                accountName.add(desShebaOwnerList.get(ii));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.batch_paya_transfer_result));
        // The save-account extras are attached only when at least one sheba is new; otherwise the
        // bundle has no accountNo key.
        if (accountNo.size() > 0) {
            bundle.putStringArrayList("accountNo", accountNo);
            bundle.putStringArrayList("accountName", accountName);
            bundle.putString("accountEntity", "DesSheba");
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
        // return to the prior screen, and commitAllowingStateLoss allows the commit after state is
        // saved.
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
