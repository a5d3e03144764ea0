/*
 * Turns a successful credit-file reply into a list of BillRecord objects and opens
 * CreditFileBillsFragment with them. The constructor reads the inherited status right after super
 * has run: "1" builds and shows the list, "0" hands off to handleResponse, and any other value
 * does nothing. The file number shown with the bills comes from a stored request record, which is
 * found through a tracking ID cut from the response.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.CreditFileBillsFragment;
import app.banking.ui.BillRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditFileListTask extends EncryptedResultHandler {

    public CreditFileListTask(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showCreditFileList();
                break;
            case "0":
                onError();
                break;
        }
    }

    public void showCreditFileList() {
        ArrayList<BillRecord> creditFileBillModels = new ArrayList<>();

        // each bill is sent as seven consecutive fields
        if (errorParts.length > 2) {
            // Each pass reads fields i through i+6, so errorParts must hold whole groups of seven;
            // 14 fields give two bills, and two or fewer fields leave the list empty.
            for (int i = 0; i < errorParts.length; i += 7) {
                BillRecord billRecord = new BillRecord();
                billRecord.setOriginalAmountOfBill(errorParts[i]);
                billRecord.setPeriodStatus(errorParts[i + 1]);
                billRecord.setClearingStatus(errorParts[i + 2]);
                billRecord.setStartingPeriodDate(errorParts[i + 3]);
                billRecord.setEndingPeriodDate(errorParts[i + 4]);
                billRecord.setPaymentDeadLine(errorParts[i + 5]);
                billRecord.setBillId(errorParts[i + 6]);
                ((ArrayList) creditFileBillModels).add(billRecord);
            }
        }

        String fileNumber, trackingID;
        ArrayList<String> jsonObjectList, trackingIdList;

        trackingID = response.substring(2, 6);
        jsonObjectList = new ArrayList<>();
        // Logged-in users keep their lists under keys prefixed with the stored NationalCode, while
        // guests use the bare key names.
        if (preferenceStore.getBoolean("isUserLogin")) {
            jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            jsonObjectList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // TrackingIdList and JsonObjectList are parallel, so the position of the tracking ID here
        // is the index of its saved request JSON in the other list.
        int refId = trackingIdList.indexOf(trackingID);

        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
        } else {
            jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
            jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
        }
        try {
            String json;
            json = jsonObjectList.get(refId);
            JSONObject jObject = new JSONObject(json);

            // getString throws JSONException if the record lacks fileNumber, and the catch below
            // then leaves the screen unchanged.
            fileNumber = jObject.getString("fileNumber");

            Bundle bundle = new Bundle();
            bundle.putSerializable("creditFileBillModels", creditFileBillModels);
            bundle.putString("fileNumber", fileNumber);

            CreditFileBillsFragment creditFileBillsFragment = new CreditFileBillsFragment();
            creditFileBillsFragment.setArguments(bundle);
            androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, creditFileBillsFragment);
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state, and addToBackStack lets Back return to the previous screen.
            transaction.commitAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for status "0"; the inherited handleResponse does the error handling.
     */
    public void onError() {
        handleResponse();
    }
}
