/*
 * On status "1" it finds the locally stored request record for the reply's tracking id. It then
 * shows the gift card list in the pre-login frame, with the reply's first field as its JSON
 * payload. On status "0" it hands off to the base class's handleResponse.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.bank.result.EncryptedResultHandler;
import app.card.ui.GiftCardListFragment;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardResult extends EncryptedResultHandler {

    public GiftCardResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1": {
                showGiftCardList();
                break;
            }

            case "0":
                handleFailure();
                break;
        }
    }

    /**
     * Needs a reply of at least six characters, otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public void showGiftCardList() {

        // The tracking id sits at positions 2..5 of the response
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");

        } else {
            preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }

        // Index into TrackingIdList, which runs parallel to JsonObjectList; -1 when the id is not
        // stored.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        String  tmpJson = "";

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");

            } else {
                preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            // The fragment receives tmpJson, which is set here to the reply's first field.
            JSONObject jObject = new JSONObject(json_object_list.get(index_trackingId));
            jObject.put("status", "1");
            tmpJson = errorParts[0];
            jObject.put("json", tmpJson);

        } catch (JSONException e) {
            // If an error occurs before tmpJson is set, the list still opens with an empty json
            // argument.
            e.printStackTrace();
        }


        Bundle args = new Bundle();
        args.putString("json", tmpJson);
        System.out.println("Gift Card Json: " + tmpJson);
        args.putString("top_title", context.getString(R.string.giftcard_wraper));

        GiftCardListFragment giftCardListFragment = new GiftCardListFragment();
        // Nothing is shown while the activity is finishing. Otherwise the fragment replaces the
        // pre-login frame on the back stack, so Back returns to the previous screen.
        if (!((AppCompatActivity) context).isFinishing()) {
            giftCardListFragment.setArguments(args);

            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_before_login_frame, giftCardListFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    public void handleFailure() {
        handleResponse();
    }
}
