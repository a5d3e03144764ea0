/*
 * Handles a card-balance reply once the superclass has parsed it. On status "1" it updates the
 * stored transaction record for the reply's tracking id and shows the balance in a ResultFragment.
 * On status "0" it calls showFailure. Tracking ids and JSON records are parallel lists in
 * preferenceStore, read under keys prefixed with the stored NationalCode when isUserLogin is set
 * and under plain keys otherwise, and each record sits at the same index as its id. The checkLogin
 * flag, read under the same key rule, picks the frame the result replaces; in the before-login
 * case the card is also added to the stored account lists.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBalanceResult extends EncryptedResultHandler {

    /**
     * The superclass constructor runs first and sets status, response and resultParts before the
     * switch reads them. A status other than "1" or "0" leaves the reply unhandled.
     */
    public CardBalanceResult(Context context, String result) {
        super(context, result);

        switch (status) {
            case "1":
                showCardBalance();
                break;
            case "0":
                handleBack();
                break;
        }
    }

    /**
     * Works in three stages: update the stored record, build the title and description lists, then
     * show the fragment in the frame chosen by the login flag.
     */
    public void showCardBalance(){
        // Characters at indexes 2 to 5 form the tracking id, so a response such as "xx1234..."
        // gives "1234". The response must be at least six characters long.
        String subArr = response.substring(2,6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        int trackingIndex;

        // Logged-in users keep their lists under keys prefixed with the stored NationalCode value,
        // so a code stored as "N" reads "NTrackingIdList". Otherwise the plain key is used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The record is found by position, so this id must already be stored, with its JSON record
        // at the same index in the record list.
        trackingIndex = trackingIdList.indexOf(subArr);

        String date_time = "";
        String balance = "";
        String available_balance = "";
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
            // The record for this tracking id is parsed, updated with the reply's fields and
            // written back at the same index.
            JSONObject jsonObject = new JSONObject(jsonArrayList.get(trackingIndex));

            jsonObject.put("status", "1");

            // resultParts is read by position: 0 is the card number, 2 the balance, 3 the
            // available balance and 4 the date-time. Index 1 is not read here.
            card_number = resultParts[0];
            jsonObject.put("card_no", card_number);

            balance = StringUtil.stripDecimal(resultParts[2]);
            jsonObject.put("balance", balance);

            available_balance = StringUtil.stripDecimal(resultParts[3]);
            jsonObject.put("available_balance", available_balance);

            date_time = resultParts[4];
            jsonObject.put("date_time", date_time);

            // Only the JSON list is written back; the tracking id list is unchanged, so both lists
            // keep the same length and order.
            jsonArrayList.set(trackingIndex, String.valueOf(jsonObject));


            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonArrayList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonArrayList);
            }

        } catch (JSONException e) {
            // After a JSON error, any field not yet read stays an empty string, and the screen
            // below is still built with those values.
            e.printStackTrace();
        }


        // Titles and descriptions are added in matching order (card number, date-time, balance,
        // available balance) and handed to ResultFragment as "title" and "desc".
        ArrayList<String> titlesList = new ArrayList<>();

        titlesList.add(context.getString(R.string.title_card_no));
        titlesList.add(context.getString(R.string.title_date_time));
        titlesList.add(context.getString(R.string.title_balance));
        titlesList.add(context.getString(R.string.title_available));

        ArrayList<String> descList = new ArrayList<>();

        // Masks the middle six of the first sixteen-digit run, so "1234561234561234" becomes
        // "123456******1234". A value with no such run, such as an empty card number, passes
        // through unchanged.
        descList.add(card_number.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1" + "******" + "$3"));
        descList.add(date_time);
        descList.add(StringUtil.stripDecimal(balance));
        descList.add(StringUtil.stripDecimal(available_balance));

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("title", titlesList);
        bundle.putStringArrayList("desc", descList);

        bundle.putString("top_title", context.getString(R.string.card_balance));

        ResultFragment fragment = new ResultFragment();


        // True sends the result to the home frame and false to the before-login frame;
        // before_login carries the inverse to the fragment.
        boolean check = true;
        if (preferenceStore.getBoolean("isUserLogin")) {
            check = preferenceStore.getBoolean( preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
        } else {
            check = preferenceStore.getBoolean("checkLogin");
        }

        bundle.putBoolean("before_login", !check);

        if (check) {
            fragment.setArguments(bundle);

            // context must be an AppCompatActivity for this cast. No transaction starts once the
            // activity is finishing.
            if (!((AppCompatActivity)context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                // Adding to the back stack lets the back button return to the screen the result
                // replaced.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                // commitAllowingStateLoss commits even after the activity has saved its state, so
                // this change may be lost if the activity is later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // The three account lists are parallel: number, name and entity at the same index
            // describe one entry.
            ArrayList<String> accountNoList = new ArrayList<>();
            ArrayList<String> accountNameList = new ArrayList<>();
            ArrayList<String> accountEntityList = new ArrayList<>();

            if (preferenceStore.getBoolean("isUserLogin")) {
                accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
                accountNameList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
            } else {
                accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
                accountNameList = preferenceStore.getEncryptedStringList("AccountNameList");
                accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
            }

            // The card is added only when its number is not already listed, so repeated checks add
            // no duplicates. Each new entry gets the fixed name label and the entity "MyCard".
            if(!accountNoList.contains(card_number)){

                accountNoList.add(card_number);
                accountNameList.add("کارت");
                accountEntityList.add("MyCard");

                // All three lists are written back together so they stay the same length.
                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNameList", accountNameList);
                    preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList", accountEntityList);
                } else {
                    preferenceStore.putEncryptedStringList("AccountNoList", accountNoList);
                    preferenceStore.putEncryptedStringList("AccountNameList", accountNameList);
                    preferenceStore.putEncryptedStringList("AccountEntityList", accountEntityList);
                }

            }

            if (!((AppCompatActivity)context).isFinishing()) {
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Status "0" path, delegating straight to the inherited showFailure.
     */
    public void handleBack() {
        showFailure();
    }
}
