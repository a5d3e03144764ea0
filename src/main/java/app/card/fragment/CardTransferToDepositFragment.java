/*
 * Builds a form for moving money from a card to a deposit, taking a source card, a destination
 * deposit number and an amount. On confirm, the inputs are stored in the public fields cardNumber,
 * depositNumber and amount, checked, and a DepositOwnerNameRequest for the deposit is sent through
 * RequestSender. goToConfirmation later reads those same fields, together with the returned owner
 * name, to fill a ConfirmFragment, so it must run only after a confirm click has stored them. Two
 * pickers fill the card and deposit fields from account lists kept in SecurePreferences.
 */
package app.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.mobile.bank.form.ConfirmFragment;
import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.card.request.DepositOwnerNameRequest;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

public class CardTransferToDepositFragment extends BaseFragment
{

    /**
     * Set in onViewCreated and used for the pickers and for checking the source card.
     */
    public DialogHelper accountSelector;
    public SecurePreferences prefs;

    public CardTransferToDepositFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_befor_login_card_transfer_to_deposit_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        accountSelector = new DialogHelper(getActivity());
        prefs = new SecurePreferences(getActivity());

        Bundle b = getArguments();
        if(b != null)
        {
            b.getBoolean("before_login");
        }

        // The deposit field gets no separator watcher, so its text is used exactly as typed.
        final EditText edtDestinationCard = (EditText) view.findViewById(R.id.edtDestinationDeposit);
        final EditText edtCardNumber = (EditText) view.findViewById(R.id.edtCardNumber);
        edtCardNumber.addTextChangedListener(new SeparatorTextWatcher(edtCardNumber, "-"));

        final EditText edtAmount = (EditText) view.findViewById(R.id.edtAmount);
        edtAmount.addTextChangedListener(new SeparatorTextWatcher(edtAmount, ","));

        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SecurePreferences prefs = new SecurePreferences(getActivity());
                // Stored in fields rather than locals because goToConfirmation reads them after
                // the owner-name reply.
                amount = StringUtil.removeSeparator(edtAmount.getText().toString(), ",");
                prefs.getBoolean("Internet");
                depositNumber = edtDestinationCard.getText().toString();
                cardNumber = StringUtil.removeSeparator(edtCardNumber.getText().toString(), "-");

                // The amount must be non-empty and the card at least 16 digits once the '-'
                // separators are gone.
                if(amount.equals("") || (cardNumber.length() < 16 ))
                {
                    final MessageDialog dialog = new MessageDialog(getContext(), 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setMessageText(getString(R.string.fill_values));
                    dialog.setButtonText(getString(R.string.close));
                    dialog.show();
                    return;
                }
                else
                {
                    // The source card must pass isValidCardNumber before any request is sent.
                    if(!accountSelector.isValidCardNumber(cardNumber))
                    {
                        final MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.setTitleText(getContext().getString(R.string.error));
                        dialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                        dialog.setButtonText(getContext().getString(R.string.close));
                        dialog.show();
                        return;
                    }

                    // The owner name comes back through CardToDepositUpdateTask, which calls goToConfirmation.
                    DepositOwnerNameRequest ownerNameCommand = new DepositOwnerNameRequest(depositNumber, true);
                    new RequestSender(getActivity()).sendCommand(ownerNameCommand.buildRequest(getActivity()), null);
                }
            }
        });

        // The source-card picker is tagged CARD_BALANCE_WITH_OUT_LOGIN and writes into
        // edtCardNumber.
        RelativeLayout otherCard = (RelativeLayout) view.findViewById(R.id.otherCard);
        otherCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<String> accountNoList;
                ArrayList<String> accountNameList;
                ArrayList<String> accountEntityList;
                // When logged in, list keys carry the encrypted national code as a prefix;
                // otherwise the shared unprefixed keys are used.
                if(prefs.getBoolean("isUserLogin"))
                {
                    accountNoList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
                    accountNameList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntityList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
                }
                else
                {
                    accountNoList = prefs.getStringList("AccountNoList");
                    accountNameList = prefs.getStringList("AccountNameList");
                    accountEntityList = prefs.getStringList("AccountEntityList");
                }

                accountSelector.showAccountListDialog(accountNoList, accountNameList, accountEntityList, edtCardNumber, null, CommandCode.CARD_BALANCE_WITH_OUT_LOGIN);
            }
        });

        // The destination picker writes into the deposit field and is tagged DEPOSIT_TRANSFER.
        RelativeLayout desOtherCard = (RelativeLayout) view.findViewById(R.id.desOtherAccount);
        desOtherCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<String> accountNoList;
                ArrayList<String> accountNameList;
                ArrayList<String> accountEntityList;
                if(prefs.getBoolean("isUserLogin"))
                {
                    accountNoList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
                    accountNameList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
                    accountEntityList = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
                }
                else
                {
                    accountNoList = prefs.getStringList("AccountNoList");
                    accountNameList = prefs.getStringList("AccountNameList");
                    accountEntityList = prefs.getStringList("AccountEntityList");
                }

                accountSelector.showAccountListDialog(accountNoList, accountNameList, accountEntityList, edtDestinationCard, null, CommandCode.DEPOSIT_TRANSFER);
            }
        });
    }

    /**
     * Shared between the confirm click and goToConfirmation; each stays null until the first
     * confirm click.
     */
    public String cardNumber, depositNumber, amount;

    /**
     * Builds two parallel lists in which title row i labels desc row i. Only the card number is
     * reformatted with separators; the deposit, owner name and amount appear as stored, with the
     * amount lacking its ',' grouping.
     */
    public void goToConfirmation(String fullName)
    {
        ArrayList<String> title = new ArrayList<>();
        ArrayList<String> desc = new ArrayList<>();

        title.add(getString(R.string.title_card_no));
        title.add(getString(R.string.title_dst_deposit_no));
        title.add(getString(R.string.title_dst_deposit_owner));
        title.add(getString(R.string.title_amount));

        desc.add(StringUtil.insertSeparator(cardNumber, "-", 4, 1));
        desc.add(depositNumber);
        desc.add(fullName);
        desc.add(this.amount);

        Bundle confirmBundle = new Bundle();
        confirmBundle.putString("my_account", cardNumber);
        confirmBundle.putStringArrayList("title", title);
        confirmBundle.putStringArrayList("desc", desc);
        // Unlike CardTransferPageFragment, this bundle carries a command key and title/desc lists
        // rather than action and des_account.
        confirmBundle.putString("command", CommandCode.PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME.name());
        confirmBundle.putString("top_title", getString(R.string.confirm_transfer_from_card_to_deposit));
        confirmBundle.putString("amount", amount);

        ConfirmFragment confirmPage = new ConfirmFragment();
        confirmPage.setArguments(confirmBundle);

        FragmentTransaction confirmation = getActivity().getSupportFragmentManager().beginTransaction();
        confirmation.addToBackStack(null);
        // Replaces the before-login frame, so the host layout must contain that id; the back-stack
        // entry lets Back return to this form.
        confirmation.replace(R.id.frameLayout_activity_before_login_frame, confirmPage, "ConfirmFragment");
        confirmation.commit();
    }
}
