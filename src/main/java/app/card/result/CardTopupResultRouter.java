/*
 * Handles a successful card top-up response by completing the matching locally stored transaction
 * record and showing a result screen. The tracking id cut from the response locates the record by
 * index in a tracking-id list that is kept parallel to a list of JSON records. The record is
 * marked done, given the reference number from the response, and supplies the card, amount, phone
 * and contact that are shown. When a user is logged in, stored lists live under keys prefixed by
 * the saved national code; otherwise the keys are unprefixed. If the checkLogin flag is off, the
 * card is also added to the saved account lists, and the result is shown in the before-login
 * frame.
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

import app.bank.result.EncryptedResultHandler;
import app.account.form.ResultFragment;

public class CardTopupResultRouter extends EncryptedResultHandler {

    /**
     * Dispatches on the inherited status: "1" shows the result, "0" falls back to the base
     * handling, and any other value does nothing.
     */
    public CardTopupResultRouter(Context context, String value) {
        super(context, value);
        switch (status) {
            case "1":
                showTopupResult();
                break;
            case "0":
                runBaseAction();
                break;
        }
    }

    public void showTopupResult() {
        // The tracking id is the four characters at indexes 2 to 5 of the response, e.g.
        // "AB1234XY" gives "1234".
        String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIDList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            trackingIDList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getList("TrackingIdList");
            trackingIDList = preferenceStore.getList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel by index, so this position selects the
        // stored JSON record for the same transaction.
        int trackingIDIndex = trackingIDList.indexOf(trackingID);
        // These defaults stay empty or false if the record cannot be parsed or lacks a field, and
        // the screen is still built from them.
        String destCardNo = "";
        String amount = "";
        String operatorName = "";
        String referenceNo = "";
        String contactName = "";
        String mobileNo = "";
        boolean beforeLogin = false;
        try {
            ArrayList<String> tempList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                tempList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getList("JsonObjectList");
                tempList = preferenceStore.getList("JsonObjectList");
            }
            JSONObject jsonObject = new JSONObject(tempList.get(trackingIDIndex));
            // Marks the stored transaction as completed; the change reaches storage only when the
            // whole block succeeds and the list is written back.
            jsonObject.put("status", "1");
            beforeLogin = jsonObject.getBoolean("before_login");
            // Response fields 6 and 5 give the reference number and operator name; they are
            // assigned before the JSON reads below, so they still appear on screen if a later
            // getString throws.
            referenceNo = resultParts[6];
            operatorName = resultParts[5];
            jsonObject.put("reference_no", referenceNo);
            destCardNo = jsonObject.getString("card_no");
            amount = jsonObject.getString("amount");
            mobileNo = jsonObject.getString("mobileNo");
            contactName = jsonObject.getString("contactName");
            // Replaces the record in place so the list keeps its index alignment with
            // TrackingIdList.
            tempList.set(trackingIDIndex, jsonObject.toString());
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putList(preferenceStore.getString("NationalCode") + "JsonObjectList", tempList);
            } else {
                preferenceStore.putList("JsonObjectList", tempList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Titles and descriptions are parallel: entry n of title labels entry n of desc, so both
        // must keep the same six-item order.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_operator));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.phone_number));
        title.add(context.getString(R.string.person_name));
        title.add(context.getString(R.string.title_reference_no));


        ArrayList<String> desc = new ArrayList<>();
        // Masks the middle six digits of a 16-digit run, e.g. 1234567890123456 becomes
        // 123456******3456; a value without such a run is shown unchanged.
        desc.add(destCardNo.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(operatorName);
        desc.add(amount);
        desc.add(mobileNo);
        desc.add(contactName);
        desc.add(referenceNo);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.card_topup_result));
        bundle.putBoolean("before_login", beforeLogin);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);
        // checkLogin picks the container: the home frame when set, otherwise the before-login
        // frame after the card is saved.
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        // Overrides the before_login value taken from the stored record with the inverse of
        // checkLogin, on the same Bundle object already handed to the fragment.
        bundle.putBoolean("before_login", !checkLogin);
        if (checkLogin) {
            // Skips the transaction on a finishing activity; the context must be an
            // AppCompatActivity or the cast throws.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state, at the cost of that change not being restored.
                transaction.commitAllowingStateLoss();
            }
        } else {

            ArrayList<String> accNoList;
            ArrayList<String> accNameList;
            ArrayList<String> accEntityList;

            if (preferenceStore.getBoolean("isUserLogin")) {

                accNoList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "AccountNoList");
                accNameList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "AccountNameList");
                accEntityList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "AccountEntityList");

            } else {

                accNoList = preferenceStore.getList("AccountNoList");
                accNameList = preferenceStore.getList("AccountNameList");
                accEntityList = preferenceStore.getList("AccountEntityList");

            }

            // Remember the card used before login as one of the user's own cards
            if (!accNoList.contains(destCardNo)) {
                // The three account lists are parallel, so each new card gets a matching fixed
                // name label and the MyCard entity type; a card already present is not added
                // twice.
                accNoList.add(destCardNo);
                accNameList.add("کارت");
                accEntityList.add("MyCard");

                // Writes all three lists back under the same key set they were read from.
                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putList(preferenceStore.getString("NationalCode") + "AccountNoList", accNoList);
                    preferenceStore.putList(preferenceStore.getString("NationalCode") + "AccountNameList", accNameList);
                    preferenceStore.putList(preferenceStore.getString("NationalCode") + "AccountEntityList", accEntityList);
                } else {
                    preferenceStore.putList("AccountNoList", accNoList);
                    preferenceStore.putList("AccountNameList", accNameList);
                    preferenceStore.putList("AccountEntityList", accEntityList);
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
     * Delegates to the inherited handleResult for the failure status.
     */
    @Override
    public void runBaseAction() {
        handleResult();
    }
}
