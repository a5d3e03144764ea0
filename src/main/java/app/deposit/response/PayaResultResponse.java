/*
 * Completes a pending Paya transfer record when the server confirms it, then shows a result
 * screen. The tracking id in characters 2 to 5 of the raw response locates the request's JSON
 * record in the stored JsonObjectList, which shares its index with TrackingIdList. The record gets
 * status "1" plus the returned reference, Paya status, sheba and currency, and is then written
 * back. Title and value lists built from the record feed a ResultFragment, which is also told to
 * offer saving the destination sheba when it is not already stored. Storage keys are prefixed with
 * the national code when a user is logged in.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.account.form.ResultFragment;
import app.banking.ui.DateFormatter;
import androidx.fragment.app.FragmentTransaction;

public class PayaResultResponse extends EncryptedResultHandler {
    public PayaResultResponse(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showPayaResult();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void showPayaResult() {
        // Characters at index 2 through 5 of the raw response hold the tracking id, so the
        // response must be at least six characters long.
        String trackingID = response.substring(2, 6);
        String destinationShebaNo = "", destinationDepositOwnerName = "", depositNo = "", amount = "", referenceNo = "", dateTime = "", payaStatus = "";
        ArrayList<String> title = new ArrayList<>(), date_list = new ArrayList<>(),
                jsonObject_list = new ArrayList<>(), tracking_id_list = new ArrayList<>(), desc = new ArrayList<>();

        if (sharedPrefs.getBoolean("isUserLogin")) {
            sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "TrackingIdList");
        } else {
            sharedPrefs.getStringList("TrackingIdList");
            tracking_id_list = sharedPrefs.getStringList("TrackingIdList");
        }
        // This position is used as the index into JsonObjectList, so the two stored lists must
        // stay aligned and must contain this id; otherwise indexOf gives -1 for the lookup below.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            //Update Arraylist jsonObject
            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList");
            } else {
                sharedPrefs.getStringList("JsonObjectList");
                jsonObject_list = sharedPrefs.getStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(jsonObject_list.get(index_trackingId));
            jsonObject.put("status", "1");
            // errorParts positions 0, 1, 2 and 4 carry the reference number, Paya status, sheba
            // and currency; position 3 is not read here.
            referenceNo = errorParts[0];
            jsonObject.put("reference_no", referenceNo);
            payaStatus = errorParts[1];
            jsonObject.put("paya_status", payaStatus);
            String shebaNo = errorParts[2];
            jsonObject.put("sheba_no", shebaNo);
            destinationShebaNo = jsonObject.getString("dst_sheba_no");
            String currency = errorParts[4];
            jsonObject.put("currency", currency);
            date_list = new ArrayList<>();
            // date_list is stored in the record as a JSON array string and is unpacked so that
            // each date becomes its own result row below.
            JSONArray date_temp = new JSONArray(jsonObject.getString("date_list"));
            for (int i = 0; i < date_temp.length(); i++) {
                date_list.add(date_temp.getString(i));
            }
            // The shown time comes from the device clock when the reply is handled, not from the
            // response.
            dateTime = DateFormatter.format(new Date(), true);
            jsonObject.put("date_time", dateTime);
            destinationDepositOwnerName = jsonObject.getString("dst_deposit_owner_name");
            amount = jsonObject.getString("amount");
            depositNo = jsonObject.getString("deposit_no");

            // Writing back at the same index keeps the list aligned with TrackingIdList. If any
            // JSON step throws, nothing is saved, and values not yet read stay empty strings in
            // the result rows.
            jsonObject_list.set(index_trackingId, String.valueOf(jsonObject));
            if (sharedPrefs.getBoolean("isUserLogin")) {
                sharedPrefs.putStringList(sharedPrefs.getString("NationalCode") + "JsonObjectList", jsonObject_list);
            } else
                sharedPrefs.putStringList("JsonObjectList", jsonObject_list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // title and desc are parallel lists: eight fixed rows are followed by one date row per
        // entry in date_list, and the count row shows that number. For example, two dates give ten
        // rows on each side.
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.des_sheba));
        title.add(context.getString(R.string.title_sheba_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_count));
        title.add(context.getString(R.string.title_paya_status));
        title.add(context.getString(R.string.title_reference_no));
        for (int i = 0; i < date_list.size(); i++) {
            title.add(context.getString(R.string.title_date));
        }

        desc.add(dateTime);
        desc.add(depositNo);
        desc.add(destinationShebaNo);
        desc.add(destinationDepositOwnerName);
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(String.valueOf(date_list.size()));
        desc.add(payaStatus);
        desc.add(referenceNo);
        for (int i = 0; i < date_list.size(); i++) {
            desc.add(date_list.get(i));
        }

        boolean save = true;
        ArrayList<String> accountNoList, accountEntityList;
        if (sharedPrefs.getBoolean("isUserLogin")) {
            accountNoList = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "AccountNoList");
            accountEntityList = sharedPrefs.getStringList(sharedPrefs.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = sharedPrefs.getStringList("AccountNoList");
            accountEntityList = sharedPrefs.getStringList("AccountEntityList");

        }
        // offer saving the destination only when it is not stored yet
        for (int i = 0; i < accountNoList.size(); i++) {
            if (accountNoList.get(i).equals(destinationShebaNo) && accountEntityList.get(i).equals("DesSheba")) {
                save = false;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_paya_result));
        ArrayList<String> list_name;
        ArrayList<String> list_no = new ArrayList<>();
        list_no.add(destinationShebaNo);
        list_name = new ArrayList<>();
        list_name.add(destinationDepositOwnerName);
        // Leaving these keys out of the bundle is what tells the result screen not to offer
        // saving.
        if (save) {
            bundle.putStringArrayList("accountNo", list_no);
            bundle.putStringArrayList("accountName", list_name);
            bundle.putString("accountEntity", "DesSheba");
        }

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean checkLogin;
        if (sharedPrefs.getBoolean("isUserLogin")) {
            checkLogin = sharedPrefs.getBoolean(sharedPrefs.getString("NationalCode") + "checkLogin");
        } else
            checkLogin = sharedPrefs.getBoolean("checkLogin");
        // The result is shown only when the stored checkLogin flag is set and the activity is not
        // finishing. commitAllowingStateLoss lets the replace go through even after the activity
        // has saved its state.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Failure adds nothing of its own and relies entirely on the superclass handling.
     */
    public void handleFailure() {
        handleResponse();
    }
}
