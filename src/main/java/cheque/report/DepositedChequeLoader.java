/*
 * Shows a report of deposited cheques built from a successful response. showDepositedCheques cuts
 * errorParts into nine-field records and collects each field into its own list. It marks the
 * stored request with the matching tracking id as answered, changing only its "status". It then
 * packs nine column titles, the command name and the lists into a Bundle for ReportResultFragment.
 * That fragment replaces the home frame when checkLogin is set.
 */
package cheque.report;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.ReportResultFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositedChequeLoader extends EncryptedResultHandler {

    public DepositedChequeLoader(Context context, String response) {
        super(context, response);

        // "1": show the result, "0": leave it to the base handler
        switch (status) {
            // This switch runs right after super, so it sees whatever status the base constructor
            // left. An unmatched value shows nothing.
            case "0":
                showAlternate();
                break;
            case "1":
                showDepositedCheques();
                break;
        }

    }

    public void showDepositedCheques() {

        String[] fullList;
        int cntList;
        String temp[];
        ArrayList<String> passDateList = new ArrayList<>();
        ArrayList<String> registerDateList = new ArrayList<>();
        ArrayList<String> dueDateList = new ArrayList<>();
        ArrayList<String> chequeNoList = new ArrayList<>();
        ArrayList<String> amountList = new ArrayList<>();
        ArrayList<String> depositNoList = new ArrayList<>();
        ArrayList<String> statusList = new ArrayList<>();
        ArrayList<String> chequeTypeList = new ArrayList<>();
        ArrayList<String> bankNameList = new ArrayList<>();
        // errorParts holds the records back to back, nine fields each.
        fullList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // A partial record at the end is skipped. For example, 20 parts give cntList 2, covering
        // parts 0 to 17, and parts 18 and 19 are unused.
        cntList = fullList.length / 9;

        for (int i = 0; i < cntList; i++) {
            // For i = 1 the record is indices 9 to 17. temp[0] to temp[8] each go to their own
            // list, so one index across the lists is one cheque.
            temp = Arrays.copyOfRange(fullList, i * 9, i * 9 + 9);
            passDateList.add(temp[0]);
            registerDateList.add(temp[1]);
            dueDateList.add(temp[2]);
            chequeNoList.add(temp[3]);
            amountList.add(temp[4]);
            depositNoList.add(temp[5]);
            statusList.add(temp[6]);
            chequeTypeList.add(temp[7]);
            bankNameList.add(temp[8]);
        }

        String trackingCodeReceived = "";
        // The four characters at indices 2 to 5 are the tracking code, so the response must be at
        // least six characters long.
        trackingCodeReceived = response.substring(2, 6);

        // mark the stored request with this tracking id as answered
        int itemIndex;
        ArrayList<String> trackingIdList = new ArrayList<>();
        // A logged-in user's keys carry the stored NationalCode as a prefix. A guest's keys have
        // no prefix.
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            trackingIdList = securePreferences.getEncryptedStringList("TrackingIdList");
        }
        // This index is used on JsonObjectList too, so both stored lists must keep the same order.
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
            // Only "status" changes here. Unlike the other loaders, no submitCheque or deposit_no
            // is read, so this update fails only if the stored entry is not valid JSON.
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

        // The titles follow the field order of a record, so title i names the list built from
        // temp[i].
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_pass_date));
        title.add(context.getString(R.string.title_register_date));
        title.add(context.getString(R.string.title_due_date));
        title.add(context.getString(R.string.title_cheque_no));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_deposit_status));
        title.add(context.getString(R.string.title_cheque_type));
        title.add(context.getString(R.string.title_bank_name));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.deposited_cheque));
        bundle.putStringArrayList("title", title);
        // The command name is passed with the lists so the shared ReportResultFragment can tell
        // this report apart from others.
        bundle.putString("command", CommandCode.DEPOSITED_CHEQUES.name());
        bundle.putStringArrayList("pass_date_list", passDateList);
        bundle.putStringArrayList("register_date_list", registerDateList);
        bundle.putStringArrayList("due_date_list", dueDateList);
        bundle.putStringArrayList("cheque_no_list", chequeNoList);
        bundle.putStringArrayList("amount_list", amountList);
        bundle.putStringArrayList("deposit_no_list", depositNoList);
        bundle.putStringArrayList("status_list", statusList);
        bundle.putStringArrayList("cheque_type_list", chequeTypeList);
        bundle.putStringArrayList("bank_name_list", bankNameList);

        ReportResultFragment reportResultFragment = new ReportResultFragment();
        reportResultFragment.setArguments(bundle);

        boolean checkUserLogin = false;
        // checkLogin is looked up under the same prefixed or unprefixed key, and the report is not
        // shown when it is false.
        if (securePreferences.getBoolean("isUserLogin")) {

            checkUserLogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

        } else {

            checkUserLogin = securePreferences.getBoolean("checkLogin");

        }

        if (checkUserLogin) {

            // context is cast to AppCompatActivity and must be one. A finishing activity gets no
            // transaction.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // The report goes on the back stack, so Back returns to the earlier frame. The
                // commit is allowed even after the activity's state is saved.
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, reportResultFragment);
                transaction.commitAllowingStateLoss();
            }

        }
    }

    public void showAlternate() {
        // Status "0" is handled by the inherited handleResponse.
        handleResponse();
    }
}
