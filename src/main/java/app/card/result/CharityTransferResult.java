/*
 * Handles the reply to a card-to-charity transfer. On status "1" it marks the stored transaction
 * record for the reply's tracking id with status "1", adds the reply's reference number and
 * date-time, and shows a result screen. The card number, amount and charity name on that screen
 * come from the stored record. On status "0" it reaches handleResponse through showFailure.
 * Records and tracking ids are parallel lists in preferenceStore under NationalCode-prefixed keys
 * when isUserLogin is set. The checkLogin flag picks the home or before-login frame, and in the
 * before-login case the source card is added to the stored account lists.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityTransferResult extends EncryptedResultHandler {

    /**
     * status and response come from the superclass constructor. A status other than "1" or "0"
     * shows nothing.
     */
    public CharityTransferResult(Context mContext, String response) {
        super(mContext, response);

        //Get result status
        switch (status) {
            case "1":
                showCharityResult();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    /**
     * The reply supplies only the reference number and date-time. The card, amount and charity
     * name shown are the values already saved in the record.
     */
    public void showCharityResult() {
        // Characters at indexes 2 to 5 form the tracking id, so "xx1234..." gives "1234". The
        // response must be at least six characters long.
        String tracking_id = response.substring(2, 6);
        String card_no = "";
        String amount = "";
        String charity_name = "";
        String reference_no = "";
        String date_time = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();
        int index_trackingId;


        // Logged-in users keep their lists under keys prefixed with the stored NationalCode value;
        // otherwise the plain key is used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        // The JSON record at this same index belongs to this transfer, so both lists must have
        // been saved in step.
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
            json_object = new JSONObject(json_object_list.get(index_trackingId));
            json_object.put("status", "1");

            // These fields are read from errorParts, not resultParts: position 0 is the date-time
            // and position 2 the reference number.
            date_time = errorParts[0];
            reference_no = errorParts[2];
            json_object.put("reference_no", reference_no);
            json_object.put("date_time", date_time);
            // These three keys must already be in the record. A missing key makes getString throw
            // JSONException, which skips the write-back and leaves the remaining displayed values
            // empty.
            card_no = json_object.getString("card_no");
            amount = json_object.getString("amount");
            charity_name = json_object.getString("charity_name");

            // The updated record replaces the old one at the same index, so the tracking id list
            // needs no change.
            json_object_list.set(index_trackingId, String.valueOf(json_object));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The index comments mark the pairing: each desc entry at position i goes with the title
        // at the same position.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time)); // 0
        title.add(context.getString(R.string.title_from_card)); // 1
        title.add(context.getString(R.string.title_charity_name)); // 2
        title.add(context.getString(R.string.title_amount)); // 3
        title.add(context.getString(R.string.title_reference_no)); // 4

        ArrayList<String> desc = new ArrayList<>();
        desc.add(date_time); // 0
        // Masks the middle six of the first sixteen-digit run, so "1234561234561234" becomes
        // "123456******1234". Other values pass through unchanged.
        desc.add(card_no.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3")); // 1
        desc.add(charity_name); // 2
        // The amount goes through StringUtil.stripDecimal for display only; the stored record
        // keeps it as saved.
        desc.add(StringUtil.stripDecimal(amount)); // 3
        desc.add(reference_no); // 4

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_charity_transfer_result));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean check_login = false;

        // The checkLogin flag is read under the same key rule as the lists. True targets the home
        // frame and false the before-login frame, and before_login carries the inverse.
        if(preferenceStore.getBoolean("isUserLogin")) {
            check_login = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode")+"checkLogin");
        } else {
            check_login = preferenceStore.getBoolean("checkLogin") ;
        }
        bundle.putBoolean("before_login", !check_login);

        if (check_login) {
            // context must be an AppCompatActivity. No transaction starts once it is finishing.
            if (!((AppCompatActivity) context).isFinishing()) {

                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                // commitAllowingStateLoss commits even after state has been saved, so the change
                // may be lost if the activity is restored.
                transaction.commitAllowingStateLoss();

            }
        } else {
            ArrayList<String> account_no_list = new ArrayList<>();
            ArrayList<String> account_name_list = new ArrayList<>();
            ArrayList<String> account_entity_list = new ArrayList<>();

            if(preferenceStore.getBoolean("isUserLogin")) {
                account_no_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountNoList");
                account_name_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountNameList");
                account_entity_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountEntityList");
            } else {
                account_no_list = preferenceStore.getEncryptedStringList("AccountNoList");
                account_name_list = preferenceStore.getEncryptedStringList("AccountNameList");
                account_entity_list = preferenceStore.getEncryptedStringList("AccountEntityList");
            }

            // The source card is added only if its number is not already listed. The fixed name
            // label and entity "MyCard" are appended at the same time, and all three lists are
            // saved together so they stay index-aligned.
            if (!account_no_list.contains(card_no)) {
                account_no_list.add(card_no);
                account_name_list.add("کارت");
                account_entity_list.add("MyCard");
                if(preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountNoList", account_no_list);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountNameList", account_name_list);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode")+"AccountEntityList", account_entity_list);
                } else {
                    preferenceStore.putEncryptedStringList("AccountNoList", account_no_list);
                    preferenceStore.putEncryptedStringList("AccountNameList", account_name_list);
                    preferenceStore.putEncryptedStringList("AccountEntityList", account_entity_list);
                }
            }

            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, resultFragment);
                transaction.commitAllowingStateLoss();

            }
        }

    }

    /**
     * Called on status "0"; hands the reply to the inherited handleResponse.
     */
    public void showFailure() {
        handleResponse();
    }
}
