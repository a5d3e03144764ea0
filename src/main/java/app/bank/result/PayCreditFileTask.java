/*
 * Completes a credit-file payment on the client side after a successful reply. The stored request
 * record matching the response's tracking ID is marked with status "1", the paid amount from the
 * reply and the current date, and is written back to the encrypted JsonObjectList. The same record
 * then feeds a ResultFragment summary. That summary also receives the file number and person name
 * as account extras unless the file is already stored as a "DesCreditFile" entry. Status "0" goes
 * to handleResponse, and other statuses do nothing.
 */
package app.bank.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.banking.ui.DateFormatter;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCreditFileTask extends EncryptedResultHandler {

    public PayCreditFileTask(Context context, String response) {
        super(context, response);
        switch (status) {
            case "1":
                payCreditFile();
                break;
            case "0":
                onError();
                break;
        }
    }

    public void payCreditFile() {
        String trackingID, depositNumber, amountFixed, fixedDate = "",personName = null ;
        ArrayList<String> jsonObjectList, trackingIdList;
        // The four-character tracking ID is taken from indexes 2 to 5 of the response. Its
        // position in TrackingIdList is the index of the matching JSON in the parallel
        // JsonObjectList.
        trackingID = response.substring(2, 6);
        jsonObjectList = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            jsonObjectList = preferenceStore.getEncryptedStringList("TrackingIdList");
            trackingIdList = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        int refId = trackingIdList.indexOf(trackingID);

        try {
            String json;
            jsonObjectList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getEncryptedStringList("JsonObjectList");
            }
            json = jsonObjectList.get(refId);
            JSONObject jObject = new JSONObject(json);
            jObject.put("status", "1");

            // The first reply field is the paid amount, and it is passed through stripDecimal
            // before it is stored and shown.
            amountFixed = StringUtil.stripDecimal(errorParts[0]);
            depositNumber = jObject.getString("depositNumber");
            fixedDate = DateFormatter.formatDate(new Date() , true);

            // The record keeps its depositNumber and fileNumber and gains status, date and amount,
            // so later readers of JsonObjectList see it with status "1".
            jObject.put("depositNumber", depositNumber);
            jObject.put("date", fixedDate);
            jObject.put("fileNumber", jObject.getString("fileNumber"));
            jObject.put("amount", amountFixed);
            // personName is optional in the record. A missing key or a JSON null leaves it null,
            // which drops the person row and skips the saved-list check below.
            if (!jObject.isNull("personName")) {
                personName = jObject.getString("personName");
            }

            String jsonString = String.valueOf(jObject);
            // Replacing the entry at refId keeps the two lists aligned, and the list is then saved
            // under the same login-dependent key it was read from. Saving happens before the
            // result page is built, so a later failure still leaves the updated record stored.
            jsonObjectList.set(refId, jsonString);

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

            //prepare result page
            ArrayList<String> title = new ArrayList<>();
            // title and desc are read as pairs by position: date, file number, deposit number,
            // amount, then the person when known. Both lists must therefore grow in the same
            // order.
            title.add(context.getString(R.string.title_date_time));
            title.add("شماره پرونده");
            title.add(context.getString(R.string.title_deposit_no));
            title.add(context.getString(R.string.title_amount));
            if (personName != null){
                title.add("شخص");
            }

            ArrayList<String> desc = new ArrayList<>();
            desc.add(DateFormatter.formatDate(new Date(), true));
            desc.add(jObject.getString("fileNumber"));
            desc.add(jObject.getString("depositNumber"));
            desc.add(StringUtil.stripDecimal(amountFixed));
            if (personName != null){
                desc.add(personName);
            }

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("top_title", context.getString(R.string.title_pay_debit_credit_file));

            // Stays false when personName is null, so a record without a name always gets the
            // account extras.
            boolean isInList = false;

            if (personName != null) {
                ArrayList<String> accountNoList;
                ArrayList<String> accountEntityList;

                if (preferenceStore.getBoolean("isUserLogin")) {
                    accountNoList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountNoList");
                    accountEntityList = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "AccountEntityList");
                } else {
                    accountNoList = preferenceStore.getEncryptedStringList("AccountNoList");
                    accountEntityList = preferenceStore.getEncryptedStringList("AccountEntityList");
                }

                // An entry matches only when the account number equals this file number and the
                // parallel entity list holds "DesCreditFile" at the same index. The same number
                // stored under another entity does not count.
                for (int i = 0; i < accountNoList.size(); i++) {
                    if (accountNoList.get(i).equals(jObject.getString("fileNumber"))) {
                        if (accountEntityList.get(i).equals("DesCreditFile")) {
                            isInList = true;
                        }
                    }
                }
            }
            // Without a match, accountNo, accountName and accountEntity are added for
            // ResultFragment, and accountName may be null here.
            if (!isInList) {
                bundle.putString("accountNo", jObject.getString("fileNumber"));
                bundle.putString("accountName", personName);
                bundle.putString("accountEntity", "DesCreditFile");
            }

            ResultFragment resultFragment = new ResultFragment();
            resultFragment.setArguments(bundle);
            // The result fragment is not shown if the activity is already finishing.
            if (!((AppCompatActivity) context).isFinishing()) {
                androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                transaction.commitAllowingStateLoss();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for status "0" and delegates to the inherited handleResponse.
     */
    public void onError() {
        handleResponse();
    }
}
