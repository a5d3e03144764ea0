/*
 * Handles the reply to an exhibition verification code. On status "1" it makes the temporarily
 * held NFC mobile number current, sets the NFCInitializer flag, sets the request's stored JSON
 * status to "1", and opens the exhibition card list. Status "0" goes to the shared failure
 * handler, and other statuses do nothing. The tracking ID from the response locates the request in
 * TrackingIdList, and that index also addresses JsonObjectList; both lists are read under a
 * national-code prefix when the user is logged in.
 */
package app.nfc.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.result.EncryptedResultHandler;
import app.nfc.cardlist.NfcCardListFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionEnterCodeResult extends EncryptedResultHandler {
    public ExhibitionEnterCodeResult(Context mContext, String response) {
        super(mContext, response);
        switch (status) {
            case "0":
                onFailure();
                break;
            case "1":
                showCardListFragment();
                break;
        }
    }

    public void showCardListFragment() {
        // The number held under NFCMobileNoTemp becomes the current NFC mobile number only once
        // the server accepts the code.
        securePreferences.putEncryptedString("NFCMobileNo", securePreferences.getEncryptedString("NFCMobileNoTemp"));
        securePreferences.putBoolean2("NFCInitializer", true);

        // The tracking ID is the four characters at indexes 2 to 5; the response needs at least
        // six characters or substring throws.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // An absent ID yields -1, and the get below then throws an index exception that the
        // JSONException catch does not handle.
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
            // The index taken from TrackingIdList is used on JsonObjectList, so the two lists must
            // stay aligned.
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
            // Navigation happens only while the code entry screen is current, so a late reply
            // updates stored data but not the display.
            if (((BeforeLoginActivity) context).getFragmentName().equals("NfcEnterCodeFragment")) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    // Added without a tag, so a findFragmentByTag lookup for "NfcCardListFragment"
                    // will not find this instance.
                    NfcCardListFragment fragment = new NfcCardListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("visibleIcon", true);
                    bundle.putBoolean("exhibition", true);
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, fragment);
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
