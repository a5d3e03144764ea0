/*
 * Finalises a pending request once the server accepts it. The constructor runs after the
 * superclass has parsed the reply. It calls updateCardNumber on status "1" and showError on "0",
 * and does nothing for any other status. updateCardNumber makes the temporary mobile number
 * permanent and finds the request's stored JSON record through its tracking id. It marks that
 * record as done and hands the record's card number to the add/edit account screen if that screen
 * is showing.
 */
package app.card.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;

import app.account.form.AddEditAccountFragment;
import app.bank.result.AbstractResultTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardNumberUpdate extends AbstractResultTask {


    public CardNumberUpdate(Context context,String response) {

        super(context, response);


        // A null status would make this string switch throw a NullPointerException.
        switch (status) {
            case "1":
                updateCardNumber();
                break;
            case "0":
                showError();
                break;
        }
    }


    public void updateCardNumber() {
        // The temporary mobile number is committed before any lookup, so it stays stored even if
        // the later JSON steps fail.
        preferenceStore.putEncryptedString("MobileNo", preferenceStore.getEncryptedString("TempMobileKey"));
        // characters 2..5 of the response hold the tracking id of the pending request
        String trackingID = response.substring(2, 6);
        int index_trackingId;
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // Logged-in users keep their lists under keys prefixed with the stored NationalCode value;
        // otherwise the unprefixed keys are used, and every read and write below makes the same
        // choice.
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel, so the tracking id's position in one is
        // its record's position in the other; an unknown id gives -1, and get(-1) then throws an
        // IndexOutOfBoundsException that the JSONException handler does not catch.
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

            objJsonOM = new JSONObject(json_object_list.get(index_trackingId));
            objJsonOM.put("status", "1");
            // The updated record goes back at the same index so the two lists stay aligned.
            json_object_list.set(index_trackingId, String.valueOf(objJsonOM));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }
            // The add/edit screen may sit in the home frame or, when that frame holds nothing, in
            // the before-login frame; only an AddEditAccountFragment receives the card number.
            Fragment activeFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
            if (activeFragment == null)
                activeFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
            if (activeFragment instanceof AddEditAccountFragment) {
                ((AddEditAccountFragment) activeFragment).addMyCard(objJsonOM.getString("cardNumber"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void showError() {
        handleResponse();
    }
}
