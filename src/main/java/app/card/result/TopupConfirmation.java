/*
 * Turns the server's acceptance of a mobile top-up request into a confirmation screen. On status
 * "1", showTopupConfirm marks the pending request's stored JSON record as done. It takes the
 * operator from the response and the card, amount, mobile number and contact name from that
 * record. These go in a bundle to a ConfirmFragment together with the command to send next. The
 * fragment replaces the home frame when checkLogin is set and the before-login frame otherwise,
 * and status "0" goes to handleResponse.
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

public class TopupConfirmation extends EncryptedResultHandler {


    public TopupConfirmation(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showTopupConfirm();
                break;
            case "0":
                showError();
                break;
        }
    }


    public void showTopupConfirm() {
        // characters 2..5 of the response hold the tracking id of the pending request
        String trackingID = response.substring(2, 6);
        // Defaults are empty strings so the confirmation can still be shown, with blanks, after a
        // JSONException.
        String amount = "", mobile_No = "", card_no = "", operator = "", contact_name = "";

        int index_trackingId;
        ArrayList<String> tracking_id_list = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The tracking id's position in TrackingIdList selects the matching record in the parallel
        // JsonObjectList; an unknown id gives -1, and get(-1) throws an exception outside the
        // JSONException catch.
        index_trackingId = tracking_id_list.indexOf(trackingID);
        try {
            JSONObject objJsonOM = null;
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                json_object_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            // The operator is the only value taken from the response (field 2), and reading it
            // before the record is parsed keeps it even if the lookups below throw.
            operator = errorParts[2];

            objJsonOM = new JSONObject(json_object_list.get(index_trackingId));
            objJsonOM.put("status", "1");
            // These keys must already be in the stored record; the first missing one throws
            // JSONException and skips the rest, including the write-back.
            mobile_No = objJsonOM.getString("mobileNo");
            amount = objJsonOM.getString("amount");
            card_no = objJsonOM.getString("card_no");
            contact_name = objJsonOM.getString("contact_name");

            json_object_list.set(index_trackingId, String.valueOf(objJsonOM));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Labels and values are paired by position, so both lists must be extended in the same
        // order.
        ArrayList<String> title = new ArrayList<String>();
        title.add(context.getString(R.string.title_card_no));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.operator));
        title.add(context.getString(R.string.mobile_no));
        title.add(context.getString(R.string.person_name));

        ArrayList<String> desc = new ArrayList<String>();
        desc.add(card_no);
        // Only the displayed amount goes through stripDecimal; the bundle below receives the
        // stored value unchanged.
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(operator);
        desc.add(mobile_No);
        desc.add(contact_name);
        boolean loggedIn = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            loggedIn = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            loggedIn = preferenceStore.getBoolean("checkLogin");
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_topup_confirm));
        // The follow-up command depends on login state, TOPUP_MOBILE when checkLogin is set and
        // TOPUP_MOBILE_PUBLIC otherwise, and is passed as the enum constant's name.
        if (loggedIn) {
            bundle.putString("command", CommandCode.TOPUP_MOBILE.name());
        } else {
            bundle.putString("command", CommandCode.TOPUP_MOBILE_PUBLIC.name());
        }
        // The raw values go into the bundle under their own keys, separate from the display lists.
        bundle.putString("contact_name", contact_name);
        bundle.putString("my_account", card_no);
        bundle.putString("amount", amount);
        bundle.putString("mobile_no", mobile_No);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(bundle);

        if (loggedIn) {

            // Nothing is shown if the activity is already finishing; commitAllowingStateLoss still
            // commits after state has been saved, and the back-stack entry lets Back return to the
            // previous screen.
            if (!((AppCompatActivity) (context)).isFinishing()) {

                FragmentTransaction ft = ((AppCompatActivity) (context)).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                // The fixed tag makes this fragment findable with
                // findFragmentByTag("ConfirmFragment") in either frame.
                ft.replace(R.id.frameLayout_activity_home_frame, fragment, "ConfirmFragment");
                ft.commitAllowingStateLoss();

            }
        } else {
            if (!((AppCompatActivity) (context)).isFinishing()) {

                FragmentTransaction ft = ((AppCompatActivity) (context)).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_before_login_frame, fragment, "ConfirmFragment");
                ft.commitAllowingStateLoss();
            }

        }

    }

    public void showError() {
        handleResponse();

    }
}
