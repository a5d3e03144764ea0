/*
 * Handles the reply to a mobile number submitted for key exchange. On status "1" it makes the
 * temporary mobile number current, registers it with the app's push client, sets the request's
 * stored JSON status to "1", and starts KeyExchangeActivity. Unlike most handlers here it extends
 * AbstractResultTask, which supplies status, response and the stored preferences. Status "0" runs
 * the base failure handler.
 */
package app.nfc.result;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.KeyExchangeActivity;

import app.bank.result.AbstractResultTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeResult extends AbstractResultTask {
    public KeyExchangeResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                openKeyExchange();
                break;
        }
    }

    public void openKeyExchange() {
        // The copy must come first, because the push registration reads MobileNo back, not the
        // temporary value.
        securePreferences.putEncryptedString("MobileNo", securePreferences.getEncryptedString("TempMobileKey"));
        ((AppApplication) context.getApplicationContext()).getPushClient().register(securePreferences.getEncryptedString("MobileNo"));

        // The tracking ID is the four characters at indexes 2 to 5; a response shorter than six
        // characters makes substring throw.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // If the ID is absent this is -1, and the get below throws an index exception outside the
        // JSONException catch.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        //UPDATE JSON OBJECT STATUS

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (securePreferences.getBoolean("isUserLogin")) {
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }
            // JsonObjectList shares indexes with TrackingIdList, so this reads the JSON of the
            // request that produced this reply.
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));

            jsonObject.put("status", "1");

            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The activity is started even if the status update failed with a JSONException, since
        // that catch only logs.
        Intent intent = new Intent(context, KeyExchangeActivity.class);

        // The cast requires the context to be an AppCompatActivity. A short class name such as
        // ".BeforeLoginActivity" becomes "BeforeLoginActivity" and is compared with the
        // CurrentActivity value; a mismatch adds FLAG_ACTIVITY_NEW_TASK.
        if (!((AppCompatActivity) context).getComponentName().getShortClassName().replaceAll("\\.", "").equals(securePreferences.getEncryptedString("CurrentActivity"))) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onFailure() {
        // Uses the base class failure handling unchanged.
        handleFailure();
    }
}
