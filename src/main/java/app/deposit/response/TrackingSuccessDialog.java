/*
 * Confirms a tracked request. On status "1" it finds the stored entry whose tracking id is in the
 * response, marks it with status "1" and the current time, saves the list, and shows a success
 * dialog. Pressing confirm dismisses the dialog and, if the scoped checkLogin flag is true,
 * replaces the home frame with a new HomeFragment. Stored keys carry the NationalCode prefix when
 * isUserLogin is set, and are bare otherwise.
 */
package app.deposit.response;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.HomeFragment;
import app.banking.ui.DateFormatter;
import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentTransaction;

public class TrackingSuccessDialog extends EncryptedResultHandler {

    public TrackingSuccessDialog(Context context, String response) {
        super(context, response);

        // Statuses other than "1" and "0" are ignored here.
        switch (status) {
            case "1":
                confirmTracking();
                break;
            case "0":
                showFailure();
                break;
        }
    }

    public void confirmTracking() {
        // characters 2..5 of the response carry the tracking id of the stored request
        String tracking = response.substring(2, 6);

        ArrayList<String> track_list = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            track_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The tracking id must be found in the list. A -1 index makes jsonObjectList.get throw
        // IndexOutOfBoundsException, which the JSONException catch does not cover, and the dialog
        // is then never shown.
        int index = track_list.indexOf(tracking);

        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            JSONObject jsonObj = new JSONObject(jsonObjectList.get(index));
            jsonObj.put("status", "1");
            // Only status and date_time change; every other field of the stored entry is written
            // back as it was read.
            jsonObj.put("date_time", DateFormatter.format(new Date(), true));

            jsonObjectList.set(index, String.valueOf(jsonObj));
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog comes after the catch, so it is shown even when the JSON update failed and
        // nothing was saved.
        MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                // The login flag is read at click time, not when the dialog opened, so a change
                // made while the dialog was up is honoured.
                boolean isLogin = false;
                pDialog.dismiss();
                if (preferenceStore.getBoolean("isUserLogin")) {
                    isLogin = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
                } else {
                    isLogin = preferenceStore.getBoolean("checkLogin");
                }
                if (isLogin) {
                    // The cast requires context to be an AppCompatActivity. Skipping the
                    // transaction on a finishing activity avoids replacing fragments on a closing
                    // screen.
                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction tr = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        tr.addToBackStack(null);
                        tr.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                        tr.commitAllowingStateLoss();
                    }
                }
            }
        });

    }

    public void showFailure() {
        handleResponse();
    }
}
