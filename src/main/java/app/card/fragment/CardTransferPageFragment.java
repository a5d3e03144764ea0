/*
 * Builds a card-to-card transfer form and, in wallet top-up mode, a form that charges an amount to
 * a single source card. onViewCreated sets the host's title bar from the before_login argument and
 * the host activity type. It adds separator watchers to the card and amount fields and hooks
 * pickers that fill those fields from account lists kept in SecurePreferences. The confirm button
 * strips separators, validates the inputs, and replaces the current screen with CardPinFragment,
 * passing card, destination, amount and action in a Bundle. The mode comes from the shared
 * TransactionState singleton, read both at view setup and again on each confirm click.
 */
package app.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.banking.ui.TransactionState;
import app.card.ui.CardPinFragment;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

public class CardTransferPageFragment extends BaseFragment
{

    /**
     * Created in onViewCreated and used both to show the account pickers and to run
     * isValidCardNumber; it is null until the view exists, so the click handlers depend on that
     * order.
     */
    public DialogHelper accountSelector;
    /**
     * Reads the login flag and the stored account lists; also assigned in onViewCreated.
     */
    public SecurePreferences prefs;

    /**
     * Public no-argument constructor, which the fragment framework uses when it recreates the
     * fragment; inputs arrive through getArguments instead.
     */
    public CardTransferPageFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_befor_login_card_transfer_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        accountSelector = new DialogHelper(getActivity());
        prefs = new SecurePreferences(getActivity());

        // With no arguments bundle, the logged-in path is taken.
        boolean beforeLogin = false;
        Bundle b = getArguments();
        if(b != null)
        {
            beforeLogin = b.getBoolean("before_login");
        }

        // Before login, only a BeforeLoginActivity host gets its action bar updated; any other
        // host keeps its bar unchanged.
        if(beforeLogin)
        {
            if(getActivity() instanceof BeforeLoginActivity)
            {
                ((BeforeLoginActivity) getActivity()).updateActionBar("CardTransferPageFragment", getString(R.string.card_transfer));
            }
        }
        else
        {
            // A HomeActivity host updates its own toolbar. Any other logged-in host gets the
            // wallet top-up look: the amount row is shown and the host's action-bar views are
            // changed directly, so that activity's layout must contain these ids or the calls
            // below throw.
            if(getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).updateToolbarForFragment("CardTransferPageFragment", getString(R.string.card_transfer));
            } else {
                ((LinearLayout) view.findViewById(R.id.amountWrapper)).setVisibility(View.VISIBLE);
                TextView title = getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
                title.setText("افزایش موجودی کیف پول");

                // Hides the action icons that have no use on this screen.
                getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
                getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
                getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);
                ImageButton backBtn = ((FragmentActivity) getActivity()).findViewById(R.id.imageButton_activity_home_actionbar_back);

