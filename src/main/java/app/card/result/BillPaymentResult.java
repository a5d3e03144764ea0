/*
 * Handles the reply to a bill payment request. On status "1" it finds the pending request's saved
 * JSON record by the tracking id in the reply, adds the reference number and, when the reply
 * carries them, the bill details, writes the record back and shows the details in a
 * ResultFragment. On status "0" it hands the reply to the parent's handleResponse. Request data
 * sits in parallel encrypted lists (tracking ids, JSON records, dates) in preferenceStore, under
 * NationalCode-prefixed keys when isUserLogin is set and bare names otherwise, and checkLogin from
 * the same namespace picks the frame that hosts the result.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.DateFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work runs from the constructor, using status, response, errorParts, context and
 * preferenceStore from EncryptedResultHandler, so creating the object is what processes and shows
 * a reply.
 */
public class BillPaymentResult extends EncryptedResultHandler {

    public BillPaymentResult(Context mContext, String response) {
        super(mContext, response);

        //Get result status
        switch (status) {
            // A status other than "1" or "0" matches neither case, so nothing is shown.
            case "1":
                showBillPaymentResult();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void showBillPaymentResult() {
        // substring(2, 6) takes the four characters at indexes 2 to 5, so the response must be at
        // least six characters long or this throws StringIndexOutOfBoundsException.
        String tracking_id = response.substring(2, 6);
        String card_no = "";
        String amount = "";
        String bill_id = "";
        String bill_title = "";
        String payment_id = "";
        String bill_type = "";
        String date_time = "";
        String reference_no = "";
        boolean before_login = false;

        ArrayList<String> tracking_id_list = new ArrayList<>();
        int index_trackingId;

        // Logged-in users keep their lists under keys prefixed with their stored NationalCode, so
        // each user's lists stay apart; otherwise the bare key names are used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        // This position also indexes JsonObjectList and DateList below, so the three lists must
        // stay in the same order; indexOf gives -1 when the id is absent.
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
            // getString and getBoolean throw JSONException on a missing key, which jumps to the
            // catch, skips the write-back and leaves the remaining locals empty.
            json_object = new JSONObject(json_object_list.get(index_trackingId));
            json_object.put("status", "1");

            card_no = json_object.getString("card_no");
            // Part 0 is the reference number in both reply shapes; it is saved into the record so
            // the stored copy matches what is shown.
            reference_no = errorParts[0];
            json_object.put("reference_no", reference_no);

            // A longer reply carries the bill details itself: parts 1, 3, 4, 5, 7 and 8 are read,
            // so it needs at least nine parts. The type code is turned into its display label
            // first, and the label, not the code, is stored.
            if (errorParts.length > 1) {
                amount = errorParts[1];
                bill_id = errorParts[3];
                bill_title = errorParts[4];
                bill_type = getBillTypeLabel(errorParts[5]);
                // date_time is set only here; in the one-part case it stays empty and is filled
                // from DateList below.
                date_time = DateFormatter.parseDate(errorParts[7]);
                payment_id = errorParts[8];

                json_object.put("amount", amount);
                json_object.put("bill_id", bill_id);
                json_object.put("bill_title", bill_title);
                json_object.put("payment_id", payment_id);
                json_object.put("bill_type", bill_type);

            } else {

                // With only a reference number in the reply, the details come from the saved
                // request record instead.
                amount = json_object.getString("amount");
                bill_id = json_object.getString("bill_id");
                // The request's record holds no title, so a one-part reply shows none.
                bill_title = json_object.optString("bill_title");
                payment_id = json_object.getString("payment_id");
                bill_type = json_object.getString("bill_type");

            }

            before_login = json_object.getBoolean("before_login");

            ArrayList<String> date_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "DateList");
                date_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "DateList");
            } else {
                preferenceStore.getEncryptedStringList("DateList");
                date_list = preferenceStore.getEncryptedStringList("DateList");
            }

