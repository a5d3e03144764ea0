/*
 * Completes a card-to-deposit transfer once the server confirms it. On status "1", showResult
 * finds the pending request by its tracking id and copies the response fields into its stored JSON
 * record, then reads the destination deposit and owner back from that record. It then fills
 * parallel title and value lists for a ResultFragment and adds save details for the destination
 * deposit if it is not stored yet. When checkLogin is set, the fragment replaces the home frame.
 * Otherwise it replaces the before-login frame, and the source card is first saved as the user's
 * own card. Status "0" goes to handleResponse.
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

public class DepositTransferResult extends EncryptedResultHandler {


    public DepositTransferResult(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                showResult();
                break;
            case "0":
                showError();
                break;
        }
    }


    public void showResult() {
        // characters 2..5 of the response hold the tracking id of the pending request
        String trackingID = response.substring(2, 6);
        // Every displayed value starts as an empty string so the result screen can still be built
        // when the JSON step fails.
        String card_no = "", amount = "", toCard_no = "", owner = "", reference_no = "", date_time = "";
        ArrayList<String> tracking_id_list = new ArrayList<>();
        int index_trackingId;
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // indexOf returns -1 for an unknown tracking id, and get(-1) below then throws
        // IndexOutOfBoundsException, which this method does not catch.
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
            // Response fields map as 0 card number, 1 amount, 2 date/time and 5 reference number;
            // fields 3 and 4 are not read. Each value is stored in the record and also kept in a
            // local for display.
            objJsonOM.put("cardNumber", card_no = errorParts[0]);


            objJsonOM.put("amount", amount = StringUtil.stripDecimal(errorParts[1]));

            objJsonOM.put("date_time", date_time = errorParts[2]);

            objJsonOM.put("reference_no", reference_no = errorParts[5]);
            // The destination number and owner come from the record saved with the request, not
            // from the response; if either key is missing, getString throws and both stay empty.
            owner = objJsonOM.getString("destinationDepositOwnerName");
            toCard_no = objJsonOM.getString("destinationDepositNumber");

            json_object_list.set(index_trackingId, String.valueOf(objJsonOM));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // title and desc are paired by position, so the n-th label describes the n-th value and
        // both lists must be extended in the same order.
        ArrayList<String> title = new ArrayList<String>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_dst_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));

        ArrayList<String> desc = new ArrayList<String>();
        desc.add(date_time);
        // mask the middle six digits of a 16-digit card number
        desc.add(card_no.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(toCard_no);
        desc.add(owner);
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(reference_no);


        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountName = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();

        // Account numbers, names and entity types are three parallel lists under the same
        // user-prefix scheme as the records.
        if (preferenceStore.getBoolean("isUserLogin")) {
            accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
            accountName = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
            accountName = preferenceStore.getEncryptedStringList("AccountNameList");
            accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
        }
        // offer saving the destination deposit only if it is not stored yet
        boolean addEditAccountFlag = true;
        // A match needs both the number and the DesDeposit entity at the same index; the same
        // number saved under another entity still leaves the flag set.
        for (int i = 0; i < accountNoList.size(); i++) {
            if (accountNoList.get(i).equals(toCard_no) && accountEntityList.get(i).equals("DesDeposit")) {
                addEditAccountFlag = false;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.result_transfer_from_card_to_deposit));
        // When the destination is already saved, these three keys are left out of the bundle.
        if (addEditAccountFlag) {
            bundle.putString("accountNo",toCard_no);
            bundle.putString("accountName",owner);
            bundle.putString("accountEntity","DesDeposit");
        }

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);

        // checkLogin, prefixed like the lists when isUserLogin is set, picks the container: the
        // home frame when true and the before-login frame otherwise; before_login receives the
        // opposite value.
        boolean loggedIn = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            loggedIn = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            loggedIn = preferenceStore.getBoolean("checkLogin");
        }
        bundle.putBoolean("before_login", !loggedIn);
        if (loggedIn) {
            // No transaction starts on a finishing activity; commitAllowingStateLoss allows the
            // commit after the activity has saved its state, and addToBackStack lets Back return
            // to the previous screen.
            if (!((AppCompatActivity) (context)).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) (context)).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_home_frame, fragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            // The lists are read again so the source card can be appended to all three together,
            // with accountName2 holding the names.
            ArrayList<String> accountName2 = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
                accountName2 = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
                accountName2 = preferenceStore.getEncryptedStringList("AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
            }
            // The source card is added as a MyCard entry with a fixed label only when its number
            // is absent, so repeated transfers from the same card add it once.
            if (!accountNoList.contains(card_no)) {
                accountNoList.add(card_no);
                accountName2.add("کارت");
                accountEntityList.add("MyCard");


                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList", accountName2);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
                } else {
                    preferenceStore.putEncryptedStringList("AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList("AccountNameList", accountName2);
                    preferenceStore.putEncryptedStringList("AccountEntityList", accountEntityList);
                }
            }

            if (!((AppCompatActivity) (context)).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) (context)).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_before_login_frame, fragment);
                ft.commitAllowingStateLoss();
            }
        }

    }

    public void showError() {

        handleResponse();


    }
}
