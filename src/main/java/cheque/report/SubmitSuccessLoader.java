/*
 * Handles a successful submission response. For "1", showSuccessDialog first promotes the stored
 * TempKey to Key. It then marks the stored request with the matching tracking id as answered and
 * shows a non-cancelable success dialog. Confirming the dialog closes it and, when checkLogin is
 * set, replaces the home frame with a new HomeFragment.
 */
package cheque.report;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.HomeFragment;
import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSuccessLoader extends EncryptedResultHandler {

    public SubmitSuccessLoader(Context context, String response) {
        super(context, response);

        // "1": show the result, "0": leave it to the base handler
        switch (status) {
            // status is switched on right after super returns. Other values do nothing.
            case "0":
                showAlternate();
                break;
            case "1":
                showSuccessDialog();
                break;
        }

    }

    public void showSuccessDialog() {

        // the temporary key becomes the active one
        securePreferences.putEncryptedString("Key", securePreferences.getEncryptedString("TempKey"));

        String trackingCodeReceived = "";
        // The tracking code is characters 2 to 5 of the response, so the response must be at least
        // six characters long.
        trackingCodeReceived = response.substring(2, 6);

        // mark the stored request with this tracking id as answered
        int itemIndex;
        ArrayList<String> trackingIdList = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // The same index is used on JsonObjectList, so the two stored lists must be kept in step.
        // The id is expected to be present, and only JSONException is caught.
        itemIndex = trackingIdList.indexOf(trackingCodeReceived);

        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                securePreferences.getEncryptedStringList("JsonObjectList");
                jsonObjectList = securePreferences.getEncryptedStringList("JsonObjectList");
            }

            JSONObject object = new JSONObject(jsonObjectList.get(itemIndex));
            // Only "status" is changed, and the list is stored back under the same prefixed or
            // unprefixed key it was read from.
            object.put("status", "1");
            jsonObjectList.set(itemIndex, String.valueOf(object));

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setContentText("");
        pDialog.setTitleText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        // Because the dialog cannot be canceled, the user must press confirm, and that is the only
        // path to the navigation below.
        pDialog.setCancelable(false);
        pDialog.show();

        // The listener is attached after show. This works because it only runs when the user
        // confirms later.
        pDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sDialog) {
                pDialog.dismiss();

                boolean checkUserLogin = false;
                // checkLogin is read when the user confirms, not when the dialog opens, so a
                // change in between takes effect.
                if (securePreferences.getBoolean("isUserLogin")) {

                    checkUserLogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

                } else {

                    checkUserLogin = securePreferences.getBoolean("checkLogin");

                }

                if (checkUserLogin) {

                    if (!((AppCompatActivity) context).isFinishing()) {
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        // Each confirm creates a fresh HomeFragment and puts it on the back stack.
                        // The commit may run after the activity's state is saved.
                        transaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                        transaction.commitAllowingStateLoss();
                    }

                }

            }
        });

    }

    public void showAlternate() {
        // Status "0" is passed to the inherited handleResponse.
        handleResponse();
    }
}
