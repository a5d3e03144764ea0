/*
 * Turns a successful card-statement reply into a transaction list and shows it, or shows an error
 * when the reply reports failure. The constructor reads the inherited status once the superclass
 * has parsed the response, then calls either showCardStatement or handleFailure. showCardStatement
 * splits the inherited errorParts fields into parallel date, description, amount and type lists.
 * It marks the stored request record that matches the tracking ID as done and, before login,
 * remembers the card. It then replaces the home or before-login frame with a StatementFragment.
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

import app.account.form.StatementFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;

public class CardStatementHandler extends EncryptedResultHandler {

    /**
     * status is read only after super(context, response) has run: "0" shows an error, "1" shows
     * the statement, and any other value does nothing.
     */
    public CardStatementHandler(Context context, String response) {
        super(context, response);

        switch (status) {
            case "0":
                handleFailure();
                break;
            case "1":
                showCardStatement();
                break;
        }
    }

    public void showCardStatement() {

        int i;
        // Works on a full copy of errorParts, so slicing it below leaves the inherited array
        // untouched.
        String[] cardStatementList = Arrays.copyOfRange(errorParts, 0, errorParts.length);
        // each transaction is sent as amount, date and type
        int cardStatementListCount = cardStatementList.length / 3;

        String[] transactionInfo;
        ArrayList<String> date_list = new ArrayList<>();
        ArrayList<String> description_list = new ArrayList<>();
        ArrayList<String> amount_list = new ArrayList<>();
        ArrayList<String> transaction_type_list = new ArrayList<>();

        String description;
        // Integer division drops trailing fields that do not make a full triple: 7 fields give 2
        // transactions, and the seventh field is ignored.
        for (i = 0; i < cardStatementListCount; i++) {

            transactionInfo = Arrays.copyOfRange(cardStatementList, i * 3, i * 3 + 3);

            // The sign of the raw amount alone decides the direction: "-250" gives "outbound",
            // while "250" or "+250" give "inbound".
            if (transactionInfo[0].startsWith("-")) {
                description = "outbound";
            } else {
                description = "inbound";
            }

            description_list.add(description);
            // The sign is removed after the first stripDecimal call, so the amount list holds
            // unsigned values and direction lives only in description_list.
            String money = StringUtil.stripDecimal(transactionInfo[0]);
            if (money.startsWith("+") || money.startsWith("-")) {
                money = money.substring(1);
            }

            amount_list.add(StringUtil.stripDecimal(money));
            date_list.add(transactionInfo[1]);

            transaction_type_list.add(transactionInfo[2]);
        }

        // The tracking ID is the four characters at indexes 2 to 5 of the raw response, so the
        // response must be at least 6 characters long.
        String trackingID = response.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // While a user is logged in, every preference key is prefixed with the stored NationalCode
        // value, so each user keeps separate lists; otherwise the bare key is used.
        if (PreferenceStore.getBoolean("isUserLogin")) {
            PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "TrackingIdList");
        } else {
            PreferenceStore.getStringList("TrackingIdList");
            tracking_id_list = PreferenceStore.getStringList("TrackingIdList");
        }

        // TrackingIdList and JsonObjectList are parallel, so the position of the tracking ID picks
        // the matching JSON request record.
        int index_trackingId = tracking_id_list.indexOf(trackingID);

        String cardNo = "";
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (PreferenceStore.getBoolean("isUserLogin")) {
                PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
                json_object_list = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "JsonObjectList");
            } else {
                PreferenceStore.getStringList("JsonObjectList");
                json_object_list = PreferenceStore.getStringList("JsonObjectList");
            }

            // The matching record supplies the card number and is written back with status "1". A
            // JSONException here leaves cardNo empty and the rest of the method still runs.
            JSONObject mainObject = new JSONObject(json_object_list.get(index_trackingId));

            cardNo = mainObject.getString("card_no");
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

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("date_list", date_list);
        bundle.putStringArrayList("description_list", description_list);
        bundle.putStringArrayList("amount_list", amount_list);
        bundle.putStringArrayList("transaction_type_list", transaction_type_list);
        bundle.putString("command", CommandCode.CARD_STATEMENT.name());

        StatementFragment statementResultFragment = new StatementFragment();
        statementResultFragment.setArguments(bundle);

        // checkLogin chooses which frame receives the fragment. The fragment also gets the
        // opposite flag as before_login.
        boolean checkLogin;
        if (PreferenceStore.getBoolean("isUserLogin")) {
            checkLogin = PreferenceStore.getBoolean(PreferenceStore.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = PreferenceStore.getBoolean("checkLogin");
        }
        bundle.putBoolean("before_login", !checkLogin);

        if (checkLogin) {
            // The context must be an AppCompatActivity. The transaction is skipped while the
            // activity is finishing, and commitAllowingStateLoss lets it commit even after state
            // has been saved.
            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, statementResultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // remember the card used before login
            ArrayList<String> accountEntityList;
            ArrayList<String> accountNoList;
            ArrayList<String> accountNameList;
            if (PreferenceStore.getBoolean("isUserLogin")) {
                accountNoList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountNoList");
                accountNameList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountNameList");
                accountEntityList = PreferenceStore.getStringList(PreferenceStore.getString("NationalCode") + "AccountEntityList");
            } else {
                accountNoList = PreferenceStore.getStringList("AccountNoList");
                accountNameList = PreferenceStore.getStringList("AccountNameList");
                accountEntityList = PreferenceStore.getStringList("AccountEntityList");
            }
            // The three account lists are parallel, so each new card number gets a fixed name and
            // the "MyCard" entity at the same position. A card already present is not added again.
            if (!accountNoList.contains(cardNo)) {
                accountNoList.add(cardNo);
                accountNameList.add("کارت");
                accountEntityList.add("MyCard");

                if (PreferenceStore.getBoolean("isUserLogin")) {
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountNoList", accountNoList);
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountNameList", accountNameList);
                    PreferenceStore.putStringList(PreferenceStore.getString("NationalCode") + "AccountEntityList", accountEntityList);
                } else {
                    PreferenceStore.putStringList("AccountNoList", accountNoList);
                    PreferenceStore.putStringList("AccountNameList", accountNameList);
                    PreferenceStore.putStringList("AccountEntityList", accountEntityList);
                }
            }

            if (!((AppCompatActivity) context).isFinishing()) {
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, statementResultFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void handleFailure() {
        showError();
    }
}
