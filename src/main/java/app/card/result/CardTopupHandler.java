/*
 * Shows the result of a successful card mobile top-up, or an error when the reply reports failure.
 * The constructor dispatches on the inherited status. showTopupResult takes the reference number,
 * serial code and top-up code from errorParts and merges them into the stored request record found
 * by tracking ID. It builds matching title and value lists for a ResultFragment, which goes into
 * the home frame or the before-login frame. Before login, the card number is also added to the
 * saved account lists.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;

public class CardTopupHandler extends EncryptedResultHandler {

    public CardTopupHandler(Context context, String response) {
        super(context, response);

        // status comes from the superclass constructor: "0" goes to handleFailure, "1" to the
        // result screen, and other values leave the screen unchanged.
        switch (status) {
            case "0":
                handleFailure();
                break;
            case "1":
                showTopupResult();
                break;
        }
    }

    public void showTopupResult() {

        // The four characters at indexes 2 to 5 of the response are the tracking ID used to find
        // the stored request, so the response must be at least 6 characters long.
        String trackingID = response.substring(2, 6);
        String cardNo = "";
        String amount = "";
        String operator = "";
        String referenceNo = "";
        String serialCode = "";
        String topupCode = "";
        String contactName = "";
        String contactPhone = "";
        // Every field starts empty or false, so if JSON parsing fails partway the screen still
        // shows whatever was read before the failure.
        boolean before_login = false;
        ArrayList<String> tracking_id_list = new ArrayList<>();

        // Logged-in users have their keys prefixed with the stored NationalCode, for example
        // "TrackingIdList" becomes that code followed by "TrackingIdList"; guests use the plain
        // key.
        if (PreferenceStore.getBoolean("isUserLogin")){
            PreferenceStore.getStringList(PreferenceStore.getString("NationalCode")+"TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode")+"TrackingIdList");
        }else {
            PreferenceStore.getStringList("TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are kept at matching positions, so this index selects
        // the request record saved when the top-up was sent.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();

            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                PreferenceStore.getStringList("JsonObjectList");
                json_object_list = PreferenceStore.getStringList("JsonObjectList");
            }
            JSONObject mainObject = new JSONObject(json_object_list.get(index_trackingId));

            mainObject.put("status", "1");
            before_login = mainObject.getBoolean("before_login");

            // The reply carries the reference number, serial code and top-up code as its first
            // three fields in that order. They are saved into the record so later reads of the
            // stored list see them.
            referenceNo = errorParts[0];
            serialCode = errorParts[1];
            topupCode = errorParts[2];
            mainObject.put("reference_no", referenceNo);
            mainObject.put("serial_code", serialCode);
            mainObject.put("topup_code", topupCode);
            // The remaining display values come from the stored request record, not from the
            // reply. The record must therefore contain card_no, amount, operator, contactName and
            // contactPhone, or getString throws and the rest are left empty.
            cardNo = mainObject.getString("card_no");
            amount = mainObject.getString("amount");
            operator = mainObject.getString("operator");
            contactName = mainObject.getString("contactName");
            contactPhone = mainObject.getString("contactPhone");

            // The updated record replaces the old string at the same index, which keeps it in step
            // with TrackingIdList.
            json_object_list.set(index_trackingId, String.valueOf(mainObject));
            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                PreferenceStore.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // title and desc are read pairwise by position, so a row added to one list needs a
        // matching row at the same index in the other.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_topup_code));
        title.add(context.getString(R.string.title_operator));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_serial_code));
        title.add(context.getString(R.string.title_reference_no));
        title.add(context.getString(R.string.phone_number));
        title.add(context.getString(R.string.contact_name));

        ArrayList<String> desc = new ArrayList<>();
        // mask the middle digits of the card number
        desc.add(cardNo.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(topupCode);
        desc.add(operator);
        desc.add(amount);
        desc.add(serialCode);
        desc.add(referenceNo);
        desc.add(contactPhone);
        desc.add(contactName);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_topup_result));
        bundle.putBoolean("before_login",before_login);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean checkLogin;
        if (PreferenceStore.getBoolean("isUserLogin")) {
            checkLogin = PreferenceStore.getBoolean(PreferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = PreferenceStore.getBoolean("checkLogin");
        }
        bundle.putBoolean("before_login", !checkLogin);

        // The context must be an AppCompatActivity. Nothing is committed while it is finishing,
        // and commitAllowingStateLoss permits a commit after the state has been saved.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // remember the card used before login
            ArrayList<String> accountEntityList;
            ArrayList<String> accountNoList;
            ArrayList<String> accountNameList;
            if (PreferenceStore.getBoolean("isUserLogin")) {
                accountNoList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountNoList");
                accountNameList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountNameList");
                accountEntityList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountEntityList");
            } else {
                accountNoList = PreferenceStore.getStringList("AccountNoList");
                accountNameList = PreferenceStore.getStringList("AccountNameList");
                accountEntityList = PreferenceStore.getStringList("AccountEntityList");
            }
            // The three account lists are parallel. A card not yet known is appended with a fixed
            // name and the "MyCard" entity, then all three are saved under the same key prefix.
            if (!accountNoList.contains(cardNo)) {
                accountNoList.add(cardNo);
                accountNameList.add("کارت");
                accountEntityList.add("MyCard");

                if (PreferenceStore.getBoolean("isUserLogin")) {
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountNoList", accountNoList);
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountNameList", accountNameList);
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountEntityList", accountEntityList);
                } else {
                    PreferenceStore.putStringList("AccountNoList", accountNoList);
                    PreferenceStore.putStringList("AccountNameList", accountNameList);
                    PreferenceStore.putStringList("AccountEntityList", accountEntityList);
                }
            }

            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, resultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleFailure() {
        showError();
    }
}
