/*
 * Converts a decoded continuous-transfer statement into thirteen parallel columns and shows them
 * in the shared report screen. The constructor branches on the superclass's status: "0" shows the
 * empty-result view and "1" runs buildTransferStatement. That method cuts the flat field array
 * into thirteen-field records and cleans the date columns. It turns literal true/false flags into
 * localized yes/no text. It then marks the matching stored request record, found through a
 * tracking ID taken from the raw response, with status "1". Finally it bundles the columns with
 * titles and a command name and replaces the home frame with ReportResultFragment when the stored
 * checkLogin flag is true.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ReportResultFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;

/**
 * Like the other encrypted-result handlers, all the work runs from the constructor, so creating an
 * instance is what processes and displays the response.
 */
public class TransferStatementHandler extends EncryptedResultHandler {

    public TransferStatementHandler(Context context, String result) {
        super(context, result);

        // Statuses other than "0" and "1" fall through without any screen change.
        switch (status) {
            case "0":
                handleEmptyResult();
                break;
            case "1":
                buildTransferStatement();
                break;
        }
    }

    public void buildTransferStatement() {
        String[] depositList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // Each transfer record spans thirteen fields; for example, 27 fields give 2 records and
        // the final field is left unread.
        int depositListCount = depositList.length / 13;

        ArrayList<String> fromDepositList = new ArrayList<>(); //ردیف 1
        ArrayList<String> serialList = new ArrayList<>(); //ردیف 2
        ArrayList<String> numberOfSuccessList = new ArrayList<>(); //ردیف 3
        ArrayList<String> startDateList = new ArrayList<>(); //ردیف 4
        ArrayList<String> endDateList = new ArrayList<>(); //ردیف 5
        ArrayList<String> statusList = new ArrayList<>(); //ردیف 6
        ArrayList<String> numberOfAllList = new ArrayList<>(); //ردیف 7
        ArrayList<String> cancelOrOkList = new ArrayList<>(); //ردیف 8
        ArrayList<String> registerDateList = new ArrayList<>(); //ردیف 9
        ArrayList<String> unknownTransactionList = new ArrayList<>(); //ردیف 10
        ArrayList<String> faildTransactionList = new ArrayList<>(); //ردیف 11
        ArrayList<String> pendingTransactionList = new ArrayList<>(); //ردیف 12
        ArrayList<String> textList = new ArrayList<>(); //ردیف 13
        for (int i = 0; i < depositListCount; i++) {
            // Slices record i from fields i*13 through i*13+12; index k of the slice becomes the
            // k-th column list below.
            String[] depositInfo = Arrays.copyOfRange(depositList, i * 13, (i * 13) + 13);
            fromDepositList.add(depositInfo[0]);
            serialList.add(depositInfo[1]);
            numberOfSuccessList.add(depositInfo[2]);
            // Removes the literal 00:00:00 time text from the start date, so a value such as
            // "<date> 00:00:00" keeps only the date part and its separating space; the end and
            // register dates get the same treatment.
            startDateList.add(depositInfo[3].replaceAll("00:00:00", ""));
            endDateList.add(depositInfo[4].replaceAll("00:00:00", ""));
            statusList.add(depositInfo[5]);
            numberOfAllList.add(depositInfo[6]);
            // Only the exact strings "true" and "false" are replaced with the localized yes/no
            // strings; any other value, including different letter case, is shown as received.
            if (depositInfo[7].equals("true") || depositInfo[7].equals("false")) {
                if (depositInfo[7].equals("true"))
                    cancelOrOkList.add(context.getString(R.string.yes));
                else cancelOrOkList.add(context.getString(R.string.no));
            } else cancelOrOkList.add(depositInfo[7]);
            registerDateList.add(depositInfo[8].replaceAll("00:00:00", ""));
            unknownTransactionList.add(depositInfo[9]);
            faildTransactionList.add(depositInfo[10]);
            pendingTransactionList.add(depositInfo[11]);
            textList.add(depositInfo[12]);
        }

        // The four characters at indexes 2 to 5 of the raw response identify which saved request
        // this response answers.
        String trackingID = response.substring(2, 6);

        ArrayList<String> tracking_id_list = new ArrayList<String>();

        // Keys are scoped by the stored NationalCode when the user is logged in, matching how the
        // request side keyed these lists.
        if (preferenceStore.getBoolean("isUserLogin")) {
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }
        // This position is reused to read and replace the JSON record, relying on both stored
        // lists being kept in the same order.
        final int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<String>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                json_object_list = preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            final JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));

            // Setting status to "1" on the saved request record records that its response has
            // arrived; the record is reserialized into the same slot.
            jsonObject.put("status", "1");
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));
            // The updated list is saved under the same user-scoped or unscoped key it came from.
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Thirteen titles, in the same order as the thirteen column lists, so title i labels
        // column i in the report.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_serial));
        title.add(context.getString(R.string.title_number_of_success));
        title.add(context.getString(R.string.title_start_date));
        title.add(context.getString(R.string.title_end_date));
        title.add(context.getString(R.string.title_status));
        title.add(context.getString(R.string.title_number_of_all));
        title.add(context.getString(R.string.title_cancel_or_ok));
        title.add(context.getString(R.string.title_date_of_register));
        title.add(context.getString(R.string.title_number_of_unknown));
        title.add(context.getString(R.string.title_number_of_failed));
        title.add(context.getString(R.string.title_number_of_pending));
        title.add(context.getString(R.string.title_desc));

        Bundle bundle = new Bundle();

        // The heading text and the command name travel in the bundle with the columns.
        bundle.putString("top_title", context.getString(R.string.transfer_continuously_statement));

        bundle.putStringArrayList("title", title);

        // The enum constant's name tells ReportResultFragment which layout and bundle keys to use
        // for this report.
        bundle.putString("command", CommandCode.TRANSFER_CONTINUOUSLY_STATEMENT.name());

        // Each column goes in under its own key; all thirteen lists have the same length, the
        // number of whole records.
        bundle.putStringArrayList("fromDepositList", fromDepositList);
        bundle.putStringArrayList("serialList", serialList);
        bundle.putStringArrayList("numberOfSuccessList", numberOfSuccessList);
        bundle.putStringArrayList("startDateList", startDateList);
        bundle.putStringArrayList("endDateList", endDateList);
        bundle.putStringArrayList("statusList", statusList);
        bundle.putStringArrayList("numberOfAllList", numberOfAllList);
        bundle.putStringArrayList("cancelOrOkList", cancelOrOkList);
        bundle.putStringArrayList("registerDateList", registerDateList);
        bundle.putStringArrayList("unknownTransactionList", unknownTransactionList);
        bundle.putStringArrayList("faildTransactionList", faildTransactionList);
        bundle.putStringArrayList("pendingTransactionList", pendingTransactionList);
        bundle.putStringArrayList("textList", textList);

        ReportResultFragment reportResultFragment = new ReportResultFragment();
        reportResultFragment.setArguments(bundle);

        // Logged-in users read their own checkLogin flag under a NationalCode-prefixed key;
        // without a true flag nothing is shown.
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        if (checkLogin) {
            // Avoids starting a fragment transaction on an activity that is finishing; the casts
            // require the context to be an AppCompatActivity.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.replace(R.id.frameLayout_activity_home_frame, reportResultFragment);
                // Allows the replace to commit even after the activity's state was saved; the
                // added back stack entry lets back return to the previous screen.
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Status "0" means no data, so the superclass's empty-result view is used instead.
     */
    public void handleEmptyResult() {
        showEmptyResult();
    }

}
