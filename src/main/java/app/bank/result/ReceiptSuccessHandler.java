/*
 * Finishes a request that succeeded. It copies the temporary key into the main key, then marks the
 * stored request JSON for this tracking id with status "1" and writes the list back. It then shows
 * a success dialog, and confirming that dialog opens HomeFragment in the home frame when the
 * stored login flag is set. The constructor relies on the base class having decrypted the body
 * before it dispatches, and status "0" goes to the shared response handling.
 */
package app.bank.result;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.HomeFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptSuccessHandler extends EncryptedResultHandler {

    public ReceiptSuccessHandler(final Context context, final String jsonToProcess)
    {
        super(context, jsonToProcess);

        switch (status)
        {
            case "0":
                handleOtherStatus();
                break;

            case "1":
                handleSuccess();
                break;

        }
    }

    public void handleSuccess() {

        // TempKey, which the base class used to decrypt this reply, is copied into Key first. This
        // copy happens even if the JSON update below fails.
        preferenceStore.putEncryptedString("Key", preferenceStore.getEncryptedString("TempKey"));
        // The tracking id is characters 2 to 5 of the inherited response.
        final String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        ArrayList<String> jsonObjectList = new ArrayList<>();

        // While isUserLogin is set, the keys take the stored NationalCode value as a prefix. Both
        // assignments read the same key, and the second result is kept.
        if (preferenceStore.getBoolean("isUserLogin")){
            trackingIdList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");

        }else {
            trackingIdList = preferenceStore
                    .getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList("TrackingIdList");
        }

        // This gives -1 for an unknown id, and get(-1) then throws IndexOutOfBoundsException,
        // which the JSONException catch does not take, so no dialog appears.
        final int trackingIndex = trackingIdList.indexOf(trackingId);
        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")){
            jsonObjectList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
        }else {
            jsonObjectList = preferenceStore
                    .getEncryptedStringList("JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList("JsonObjectList");
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectList.get(trackingIndex));
            jsonObject.put("status", "1");
            // The entry is replaced in place, and the whole list is saved back under the same key
            // it was read from, so later reads of that list see status "1".
            jsonObjectList.set(trackingIndex, String.valueOf(jsonObject));
            if (preferenceStore.getBoolean("isUserLogin")){
                preferenceStore
                        .putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            }else {
                preferenceStore
                        .putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            // A JSON failure is only printed: the stored list keeps its old entry and the success
            // dialog still appears.
            e.printStackTrace();
        }

        final MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        // On confirm, the handler dismisses the dialog and then re-reads checkLogin at click time
        // using the per-user prefix rule.
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sweetAlertDialog) {
                pDialog.dismiss();
                boolean isLogin = false;
                if (preferenceStore.getBoolean("isUserLogin")){
                    isLogin = preferenceStore
                            .getBoolean(preferenceStore.getEncryptedString("NationalCode") + "checkLogin");
                }else {
                    isLogin = preferenceStore
                            .getBoolean("checkLogin");
                }

                // When not logged in, the dialog just closes. When logged in and the activity is
                // not finishing, HomeFragment replaces the home frame and goes on the back stack.
                if (isLogin) {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        androidx.fragment.app.FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        ft.addToBackStack(null);
                        ft.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * Status "0" defers to the inherited shared response handling.
     */
    public void handleOtherStatus() {
        handleResponse();
    }
}
