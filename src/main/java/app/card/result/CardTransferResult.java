/*
 * Handles the reply to a card-to-card transfer. On status "1" it locates the pending request's
 * saved JSON record by tracking id, writes the source card, amount, date and reference number from
 * the reply into it, stores it back and shows a ResultFragment that also names the destination
 * card's bank. On status "0" it defers to the parent's handleResponse. Lists sit in
 * preferenceStore under NationalCode-prefixed keys when isUserLogin is set, otherwise under bare
 * names, and checkLogin picks the host frame.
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
import app.util.BankNameEnum;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All work runs from the constructor, using status, response, errorParts, context and
 * preferenceStore from EncryptedResultHandler.
 */
public class CardTransferResult extends EncryptedResultHandler {


    public CardTransferResult(Context context,String response) {
        super(context, response);
        switch (status) {
            // Statuses other than "1" and "0" show nothing.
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
        String card_no = "", amount = "", dstCard_no = "", owner = "", reference_no = "", date_time = "";
        ArrayList<String> tracking_id_list = new ArrayList<>();
        int index_trackingId;
        // The position of the tracking id in this list indexes the JSON record list read next, so
        // both lists must stay aligned.
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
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
            // Each put stores a reply value and assigns the local in one step: part 0 is the
            // source card, 1 the amount, 2 the date and 5 the reference number, so the reply needs
            // at least six parts.
            objJsonOM.put("card_no", card_no = errorParts[0]);


            objJsonOM.put("amount", amount = StringUtil.stripDecimal(errorParts[1]));

            objJsonOM.put("date_time", date_time = errorParts[2]);

            objJsonOM.put("reference_no", reference_no = errorParts[5]);

            // The destination card and owner come only from the saved record; a missing key throws
            // JSONException, which skips the write-back and leaves later locals empty.
            owner = objJsonOM.getString("dst_card_owner");
            dstCard_no = objJsonOM.getString("dst_card_no");


            // The changed record replaces the old one at the same index and the list is saved
            // under the key it was read from.
            json_object_list.set(index_trackingId, String.valueOf(objJsonOM));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // title and desc are filled in the same order, one value per label.
        ArrayList<String> title = new ArrayList<String>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_dst_card_no));
        title.add(context.getString(R.string.title_dst_card_owner));
        title.add(context.getString(R.string.title_bank_name));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));

        ArrayList<String> desc = new ArrayList<String>();
        desc.add(date_time);
        // mask the middle six digits of a 16-digit card number
        desc.add(card_no.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(dstCard_no.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(owner);
        // This default stays when no bank is found for the destination card.
        String bankName = "نا مشخص";

        try {
            String binPrefix = "BIN_";
            // The first six digits pick an enum constant by name: destination 1234561234561234
            // looks up BIN_123456. valueOf throws IllegalArgumentException for a prefix with no
            // constant and substring throws for fewer than six characters; both keep the default.
            bankName = BankNameEnum.valueOf(binPrefix.concat(dstCard_no.substring(0, 6))).getBankName();

        } catch (IllegalArgumentException | StringIndexOutOfBoundsException ignored) {

        }
        desc.add(bankName);
        desc.add(StringUtil.stripDecimal(amount));
        desc.add(reference_no);
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
            accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
            accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
        }
        // offer saving the destination card only if it is not stored yet
        boolean addEditAccountFlag = true;
        for (int i = 0; i < accountNoList.size(); i++) {
            // A match needs the same number at an index whose entity is "DesCard", so the same
            // number saved as "MyCard" leaves the flag set.
            if (accountNoList.get(i).equals(dstCard_no) && accountEntityList.get(i).equals("DesCard")) {
                addEditAccountFlag = false;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_transfer_result));
        // Only then are the destination's number, owner and entity added to the bundle.
        if (addEditAccountFlag) {
            bundle.putString("accountNo",dstCard_no);
            bundle.putString("accountName",owner);
            bundle.putString("accountEntity","DesCard");
        }

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(bundle);

        boolean loggedIn = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            loggedIn = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            loggedIn = preferenceStore.getBoolean("checkLogin");
        }
        // Written into the same bundle after setArguments; true selects the home frame, false the
        // before-login frame.
        bundle.putBoolean("before_login", !loggedIn);
        if (loggedIn) {
            // context must be an AppCompatActivity; nothing is committed once it is finishing, and
            // commitAllowingStateLoss still commits after state has been saved.
            if (!((AppCompatActivity) (context)).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) (context)).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_home_frame, fragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            // Before login, the lists are read again and the source card is appended with a fixed
            // name and entity "MyCard" if its number is not yet in AccountNoList, one entry per
            // list so they stay aligned.
            ArrayList<String> accountName = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
                accountName = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
                accountName = preferenceStore.getEncryptedStringList("AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
            }
            if (!accountNoList.contains(card_no)) {
                accountNoList.add(card_no);
                accountName.add("کارت");
                accountEntityList.add("MyCard");


                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList", accountName);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
                } else {
                    preferenceStore.putEncryptedStringList("AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList("AccountNameList", accountName);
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

    /**
     * Error display is left to the parent's handleResponse.
     */
    public void showError() {

        handleResponse();


    }
}
