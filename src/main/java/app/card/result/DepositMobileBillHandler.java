/*
 * Shows the outcome of a mobile bill payment made from a card, or an error on failure. The
 * constructor dispatches on the inherited status. showDepositResult finds the stored request
 * record through the tracking ID taken from the response and adds the reply's reference number and
 * the current time to it. It then shows those details in a ResultFragment placed in the home frame
 * or the before-login frame, depending on checkLogin.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.DateFormatter;

public class DepositMobileBillHandler extends EncryptedResultHandler {

    public DepositMobileBillHandler(Context context, String response) {
        super(context, response);

        // status is set by the superclass constructor. Only "0" and "1" trigger an action, and any
        // other value shows nothing.
        switch (status) {
            case "0":
                handleFailure();
                break;
            case "1":

                showDepositResult();
                break;
        }
    }

    public void showDepositResult() {

        // Characters 2 to 5 of the raw response form the tracking ID, so the response must be at
        // least 6 characters long.
        String trackingID = response.substring(2, 6);
        String amount = "";
        String depositNo = "";
        String referenceNo = "";
        String mobile = "";
        String billType = "";
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The NationalCode prefix on the key separates each logged-in user's stored lists from the
        // guest lists.
        if (PreferenceStore.getBoolean("isUserLogin")) {
            PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            PreferenceStore.getStringList("TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList("TrackingIdList");
        }

        // The tracking ID's position in TrackingIdList is the position of its request record in
        // JsonObjectList, because the two lists are parallel.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();

            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                PreferenceStore.getStringList("JsonObjectList");
                json_object_list = PreferenceStore.getStringList("JsonObjectList");
            }

            JSONObject mainObject = new JSONObject(json_object_list.get(index_trackingId));

            mainObject.put("status", "1");
            // The reply's first field is the reference number. It is stored along with a formatted
            // timestamp of when this result was handled.
            referenceNo = errorParts[0];
            mainObject.put("reference_no", referenceNo);
            mainObject.put("date_time", DateFormatter.formatDate(new Date(), true));

            amount = mainObject.getString("amount");
            // The card number is read from the "cardNumber" key of the stored record. Amount,
            // mobile and bill type also come from that record, so all four keys must be present or
            // getString throws and the later values stay empty.
            depositNo = mainObject.getString("cardNumber");
            mobile = mainObject.getString("mobile");
            billType = mainObject.getString("billType");

            json_object_list.set(index_trackingId, String.valueOf(mainObject));
            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                PreferenceStore.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();

        // title and desc are matched by position: date/time, card number, mobile, bill type,
        // amount, reference number.
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_card_no));
        title.add(context.getString(R.string.mobile_no));
        title.add(context.getString(R.string.title_bill_type));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));


        // A new Date is formatted here, separately from the one stored in the record, so the two
        // timestamps can differ by the time taken in between.
        desc.add(DateFormatter.formatDate(new Date(), true));
        desc.add(depositNo);
        desc.add(mobile);
        desc.add(billType);
        desc.add(amount);
        desc.add(referenceNo);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_mobile_bill_pay_result));

        boolean checkLogin;
        if (PreferenceStore.getBoolean("isUserLogin")) {
            checkLogin = PreferenceStore.getBoolean(PreferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = PreferenceStore.getBoolean("checkLogin");
        }
        // before_login is the inverse of checkLogin and is set before the bundle is attached to
        // the fragment.
        bundle.putBoolean("before_login", !checkLogin);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The context must be an AppCompatActivity. The commit is skipped while the activity is
        // finishing, and commitAllowingStateLoss tolerates commits after the state has been saved.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void handleFailure() {
        showError();
    }
}
