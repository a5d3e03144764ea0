/*
 * Handles the server's verification reply for a Paya transfer. Status "1" builds the destination
 * owner name from the reply and refreshes any saved account entry for the destination sheba. It
 * then opens a confirmation screen with the transfer's details. Status "0" hands off to the
 * inherited confirmation handling. The transaction is found via the reply's tracking id and the
 * parallel tracking id and JSON lists in securePreferences. The confirmation takes the second PIN,
 * reason code, Paya id and ticket from the PayaTransferFragment in the home frame; without it, an
 * error dialog appears instead.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.shahrbank.R;

import app.mobile.bank.form.ConfirmFragment;
import app.account.form.HomeFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import app.deposit.PayaTransferFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayaVerifyHandler extends EncryptedResultHandler {

    public PayaVerifyHandler(Context context, String response) {
        super(context, response);

        // Statuses other than "0" and "1" are ignored.
        switch (status) {
            case "0":
                showFailure();
                break;
            case "1":
                showTransferConfirm();
                break;
        }
    }

    public void showTransferConfirm() {

        ArrayList<String> account_name_list = new ArrayList<>();
        ArrayList<String> account_no_list = new ArrayList<>();
        ArrayList<String> account_entity_list = new ArrayList<>();



        // The three saved-account lists are parallel: the name, number and entity at one index
        // describe one account. Logged-in users read them under keys prefixed with the stored
        // NationalCode value.
        if (securePreferences.getBoolean("isUserLogin")) {

            account_name_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNameList");
            account_no_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNoList");
            account_name_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNameList");
            account_entity_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {

            account_name_list = securePreferences.getEncryptedStringList("AccountNameList");
            account_no_list = securePreferences.getEncryptedStringList("AccountNoList");
            account_name_list = securePreferences.getEncryptedStringList("AccountNameList");
            account_entity_list = securePreferences.getEncryptedStringList("AccountEntityList");

        }

        // Join the non-empty name parts of the response with commas
        StringBuilder destinationAccountNameBuilder = new StringBuilder();
            // Each non-blank part is appended, with a comma only when the very next part is also
            // non-blank. For parts "A", "B", " ", "C" this gives "A,B", then "C" with no comma, so
            // "A,BC". An empty or all-blank array yields an empty name.
            for (int i = 0; i < errorParts.length; i++) {
                if (!errorParts[i].trim().isEmpty()) {

                    destinationAccountNameBuilder.append(errorParts[i]);
                    if (i + 1 < errorParts.length && !errorParts[i + 1].trim().isEmpty())
                        destinationAccountNameBuilder.append(",");

                }
            }

        // Characters 2 to 5 of the reply form the tracking id, so the reply must be at least six
        // characters long.
        String tracking_id = response.substring(2, 6);
        String shebaNumber = "";
        String deposit_no = "";
        String amount = "";
        String description = "";

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (securePreferences.getBoolean("isUserLogin")) {
            securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "TrackingIdList");

        } else {
            securePreferences.getEncryptedStringList("TrackingIdList");
            tracking_id_list = securePreferences.getEncryptedStringList("TrackingIdList");
        }

        // The tracking id must already be stored; its index selects the matching record in the
        // JSON list.
        int index_trackingId = tracking_id_list.indexOf(tracking_id);

        //Read the transaction and update the saved destination sheba
        try {

            ArrayList<String> json_object_list = new ArrayList<>();
            if (securePreferences.getBoolean("isUserLogin")) {
                securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                securePreferences.getEncryptedStringList("JsonObjectList");
                json_object_list = securePreferences.getEncryptedStringList("JsonObjectList");
            }

            // A missing key in the record jumps to the catch. That skips the saved-account update
            // and leaves later display fields empty.
            JSONObject json_object = new JSONObject(json_object_list.get(index_trackingId));
            shebaNumber = json_object.getString("shebaNumber");
            deposit_no = json_object.getString("deposit_no");
            amount = json_object.getString("amount");
            description = json_object.getString("description");


            json_object_list.set(index_trackingId, String.valueOf(json_object));

            // The loop bound is the name list size, so the number and entity lists must be at
            // least as long.
            for (int i = 0; i < account_name_list.size(); i++) {
                // contains is used rather than equals, so an entry that merely includes the
                // number, with or without "IR", matches. replace removes every "IR", not just a
                // leading one.
                if (account_name_list.get(i).contains(shebaNumber) || account_name_list.get(i).contains(shebaNumber.replace("IR", "")) || account_entity_list.get(i).contains(shebaNumber) || account_entity_list.get(i).contains(shebaNumber.replace("IR", "")) || account_no_list.get(i).contains(shebaNumber) || account_no_list.get(i).contains(shebaNumber.replace("IR", ""))) {

                    account_name_list.set(i, destinationAccountNameBuilder.toString());
                    // The number is normalised to one leading "IR": both "IR1234" and "1234"
                    // become "IR1234".
                    account_no_list.set(i, "IR" + shebaNumber.replace("IR", ""));
                    account_entity_list.set(i, "DesSheba");

                    // All three lists are saved together on every match, which keeps them aligned.
                    // Each matching entry is overwritten and triggers its own save.
                    if (securePreferences.getBoolean("isUserLogin")) {
                        securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNoList", account_no_list);
                        securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountNameList", account_name_list);
                        securePreferences.putEncryptedStringList(securePreferences.getEncryptedString("NationalCode") + "AccountEntityList", account_entity_list);
                    } else {

                        securePreferences.putEncryptedStringList("AccountNoList", account_no_list);
                        securePreferences.putEncryptedStringList("AccountNameList", account_name_list);
                        securePreferences.putEncryptedStringList("AccountEntityList", account_entity_list);

                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ArrayList<String> title = new ArrayList<>();

        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_dest_sheba_no));
        title.add(context.getString(R.string.title_dest_sheba_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_desc));

        ArrayList<String> desc = new ArrayList<>();

        desc.add(deposit_no);
        desc.add(StringUtil.insertSeparator(shebaNumber, "-", 4, 1));
        desc.add(destinationAccountNameBuilder.toString());
        // Commas are removed from the amount before display, so "1,500,000" is shown as "1500000".
        desc.add(amount.replace(",", ""));
        desc.add(description);

        // Only a PayaTransferFragment currently in the home frame can supply the second PIN,
        // reason code, Paya id and ticket the confirmation needs.
        Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);

        if (fragment instanceof PayaTransferFragment) {
            PayaTransferFragment payaDepositFragment = (PayaTransferFragment) fragment;

            Bundle bundle = new Bundle();

            // command names the DEPOSIT_PAYA request for ConfirmFragment. title and desc pair by
            // index, as on the result screens.
            bundle.putString("command", CommandCode.DEPOSIT_PAYA.name());
            bundle.putString("top_title", context.getString(R.string.paya_transfer_confirm));
            bundle.putStringArrayList("title", title);
            bundle.putStringArrayList("desc", desc);

            bundle.putString("secondPin", payaDepositFragment.getSecondPin());
            bundle.putString("reason", payaDepositFragment.getReasonCode());
            bundle.putString("payId", payaDepositFragment.getPayaId());
            bundle.putString("ticket", payaDepositFragment.getTicket());


            ConfirmFragment confirmFragment = new ConfirmFragment();
            confirmFragment.setArguments(bundle);

            // Plain commit() throws IllegalStateException if the activity has already saved its
            // state. The "ConfirmFragment" tag lets the fragment be looked up by that tag.
            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
            transaction.commit();
        } else {

            // The dialog is non-cancelable, so its confirm button is the only way to leave it.
            MessageDialog pDialog = new MessageDialog(context, 1);
            pDialog.setTitleText("");
            pDialog.setContentText("خطایی رخ داده است");
            pDialog.setConfirmText(context.getString(R.string.close));
            pDialog.setCancelable(false);
            pDialog.show();

            pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onClick(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();

                    // After dismissal, a set checkLogin flag opens a new HomeFragment; otherwise
                    // the back stack is popped. Both happen only while the activity is not
                    // finishing.
                    boolean checklogin = false;
                    if (securePreferences.getBoolean("isUserLogin")) {
                        checklogin = securePreferences.getBoolean(securePreferences.getEncryptedString("NationalCode") + "checkLogin");

                    } else {
                        checklogin = securePreferences.getBoolean("checkLogin");
                    }

                    if (checklogin) {
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                            fragmentTransaction.commitAllowingStateLoss();

                        }
                    } else {
                        if (!((AppCompatActivity) context).isFinishing()) {
                            ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();
                        }
                    }

                }
            });

        }
    }

    /**
     * Failure just runs the inherited showConfirmation.
     */
    public void showFailure() {
        showConfirmation();
    }
}
