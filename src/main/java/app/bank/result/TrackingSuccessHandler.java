/*
 * Marks a tracked request as done once the server confirms it. The base class decrypts the reply
 * first, then this constructor dispatches on status. On "1", handleSuccess copies TempKey into
 * Key, finds the stored request JSON by the reply's tracking id, sets its status to "1" and saves
 * the list back, and then shows a success dialog. Confirming the dialog opens HomeFragment when
 * the stored login flag is set. Status "0" goes to the shared response handling.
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

public class TrackingSuccessHandler extends EncryptedResultHandler {

    public TrackingSuccessHandler(final Context context, final String jsonToProcess)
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

        // TempKey, which the base class used to decrypt this reply, becomes Key before the lookup.
        // The key is therefore promoted even when the tracking id turns out to be unknown.
        preferenceStore.putEncryptedString("Key", preferenceStore.getEncryptedString("TempKey"));
        // The tracking id is characters 2 to 5 of the inherited response, so response needs at
        // least six characters.
        final String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        ArrayList<String> jsonObjectList = new ArrayList<>();

        // While isUserLogin is set, the stored lists are keyed with the NationalCode value as a
        // prefix; otherwise the bare key is used. Only the second read is kept.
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

        // indexOf gives -1 when the id is not stored. get(-1) then throws
        // IndexOutOfBoundsException, caught below like a JSON error.
        final int trackingIndex = trackingIdList.indexOf(trackingId);
        jsonObjectList = new ArrayList<>();
        // The JSON list uses the same prefix rule as the tracking list, so both are read from the
        // same user's keys.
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
            // The updated object replaces its entry, and the list is saved under the key it came
            // from, so any later read of it sees status "1".
            jsonObjectList.set(trackingIndex, String.valueOf(jsonObject));
            if (preferenceStore.getBoolean("isUserLogin")){
                preferenceStore
                        .putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            }else {
                preferenceStore
                        .putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        final MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText(context.getString(R.string.succes));
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        // On confirm, the handler dismisses the dialog and then reads checkLogin at click time
        // with the same per-user prefix rule.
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

                // When not logged in, the dialog simply closes. When logged in and the activity is
                // not finishing, HomeFragment replaces the home frame on the back stack, and
                // commitAllowingStateLoss still commits after the activity state was saved.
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
