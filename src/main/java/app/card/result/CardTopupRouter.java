/*
 * Turns a successful operator-list response into the card top-up form. The response parts are
 * flattened into one list of operator, amount count and amounts. The matching stored transaction
 * record is then marked done and read for the card number and before-login flag, and the form
 * opens. With checkLogin set, the form is placed in the home frame; otherwise BeforeLoginActivity
 * is started with the list and card number in its intent. A response with a single part shows a
 * service-unavailable dialog instead.
 */
package app.card.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.alert.MessageDialog;
import app.bank.request.CommandCode;
import app.bank.result.EncryptedResultHandler;
import app.card.ui.CardTopupFragment;

public class CardTopupRouter extends EncryptedResultHandler {

    /**
     * Same status dispatch as the other routers: only "1" and "0" act.
     */
    public CardTopupRouter(Context context, String value) {
        super(context, value);
        switch (status) {
            case "1":
                openOperatorSelection();
                break;
            case "0":
                runBaseAction();
                break;
        }
    }

    public void openOperatorSelection() {
        ArrayList<String> list = new ArrayList<>();
        // Takes a full copy of the response parts, which are read in pairs below.
        String[] operatorCodes = Arrays.copyOfRange(resultParts, 0, resultParts.length);
        // A lone part means no operator data came back, so a non-cancelable error dialog is shown
        // and no navigation happens.
        if (operatorCodes.length == 1) {
            errorDialog = new MessageDialog(context, 1);
            errorDialog.setTitle(context.getString(R.string.error));
            errorDialog.setMessage(context.getString(R.string.msg_not_available_service));
            errorDialog.setButtonText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else {
            // Entries come in pairs: the operator, then a text from which two amounts are extracted
            for (int i = 0; i < operatorCodes.length; i = i + 2) {
                list.add(operatorCodes[i]);
                // The regex keeps the first two digit runs of each text and joins them with
                // commas, e.g. "min 1000 max 50000" becomes "1000,50000," and splits into two
                // amounts, because split drops the trailing empty piece. Text with more digit runs
                // matches repeatedly and yields more amounts.
                List<String> amounts = Arrays.asList(operatorCodes[i + 1].replaceAll("([^\\d]*)(\\d{1,})([^\\d]*)(\\d{1,})([^\\d]*)", "$2,$4,").split(","));
                // The count precedes the amounts so a reader of the flat list knows how many
                // entries to take, e.g. opA, 2, 1000, 50000, opB, and so on.
                list.add(Integer.valueOf(amounts.size()).toString());
                list.addAll(amounts);
            }

            Bundle bundle = new Bundle();
            String trackingID = response.substring(2, 6);
            ArrayList<String> trackingIDList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
                trackingIDList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "TrackingIdList");
            } else {
                preferenceStore.getList("TrackingIdList");
                trackingIDList = preferenceStore.getList("TrackingIdList");
            }
            // Finds the stored record by the tracking id in characters 2 to 5 of the response,
            // relying on the tracking-id and JSON lists sharing indexes.
            int trackingIDIndex = trackingIDList.indexOf(trackingID);
            boolean beforeLogin = false;
            String destCardNo = "";
            try {
                ArrayList<String> tempList = new ArrayList<>();
                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                    tempList = preferenceStore.getList(preferenceStore.getString("NationalCode") + "JsonObjectList");
                } else {
                    preferenceStore.getList("JsonObjectList");
                    tempList = preferenceStore.getList("JsonObjectList");
                }
                JSONObject jsonObject1 = new JSONObject(tempList.get(trackingIDIndex));
                // Marks the transaction as completed before the form opens; the list is saved back
                // only if no JSONException occurs first.
                jsonObject1.put("status", "1");
                beforeLogin = jsonObject1.getBoolean("before_login");
                destCardNo = jsonObject1.getString("card_no");
                tempList.set(trackingIDIndex, jsonObject1.toString());
                if (preferenceStore.getBoolean("isUserLogin")) {
                    preferenceStore.putList(preferenceStore.getString("NationalCode") + "JsonObjectList", tempList);
                } else {
                    preferenceStore.putList("JsonObjectList", tempList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            bundle.putStringArrayList("operator_info_list", list);
            bundle.putString("my_account", destCardNo);
            bundle.putBoolean("before_login", beforeLogin);
            CardTopupFragment cardTopupFragment = new CardTopupFragment();
            cardTopupFragment.setArguments(bundle);
            boolean checkLogin = false;
            if (preferenceStore.getBoolean("isUserLogin")) {
                checkLogin = preferenceStore.getBoolean(preferenceStore.getString("NationalCode") + "checkLogin");
            } else {
                checkLogin = preferenceStore.getBoolean("checkLogin");
            }
            // Logged-in flows reuse the current activity's home frame; otherwise a separate
            // activity takes over.
            if (checkLogin) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, cardTopupFragment);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // The before-login path hands data over through intent extras instead of the
                // fragment bundle, so the before_login flag is not passed along.
                Intent intent = new Intent(context, BeforeLoginActivity.class);
                intent.putExtra("action", CommandCode.CARD_TOPUP.name());
                intent.putStringArrayListExtra("operator_info_list", list);
                intent.putExtra("my_account", destCardNo);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Delegates to the inherited handleResult for the failure status.
     */
    @Override
    public void runBaseAction() {
        handleResult();
    }
}
