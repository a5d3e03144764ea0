/*
 * Opens the mobile top-up form after a successful response, passing the response parts through
 * unchanged as the operator list. Before that, the stored transaction record matched by the
 * response's tracking id is marked done and read for its card number and before-login flag. When a
 * user is logged in, these keys are prefixed with the national code. The form is tagged with the
 * public mobile top-up action and placed in the home frame or the before-login frame, depending on
 * the checkLogin flag.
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

import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;
import app.card.ui.TopupMobileFragment;

public class MobileTopupRouter extends EncryptedResultHandler {

    /**
     * Only status "1" opens the form and "0" runs the base handling; other values do nothing.
     */
    public MobileTopupRouter(Context context, String value) {
        super(context, value);
        switch (status) {
            case "1":
                openMobileTopup();
                break;
            case "0":
                runBaseAction();
                break;
        }
    }

    public void openMobileTopup() {
        ArrayList<String> list = new ArrayList<>();
        // Copies every response part in order; unlike the card top-up router, no pairing or amount
        // parsing happens here.
        for (int i = 0; i < resultParts.length; i++) {
            list.add(resultParts[i]);
        }
        Bundle bundle = new Bundle();
        String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIDList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            trackingIDList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getList("TrackingIdList");
            trackingIDList = preferenceStore.getList("TrackingIdList");
        }
        int trackingIDIndex = trackingIDList.indexOf(trackingID);
        boolean beforeLogin = false;
        String destCardNo = "";
        try {
            ArrayList<String> tempList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                tempList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getList("JsonObjectList");
                tempList = preferenceStore.getList("JsonObjectList");
            }
            // The record at the tracking id's position is updated with status 1 and written back,
            // so it reads as completed afterwards.
            JSONObject jsonObject1 = new JSONObject(tempList.get(trackingIDIndex));
            jsonObject1.put("status", "1");
            beforeLogin = jsonObject1.getBoolean("before_login");
            destCardNo = jsonObject1.getString("card_no");
            tempList.set(trackingIDIndex, jsonObject1.toString());
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putList(preferenceStore.getString("NationalCode") + "JsonObjectList", tempList);
            } else {
                preferenceStore.putList("JsonObjectList", tempList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bundle.putStringArrayList("operator_info_list", list);
        bundle.putString("my_account", destCardNo);
        // Unlike the card top-up path, the action name travels inside the fragment's own
        // arguments.
        bundle.putString("action", CommandCode.TOPUP_MOBILE_PUBLIC.name());
        bundle.putBoolean("before_login", beforeLogin);
        TopupMobileFragment topupMobileFragment = new TopupMobileFragment();
        topupMobileFragment.setArguments(bundle);
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        // Both branches commit the same fragment and differ only in the target container; a
        // finishing activity gets no transaction.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, topupMobileFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, topupMobileFragment);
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