                backBtn.setVisibility(View.VISIBLE);
                backBtn.setImageResource(R.drawable.ic_back);
                // Back pops the fragment back stack, returning to the screen that added this one.
                backBtn.setOnClickListener(CardTransferPageFragment.this::popBackStack);
            }
        }

        EditText edtDestinationCard = (EditText) view.findViewById(R.id.edtDestinationCard);
        // Groups the typed card digits with '-' separators; the confirm handler strips them again
        // before checking length.
        edtDestinationCard.addTextChangedListener(new SeparatorTextWatcher(edtDestinationCard, "-"));

        // Wallet top-up has no receiving card, so the whole destination row is hidden; the confirm
        // handler checks the same state and skips the destination checks.
        if(TransactionState.getInstance().getState() != null && TransactionState.getInstance().getState().equals(CommandCode.WALLET_ADD_BALANCE.name()))
        {
            LinearLayout layout = (LinearLayout)view.findViewById(R.id.destinationCardWrapper);
            layout.setVisibility(View.GONE);
        }

        final EditText edtCardNumber = (EditText) view.findViewById(R.id.edtCardNumber);
        edtCardNumber.addTextChangedListener(new SeparatorTextWatcher(edtCardNumber, "-"));

        // Tapping the source-card row opens the same picker as the otherCard view below.
        LinearLayout relSelectSourceCard = (LinearLayout) view.findViewById(R.id.lin_select_source_card);
        relSelectSourceCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSourceCardPicker(edtCardNumber);
            }
        });

        final EditText edtAmount = (EditText) view.findViewById(R.id.edtAmount);
        // Amounts are grouped with ','; removeSeparator in the confirm handler turns the grouped
        // text back into plain digits before it is sent on.
        edtAmount.addTextChangedListener(new SeparatorTextWatcher(edtAmount, ","));

        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This local SecurePreferences shadows the field of the same name inside the
                // handler.
                SecurePreferences prefs = new SecurePreferences(getActivity());
                String amount = StringUtil.removeSeparator(edtAmount.getText().toString(), ",");
                prefs.getBoolean("Internet");
                String cardNumberDest = StringUtil.removeSeparator(edtDestinationCard.getText().toString(), "-");
                // Separators are removed so the length checks count digits only, e.g.
                // "6037-9912-3456-7890" becomes a 16-character string.
                String cardNumberSource = StringUtil.removeSeparator(edtCardNumber.getText().toString(), "-");

                // The state is read at click time, so a change to TransactionState after the view
                // was built decides which branch runs.
                if(TransactionState.getInstance().getState() != null && TransactionState.getInstance().getState().equals(CommandCode.WALLET_ADD_BALANCE.name()))
                {
                    // Top-up needs only a non-empty amount and a source of at least 16 characters;
                    // this path runs no isValidCardNumber check.
                    if(amount.isEmpty() ||( cardNumberSource.length() < 16 ))
                    {
                        final MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.setTitleText(getString(R.string.error));
                        dialog.setMessageText(getString(R.string.fill_values));
                        dialog.setButtonText(getString(R.string.close));
                        dialog.show();
                        return;
                    }


                    Bundle cardBundle = new Bundle();
                    cardBundle.putString("my_account", cardNumberSource);
                    cardBundle.putString("action", CommandCode.WALLET_ADD_BALANCE.name());
                    cardBundle.putString("top_title", "افزایش موجودی کیف پول");
                    // Empty destination, because a top-up has no receiving card.
                    cardBundle.putString("des_account", "");
                    cardBundle.putString("amount", amount);

                    CardPinFragment cardPinFragment = new CardPinFragment();
                    cardPinFragment.setArguments(cardBundle);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    // This path replaces content in the home activity's frame, while the transfer
                    // path below targets the before-login frame, so each expects its own host
                    // layout.
                    transaction.replace(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                    transaction.commit();

                    return;
                }

                // All three inputs are required; a 15-digit destination or an empty amount stops
                // here with the generic fill-values message.
                if(cardNumberDest.length() < 16 || amount.equals("") || (cardNumberSource.length() < 16 ))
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
                    // Sending to the same card is rejected before any card-number check runs.
                    if(cardNumberSource.equals(cardNumberDest))
                    {
                        final MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.setTitleText(getString(R.string.error));
                        dialog.setMessageText(getString(R.string.can_not_transfer));
                        dialog.setButtonText(getString(R.string.close));
                        dialog.show();
                        return;
                    }

                    // The destination is checked before the source and both failures show the same
                    // message, so when both are invalid only one dialog appears.
                    if(!accountSelector.isValidCardNumber(cardNumberDest))
                    {
                        final MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.setTitleText(getContext().getString(R.string.error));
                        dialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                        dialog.setButtonText(getContext().getString(R.string.close));
                        dialog.show();
                        return;
                    }
                    if(!accountSelector.isValidCardNumber(cardNumberSource))
                    {
                        final MessageDialog dialog = new MessageDialog(getContext(), 1);
                        dialog.setTitleText(getContext().getString(R.string.error));
                        dialog.setMessageText(getContext().getString(R.string.msg_invalid_card_no));
                        dialog.setButtonText(getContext().getString(R.string.close));
                        dialog.show();
                        return;
                    }

                    // The keys match the wallet branch; only action, top_title and des_account
                    // differ, so CardPinFragment reads both bundles the same way.
                    Bundle confirmBundle = new Bundle();
                    confirmBundle.putString("my_account", cardNumberSource);
                    confirmBundle.putString("action", CommandCode.CARD_TRANSFER.name());
                    confirmBundle.putString("top_title", getString(R.string.card_transfer));
                    confirmBundle.putString("des_account", cardNumberDest);
                    confirmBundle.putString("amount", amount);


                    CardPinFragment cardPinFragment = new CardPinFragment();
                    cardPinFragment.setArguments(confirmBundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Kept on the back stack so Back returns to this filled-in form.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardPinFragment, "CardPinFragment");
                    transaction.commit();
                }
            }
        });

        // A second entry point to the source-card picker, filling edtCardNumber.
        RelativeLayout otherCard = (RelativeLayout) view.findViewById(R.id.otherCard);
        otherCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSourceCardPicker(edtCardNumber);
            }
        });

        /**
         * DESTINATION CARD
         */
        RelativeLayout desOtherCard = (RelativeLayout) view.findViewById(R.id.desOtherCard);
        // Builds the same three lists as showSourceCardPicker, but targets the destination field
        // and passes SELECT_FROM_OTHER_CARD.
        desOtherCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<String> accountNoList;
                ArrayList<String> accountNameList;
                ArrayList<String> accountEntityList;
                // When logged in, every key is prefixed with the stored encrypted national code,
                // so each user's lists sit under separate keys; otherwise shared unprefixed keys
                // are read.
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

                accountSelector.showAccountListDialog(accountNoList, accountNameList, accountEntityList, edtDestinationCard, null, CommandCode.SELECT_FROM_OTHER_CARD);
            }
        });
    }

    /**
     * Target of the back button's method reference; the View parameter only matches the
     * OnClickListener signature.
     */
    private void popBackStack(View v) {
        getActivity().getSupportFragmentManager().popBackStack();
    }



    /**
     * SOURCE CARD
     */
    public final void showSourceCardPicker(EditText edtCardNumber)
    {
        // Loads three parallel lists (numbers, names, entities) using the same login-dependent
        // keys as the destination picker. It shows them with SELECT_FROM_MY_CARD and hands
        // edtCardNumber to the dialog as its target field.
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

        accountSelector.showAccountListDialog(accountNoList, accountNameList, accountEntityList, edtCardNumber, null, CommandCode.SELECT_FROM_MY_CARD);
    }
}
