/*
 * On a successful reply, this copies the pending TempKey value into Key and marks the stored
 * transaction record for the reply's tracking id with status "1". It then shows a success dialog.
 * Pressing the dialog's button reads the checkLogin flag: when it is set, a new HomeFragment
 * replaces the home frame; otherwise the back stack is popped. Status "0" reaches showFailure
 * through handleBack. Lists and flags use NationalCode-prefixed keys when isUserLogin is set and
 * plain keys otherwise.
 */
package app.card.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.HomeFragment;
import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessAlertHomeResult extends EncryptedResultHandler {

    /**
     * status and response are set by the superclass constructor. Other status values do nothing.
     */
    public SuccessAlertHomeResult(Context context, String result) {
        super(context, result);

        switch (status) {
            case "1":
                showSuccessAndNavigate();
                break;
            case "0":
                handleBack();
                break;
        }
    }

    public void showSuccessAndNavigate(){
        // The key copy runs first, whether or not the record update below succeeds.
        preferenceStore.putEncryptedString("Key", preferenceStore.getEncryptedString("TempKey"));

        // Characters at indexes 2 to 5 form the tracking id, so "xx1234..." gives "1234". The
        // response needs at least six characters.
        String subArr = response.substring(2,6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        int trackingIndex;

        if (preferenceStore.getBoolean("isUserLogin")) {
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The JSON record at this index is the one updated, so both lists must have been stored in
        // step.
        trackingIndex = trackingIdList.indexOf(subArr);


        try {
            ArrayList<String> jsonArrayList = new ArrayList<>();

            if (preferenceStore.getBoolean("isUserLogin")) {
                jsonArrayList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonArrayList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                jsonArrayList = preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonArrayList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            JSONObject jsonObject = new JSONObject(jsonArrayList.get(trackingIndex));

            // Only the status field changes; the rest of the record is written back as stored.
            jsonObject.put("status", "1");

            jsonArrayList.set(trackingIndex, String.valueOf(jsonObject));


            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonArrayList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonArrayList);
            }

        } catch (JSONException e) {
            // After a JSON error the record is not saved, but the dialog is still shown.
            e.printStackTrace();
        }

        MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        // The listener is attached after show(), and navigation happens only when the confirm
        // button is pressed.
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                pDialog.dismiss();

                // The flag is read when the button is pressed, not when the reply arrived, so its
                // value at that moment decides the screen.
                boolean check = true;
                if (preferenceStore.getBoolean("isUserLogin")) {
                    check = preferenceStore.getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
                } else {
                    check = preferenceStore.getBoolean("checkLogin");
                }

                if (check) {
                    if (!((AppCompatActivity)context).isFinishing()) {
                        FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        // A new HomeFragment is created on each press and added to the back stack.
                        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // Without the flag, this returns to the previous back-stack entry instead of
                    // opening a new screen.
                    if (!((AppCompatActivity)context).isFinishing()) {
                        ((AppCompatActivity)context).getSupportFragmentManager().popBackStack();
                    }
                }

            }
        });
    }

    /**
     * Status "0" path, delegating to the inherited showFailure.
     */
    public void handleBack() {
        showFailure();
    }
}
