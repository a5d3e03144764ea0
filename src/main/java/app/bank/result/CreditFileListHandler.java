/*
 * Parses a successful credit file reply into CreditAccount objects and shows them in a
 * CreditFileListFragment inside the home frame. After the base constructor decrypts and splits the
 * body, this constructor dispatches on status. handleSuccess groups the fields seven per file,
 * then looks up the request JSON stored under the reply's tracking id. It copies that JSON's
 * optional action into the fragment arguments next to the list. Status "0" uses the shared
 * response handling.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.CreditFileListFragment;
import app.banking.ui.CreditAccount;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditFileListHandler extends EncryptedResultHandler {

    public CreditFileListHandler(final Context context, final String jsonToProcess)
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
        // This list stays empty when the reply has two fields or fewer, and the fragment then
        // receives an empty list.
        ArrayList<CreditAccount> creditFileView = new ArrayList<>();

        // Only more than two fields carry credit files, seven fields each
        if (errorParts.length > 2) {
            // The file at offset i uses fields i to i+6, and field i+2 is never read. For example,
            // 14 fields give files at offsets 0 and 7.
            for (int i = 0; i < errorParts.length; i = i + 7) {
                CreditAccount currentCreditFile = new CreditAccount();
                currentCreditFile.setAmountOfCredit(errorParts[i]);
                currentCreditFile.setStatus(errorParts[i + 1]);
                currentCreditFile.setOpeningTime(errorParts[i + 3]);
                currentCreditFile.setExpirationDate(errorParts[i + 4]);
                currentCreditFile.setFileNumber(errorParts[i + 5]);
                currentCreditFile.setCreditLimit(errorParts[i + 6]);
                ((ArrayList) creditFileView).add(currentCreditFile);
            }
        }

        // The tracking id is characters 2 to 5 of the inherited response.
        final String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();

        ArrayList<String> jsonObjectList = new ArrayList<>();
        // While isUserLogin is set, the keys carry the stored NationalCode value as a prefix;
        // otherwise the bare key is used.
        if (preferenceStore.getBoolean("isUserLogin")){
            preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");

        }else {
            preferenceStore
                    .getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore
                    .getEncryptedStringList("TrackingIdList");
        }

        // This gives -1 when the id is not stored, and get(-1) then throws
        // IndexOutOfBoundsException, which the catch below does not take.
        final int trackingIndex = trackingIdList.indexOf(trackingId);
        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")){
            preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
        }else {
            preferenceStore
                    .getEncryptedStringList("JsonObjectList");
            jsonObjectList = preferenceStore
                    .getEncryptedStringList("JsonObjectList");
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectList.get(trackingIndex));
            Bundle bundle = new Bundle();
            // action goes into the Bundle only when the stored JSON has a non-null value for it;
            // otherwise the key is absent from the arguments.
            if (!jsonObject.isNull("action")) {
                bundle.putString("action", jsonObject.getString("action"));
            }
            bundle.putSerializable("creditFileModel", (ArrayList<CreditAccount>) creditFileView);
            CreditFileListFragment listOfCreditFilesFragment = new CreditFileListFragment();
            listOfCreditFilesFragment.setArguments(bundle);
            // Context is cast to AppCompatActivity, and the fragment replaces the home frame on
            // the back stack.
            androidx.fragment.app.FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.frameLayout_activity_home_frame, listOfCreditFilesFragment);
            ft.commitAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "0" defers to the inherited shared response handling.
     */
    public void handleOtherStatus() {
        handleResponse();
    }
}
