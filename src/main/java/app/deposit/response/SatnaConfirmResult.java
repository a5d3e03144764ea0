/*
 * Handles the reply to a SATNA transfer inquiry and moves the user on to a confirmation screen. It
 * reads the form values from the `SatnaFragment` currently in the home frame and joins the
 * non-empty reply parts into an owner name. Every saved destination entry matching the destination
 * IBAN is rewritten with that name and a normalized IBAN. A `ConfirmFragment` then opens with the
 * transfer details, the second PIN, ticket, reason and pay id, and the command
 * DEPOSIT_SATNA_TRANSFER_WRAPPER.
 */
package app.deposit.response;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.R;

import java.util.ArrayList;

import app.mobile.bank.form.ConfirmFragment;
import app.deposit.SatnaFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.result.EncryptedResultHandler;
import androidx.fragment.app.FragmentTransaction;

public class SatnaConfirmResult extends EncryptedResultHandler {

    public SatnaConfirmResult(Context context, String data) {
        super(context, data);

        switch (status) {
            case "0":
                handleError();
                break;

            case "1":
                showSatnaConfirm();
                break;
        }
    }

    /**
     * Assumes the fragment in the home frame is the `SatnaFragment` that sent the request, because
     * its arguments and getters supply every value shown and forwarded.
     */
    public void showSatnaConfirm() {

        String desIbanNumber = null, amount = null, sourceNoNumber = null,
                desIbanOwner = null, description = null, secondPass = null, encryptTicket = null, reason = null, payId = null;

        AppCompatActivity activity = (AppCompatActivity) context;
        SatnaFragment fragment = (SatnaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        // If there is no fragment or it has no arguments, all form values stay null.
        Bundle args = null;
        if (fragment != null)
            args = fragment.getArguments();
        if (args != null) {
            desIbanNumber = args.getString("IBanNumber");
            amount = args.getString("amount");
            sourceNoNumber = args.getString("accountNumber");
            desIbanOwner = args.getString("IBanOwnerName");
            description = args.getString("description");
            secondPass = args.getString("secondPin");
            encryptTicket = args.getString("ticket");
            // Reason and pay id come from the fragment's getters, not from its arguments bundle.
            reason = fragment.getReason();
            payId = fragment.getPayId();
        }

        ArrayList<String> aliasNameList = new ArrayList<>();
        ArrayList<String> destinationNoList = new ArrayList<>();
        ArrayList<String> destinationTypeList = new ArrayList<>();

        // The three saved destination lists are parallel, with name, number and type at the same
        // index, and use the usual "NationalCode" key prefix for logged-in users.
        if (SharedPrefs.getBoolean("isUserLogin")) {
            aliasNameList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "AccountNameList");
            destinationNoList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "AccountNoList");
            aliasNameList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "AccountNameList");
            destinationTypeList = SharedPrefs.getStringList(SharedPrefs.getString("NationalCode") + "AccountEntityList");
        } else {
            aliasNameList = SharedPrefs.getStringList("AccountNameList");
            destinationNoList = SharedPrefs.getStringList("AccountNoList");
            aliasNameList = SharedPrefs.getStringList("AccountNameList");
            destinationTypeList = SharedPrefs.getStringList("AccountEntityList");
        }
        // Join the non-empty response parts with commas
        StringBuilder aliasName = new StringBuilder();
        // A comma is added only when the next part is non-empty, so for parts "A", "B", " ", "C"
        // the result is "A,BC": the blank part joins its neighbours without a separator.
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].trim().isEmpty()) {
                aliasName.append(parts[i]);
                if (i + 1 < parts.length && !parts[i + 1].trim().isEmpty()) {
                    aliasName.append(",");
                }
            }
        }

        // Update every saved destination that matches the IBAN, with or without the "IR" prefix
        for (int currentPositionList = 0; currentPositionList < aliasNameList.size(); currentPositionList++) {
            // The matches are substring checks on all three lists, so an entry stored with or
            // without the "IR" prefix, or one that merely contains the number, counts as the same
            // destination.
            if (aliasNameList.get(currentPositionList).contains(desIbanNumber)
                    || aliasNameList.get(currentPositionList).contains(desIbanNumber.replace("IR", ""))
                    || destinationTypeList.get(currentPositionList).contains(desIbanNumber)
                    || destinationTypeList.get(currentPositionList).contains(desIbanNumber.replace("IR", ""))
                    || destinationNoList.get(currentPositionList).contains(desIbanNumber)
                    || destinationNoList.get(currentPositionList).contains(desIbanNumber.replace("IR", ""))) {
                // A matched entry gets the joined owner name, the IBAN rebuilt as "IR" plus its
                // digits so "IR12…" and "12…" both become "IR12…", and the type "DesSheba".
                aliasNameList.set(currentPositionList, aliasName.toString());
                destinationNoList.set(currentPositionList, "IR" + desIbanNumber.replace("IR", ""));
                destinationTypeList.set(currentPositionList, "DesSheba");

                // All three lists are saved again after each match, keeping them aligned in
                // storage.
                if (SharedPrefs.getBoolean("isUserLogin")) {
                    SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "AccountNoList", destinationNoList);
                    SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "AccountNameList", aliasNameList);
                    SharedPrefs.putStringList(SharedPrefs.getString("NationalCode") + "AccountEntityList", destinationTypeList);
                } else {
                    SharedPrefs.putStringList("AccountNoList", destinationNoList);
                    SharedPrefs.putStringList("AccountNameList", aliasNameList);
                    SharedPrefs.putStringList("AccountEntityList", destinationTypeList);
                }
            }

        }

        // Five labels pair by index with the desc values: source deposit, destination IBAN, owner,
        // amount, description.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_dest_sheba_no));
        title.add(context.getString(R.string.title_dest_sheba_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_desc));

        ArrayList<String> desc = new ArrayList<>();
        desc.add(sourceNoNumber);
        // The IBAN is displayed through `StringUtil.insertSeparator` with "-" as the separator.
        desc.add(StringUtil.insertSeparator(desIbanNumber, "-", 4, 1));
        desc.add(aliasName.toString());
        // Grouping commas are removed from the amount, so "1,500,000" is shown as "1500000".
        desc.add(amount.replace(",", ""));
        desc.add(description);

        Bundle bundle = new Bundle();
        bundle.putString("command", CommandCode.DEPOSIT_SATNA_TRANSFER_WRAPPER.name());
        bundle.putString("top_title", context.getString(R.string.confirm_satna_transfer));
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("desc", desc);
        // The second PIN, ticket, reason and pay id are passed through untouched so the confirm
        // screen can submit the transfer.
        bundle.putString("secondPin", secondPass);
        bundle.putString("ticket", encryptTicket);
        bundle.putString("reason", reason);
        bundle.putString("payId", payId);
        ConfirmFragment confirmFragment = new ConfirmFragment();
        confirmFragment.setArguments(bundle);
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        // The replace always targets the home frame and tags the fragment "ConfirmFragment", so it
        // can later be found by that tag.
        transaction.replace(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment");
        transaction.commitAllowingStateLoss();

    }

    /**
     * Errors are left to the inherited `handleResponse`.
     */
    public void handleError() {
        handleResponse();
    }

}
