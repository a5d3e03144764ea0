/*
 * On status "1" it turns a batch bill-payment reply into a per-bill record. Each group of four
 * reply fields yields a bill id, payment id, bill type, amount, reference number and status. These
 * are saved as JSON array strings into the stored request record matched by tracking id, then
 * shown in a ResultFragment whose title and desc lists must stay row-aligned. On status "0" it
 * hands off to the base class's handleResponse.
 */
package app.card.result;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.account.form.ResultFragment;
import app.bank.result.EncryptedResultHandler;
import app.banking.ui.BillPayment;
import app.banking.ui.DateFormatter;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBatchBillResult extends EncryptedResultHandler {

    public PayBatchBillResult(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1": {
                showPayBatchBillResult();
                break;
            }

            case "0":
                handleFailure();
                break;
        }
    }

    public void showPayBatchBillResult() {

        // The four characters at indexes 2 to 5 of the reply are the tracking id that selects the
        // stored request record.
        String trackingID = response.substring(2, 6);
        String cardNo = "";
        String dateTime = "";

        ArrayList<String> pay_batch_bill_status = new ArrayList<>();
        ArrayList<String> amount_list = new ArrayList<>();
        ArrayList<String> billId_list = new ArrayList<>();
        ArrayList<String> paymentId_list = new ArrayList<>();
        ArrayList<String> billType_list = new ArrayList<>();
        ArrayList<String> referenceNo_list = new ArrayList<>();
        ArrayList<String> tracking_id_list = new ArrayList<>();

        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");

        } else {
            preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are parallel, so this index selects the record for
        // this payment.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        try {

            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "JsonObjectList");

            } else {
                preferenceStore.getStringList("JsonObjectList");
                json_object_list = preferenceStore.getStringList("JsonObjectList");
            }

            JSONObject jObject = new JSONObject(json_object_list.get(index_trackingId));
            jObject.put("status", "1");

            // The timestamp comes from the device clock when the reply is handled, not from the
            // reply.
            dateTime = DateFormatter.format(new Date(), true);
            // Each bill takes four entries: bill id, payment id, success flag, reference number or error text
            for (int i = 0; i < errorParts.length; i += 4) {
                billId_list.add(errorParts[i]);
                paymentId_list.add(errorParts[i + 1]);

                // Bill type and amount come from BillPayment, which is built from the bill id and
                // payment id rather than from the reply's status fields.
                BillPayment eBillPayment = new BillPayment(errorParts[i], errorParts[i + 1]);

                billType_list.add(eBillPayment.getServiceCode());
                amount_list.add(String.valueOf(eBillPayment.getAmount()));

                // Only the exact text "true" counts as success. Then the fourth field is the
                // reference number; otherwise it is the error text shown as the status, and the
                // reference stays empty.
                if (errorParts[i + 2].equals("true")) {
                    referenceNo_list.add(errorParts[i + 3]);
                    pay_batch_bill_status.add(context.getString(R.string.success));
                } else {
                    referenceNo_list.add("");
                    pay_batch_bill_status.add(errorParts[i + 3]);
                }

            }

            jObject.put("date_time", dateTime);
            // Each list is stored as a JSON array serialized to a string, not as a nested array.
            jObject.put("bill_id_list", new JSONArray(billId_list).toString());
            jObject.put("payment_code_list", new JSONArray(paymentId_list).toString());
            jObject.put("bill_type_list", new JSONArray(billType_list).toString());
            jObject.put("amount_list", new JSONArray(amount_list).toString());
            jObject.put("reference_no_list", new JSONArray(referenceNo_list).toString());
            jObject.put("pay_batch_bill_list", new JSONArray(pay_batch_bill_status).toString());

            cardNo = jObject.getString("card_no");

            // The updated record replaces the old one at the same index, keeping the two stored
            // lists parallel, and is saved under the key for the current login mode.
            json_object_list.set(index_trackingId, String.valueOf(jObject));


            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);

            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }


        } catch (JSONException e) {
            // A JSON error leaves cardNo empty and skips saving, but the screen is still built
            // from whatever lists were filled.
            e.printStackTrace();
        }


        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_date_time));

        // Each bill gets five rows, six when it has a reference number. Two bills, one paid and
        // one failed, give 2 + 6 + 5 = 13 rows.
        for (int i = 0; i < billId_list.size(); i++) {
            title.add(context.getString(R.string.bill_id));
            title.add(context.getString(R.string.payment_id));
            title.add(context.getString(R.string.title_amount));
            title.add(context.getString(R.string.title_bill_type));
            // Uses the same emptiness test as the desc loop below, so titles and values stay
            // paired.
            if (!referenceNo_list.get(i).equals("")) {
                title.add(context.getString(R.string.title_reference_no));
            }

            title.add(context.getString(R.string.pay_batch_bill_status));
        }


        ArrayList<String> desc = new ArrayList<>();
        // Masks the middle six digits of a 16-digit number: 1234567890123456 becomes
        // 123456******3456.
        desc.add(cardNo.replaceAll("(\\d{6})(\\d{6})(\\d{4})", "$1******$3"));
        desc.add(dateTime);

        for (int i = 0; i < billId_list.size(); i++) {
            desc.add(billId_list.get(i));
            desc.add(paymentId_list.get(i));
            desc.add(amount_list.get(i));
            desc.add(billType_list.get(i));
            if (!referenceNo_list.get(i).equals("")) {
                desc.add(referenceNo_list.get(i));
            }

            desc.add(pay_batch_bill_status.get(i));
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        bundle.putString("top_title", context.getString(R.string.pay_batch_bill));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        boolean checkLogin;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode")  + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }

        // The result is shown only when the checkLogin flag for the current login mode is true;
        // otherwise the record is saved but nothing is displayed.
        if (checkLogin) {
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                // Replaces the home frame and joins the back stack, so Back leaves the result
                // screen.
                transaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
                transaction.commitAllowingStateLoss();
            }
        }

    }

    public void handleFailure() {
        handleResponse();
    }
}
