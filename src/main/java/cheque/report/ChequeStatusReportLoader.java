/*
 * Turns a successful cheque status response into either a report screen or a cheque submission
 * screen. For "1", showChequeStatusReport splits errorParts into six-field records, one list per
 * field. It then marks the stored request whose tracking id matches the response as answered,
 * reading submitCheque and deposit_no from it. One Bundle carries the column titles, the command
 * name and the six lists, and it is given to both a ReportResultFragment and a
 * SubmitChequeFragment. When checkLogin is set, submitCheque decides which fragment replaces the
 * home frame.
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
import app.cheque.SubmitChequeFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeStatusReportLoader extends EncryptedResultHandler {

    public ChequeStatusReportLoader(Context context, String response) {
        super(context, response);

        // "1": show the result, "0": leave it to the base handler
        switch (status) {
            // status is read right after super returns. Values other than "0" and "1" leave the
            // screen unchanged.
            case "0":
                showAlternate();
                break;
            case "1":
                showChequeStatusReport();
                break;
        }

    }

    public void showChequeStatusReport() {

        // If the stored request cannot be read as JSON, these defaults make the code show the
        // report with no deposit number.
        String deposit_no = "";
        boolean submitCheque = false;

        String[] fullList;
        int cntList;
        String temp[];
        ArrayList<String> chequeNoList = new ArrayList<>();
        ArrayList<String> chequeStatusList = new ArrayList<>();
        ArrayList<String> chequeAmountList = new ArrayList<>();
        ArrayList<String> chequeDescList = new ArrayList<>();
        ArrayList<String> chequeDateList = new ArrayList<>();
        ArrayList<String> statusChangeDateList = new ArrayList<>();
        fullList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Each record has six fields, and leftover parts are ignored. For example, 13 parts give 2
        // records from parts 0 to 11, and part 12 is dropped.
        cntList = fullList.length / 6;

        for (int i = 0; i < cntList; i++) {
            // Index k of a record goes to the k-th list, so position i in every list describes the
            // same cheque.
            temp = Arrays.copyOfRange(fullList, i * 6, i * 6 + 6);
            chequeNoList.add(temp[0]);
            chequeStatusList.add(temp[1]);
            chequeAmountList.add(temp[2]);
            chequeDescList.add(temp[3]);
            chequeDateList.add(temp[4]);
            statusChangeDateList.add(temp[5]);
        }

        String trackingCodeReceived = "";
        // Characters 2 to 5 of the response are the tracking code, so the response needs at least
        // six characters.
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
        // The index in TrackingIdList also addresses JsonObjectList, so the two lists must stay
        // aligned. The id is expected to be present, and only JSONException is caught.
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
            // The entry is rewritten only after submitCheque and deposit_no are both read. If
            // either read throws, the stored status stays unchanged and the earlier defaults hold.
            object.put("status", "1");
            submitCheque = object.getBoolean("submitCheque");
            deposit_no = object.getString("deposit_no");
            jsonObjectList.set(itemIndex, String.valueOf(object));

            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                securePreferences.putEncryptedStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The titles follow the record field order 0 to 5, so title i labels list i.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_cheque_no));
        title.add(context.getString(R.string.title_deposit_status));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_desc));
        title.add(context.getString(R.string.title_submit_date));
        title.add(context.getString(R.string.title_last_date));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.cheque_status_report));
        bundle.putString("deposit_no", deposit_no);
        bundle.putStringArrayList("title", title);
        // The command name goes into the Bundle alongside the lists, which tells the receiving
        // fragment that this is a cheque status report.
        bundle.putString("command", CommandCode.CHEQUE_STATUS_REPORT.name());
        bundle.putStringArrayList("cheque_no_list", chequeNoList);
        bundle.putStringArrayList("cheque_status_list", chequeStatusList);
        bundle.putStringArrayList("cheque_amount_list", chequeAmountList);
        bundle.putStringArrayList("cheque_desc_list", chequeDescList);
        bundle.putStringArrayList("cheque_date_list", chequeDateList);
        bundle.putStringArrayList("status_change_date_list", statusChangeDateList);

        ReportResultFragment reportResultFragment = new ReportResultFragment();
        reportResultFragment.setArguments(bundle);

        SubmitChequeFragment submitChequeFragment = new SubmitChequeFragment();
        // Both fragments get the same Bundle, but only the one chosen below is shown.
        submitChequeFragment.setArguments(bundle);

        boolean checkUserLogin = false;
        // A logged-in user's checkLogin key carries the NationalCode prefix, and nothing is shown
        // when the flag is false.
        if (securePreferences.getBoolean("isUserLogin")) {

            checkUserLogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

        } else {

            checkUserLogin = securePreferences.getBoolean("checkLogin");

        }

        if (checkUserLogin) {

            // submitCheque comes from the stored request, so a failed read sends the user to the
            // report screen.
            if (submitCheque) {

                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // Back restores the previous content of the home frame.
                    // commitAllowingStateLoss lets the commit happen after the activity's state is
                    // saved, and a requirement is that context is an AppCompatActivity.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, submitChequeFragment);
                    transaction.commitAllowingStateLoss();
                }

            } else {

                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, reportResultFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    public void showAlternate() {
        // Status "0" is handed to the inherited handleResponse.
        handleResponse();
    }
}
