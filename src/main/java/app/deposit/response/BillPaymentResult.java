/*
 * Handles the server's reply to a bill payment made from a deposit account. The superclass
 * constructor runs first and supplies `status`, `response`, `parts` and `context`. Then the
 * constructor picks the error path or the success path from `status`. On success, `showBillResult`
 * finds the locally saved request record by its tracking id and marks it done. It copies the bill
 * fields from `parts` into that record, saves the list again and opens a `ResultFragment` showing
 * eight label/value pairs. Saved-list keys carry the saved "NationalCode" value as a prefix when
 * "isUserLogin" is set, and are unprefixed otherwise.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ResultFragment;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.DateFormatter;
import androidx.fragment.app.FragmentTransaction;

public class BillPaymentResult extends EncryptedResultHandler {

    public BillPaymentResult(Context context, String data) {
        super(context, data);

        // Only "0" and "1" are handled; any other status leaves the handler doing nothing after
        // construction.
        switch (status) {
            case "0":
                handleError();
                break;

            case "1":
                showBillResult();
                break;

        }
    }

    public void showBillResult() {
        try {
            // substring(2, 6) takes the four characters at indexes 2 to 5, so for a response
            // "xy0042rest" the tracking id is "0042".
            String trackingID = response.substring(2, 6);
            ArrayList<String> trackingIdList = new ArrayList<>();
            // Logged-in users keep their lists under keys prefixed with the saved "NationalCode"
            // value, so each user's history stays separate from the shared unprefixed lists.
            if (SharedPrefs.getBoolean("isUserLogin"))
                trackingIdList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "TrackingIdList");
            else
                trackingIdList = SharedPrefs.getStringList("TrackingIdList");
            // The position found in the tracking id list is reused as an index into the JSON
            // record list, so the two saved lists must line up entry for entry.
            int currentPositionList = trackingIdList.indexOf(trackingID);
            ArrayList<String> listdata = new ArrayList<>();
            if (SharedPrefs.getBoolean("isUserLogin"))
                listdata = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList");
            else
                listdata = SharedPrefs.getStringList("JsonObjectList");
            // The stored record is parsed, marked with status "1", filled with the result fields
            // and written back at the same position, so the request history reflects the payment.
            JSONObject obj = new JSONObject(listdata.get(currentPositionList));
            obj.put("status", "1");

            // The constants at the bottom of the class give each field's index in `parts`; cycle
            // and foreign title are stored in the record but not displayed.
            String referenceNo = parts[REFERENCE_NO];
            String amount = parts[AMOUNT];
            String billForeignTitle = parts[BILL_FOREIGN_TITLE];
            String billId = parts[BILL_ID];
            String billTitle = parts[BILL_TITLE];
            String billType = toBillTypeTitle(parts[BILL_TYPE]);
            String cycle = parts[CYCLE];
            String date = DateFormatter.format(parts[DATE]);
            String fileCode = parts[FILE_CODE];
            String payId = parts[PAYMENT_ID];
            obj.put("reference_no", referenceNo);
            obj.put("amount", amount);
            obj.put("bill_foreign_title", billForeignTitle);
            obj.put("bill_id", billId);
            obj.put("bill_title", billTitle);
            obj.put("bill_type", billType);
            obj.put("cycle", cycle);
            obj.put("date", date);
            obj.put("file_code", fileCode);
            obj.put("payment_id", payId);
            // The list is only changed in memory here; the put below is what persists it, under
            // the same prefix rule used to read it.
            listdata.set(currentPositionList, String.valueOf(obj));
            if(SharedPrefs.getBoolean("isUserLogin"))
                SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList", listdata);
            else
                SharedPrefs.putStringList("JsonObjectList", listdata);
            // The title and desc lists are paired by index, so their eight entries must stay in
            // the same order: file code, reference, bill title, type, amount, bill id, payment id,
            // date.
            ArrayList<String> title = new ArrayList<>();
            title.add(context.getString(R.string.title_bill_file_code));
            title.add(context.getString(R.string.title_reference_no));
            title.add(context.getString(R.string.title_bill_title));
            title.add(context.getString(R.string.title_bill_type));
            title.add(context.getString(R.string.title_amount));
            title.add(context.getString(R.string.bill_id));
            title.add(context.getString(R.string.payment_id));
            title.add(context.getString(R.string.title_date_time));

            ArrayList<String> desc = new ArrayList<>();
            desc.add(fileCode);
            desc.add(referenceNo);
            desc.add(billTitle);
            desc.add(billType);
            desc.add(amount);
            desc.add(billId);
            desc.add(payId);
            desc.add(date);

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("top_title", context.getString(R.string.pay_bill_result) + " - " + context.getString(R.string.deposit));
            // The "action" entry carries the command name PAY_BILL_WITH_DEPOSIT into the result
            // fragment's arguments.
            bundle.putString("action", CommandCode.PAY_BILL_WITH_DEPOSIT.name());
            ResultFragment fragment = new ResultFragment();
            fragment.setArguments(bundle);

            // The "checkLogin" flag follows the same key-prefix rule and picks which frame of the
            // activity gets the result.
            boolean checkLogin;
            if (SharedPrefs.getBoolean("isUserLogin"))
                checkLogin = SharedPrefs.getBoolean(SharedPrefs.getString("NationalCode") + "checkLogin");
            else
                checkLogin = SharedPrefs.getBoolean("checkLogin");

            // Show the result in the home frame when logged in, otherwise in the pre-login frame
            if (checkLogin) {
                // Skipping the transaction while the activity is finishing avoids attaching a
                // fragment to a host that is going away; commitAllowingStateLoss still commits
                // after state has been saved, where commit() would throw.
                if(!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // Adding the replace to the back stack lets Back return to the screen that was
                    // showing before the result.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                if(!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, fragment);
                    transaction.commitAllowingStateLoss();
                }
            }

        } catch (JSONException e) {
            // The whole method body sits inside this try, so a JSON failure on the stored record
            // skips both the save and the result screen.
            e.printStackTrace();
        }

    }

    /**
     * Maps the server's bill type code to a localized label using the application context.
     * Matching is exact and case-sensitive, so "GAS" gives `R.string.bill3` while "gas" or any
     * unlisted code falls through to the unknown label.
     */
    public final String toBillTypeTitle(String bill_type_id) {
        switch (bill_type_id) {
            case "WATER":
                return AppApplication.getContext().getString(R.string.bill1);
            case "ELECTRICITY":
                return AppApplication.getContext().getString(R.string.bill2);
            case "GAS":
                return AppApplication.getContext().getString(R.string.bill3);
            case "IMMOBILE_PHONE":
                return AppApplication.getContext().getString(R.string.bill4);
            case "MOBILE_PHONE":
                return AppApplication.getContext().getString(R.string.bill5);
            case "MUNICIPALITY_DUE":
                return AppApplication.getContext().getString(R.string.bill6);
            case "MUNICIPALITY_7":
                return AppApplication.getContext().getString(R.string.MUNICIPALITY_7);
            case "TAX":
                return AppApplication.getContext().getString(R.string.bill8);
        }

        return AppApplication.getContext().getString(R.string.unknown);
    }

    /**
     * The error path hands the reply to the inherited `handleResponse` without any bill-specific
     * handling.
     */
    public void handleError() {
        handleResponse();
    }

    /**
     * Fixed positions of each bill field in `parts`, in the order the reply lists them.
     */
    protected static final int REFERENCE_NO = 0;
    protected static final int AMOUNT = 1;
    protected static final int BILL_FOREIGN_TITLE = 2;
    protected static final int BILL_ID = 3;
    protected static final int BILL_TITLE = 4;
    protected static final int BILL_TYPE = 5;
    protected static final int CYCLE = 6;
    protected static final int DATE = 7;
    protected static final int FILE_CODE = 8;
    protected static final int PAYMENT_ID = 9;

}
