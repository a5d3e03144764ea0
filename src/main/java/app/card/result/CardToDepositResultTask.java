/*
 * Finishes a card-to-deposit transfer when the inherited status is "1". It finds the pending
 * record whose tracking id matches part of the response, fills it with the card number, amount,
 * time and reference number from errorParts, and saves it back. It then builds a ResultFragment
 * from a list of titles and a list of values in matching order. The fragment is shown in the home
 * frame or the before-login frame, depending on the stored checkLogin flag. Status "0" goes to
 * handleResponse instead. Storage keys get the NationalCode prefix when isUserLogin is set.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import app.bank.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardToDepositResultTask extends EncryptedResultHandler {

    public CardToDepositResultTask(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                saveTransferResult();
                break;
            case "0":
                handleRetry();
                break;
        }
    }

    public void saveTransferResult() {

        // These are declared outside the try so the result screen can still be built if the JSON
        // step throws. Any value not yet assigned by then stays empty.
        String cardNo = "", dst_deposit_no = "", dst_deposit_owner = "", amount = "", date_time = "", reference_no = "";
        // The tracking id is the four characters at indices 2 to 5 of the raw response. For a
        // response starting "xx1234…" it is "1234".
        String trackingIdString = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are parallel, so a tracking id's position is also the
        // position of its stored JSON record.
        int index_trackingId = tracking_id_list.indexOf(trackingIdString);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");
            // Response fields are read by position: 0 is the card number, 1 the amount, 2 the
            // date-time and 5 the reference number. Positions 3 and 4 are not read here.
            cardNo = errorParts[0];
            jsonObject.put("cardNumber", cardNo);
            amount = StringUtil.stripDecimal(errorParts[1]);
            jsonObject.put("amount", amount);
            date_time = errorParts[2];
            jsonObject.put("date_time", date_time);
            reference_no = errorParts[5];
            jsonObject.put("reference_no", reference_no);
            // The destination owner and number come from the stored record, not from the response.
            dst_deposit_owner = jsonObject.getString("destinationDepositOwnerName");
            dst_deposit_no = jsonObject.getString("destinationDepositNumber");

            // The updated record replaces the old one at the same index, so the two lists stay
            // aligned.
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Titles and values are paired by index in ResultFragment's "title" and "desc" lists.
        // Adding a row means adding to both lists at the same position.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_dst_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));

        ArrayList<String> desc = new ArrayList<>();
        desc.add(date_time);
        // Masks the middle six digits of a 16-digit run. For example, 1234567890123456 becomes
        // 123456******3456. Strings without 16 consecutive digits pass through unchanged.
        desc.add(cardNo.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(dst_deposit_no);
        desc.add(dst_deposit_owner);
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(reference_no);

        ArrayList<String> accountNoList;
        ArrayList<String> accountEntityList;
        if (preferenceStore.getBoolean("isUserLogin")) {
            accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "Deposit_No_List");
            accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "Deposit_Type_List");
        } else {
            accountNoList = preferenceStore.getEncryptedStringList("Deposit_No_List");
            accountEntityList = preferenceStore.getEncryptedStringList("Deposit_Type_List");
        }

        // The destination details are offered to the result screen only when that deposit is not
        // already saved with the "DesDeposit" tag. The loop has no break, but the outcome is the
        // same.
        boolean addToList = true;
        for (int i = 0; i < accountNoList.size(); i++) {
            if (accountNoList.get(i).equals(dst_deposit_no) && accountEntityList.get(i).equals("DesDeposit")) {
                addToList = false;
            }
        }

        Bundle transferDepositResultBundle = new Bundle();
        transferDepositResultBundle.putStringArrayList("title", title);
        transferDepositResultBundle.putStringArrayList("desc", desc);
        transferDepositResultBundle.putString("top_title", context.getString(R.string.result_transfer_from_card_to_deposit));

        // With these keys absent, the result screen gets no account to add.
        if (addToList) {
            transferDepositResultBundle.putString("accountNo", dst_deposit_no);
            transferDepositResultBundle.putString("accountName", dst_deposit_owner);
            transferDepositResultBundle.putString("accountEntity", "DesDeposit");
        }

        ResultFragment transferDepositResultFragment = new ResultFragment();
        transferDepositResultFragment.setArguments(transferDepositResultBundle);

        // checkLogin chooses which host frame is used and also sets the "before_login" argument.
        boolean isLoggedInBefore;
        if (preferenceStore.getBoolean("isUserLogin")) {
            isLoggedInBefore = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            isLoggedInBefore = preferenceStore.getBoolean("checkLogin");
        }
        // This is added after setArguments but still reaches the fragment, because the fragment
        // holds the same Bundle object.
        transferDepositResultBundle.putBoolean("before_login", !isLoggedInBefore);

        if (isLoggedInBefore) {
            // Skips the transaction while the activity is finishing. commitAllowingStateLoss keeps
            // the commit from throwing if the activity state was already saved.
            if (!((AppCompatActivity) context).isFinishing()) {

                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, transferDepositResultFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            ArrayList<String> arrayList_account_no, arrayList_account_name, arrayList_account_entity;
            if (preferenceStore.getBoolean("isUserLogin")) {
                arrayList_account_no = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
                arrayList_account_name = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
                arrayList_account_entity = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                arrayList_account_no = preferenceStore.getEncryptedStringList("AccountNoList");
                arrayList_account_name = preferenceStore.getEncryptedStringList("AccountNameList");
                arrayList_account_entity = preferenceStore.getEncryptedStringList("AccountEntityList");
            }

            // On the before-login path the source card is also saved as a "MyCard" entry under a
            // fixed label, once only. All three parallel lists grow together.
            if (!arrayList_account_no.contains(cardNo)) {
                arrayList_account_no.add(cardNo);
                arrayList_account_name.add("کارت");
                arrayList_account_entity.add("MyCard");
                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList", arrayList_account_no);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList", arrayList_account_name);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList", arrayList_account_entity);
                } else {
                    preferenceStore.putEncryptedStringList("AccountNoList", arrayList_account_no);
                    preferenceStore.putEncryptedStringList("AccountNameList", arrayList_account_name);
                    preferenceStore.putEncryptedStringList("AccountEntityList", arrayList_account_entity);
                }
            }

            if (!((AppCompatActivity) context).isFinishing()) {

                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, transferDepositResultFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void handleRetry() {
        handleResponse();
    }
}
