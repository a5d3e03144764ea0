/*
 * Handles the reply to a destination-card lookup by dispatching on the status field that the
 * EncryptedResultHandler constructor has set. On success, the tracking id inside the response
 * finds the pending record in the stored TrackingIdList and JsonObjectList pair. The owner name is
 * then merged into that record, the four starred card values are moved out of it, and the updated
 * list is saved. Finally a ConfirmFragment opens with a summary and those values. Status "0" goes
 * to the inherited handleResponse.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.mobile.bank.form.ConfirmFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to a card info request (CardInfoRequest), the destination owner lookup before
 * a card transfer. On success it completes the stored record and opens the transfer confirm
 * screen, carrying the entered card details.
 */
public class CardInfoResult extends EncryptedResultHandler {

    public CardInfoResult(Context mContext, String response) {
        super(mContext, response);

        //Get result status
        switch (status) {
            // Only "1" and "0" are acted on; any other status does nothing further here.
            case "1":
                showCardTransferConfirm();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showCardTransferConfirm() {
        // The tracking id is characters 2 to 5 of the response. For example, "xx1234..." gives
        // "1234".
        String tracking_id = response.substring(2, 6);
        // Each value stays "" unless it is read before a JSONException. A record with a missing
        // key still opens the confirm screen, showing the values read up to that point.
        String card_no = "";
        String amount = "";
        String dst_card_no = "";
        String dst_card_owner = "";
        String pin2 = "";
        String cvv2 = "";
        String expYear = "";
        String expMonth = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();
        int index_trackingId;

        // Lists are read under NationalCode-prefixed keys for a logged-in user and under shared
        // keys otherwise.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        // The tracking id must be in TrackingIdList. Its index selects the matching record in the
        // parallel JsonObjectList.
        index_trackingId = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            JSONObject json_object;
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
            }

            // For an unknown tracking id, indexOf gives -1 and get throws
            // IndexOutOfBoundsException. That exception is not a JSONException, so the catch below
            // does not handle it.
            json_object = new JSONObject(json_object_list.get(index_trackingId));
            // The status is set before the reads below. If any read throws, the list is never
            // written back and the stored status stays unchanged.
            json_object.put("status", "1");

            // Part 0 of the reply is the destination card owner's name. It is saved into the
            // record and shown on the confirm screen.
            dst_card_owner = errorParts[0];
            json_object.put("dst_card_owner", dst_card_owner);

            card_no = json_object.getString("card_no");
            amount = json_object.getString("amount");
            dst_card_no = json_object.getString("dst_card_no");

            // These four values are taken out of the record before it is saved. They reach only
            // the bundle below and are not written back to stored preferences.
            pin2 = json_object.getString("*");
            json_object.remove("*");

            cvv2 = json_object.getString("**");
            json_object.remove("**");

            expYear = json_object.getString("***");
            json_object.remove("***");

            expMonth = json_object.getString("****");
            json_object.remove("****");

            // Saved at the same index so the lists stay parallel.
            json_object_list.set(index_trackingId, String.valueOf(json_object));
            // The record is written under the same key it was read from, chosen by the same
            // isUserLogin check.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_card_no)); // 0
        title.add(context.getString(R.string.title_dst_card_no)); // 1
        title.add(context.getString(R.string.title_dst_card_owner)); // 2
        title.add(context.getString(R.string.title_amount)); // 3

        // Paired with title by position; both lists must keep the same order and length.
        ArrayList<String> desc = new ArrayList<>();
        desc.add(card_no); // 0
        desc.add(dst_card_no); // 1
        desc.add(dst_card_owner); // 2
        // stripDecimal applies only to the displayed amount. The stored record keeps the amount
        // string as it was.
        desc.add(StringUtil.stripDecimal(amount)); // 3

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_transfer_confirm));
        // The confirm screen gets the command name and the four card values removed above.
        bundle.putString("command", CommandCode.CARD_TRANSFER.name());
        bundle.putString("pin2", pin2);
        bundle.putString("cvv2", cvv2);
        bundle.putString("expYear", expYear);
        bundle.putString("expMonth", expMonth);

        ConfirmFragment confirmFragment = new ConfirmFragment();
        confirmFragment.setArguments(bundle);

        // checkLogin is read under the NationalCode prefix for a logged-in user, following the
        // same key rule as the lists.
        boolean check_login = false;
        if(preferenceStore.getBoolean("isUserLogin")) {
            check_login = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode")+"checkLogin");
        } else {
            check_login = preferenceStore.getBoolean("checkLogin") ;
        }

        // checkLogin picks the frame: the home frame when true, the before-login frame otherwise.
        // The fragment is added with the tag "ConfirmFragment" in both cases.
        if (check_login) {
            // The cast requires context to be an AppCompatActivity, or it throws
            // ClassCastException. Nothing is shown once the activity is finishing.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
                // commitAllowingStateLoss lets the commit go through after the activity has saved
                // its state. The price is that the change can be lost if the activity is later
                // restored.
                transaction.commitAllowingStateLoss();

            }
        } else {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, confirmFragment, "ConfirmFragment");
                transaction.commitAllowingStateLoss();

            }


        }

    }

    public void showFailure() {
        // Status "0" is handled entirely by the inherited handleResponse.
        handleResponse();
    }
}
