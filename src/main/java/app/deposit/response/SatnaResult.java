/*
 * Shows the outcome of a successful SATNA transfer to a sheba number and marks the matching stored
 * request as done. The constructor picks the path from the inherited status. The success path
 * takes the tracking id from the response and uses its position in the stored tracking-id list to
 * find and update the stored JSON record. It then fills a seven-row title/value table and passes
 * it, with an optional save-favorite entry, to a ResultFragment. Storage keys get the stored
 * NationalCode prefix while the user is logged in.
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

public class SatnaResult extends EncryptedResultHandler
{

    public SatnaResult(Context _context, String _response)
    {
        super(_context, _response);

        // Only "1" and "0" trigger work; other status values leave the screen unchanged.
        switch(status)
        {
            case "1":
                showSatnaResult();
                break;
            case "0":
                handleError();
                break;
            default:
                break;
        }
    }

    public void showSatnaResult()
    {
        // The four characters at response indexes 2 to 5 identify the request, for example "1234"
        // from "ab1234…".
        String _trackingID = response.substring(2, 6);

        // create a table title and desc.
        ArrayList<String> titleArrayList = new ArrayList<>();
        ArrayList<String> descArrayList = new ArrayList<>();

        String title_dateTime, title_fromDeposit, title_shebaNo, title_shebaOwner, title_amount, title_referenceNo, title_desc;
        title_dateTime = context.getResources().getString(R.string.title_date_time);
        title_fromDeposit = context.getResources().getString(R.string.title_from_deposit);
        title_shebaNo = context.getResources().getString(R.string.title_sheba_no);
        title_shebaOwner = context.getResources().getString(R.string.title_sheba_owner);
        title_amount = context.getResources().getString(R.string.title_amount);
        title_referenceNo = context.getResources().getString(R.string.title_reference_no);
        title_desc = context.getResources().getString(R.string.title_desc);

        String date_time = "";
        String from_deposit = "";
        String sheba_no = "";
        String sheba_owner = "";
        String amount = "";
        String reference_no = "";
        String desc = "";


        // Read array list from local memory
        ArrayList<String> tracking_id_list = new ArrayList<>();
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
        // This index is reused on the JSON-object list, so both lists must hold entries for the
        // same requests in the same order, and the id must be present.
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
            // Setting status to "1" marks the stored request as completed.
            itemJson.put("status", "1");

            // Only errorParts 0, 1 and 2 are read, as reference number, SATNA amount and
            // date/time. All three are written into the stored record.
            reference_no = errorParts[0];
            itemJson.put("reference_no", reference_no);
            String satnaAmount = errorParts[1];
            itemJson.put("satna_amount", satnaAmount);
            date_time = errorParts[2];
            itemJson.put("date_time", date_time);

            // The sheba number, owner, amount, description and source deposit come from the stored
            // request. The displayed amount is the stored "amount", not the satna_amount taken
            // from the reply.
            sheba_no = itemJson.getString("dst_sheba_no");
            sheba_owner = itemJson.getString("dst_deposit_owner_name");
            amount = itemJson.getString("amount");
            desc = itemJson.getString("description");
            from_deposit = itemJson.getString("deposit_no");

            // The record is written back to its original index, keeping it aligned with the
            // tracking-id list before the save.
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
            // If parsing fails, nothing is saved, and every value not read by then stays an empty
            // string in the table.
            e.printStackTrace();
        }

        // The title order matches the value order added below, one pair per table row.
        titleArrayList.add(title_dateTime);
        titleArrayList.add(title_fromDeposit);
        titleArrayList.add(title_shebaNo);
        titleArrayList.add(title_shebaOwner);
        titleArrayList.add(title_amount);
        titleArrayList.add(title_referenceNo);
        titleArrayList.add(title_desc);

        descArrayList.add(date_time);
        descArrayList.add(from_deposit);
        // The sheba number is passed through StringUtil.insertSeparator with "-", 4 and 1 for
        // display only; the raw number is used for the favorite check and the bundle.
        descArrayList.add(StringUtil.insertSeparator(sheba_no, "-", 4, 1));
        descArrayList.add(sheba_owner);
        // The amount is displayed after StringUtil.stripDecimal.
        descArrayList.add(StringUtil.stripDecimal(amount));
        descArrayList.add(reference_no);
        descArrayList.add(desc);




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

        // The favorite prompt is hidden when a saved entry at the same index in both lists matches
        // this sheba number with the entity "DesSheba".
        boolean show_save_favorite = true;
        for(int i = 0; i < acc_no_list.size(); i++)
            if(acc_no_list.get(i).equals(sheba_no) && acc_entity_list.get(i).equals("DesSheba"))
                show_save_favorite = false;


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", titleArrayList);
        bundle.putStringArrayList("desc", descArrayList);
        bundle.putString("top_title", context.getString(R.string.deposit_satna_result));
        if(show_save_favorite)
        {
            // Unlike the continuous-transfer result, the number and name go in as single strings
            // rather than lists.
            bundle.putString("accountNo", sheba_no);
            bundle.putString("accountName", sheba_owner);
            bundle.putString("accountEntity", "DesSheba");
        }


        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The result screen appears only if the checkLogin flag under the matching key is true.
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
        // The context is cast to AppCompatActivity, and no transaction starts while that activity
        // is finishing.
        if(checkLogin && !((AppCompatActivity)context).isFinishing())
        {
            FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, resultFragment);
            // The commit is allowed after the activity's state has been saved, so a restore may
            // drop this transaction.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * An error status goes to the inherited handleResponse.
     */
    @Override
    public void handleError()
    {
        handleResponse();
    }

}
