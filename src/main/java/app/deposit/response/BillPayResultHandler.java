/*
 * Handles the server's reply to a bill payment. Status "1" marks the matching stored transaction
 * as successful and opens a result screen; status "0" hands off to the inherited confirmation
 * handling. A tracking id cut from the reply gives a position in a stored tracking id list. That
 * position selects the JSON record at the same index in a parallel JSON list. Both lists live in
 * securePreferences, under keys prefixed with the stored NationalCode value when a user is logged
 * in, or under bare keys otherwise.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.DateFormatter;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPayResultHandler extends EncryptedResultHandler {

    public BillPayResultHandler(Context context, String response) {
        super(context, response);


        // Any status other than "1" or "0" falls through without updating or showing anything.
        switch (status) {
            case "1":
                showResult();
                break;

            case "0":
                showFailure();
                break;
        }
    }

    public void showResult() {
        // substring(2, 6) yields four characters, so a reply starting "xy4821" gives "4821". The
        // reply must be at least six characters long or substring throws.
        String tracking_Id = response.substring(2, 6);
        String amount = "";
        String deposit_no = "";
        String status_billPay = "";
        String mobileNo = "";
        String billType = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();
        // When logged in, the key is the stored NationalCode value followed by "TrackingIdList",
        // so each user keeps a separate list. Otherwise the shared key is used.
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");

        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }

        // indexOf gives -1 for an absent id, so the code below relies on this tracking id having
        // been stored when the payment was sent.
        int index_trackingId = tracking_id_list.indexOf(tracking_Id);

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

            // The first element of the inherited errorParts array is recorded as the reference
            // number and later shown under the reference number title.
            status_billPay = errorParts[0];
            json_object.put("reference_no", status_billPay);

            json_object.put("date_time", DateFormatter.formatDate(new Date(), true));

            amount = json_object.getString("amount");
            deposit_no = json_object.getString("depositNumber");
            mobileNo = json_object.getString("mobile");
            billType = json_object.getString("billType");

            // The list is saved only if every read above succeeded. A JSONException skips the
            // save, and the screen still opens with whatever fields were read, the rest staying
            // empty.
            json_object_list.set(index_trackingId, String.valueOf(json_object));

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }


        // title and desc are parallel: the label at each index describes the value at the same
        // index, so both must be changed together.
        ArrayList<String> title = new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();

        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.mobile_no));
        title.add(context.getString(R.string.title_bill_type));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));


        desc.add(DateFormatter.formatDate(new Date(), true));
        desc.add(deposit_no);
        desc.add(mobileNo);
        desc.add(billType);
        desc.add(amount);
        desc.add(status_billPay);


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.deposit_mobile_bill_pay_result));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The screen opens only if the checkLogin flag (per user when logged in) is true and the
        // activity is not finishing. Otherwise the record is updated silently.
        boolean checklogin = false;
        if (securePreferences.getBoolean("isUserLogin")) {
            checklogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

        } else {
            checklogin = securePreferences.getBoolean("checkLogin");
        }
        if (checklogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                // context must be an AppCompatActivity for these casts. commitAllowingStateLoss
                // lets the replace run even after the activity saved its state.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();

            }
        }
    }

    public void showFailure() {
        showConfirmation();
    }
}
