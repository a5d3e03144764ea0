/*
 * Handles the reply to a deposit-transfer request and, on success, builds the confirmation screen
 * for it. The constructor picks showResult or showError from the inherited status. showResult
 * finds the pending transfer's JSON record by the tracking id cut from the response, marks it
 * answered, adds the destination owner and saves it back. It then builds parallel title and value
 * lists, which go either into the visible batch-transfer fragment or into a ConfirmFragment for a
 * continuous or single transfer. DepositTransferResult later reads the dst_deposit_owner written
 * here from the same record.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.DepositTransferDescription;
import com.orm.SugarRecord;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.mobile.bank.form.ConfirmFragment;
import app.account.form.TransferFragment;
import app.deposit.DepositBatchTransferFragment;
import app.deposit.DepositTransferContinuouslyFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

public class DepositTransferConfirm extends EncryptedResultHandler {

    public DepositTransferConfirm(Context context, String response) {
        super(context, response);

        // status is read right after super returns, so the superclass constructor must already
        // have set it; any value other than "1" or "0" runs neither handler.
        switch (status) {
            case "1":
                showResult();
                break;
            case "0":
                showError();
                break;
        }
    }

    /**
     * A response shorter than six characters makes the substring below throw. context must be an
     * AppCompatActivity, because the fragment lookups and transactions cast it.
     */
    public void showResult() {
        // the tracking id sits at positions 2..5 of the response
        String trackingID = response.substring(2, 6);

        String dst_deposit_owner = "", deposit_no = "", amount = "", dst_deposit_no = "";

        // These defaults stay in force if the JSON block throws: empty strings and false flags,
        // which send control to the plain single-transfer branch.
        boolean batchTransfer = false, continuouslyTransfer = false;
        String startDate = "", termLength = "", transactionCount = "", termType = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();

        // When a user is logged in, each key is the stored NationalCode string followed by the
        // list name (code X gives "XTrackingIdList"); otherwise the bare name is used. The
        // JsonObjectList and checkLogin keys below follow the same rule.
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are parallel: the tracking id's position in the first
        // is the position of its request record in the second, so the id must already be stored.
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

            // Opens the record saved with the request, then marks it answered with status "1".
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");

            // The first reply field, the destination owner, is the only value taken from this
            // reply; everything else comes from what was saved with the request.
            dst_deposit_owner = parts[0];
            jsonObject.put("dst_deposit_owner", dst_deposit_owner);

            // getString and getBoolean throw JSONException on an absent key, which leaves every
            // later field at its default.
            deposit_no = jsonObject.getString("deposit_no");
            amount = jsonObject.getString("amount");
            dst_deposit_no = jsonObject.getString("dst_deposit_no");
            batchTransfer = jsonObject.getBoolean("batchTransfer");
            continuouslyTransfer = jsonObject.getBoolean("continuouslyTransfer");
            startDate = jsonObject.getString("startDate");
            termLength = jsonObject.getString("termLength");
            transactionCount = jsonObject.getString("transactionCount");
            termType = jsonObject.getString("termType");

            // Writes the updated record back to the same slot and under the same key, so the
            // record later read for this tracking id carries dst_deposit_owner.
            json_object_list.set(index_trackingId, String.valueOf(jsonObject));

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // title and desc are parallel: the title at each index labels the value at the same index,
        // so every conditional add here must be mirrored below in the same order.
        final ArrayList<String> title = new ArrayList<String>();

        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));

        // Takes the most recently saved description row. Each of its two texts adds a literal
        // label only when it is non-null and non-empty.
        DepositTransferDescription model = SugarRecord.last(DepositTransferDescription.class);
        if (model != null) {
            if (model.sourceDescription != null && !model.sourceDescription.isEmpty())
                title.add("شرح مبدا");
            if (model.destinationDescription != null && !model.destinationDescription.isEmpty())
                title.add("شرح مقصد");
        }

        // With both descriptions and a continuous transfer, title ends up with 4 + 2 + 3 = 9
        // entries, matched by nine desc entries.
        if (continuouslyTransfer) {
            title.add(context.getString(R.string.title_ctn_from_date));
            title.add(context.getString(R.string.title_repeat));
            title.add(context.getString(R.string.title_count));
        }

        final ArrayList<String> desc = new ArrayList<String>();

        desc.add(deposit_no);
        desc.add(dst_deposit_no);
        desc.add(dst_deposit_owner);
        desc.add(StringUtil.stripDecimal(amount));

        if (model != null) {
            if (model.sourceDescription != null && !model.sourceDescription.isEmpty())
                desc.add(model.sourceDescription);
            if (model.destinationDescription != null && !model.destinationDescription.isEmpty())
                desc.add(model.destinationDescription);
        }

        if (continuouslyTransfer) {
            desc.add(startDate);

            String type = "";
            // Maps the term code to a localized unit. A code other than D, W or M leaves type
            // empty, so a termLength of "3" shows as "3 " with a trailing space.
            switch (termType) {
                case "D":
                    type = context.getString(R.string.title_day);
                    break;
                case "W":
                    type = context.getString(R.string.title_weak);
                    break;
                case "M":
                    type = context.getString(R.string.title_month);
                    break;
            }
            desc.add(termLength + " " + type);
            desc.add(transactionCount);
        }

        // checkLogin gates every branch below: when it is false, nothing is added to a batch and
        // no screen is opened.
        boolean checkLogin = false;
        if (preferenceStore.getBoolean("isUserLogin")) {
            checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }

        if (batchTransfer) {

            // A batch transfer stays on its own screen. The row is appended only if the batch
            // fragment is found by tag and is visible, and no confirm screen opens.
            if (checkLogin) {
                DepositBatchTransferFragment depositBatchTransfer = (DepositBatchTransferFragment) ((AppCompatActivity) context)
                        .getSupportFragmentManager().findFragmentByTag("DepositBatchTransferFragment");
                if (depositBatchTransfer != null && depositBatchTransfer.isVisible()) {
                    depositBatchTransfer.addBatchItem(desc);
                }
            }
        } else if (continuouslyTransfer){

            // The continuous form is looked up by its simple class name as tag. Its second PIN and
            // ticket are put into the bundle only when it is found.
            DepositTransferContinuouslyFragment depositTransferFragment = (DepositTransferContinuouslyFragment) ((AppCompatActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(DepositTransferContinuouslyFragment.class.getSimpleName());

            // Besides the display lists, the raw schedule values and the
            // DEPOSIT_TRANSFER_CONTINUOUSLY command name are passed as arguments.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("startDate", startDate);
            bundle.putString("termLength", termLength);
            bundle.putString("transactionCount", transactionCount);
            bundle.putString("termType", termType);
            bundle.putString("top_title", context.getString(R.string.deposit_transfer_continuously_confirm));
            bundle.putString("command", CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name());
            if (depositTransferFragment != null) {
                bundle.putString("secondPin", depositTransferFragment.getSecondPinText());
            }
            if (depositTransferFragment != null) {
                bundle.putString("ticket", depositTransferFragment.getTicketText());
            }

            ConfirmFragment confirmFragment = new ConfirmFragment();
            confirmFragment.setArguments(bundle);
            if (checkLogin) {
                // Skips the transaction while the activity is finishing. commitAllowingStateLoss
                // lets the commit go through even after the activity state has been saved, and
                // addToBackStack(null) lets back return to the form.
                if (!(((AppCompatActivity) context).isFinishing())) {
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context)
                            .getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame,
                            confirmFragment, "ConfirmFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } else {

            // A single transfer reads its second PIN and ticket from the TransferFragment found by
            // its simple class name, and passes the DEPOSIT_TRANSFER command name.
            TransferFragment depositTransferFragment = (TransferFragment) ((AppCompatActivity) context)
                    .getSupportFragmentManager().findFragmentByTag(TransferFragment.class.getSimpleName());

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);
            bundle.putString("top_title", context.getString(R.string.deposit_transfer_confirm));
            bundle.putString("command", CommandCode.DEPOSIT_TRANSFER.name());
            bundle.putString("secondPin", depositTransferFragment.getSecondPin());
            bundle.putString("ticket", depositTransferFragment.getTicket());

            ConfirmFragment confirmFragment = new ConfirmFragment();
            confirmFragment.setArguments(bundle);
            if (checkLogin) {
                if (!(((AppCompatActivity) context).isFinishing())) {
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) context)
                            .getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    // Uses the same "ConfirmFragment" tag as the continuous branch, so either
                    // confirm screen can be found by that one tag.
                    fragmentTransaction.replace(R.id.frameLayout_activity_home_frame,
                            confirmFragment, "ConfirmFragment");
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Passes the failed reply on to the inherited handleResponse.
     */
    public void showError() {
        handleResponse();
    }
}
