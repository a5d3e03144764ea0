/*
 * Lists a card's paid bills from a successful reply, or shows an error on failure. The constructor
 * dispatches on the inherited status. showPayBillStatement splits errorParts into 9-field records
 * and keeps those with a real bill ID in parallel lists. It marks the matching stored request
 * record as done and passes the lists with their column titles to a ReportResultFragment. The
 * fragment is added to the home frame only when checkLogin is true.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ReportResultFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

public class PayBillStatementHandler extends EncryptedResultHandler {

    public PayBillStatementHandler(Context context, String response) {
        super(context, response);

        // status is filled by the superclass constructor: "0" shows an error, "1" shows the list,
        // and any other value does nothing.
        switch (status) {
            case "0":
                handleFailure();
                break;
            case "1":
                showPayBillStatement();
                break;
        }
    }

    public void showPayBillStatement() {

        int i;
        // A full copy of errorParts is sliced, so the inherited array is not changed.
        String[] cardStatementList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // each paid bill is sent as 9 consecutive fields
        int cardStatementListCount = cardStatementList.length / 9;

        String[] payBillInfo;
        ArrayList<String> date_list = new ArrayList<>();
        ArrayList<String> amount_list = new ArrayList<>();
        ArrayList<String> reference_list = new ArrayList<>();
        ArrayList<String> type_list = new ArrayList<>();
        ArrayList<String> bill_id_list = new ArrayList<>();
        ArrayList<String> payment_code_list = new ArrayList<>();
        ArrayList<String> service_payment_code_list = new ArrayList<>();
        ArrayList<String> service_payment_name_list = new ArrayList<>();
        ArrayList<String> channel_list = new ArrayList<>();


        // Integer division drops an incomplete final record: 20 fields give 2 records, and the
        // last 2 fields are ignored.
        for (i = 0; i < cardStatementListCount; i++) {

            payBillInfo = Arrays.copyOfRange(cardStatementList, i * 9, i * 9 + 9);

            // Records whose bill ID field is the literal text "null" are skipped completely. For
            // 18 fields where the second record has "null" at its index 4, only the first record
            // is listed.
            if (!payBillInfo[4].equals("null")) {
                date_list.add(payBillInfo[0]);
                // Only the amount passes through stripDecimal. All other fields are kept exactly
                // as sent.
                amount_list.add(StringUtil.stripDecimal(payBillInfo[1]));
                reference_list.add(payBillInfo[2]);
                type_list.add(payBillInfo[3]);
                bill_id_list.add(payBillInfo[4]);
                payment_code_list.add(payBillInfo[5]);
                service_payment_code_list.add(payBillInfo[6]);
                service_payment_name_list.add(payBillInfo[7]);
                channel_list.add(payBillInfo[8]);
            }
        }

        // The tracking ID is characters 2 to 5 of the response, so the response must be at least 6
        // characters long.
        String trackingID = response.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();

        // Logged-in users read keys prefixed with their stored NationalCode; otherwise the shared
        // unprefixed keys are used.
        if (PreferenceStore.getBoolean("isUserLogin")) {
            PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            PreferenceStore.getStringList("TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are parallel, so this index locates the request record
        // to update.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();

            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                PreferenceStore.getStringList("JsonObjectList");
                json_object_list = PreferenceStore.getStringList("JsonObjectList");
            }

            JSONObject mainObject = new JSONObject(json_object_list.get(index_trackingId));

            // Only the status is changed to "1". The record is written back at the same index so
            // both lists stay aligned.
            mainObject.put("status", "1");

            json_object_list.set(index_trackingId, String.valueOf(mainObject));
            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                PreferenceStore.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The seven titles follow the order of the date, amount, reference, type, bill ID, payment
        // code and channel lists placed in the bundle.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_reference_no));
        title.add(context.getString(R.string.title_bill_type));
        title.add(context.getString(R.string.bill_id));
        title.add(context.getString(R.string.payment_id));
        title.add(context.getString(R.string.pay_bill_channel));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.pay_bill_statement));
        bundle.putStringArrayList("title", title);
        bundle.putString("command", CommandCode.PAY_BILL_STATEMENT.name());
        bundle.putStringArrayList("date_list", date_list);
        bundle.putStringArrayList("amount_list", amount_list);
        bundle.putStringArrayList("reference_list", reference_list);
        bundle.putStringArrayList("type_list", type_list);
        bundle.putStringArrayList("bill_id_list", bill_id_list);
        bundle.putStringArrayList("payment_code_list", payment_code_list);
        bundle.putStringArrayList("channel_list", channel_list);


        ReportResultFragment reportResultFragment = new ReportResultFragment();
        reportResultFragment.setArguments(bundle);

        boolean checkLogin;
        if (PreferenceStore.getBoolean("isUserLogin")) {
            checkLogin = PreferenceStore.getBoolean(PreferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = PreferenceStore.getBoolean("checkLogin");
        }

        // The report is shown only when checkLogin is true, and the context must be an
        // AppCompatActivity that is not finishing. commitAllowingStateLoss permits a commit after
        // the state has been saved.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, reportResultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleFailure() {

        showError();
    }
}
