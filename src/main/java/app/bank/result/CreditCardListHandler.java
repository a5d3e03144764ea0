/*
 * Builds transaction records from a successful credit card operation reply and shows them in a
 * CreditCardOperationFragment inside the home frame. The base class decrypts and splits the body
 * before this constructor dispatches on status, so handleSuccess can read errorParts directly.
 * handleSuccess groups the fields eight at a time into records, then finds the stored request JSON
 * by the reply's tracking id and takes its billId. It passes the records and billId to the
 * fragment through a Bundle. Status "0" goes to the shared response handling.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.CreditCardOperationFragment;
import app.banking.ui.TransactionRecord;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardListHandler extends EncryptedResultHandler {

    public CreditCardListHandler(final Context context, final String jsonToProcess)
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

        String tmp = "processSuccess: " + Arrays.toString(errorParts);
        ArrayList<TransactionRecord> creditCardOperations = new ArrayList<>();
        // Each operation spans eight fields
        for (int i = 0; i + 7 < errorParts.length; i = i + 8) {
            // For example, 16 fields give two records, at offsets 0 and 8. Trailing fields that
            // do not fill a whole record are skipped. An empty body, which "".split gives as one
            // empty field, yields no records.
            TransactionRecord currentCreditCardOperations = new TransactionRecord();
            // Within a record the fields are, in order: amount, paid fee, reference number,
            // tracking id, recipient id, host location, date and operation type.
            currentCreditCardOperations.setAmount(errorParts[i]);
            currentCreditCardOperations.setPaidFee(errorParts[i + 1]);
            currentCreditCardOperations.setReferenceNumber(errorParts[i + 2]);
            currentCreditCardOperations.setTrackingId(errorParts[i + 3]);
            currentCreditCardOperations.setRecipientId(errorParts[i + 4]);
            currentCreditCardOperations.setHostLocation(errorParts[i + 5]);
            currentCreditCardOperations.setDate(errorParts[i + 6]);
            currentCreditCardOperations.setTypeOfOperation(errorParts[i + 7]);
            ((ArrayList) creditCardOperations).add(currentCreditCardOperations);
        }
        // The tracking id is characters 2 to 5 of the inherited response, taken the same way as in
        // the other handlers of this package.
        final String trackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();

        ArrayList<String> jsonObjectList = new ArrayList<>();
        // The stored lists use the NationalCode value as a key prefix while isUserLogin is set;
        // otherwise they use the bare key. Only the second read's result is kept.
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

        // This gives -1 when the id is not stored; get(-1) then throws IndexOutOfBoundsException,
        // which the JSONException catch below does not take.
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
            bundle.putSerializable("creditCardOperationModels", (ArrayList<TransactionRecord>) creditCardOperations);
            // The stored request JSON must hold billId. If it is missing, getString throws
            // JSONException, the trace is printed and no fragment is shown.
            bundle.putString("billId", jsonObject.getString("billId"));
            CreditCardOperationFragment listOfCreditFilesFragment = new CreditCardOperationFragment();
            listOfCreditFilesFragment.setArguments(bundle);
            // Context is cast to AppCompatActivity. The fragment replaces the home frame container
            // and is added to the back stack, so Back returns to the earlier screen, and
            // commitAllowingStateLoss still commits after the activity state was saved.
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
