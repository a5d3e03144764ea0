/*
 * Shows the outcome of a facility payment. On success it reads the reference number, facility
 * name, amount, money kind and facility status from the response fields and writes them into the
 * stored request JSON found by tracking id. It then reads back the deposit, facility number,
 * owner, and whether the facility belongs to someone else. It builds a receipt of matched titles
 * and values for a ResultFragment and, when the facility is someone else's and not yet saved, adds
 * it to the arguments as a new destination. The fragment is shown only when the checkLogin flag is
 * set, and a failure status goes to the base handling.
 */
package app.report.facility;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.StringUtil;
import app.account.form.ResultFragment;
import app.banking.ui.DateFormatter;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityPayResultHandler extends EncryptedResultHandler {

    public FacilityPayResultHandler(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showPayResult();
                break;
            case "0":
                handleFailure();
                break;
        }
    }

    public void showPayResult(){
        String trackingID = response.substring(2 , 6);
        int index_trackingId;
        // All values start empty and other_facility starts false, so if JSON handling fails part
        // way, the receipt still appears with whatever was read before the failure.
        String reference_no = "" , facility_name = "" , amount = "" , facility_status = "" , deposit_no = "" , facility_no = "" , facility_owner = "";
        boolean other_facility = false;
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getBoolean("isUserLogin")) {
            preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferences.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel. The index of the four-character tracking
        // id, taken from characters 2 to 5 of the response, picks the request JSON updated below.
        index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getBoolean("isUserLogin")) {
                preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferences.getEncryptedStringList("JsonObjectList");
                json_object_list = preferences.getEncryptedStringList("JsonObjectList");
            }
            reference_no = errorParts[0];
            facility_name = errorParts[1];
            // The amount passes through StringUtil.stripDecimal before it is shown and stored as
            // amount_do.
            amount = StringUtil.stripDecimal(errorParts[2]);
            String money_kind = errorParts[3];
            facility_status = errorParts[4];
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            // Besides setting status to "1", the response fields are added to the stored request,
            // so the saved entry keeps the payment outcome.
            jsonObject.put("status" , "1");
            other_facility = jsonObject.getBoolean("other_facility");
            facility_owner = jsonObject.getString("facility_owner");
            jsonObject.put("amount_do", amount);
            jsonObject.put("reference_no", reference_no);
            jsonObject.put("facility_name", facility_name);
            jsonObject.put("money_kind", money_kind);
            jsonObject.put("facility_status", facility_status);
            deposit_no = jsonObject.getString("deposit_no");
            facility_no = jsonObject.getString("facilities_no");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            if (preferences.getBoolean("isUserLogin"))
                preferences.putEncryptedStringList(preferences.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            else
                preferences.putEncryptedStringList("JsonObjectList", json_object_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_reference_no));
        title.add(context.getString(R.string.title_facility_no));
        // The owner row is inserted only for another person's facility, and the matching value is
        // inserted at the same position in desc, keeping both lists aligned.
        if (other_facility)
            title.add(context.getString(R.string.name));
        title.add(context.getString(R.string.title_facility_name));
        title.add(context.getString(R.string.title_facility_status));
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_amount_do));
        title.add(context.getString(R.string.title_date_time));

        ArrayList<String> desc = new ArrayList<>();
        desc.add(reference_no);
        desc.add(facility_no);
        if (other_facility)
            desc.add(facility_owner);
        desc.add(facility_name);
        desc.add(facility_status);
        desc.add(deposit_no);
        desc.add(amount);
        // The displayed date is the device's current time, not a value from the response.
        desc.add(DateFormatter.formatDateTime(new Date() , true));

        Bundle bundle = new Bundle();
        // Looks for the facility among saved destinations, requiring the same index to hold both
        // the number and the DesFacility tag. For example, numbers [77, 77] with tags [DesCard,
        // DesFacility] count as saved, while [77] with [DesCard] does not.
        if(other_facility){
            boolean not_exist = true;
            ArrayList<String> account_no_list;
            ArrayList<String> account_entity_list;
            if (preferences.getBoolean("isUserLogin")) {
                account_no_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
                account_entity_list = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                account_no_list = preferences.getEncryptedStringList("AccountNoList");
                account_entity_list = preferences.getEncryptedStringList("AccountEntityList");
            }
            for (int i = 0 ; i < account_no_list.size() ; i++){
                if(account_no_list.get(i).equals(facility_no) && account_entity_list.get(i).equals("DesFacility")){
                    not_exist = false;
                }
            }
            // Only an unsaved facility gets accountNo, accountName and accountEntity in the
            // arguments; a saved one gets none of them.
            if(not_exist){
                bundle.putString("accountNo", facility_no);
                bundle.putString("accountName", facility_owner);
                bundle.putString("accountEntity", "DesFacility");
            }
        }

        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.facility_pay_result));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // checkLogin is read under the same prefix rule as the other lists; LoginResultHandler
        // sets it true when a login completes.
        boolean check_login;
        if(preferences.getBoolean("isUserLogin"))
            check_login = preferences.getBoolean(preferences.getEncryptedString("NationalCode") + "checkLogin");
        else
            check_login = preferences.getBoolean("checkLogin");

        if (check_login) {
            // The transaction is skipped for a finishing activity. commitAllowingStateLoss lets it
            // commit even after the activity's state has been saved, instead of throwing.
            if (!((AppCompatActivity)context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void handleFailure() {
        handleResponse();
    }
}
