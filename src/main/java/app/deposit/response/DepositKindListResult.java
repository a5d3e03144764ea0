/*
 * Handles the reply listing deposit kinds. On status "1" `parts` is read as consecutive groups of
 * four fields: kind, name, finance rate and currency. Each group is split into four parallel
 * lists, and the saved request record matching the response's tracking id is marked done. The
 * lists are passed to a `ReportResultFragment` in the home frame, which opens only when the saved
 * "checkLogin" flag is true.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.form.ReportResultFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import androidx.fragment.app.FragmentTransaction;

public class DepositKindListResult extends EncryptedResultHandler {

    public DepositKindListResult(Context context, String data) {
        super(context, data);

        // Only statuses "0" and "1" trigger any work.
        switch (status) {
            case "0":
                handleError();
                break;

            case "1":
                showDepositKindList();
                break;
        }
    }

    public void showDepositKindList() {
        // The copy spans the whole of `parts`, so `depositArray` holds the same fields in the same
        // order.
        String[] depositArray = Arrays.copyOfRange(parts, 0, parts.length);

        // Each deposit kind takes four consecutive fields
        int arrayLength = depositArray.length / 4;

        // These four lists stay the same length, one entry per complete group. With 10 fields the
        // integer division gives 2 groups, and the last 2 fields are ignored.
        ArrayList<String> depositKindList = new ArrayList<>();
        ArrayList<String> depositNameList = new ArrayList<>();
        ArrayList<String> depositFinanceList = new ArrayList<>();
        ArrayList<String> depositCurrencyList = new ArrayList<>();
        for (int i = 0; i < arrayLength; i++) {

            // Group i covers indexes 4i to 4i+3; for i = 1 that is fields 4 through 7.
            String[] singleDeposit = Arrays.copyOfRange(depositArray, i * 4, i * 4 + 4);
            depositKindList.add(singleDeposit[0]);
            depositNameList.add(singleDeposit[1]);
            // Only the third field of each group goes through `StringUtil.stripDecimal` before it
            // is listed.
            depositFinanceList.add(StringUtil.stripDecimal(singleDeposit[2]));
            depositCurrencyList.add(singleDeposit[3]);
        }

        // The four characters at indexes 2 to 5 of the response identify which saved request this
        // reply belongs to.
        final String trackingID = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        if (SharedPrefs.getBoolean("isUserLogin"))
            trackingIdList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "TrackingIdList");
        else
            trackingIdList = SharedPrefs.getStringList("TrackingIdList");
        // The position is reused to index the JSON record list, which must stay aligned with the
        // tracking id list.
        int currentPositionList = trackingIdList.indexOf(trackingID);

        try {
            ArrayList<String> listdata = new ArrayList<>();
            if (SharedPrefs.getBoolean("isUserLogin"))
                listdata = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList");
            else
                listdata = SharedPrefs.getStringList("JsonObjectList");
            JSONObject obj = new JSONObject(listdata.get(currentPositionList));
            // Only the status is recorded for this command; the kind lists themselves are not
            // saved into the record.
            obj.put("status", "1");
            listdata.set(currentPositionList, String.valueOf(obj));

            if(SharedPrefs.getBoolean("isUserLogin"))
                SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "JsonObjectList", listdata);
            else
                SharedPrefs.putStringList("JsonObjectList", listdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.deposit_kind));
        title.add(context.getString(R.string.deposit_name));
        title.add(context.getString(R.string.finance_rate));
        title.add(context.getString(R.string.currency));


        // The bundle carries the header, the four column labels, the command name
        // DEPOSIT_KIND_LIST and the four parallel value lists under separate keys.
        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.deposit_kind_list));
        bundle.putStringArrayList("title", title);
        bundle.putString("command", CommandCode.DEPOSIT_KIND_LIST.name());
        bundle.putStringArrayList("depositKindList", depositKindList);
        bundle.putStringArrayList("depositNameList", depositNameList);
        bundle.putStringArrayList("depositFinanceList", depositFinanceList);
        bundle.putStringArrayList("depositCurrencyList", depositCurrencyList);

        ReportResultFragment fragment = new ReportResultFragment();
        fragment.setArguments(bundle);

        boolean checkLogin;
        if (SharedPrefs.getBoolean("isUserLogin"))
            checkLogin = SharedPrefs.getBoolean(SharedPrefs.getString("NationalCode") + "checkLogin");
        else
            checkLogin = SharedPrefs.getBoolean("checkLogin");

        // The fragment replaces the home frame only when "checkLogin" is true and the activity is
        // not finishing; commitAllowingStateLoss allows the commit after state has been saved.
        if (checkLogin && !((AppCompatActivity) context).isFinishing()) {
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Error replies are passed to the inherited `handleResponse`.
     */
    public void handleError() {
        handleResponse();
    }

}
