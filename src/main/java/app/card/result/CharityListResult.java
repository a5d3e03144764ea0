/*
 * Handles a charity list reply. On success it splits the reply parts into charity triples, marks
 * the pending request record done and opens a TransferFragment for a charity transfer; status "0"
 * goes to the inherited failure path. The tracking id inside the response links the reply to its
 * record in the stored TrackingIdList and JsonObjectList, and that record's card number becomes
 * the source account. The lists and the checkLogin flag are read under NationalCode-prefixed keys
 * when isUserLogin is set, and under shared keys otherwise.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.TransferFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a charity list result into the arguments of a TransferFragment for a charity transfer from
 * the card stored in the request record.
 */
public class CharityListResult extends EncryptedResultHandler {

    public CharityListResult(Context context, String result) {
        super(context, result);

        switch (status) {
            case "1":
                showCharityTransfer();
                break;
            case "0":
                // handleBack only forwards to the inherited showFailure.
                handleBack();
                break;
        }
    }

    public void showCharityTransfer(){
        // Copies the whole resultParts array, so the lists built below don't share it.
        String[] cardCharityListHex = Arrays.copyOfRange(resultParts, 0, resultParts.length);

        // each charity takes three consecutive fields: charity code, charity name, code
        int charityNumber = cardCharityListHex.length / 3;

        // The three lists are parallel: index i in each describes the same charity.
        ArrayList<String> charityCodeList = new ArrayList<>();
        ArrayList<String> charityNameList = new ArrayList<>();
        ArrayList<String> codeList = new ArrayList<>();

        // Integer division drops leftover fields. For example, 8 parts give 2 charities and 2
        // ignored fields.
        for (int i = 0; i < charityNumber; i++) {
            // Takes the slice from 3i up to, not including, 3i+3. For example, i = 1 takes parts
            // 3, 4 and 5.
            String[] cardCharity = Arrays.copyOfRange(cardCharityListHex, i * 3, i * 3 + 3);

            charityCodeList.add(cardCharity[0]);
            charityNameList.add(cardCharity[1]);
            codeList.add(cardCharity[2]);
        }

        // The tracking id is the four characters at positions 2 to 5 of the response, so the
        // response must be at least six characters long.
        String subArr = response.substring(2,6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        int trackingIndex;

        // The key chosen here must match the one used for JsonObjectList below, or the index would
        // point into a different user's list.
        if (preferenceStore.getBoolean("isUserLogin")) {
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The id must already be in TrackingIdList. Its index addresses the same record in
        // JsonObjectList.
        trackingIndex = trackingIdList.indexOf(subArr);

        String card_number = "";
        try {
            ArrayList<String> jsonArrayList = new ArrayList<>();

            if (preferenceStore.getBoolean("isUserLogin")) {
                jsonArrayList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonArrayList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                jsonArrayList = preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonArrayList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            // For an unknown id, trackingIndex is -1 and get throws IndexOutOfBoundsException,
            // which the JSONException catch does not handle.
            JSONObject jsonObject = new JSONObject(jsonArrayList.get(trackingIndex));

            jsonObject.put("status", "1");

            // status is set before card_no is read. If card_no is missing, the JSONException skips
            // the write-back, so the stored status stays as it was and my_account is empty.
            card_number = jsonObject.getString("card_no");

            jsonArrayList.set(trackingIndex, String.valueOf(jsonObject));


            // The list is saved back under the key it was read from, so the record keeps its index
            // in both parallel lists.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonArrayList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonArrayList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();

        // The three lists go to the fragment in the same order, so index i still names one charity
        // in each list.
        bundle.putStringArrayList("charity_code_list", charityCodeList);
        bundle.putStringArrayList("charity_name_list", charityNameList);
        bundle.putStringArrayList("code_list", codeList);

        bundle.putString("action", CommandCode.CHARITY_TRANSFER.name());
        // The source account is the card stored with the request, or "" when the record could not
        // be read.
        bundle.putString("my_account", card_number);

        bundle.putString("top_title", context.getString(R.string.charity_transfer));

        TransferFragment fragment = new TransferFragment();

        // The starting value true is always overwritten by one of the two branches below.
        boolean check = true;
        if (preferenceStore.getBoolean("isUserLogin")) {
            check = preferenceStore.getBoolean( preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            check = preferenceStore.getBoolean("checkLogin");
        }

        // before_login is the inverse of checkLogin, the same flag that picks the container below.
        bundle.putBoolean("before_login", !check);

        // Arguments are set once before branching, since the same fragment goes into whichever
        // frame checkLogin picks.
        fragment.setArguments(bundle);

        if (check) {
            // The cast requires context to be an AppCompatActivity. Nothing is shown once the
            // activity is finishing.
            if (!((AppCompatActivity)context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                // Unlike the confirm screen in CardInfoResult, no tag is given here, so this
                // fragment cannot be found later by tag.
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                // The commit is allowed after the activity has saved its state, so the change can
                // be lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            if (!((AppCompatActivity)context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public void handleBack() {
        showFailure();
    }
}
