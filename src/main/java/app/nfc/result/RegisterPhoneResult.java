/*
 * Handles the reply to an NFC phone registration. On status "1" it sets the request's stored JSON
 * status to "1" and, if the registration screen is still current, moves to the code entry screen.
 * Status "0" runs the base failure handler, and other statuses do nothing. The request is found by
 * the tracking ID cut from the response, using TrackingIdList and JsonObjectList as index-aligned
 * lists under a national-code prefix when the user is logged in.
 */
package app.nfc.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.result.AbstractResultTask;
import app.nfc.cardlist.NfcEnterCodeFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneResult extends AbstractResultTask {
    public RegisterPhoneResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                showRegisterPhoneFragment();
                break;
        }
    }

    public void showRegisterPhoneFragment() {

        // The tracking ID is the four characters at indexes 2 to 5; the response needs at least
        // six characters.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // An absent ID gives -1, and the get below then throws an index exception, which the
        // JSONException catch does not cover.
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
            // The position found in TrackingIdList addresses the same request in JsonObjectList.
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


        if (context instanceof BeforeLoginActivity) {
            // The screen changes only if the registration fragment is still current, so a late
            // reply changes stored data but not what is shown.
            if (((BeforeLoginActivity) context).getFragmentName().equals("NfcRegisterPhoneFragment")) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // The back stack entry makes Back return from code entry to the registration
                    // screen.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, new NfcEnterCodeFragment());
                    // commitAllowingStateLoss lets the replace run even after the activity has
                    // saved its state.
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onFailure() {
        // Uses the base class failure handling unchanged.
        handleFailure();
    }
}
