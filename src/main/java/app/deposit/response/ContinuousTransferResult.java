/*
 * Builds the result screen for a successful continuous (repeating) deposit transfer and updates
 * the stored record of that request. The constructor routes on the inherited status field, and the
 * success path runs in order: find the tracking id, mark and enrich the matching stored JSON
 * record, build a title/value table, check saved destinations, and push a ResultFragment. Each
 * local-storage key carries the stored NationalCode as a prefix while the user is logged in, and
 * has no prefix otherwise. The code relies on the tracking-id and JSON-object lists being kept
 * index-aligned.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.ResultFragment;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinuousTransferResult extends EncryptedResultHandler {

    /**
     * Everything happens inside the constructor, so building the object both parses and displays
     * the result.
     */
    public ContinuousTransferResult(Context context, String _response)
    {
        super(context, _response);

        // "1" takes the success path and "0" the error path; any other status value does nothing.
        switch(status)
        {
            case "1":
                showContinuousTransferResult();
                break;
            case "0":
                handleError();
                break;
        }
    }

    public void showContinuousTransferResult()
    {
        // The tracking id is the four characters at indexes 2 to 5 of the raw response; for a
        // response starting "ab1234", it is "1234".
        String _trackingID = response.substring(2, 6);

        String amount = "";
        String firstSubmitDate = "";
        String fromDeposit = "";
        String toDeposit = "";
        String toDepositOwner = "";
        String continuousMode = "";
        String continuousCount = "";
        String continuousType = "";
        String reference_no = "";

        // Read array list from local memory
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // A logged-in user's lists are stored under keys prefixed with their NationalCode, so each
        // user keeps a separate history on the same device.
        if(preferenceStore.getBoolean("isUserLogin"))
        {
            String NationalCode = preferenceStore.getEncryptedString("NationalCode");
            preferenceStore.getEncryptedStringList(NationalCode + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(NationalCode + "TrackingIdList");
        }
        else
        {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }
        // The position of the id in this list is used as the index into the JSON-object list
        // below. The id must already be stored, because indexOf returns -1 when it is absent.
        int index_trackingId = tracking_id_list.indexOf(_trackingID);

        // set json_object status = 1 and store the list again
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if(preferenceStore.getBoolean("isUserLogin"))
            {
                String NationalCode = preferenceStore.getEncryptedString("NationalCode");
                preferenceStore.getEncryptedStringList(NationalCode + "JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList(NationalCode + "JsonObjectList");
            }
            else
            {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
            }

            String json_object_string = json_object_list.get(index_trackingId);
            JSONObject itemJson = new JSONObject(json_object_string);
            // Setting status to "1" marks the stored request as completed before the record is
            // written back.
            itemJson.put("status", "1");

            // errorParts positions 0, 1, 2 and 4 give the amount, source deposit, destination
            // deposit and reference number; position 3 is not read here.
            amount = errorParts[0];
            itemJson.put("amount", amount);
            fromDeposit = errorParts[1];
            itemJson.put("deposit_no", fromDeposit);
            toDeposit = errorParts[2];
            itemJson.put("dst_deposit_no", toDeposit);
            // The start date, destination owner, term and type fields come from the stored
            // request, not from the server reply.
            firstSubmitDate = itemJson.getString("startDate");
            reference_no = errorParts[4];
            itemJson.put("reference_no", reference_no);

            toDepositOwner = itemJson.getString("dst_deposit_owner");
            continuousCount = itemJson.getString("termLength");
            continuousMode = itemJson.getString("transactionCount");
            continuousType = itemJson.getString("termType");

            // The updated record replaces the old one at the same index, so the list stays aligned
            // with the tracking-id list before it is saved again.
            json_object_list.set(index_trackingId, String.valueOf(itemJson));
            if(preferenceStore.getBoolean("isUserLogin"))
            {
                String NationalCode = preferenceStore.getEncryptedString("NationalCode");
                preferenceStore.putEncryptedStringList(NationalCode + "JsonObjectList", json_object_list);
            }
            else
            {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            // On a JSONException the list is not saved again, and any field not read yet stays an
            // empty string in the table.
            e.printStackTrace();
        }


        // create a table title and desc.
        ArrayList<String> titleArrayList = new ArrayList<>();
        ArrayList<String> descArrayList = new ArrayList<>();

        String title_fromDeposit, title_toDeposit, title_toDepositOwner, title_amount, title_firstSubmitDate, title_continuousMode,
                title_continuousCount, title_referenceNo;
        title_fromDeposit = context.getResources().getString(R.string.title_deposit_no);
        title_toDeposit = context.getResources().getString(R.string.title_dst_deposit_no);
        title_toDepositOwner = context.getResources().getString(R.string.title_dst_deposit_owner);
        title_amount = context.getResources().getString(R.string.title_amount);
        title_firstSubmitDate = context.getResources().getString(R.string.title_ctn_from_date);
        title_continuousMode = context.getResources().getString(R.string.title_repeat);
        title_continuousCount = context.getResources().getString(R.string.title_count);
        title_referenceNo = context.getResources().getString(R.string.title_reference_no);

        String continuousModeText = "";
        // Any type code other than D, W or M leaves the unit text empty.
        switch (continuousType)
        {
//          D = Day
            case "D":
                continuousModeText = context.getString(R.string.title_day);
                break;
//          W = Weak
            case "W":
                continuousModeText = context.getString(R.string.title_weak);
                break;
//          M = Month
            case "M":
                continuousModeText = context.getString(R.string.title_month);
                break;
        }

        // Titles and values are added in the same order, so the title at index i labels the value
        // at index i.
        titleArrayList.add(title_fromDeposit);
        titleArrayList.add(title_toDeposit);
        titleArrayList.add(title_toDepositOwner);
        titleArrayList.add(title_amount);
        titleArrayList.add(title_firstSubmitDate);
        titleArrayList.add(title_continuousMode);
        titleArrayList.add(title_continuousCount);
        titleArrayList.add(title_referenceNo);

        descArrayList.add(fromDeposit);
        descArrayList.add(toDeposit);
        descArrayList.add(toDepositOwner);
        descArrayList.add(StringUtil.stripDecimal(amount));
        descArrayList.add(firstSubmitDate);
        // This value joins termLength, a space and the unit text: termLength "3" with type "M"
        // gives "3" followed by the month string.
        descArrayList.add(continuousCount + " " + continuousModeText);
        descArrayList.add(continuousMode);
        descArrayList.add(reference_no);


        //region save Deposit Destination Number

        ArrayList<String> acc_no_list = new ArrayList<>();
        ArrayList<String> acc_entity_list = new ArrayList<>();
        if(preferenceStore.getBoolean("isUserLogin"))
        {
            String NationalCode = preferenceStore.getEncryptedString("NationalCode");
            acc_no_list = preferenceStore.getEncryptedStringList(NationalCode + "AccountNoList");
            acc_entity_list = preferenceStore.getEncryptedStringList(NationalCode + "AccountEntityList");
        }
        else
        {
            acc_no_list = preferenceStore.getEncryptedStringList("AccountNoList");
            acc_entity_list = preferenceStore.getEncryptedStringList("AccountEntityList");
        }

        // The save-as-favorite option is offered unless some index holds this destination number
        // with the entity "DesDeposit". The two saved lists are read as parallel lists.
        boolean show_save_favorite = true;
        for(int i = 0; i < acc_no_list.size(); i++)
            if(acc_no_list.get(i).equals(toDeposit) && acc_entity_list.get(i).equals("DesDeposit"))
                show_save_favorite = false;


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", titleArrayList);
        bundle.putStringArrayList("desc", descArrayList);
        bundle.putString("top_title", context.getString(R.string.deposit_transfer_continuously_result));
        // The destination number and owner name go in as one-element lists under "accountNo" and
        // "accountName".
        if(show_save_favorite)
        {
            ArrayList<String> destination_deposit_number = new ArrayList<>();
            destination_deposit_number.add(toDeposit);
            ArrayList<String> destination_deposit_name = new ArrayList<>();
            destination_deposit_name.add(toDepositOwner);
            bundle.putStringArrayList("accountNo", destination_deposit_number);
            bundle.putStringArrayList("accountName", destination_deposit_name);
            bundle.putString("accountEntity", "DesDeposit");
        }


        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The fragment is shown only when the per-user (or global) checkLogin flag is set.
        boolean checkLogin = false;
        if(preferenceStore.getBoolean("isUserLogin"))
        {
            String NationalCode = preferenceStore.getEncryptedString("NationalCode");
            checkLogin = preferenceStore.getBoolean(NationalCode + "checkLogin");
        }
        else
        {
            checkLogin = preferenceStore.getBoolean("checkLogin");
        }
        // The context must be an AppCompatActivity, or the cast throws. A finishing activity gets
        // no transaction.
        if(checkLogin && !((AppCompatActivity)context).isFinishing())
        {
            FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
            // Adding to the back stack lets Back return to the screen that was replaced.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, at the cost of the transaction possibly being lost if the state is
            // restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Error replies are passed straight to the inherited handleResponse.
     */
    @Override
    public void handleError()
    {
        handleResponse();
    }
}
