/*
 * Turns a successful deposit-statement reply into a list screen. The constructor dispatches on the
 * inherited status, and the success path splits the reply fields into five-field rows, one list
 * per column. It then marks the stored request matching the response's tracking id as done and
 * opens a StatementFragment with those lists and the command name. Storage keys get the stored
 * NationalCode prefix while the user is logged in.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.account.form.StatementFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StatementResult extends EncryptedResultHandler
{

    public StatementResult(Context _context, String _response)
    {
        super(_context, _response);

        // Status "1" shows the statement, "0" goes to handleError, and other values are ignored.
        switch(status)
        {
            case "1":
                showStatementResult();
                break;
            case "0":
                handleError();
                break;
            default:
                break;
        }
    }

    public void showStatementResult()
    {
        // every statement row takes five fields
        String[] depositStatementListText = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        int numberOfDepositStatements = depositStatementListText.length/5;

        ArrayList<String> date_list = new ArrayList<>();
        ArrayList<String> description_list = new ArrayList<>();
        ArrayList<String> amount_list = new ArrayList<>();
        ArrayList<String> transaction_type_list = new ArrayList<>();
        ArrayList<String> balance_list = new ArrayList<>();
        ArrayList<String> desc_list = new ArrayList<>();

        for(int rowSeq = 0; rowSeq < numberOfDepositStatements; rowSeq++)
        {
            // Each row holds, in order: date, signed amount, transaction type, signed balance and
            // description.
            String[] statement = Arrays.copyOfRange(depositStatementListText, rowSeq*5, rowSeq*5+5);
            date_list.add(statement[0]);
            // The direction comes from the raw amount's sign: "-250" is outbound, while "+250" or
            // "250" is inbound.
            String inbound_outbound = (statement[1].startsWith("-") ? "outbound" : "inbound");
            description_list.add(inbound_outbound);
            // remove '+' or '-' from the amount
            String temp = StringUtil.stripDecimal(statement[1]);
            if(temp.startsWith("+") || temp.startsWith("-"))
                temp = temp.substring(1);
            amount_list.add(StringUtil.stripDecimal(temp));
            transaction_type_list.add(statement[2]);

            // The balance gets the same treatment: stripDecimal, then any leading '+' or '-' is
            // removed.
            temp = StringUtil.stripDecimal(statement[3]);
            if(temp.startsWith("+") || temp.startsWith("-"))
                temp = temp.substring(1);
            balance_list.add(StringUtil.stripDecimal(temp));
            desc_list.add(statement[4]);
        }


        // The tracking id is the four characters at response indexes 2 to 5.
        String _trackingID = response.substring(2, 6);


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
        // This index selects the stored JSON record, so the id must be in the list and both lists
        // must share the same order.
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
            // Only the status is changed to "1"; no reply fields are copied into the record.
            itemJson.put("status", "1");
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
            e.printStackTrace();
        }



        // The six lists are all the same length, one entry per row. The command name lets
        // StatementFragment know which request produced them.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("date_list", date_list);
        bundle.putStringArrayList("description_list", description_list);
        bundle.putStringArrayList("amount_list", amount_list);
        bundle.putStringArrayList("transaction_type_list", transaction_type_list);
        bundle.putStringArrayList("balance_list", balance_list);
        bundle.putStringArrayList("desc_list", desc_list);
        bundle.putString("command", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());


        StatementFragment statementResultFragment = new StatementFragment();
        statementResultFragment.setArguments(bundle);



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
        // The fragment is shown only when checkLogin is set and the context, which must be an
        // AppCompatActivity, is not finishing.
        if(checkLogin && !((AppCompatActivity)context).isFinishing())
        {
            FragmentTransaction fragmentTransaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, statementResultFragment);
            // The transaction joins the back stack and is committed even if the activity's state
            // has already been saved.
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