            // Also covers parseDate giving a blank string: any empty or whitespace-only date falls
            // back to the date stored with the request, formatted by DateFormatter.formatDate.
            if (date_time.trim().isEmpty()) {
                date_time = DateFormatter.formatDate(date_list.get(index_trackingId));
            }


            // The updated record replaces the old one at the same index and the whole list is
            // written back under the namespace it was read from.
            json_object_list.set(index_trackingId, String.valueOf(json_object));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // title and desc must keep the same order and length, so a new row means adding to both at
        // the same index.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_card)); // 0
        title.add(context.getString(R.string.title_bill_title)); // 1
        title.add(context.getString(R.string.title_date_time)); // 2
        title.add(context.getString(R.string.bill_id)); // 3
        title.add(context.getString(R.string.payment_id)); // 4
        title.add(context.getString(R.string.title_amount)); // 5
        title.add(context.getString(R.string.title_bill_type)); // 6
        title.add(context.getString(R.string.title_reference_no)); // 7


        ArrayList<String> desc = new ArrayList<>();
        // Keeps the first six and last four digits: 1234561234561234 becomes 123456******1234. A
        // string with no run of 16 digits, such as the empty value left after a JSONException, is
        // shown unchanged.
        desc.add(card_no.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3")); // 0
        desc.add(bill_title); // 1
        desc.add(date_time); // 2
        desc.add(bill_id); // 3
        desc.add(payment_id); // 4
        desc.add(amount); // 5
        desc.add(bill_type); // 6
        desc.add(reference_no); // 7

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.pay_bill_result));
        // This value from the saved record is replaced below by !check_login, because putBoolean
        // on the same key overwrites it.
        bundle.putBoolean("before_login", before_login);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // checkLogin, read from the namespace isUserLogin chose, decides the host frame: true uses
        // the home frame, false the before-login frame.
        boolean check_login = false;
        if(preferenceStore.getBoolean("isUserLogin")) {
            check_login = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode")+"checkLogin");
        } else {
            check_login = preferenceStore.getBoolean("checkLogin") ;
        }
        bundle.putBoolean("before_login", !check_login);

        if (check_login) {
            // The cast needs context to be an AppCompatActivity, and a finishing activity gets no
            // transaction. commitAllowingStateLoss commits even after the activity state has been
            // saved, at the cost of that state possibly being lost.
            if (!((AppCompatActivity) context).isFinishing()) {

                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                transaction.commitAllowingStateLoss();

            }
        } else {
            // Before login, the paying card is appended with a fixed name and entity "MyCard"
            // unless its number is already in AccountNoList; each of the three parallel lists gets
            // one entry so they stay aligned.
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

    public void showFailure() {
        // Failure display is left entirely to the parent's handleResponse.
        handleResponse();
    }

    /**
     * Maps the reply's bill type code to a string looked up through AppApplication.e(); for
     * example "GAS" gives R.string.bill3. Matching is exact and case-sensitive, any other code
     * gives R.string.unknown, and a null code throws NullPointerException in the string switch.
     */
    public final String getBillTypeLabel(String bill_type){
        switch (bill_type){
            case "WATER":
                return AppApplication.e().getString(R.string.bill1);
            case "ELECTRICITY":
                return AppApplication.e().getString(R.string.bill2);
            case "GAS":
                return AppApplication.e().getString(R.string.bill3);
            case "IMMOBILE_PHONE":
                return AppApplication.e().getString(R.string.bill4);
            case "MOBILE_PHONE":
                return AppApplication.e().getString(R.string.bill5);
            case "MUNICIPALITY_DUE":
                return AppApplication.e().getString(R.string.bill6);
            case "MUNICIPALITY_7":
                return AppApplication.e().getString(R.string.MUNICIPALITY_7);
            case "TAX":
                return AppApplication.e().getString(R.string.bill8);
            default:
                return AppApplication.e().getString(R.string.unknown);
        }
    }

}
