/*
 * Builds the transfer form for the operation named by the "action" argument and carries the user
 * from input to the next step. onCreateView reads the arguments and shows or hides sections by the
 * action's ordinal. It loads the saved account and deposit lists from SecurePreferences and wires
 * the picker, confirm and ticket buttons. On confirm, each branch validates the fields and then
 * either opens CardPinFragment with a Bundle or calls submitTransfer. For phones without the
 * "Internet" flag, triggerPermissionCheck and onRequestPermissionsResult run first. submitTransfer
 * reads the amount the confirm handler stored, so it must only run after a confirm click. The
 * ticket button sends a GenerateTicketRequest, and restoreTicketCountdown replays a two-minute
 * cooldown kept per account in AppApplication.
 */
package app.account.form;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.DepositTransferDescription;

import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.transfer.request.DepositTransferValidate;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.ui.alert.MessageDialog;
import app.card.ui.CardPinFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.net.RequestSender;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.util.OtpTimerStarter;

import java.util.ArrayList;

/**
 * Holds the views, argument flags and cached lists that onCreateView sets up and that the click
 * handlers, submitTransfer and the ticket methods read later. None of those methods may run before
 * onCreateView has bound the views.
 */
public class TransferFragment extends BaseFragment {

    /**
     * myAccount is the source account or card from the arguments. It is compared to the
     * destination to block self-transfers, keys the ticket countdown map and goes into every
     * Bundle sent onward. It stays empty when no arguments are given.
     */
    public String myAccount = "", topTitle = "";
    public SecurePreferences preferences;
    /**
     * These three are parallel lists: index i in each describes the same saved entry. The
     * DesDeposit merge loop in onCreateView relies on that alignment. onCreateView replaces all
     * three from preferences.
     */
    public ArrayList<String> accountNumbers = new ArrayList<>(), accountNames = new ArrayList<>();
    /**
     * depositNumbers, depositTypes and depositOwnerTypes are also parallel. The merge loop inserts
     * into all three at index 0 together, so their positions stay matched.
     */
    public ArrayList<String> depositNumbers = new ArrayList<>();
    public ArrayList<String> depositTypes = new ArrayList<>();
    public ArrayList<String> depositOwnerTypes = new ArrayList<>();
    public ArrayList<String> accountEntities = new ArrayList<>();
    /**
     * Parsed from the "action" argument; its ordinal drives every switch in this class.
     * onCreateView calls action.ordinal() outside the arguments check, so the fragment must be
     * created with an "action" argument.
     */
    public CommandCode action;
    public DialogHelper transferManager;
    public EditText cardNumberEdit, destinationNumberEdit, destinationDescriptionEdit, sourceDescriptionEdit, amountEdit, secondPinEdit;
    public EditText ticketEdit; // فیلد ورود بلیط
    public Button ticketButton; // دکمه دریافت بلیط
    public RelativeLayout commandContainer1, commandContainer2;
    /**
     * The amount text with its "," separators removed. The confirm handler sets it before any
     * branch runs, and submitTransfer reads it later.
     */
    public String amount;
    public LinearLayout accountWrapper, secondaryWrapper, secondPinWrapper;
    public LinearLayout ticketWrapper;
    /**
     * Set from secondPinEdit when hasPassword is true, otherwise to a single space. It is exposed
     * through getSecondPin.
     */
    public String secondPin;
    /**
     * Both flags come from the arguments. They control whether the ticket row and second PIN row
     * are shown and whether submitTransfer checks those fields.
     */
    public boolean hasTicket;
    public boolean hasPassword;
    /**
     * A snapshot of ticketEdit taken at the start of submitTransfer, exposed through getTicket.
     */
    public String ticket;
    public String depositNumber;
    /**
     * beforeLogin picks the host activity's frame and the card-entry layout. internetAvailable is
     * read once from the "Internet" preference and chooses between sending over the network and
     * the SMS permission path.
     */
    public boolean beforeLogin, internetAvailable;
    /**
     * For ordinal 29 only, these come from the arguments as parallel lists. The position of the
     * chosen name in charityNames selects the entries in charityCodes and codes.
     */
    public ArrayList<String> charityNames;
    public ArrayList<String> charityCodes;
    public ArrayList<String> codes;
    /**
     * Captured at view creation so onConfigurationChanged can tell a rotation from other
     * configuration changes.
     */
    public int orientation;

    public String getSecondPin() {
        return secondPin;
    }

    public void setSecondPin(String secondPin) {
        this.secondPin = secondPin;
    }

    public String getTicket() {
        return ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tranfer, container, false);

        // Both helpers are rebuilt each time the view is created from the current context. The
        // click handlers registered below use them later.
        preferences = new SecurePreferences(getContext());
        transferManager = new DialogHelper(getContext());
        orientation = getResources().getConfiguration().orientation;
        // Read only here, so changing the preference while the form is open has no effect until
        // the view is recreated.
        internetAvailable = preferences.getBoolean("Internet");

        RelativeLayout cardNumberPlaceHolder = view.findViewById(R.id.deposit_number_placeholder);
        LinearLayout edtCardNumberPlaceHolder = view.findViewById(R.id.edt_card_number_placeholder);
        accountWrapper = view.findViewById(R.id.wrapper1);
        secondPinEdit = view.findViewById(R.id.editText_secondPin);
        secondPinWrapper = view.findViewById(R.id.secondPinWrapper);
        commandContainer1 = view.findViewById(R.id.command_container1);
        commandContainer2 = view.findViewById(R.id.command_container2);
        secondaryWrapper = view.findViewById(R.id.wrapper2);
        cardNumberEdit = view.findViewById(R.id.edtCardNumber);
        ticketWrapper = view.findViewById(R.id.ticketWrapper);

        ticketEdit = view.findViewById(R.id.editText_ticket);
        ticketButton = view.findViewById(R.id.btnGetTicket);


        // The "-" separators this watcher shows are stripped with removeSeparator before any
        // length check or validation.
        cardNumberEdit.addTextChangedListener(new SeparatorTextWatcher(cardNumberEdit, "-"));

        // Without arguments every flag keeps its default of false, and myAccount and topTitle stay
        // empty.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            topTitle = getArguments().getString("top_title");
            // Enum.valueOf throws IllegalArgumentException for a name that is not a CommandCode
            // constant, and NullPointerException when the "action" key is missing.
            action = CommandCode.valueOf(getArguments().getString("action"));
            beforeLogin = getArguments().getBoolean("before_login");
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");

            // Visibility matches the check in submitTransfer: the second PIN is only required when
            // this row is shown.
            if (hasPassword) {
                secondPinWrapper.setVisibility(View.VISIBLE);
            } else {
                secondPinWrapper.setVisibility(View.GONE);
            }

            // Sets visibility by action ordinal. Ordinals other than 13, 126, 33 and 29 keep the
            // layout's default visibility.
            switch (action.ordinal()) {
                // Ordinals 13 and 126 hide both account wrappers and both command containers.
                case 13:
                case 126:
                    accountWrapper.setVisibility(View.GONE);
                    secondaryWrapper.setVisibility(View.GONE);
                    commandContainer1.setVisibility(View.GONE);
                    commandContainer2.setVisibility(View.GONE);
                    break;

                // With a ticket, the row is shown and restoreTicketCountdown runs so a cooldown
                // started before the view was recreated still blocks the button. When offline, the
                // same four sections that ordinals 13 and 126 hide are hidden.
                case 33: {
                    if (hasTicket) {
                        ticketWrapper.setVisibility(View.VISIBLE);
                        restoreTicketCountdown();
                    } else {
                        ticketWrapper.setVisibility(View.GONE);
                    }
                    if (!internetAvailable) {
                        accountWrapper.setVisibility(View.GONE);
                        secondaryWrapper.setVisibility(View.GONE);
                        commandContainer1.setVisibility(View.GONE);
                        commandContainer2.setVisibility(View.GONE);
                    }
                }
                break;

                // Both login states hide the two account wrappers. Before login, the
                // deposit-number placeholder is swapped for the card-entry field. The charity
                // lists are read only in this branch, which the confirm handler's lookups depend
                // on.
                case 29: {

                    if (beforeLogin) {
                        edtCardNumberPlaceHolder.setVisibility(View.VISIBLE);
                        cardNumberPlaceHolder.setVisibility(View.GONE);
                        accountWrapper.setVisibility(View.GONE);
                        secondaryWrapper.setVisibility(View.GONE);
                    } else {
                        accountWrapper.setVisibility(View.GONE);
                        secondaryWrapper.setVisibility(View.GONE);
                    }
                    charityCodes = getArguments().getStringArrayList("charity_code_list");
                    charityNames = getArguments().getStringArrayList("charity_name_list");
                    codes = getArguments().getStringArrayList("code_list");
                }
                break;

            }

        }

        // The card-entry tap handler is attached only when the host is BeforeLoginActivity. It
        // opens the saved-account picker, which writes into cardNumberEdit.
        if (beforeLogin) {
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateActionBar("TransferFragment", topTitle);
                edtCardNumberPlaceHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> accountNoList;
                        ArrayList<String> accountNameList;
                        ArrayList<String> accountEntityList;
                        // The lists are read again on each tap. When logged in, the keys are
                        // prefixed with the stored encrypted "NationalCode" value, so
                        // "AccountNoList" becomes that value + "AccountNoList". Otherwise the bare
                        // key is used.
                        if (preferences.getBoolean("isUserLogin")) {
                            accountNoList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
                            accountNameList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
                            accountEntityList = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
                        } else {
                            accountNoList = preferences.getEncryptedStringList("AccountNoList");
                            accountNameList = preferences.getEncryptedStringList("AccountNameList");
                            accountEntityList = preferences.getEncryptedStringList("AccountEntityList");
                        }
                        transferManager.showAccountListDialog(accountNoList, accountNameList, accountEntityList, cardNumberEdit, null, CommandCode.SELECT_FROM_MY_CARD);

                    }
                });
            }
        } else {
            // Updates the title through whichever of the two host activity types is present; any
            // other host is left unchanged.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateToolbarForFragment("TransferFragment", topTitle);
            } else if (getActivity() instanceof BeforeLoginActivity)
                ((BeforeLoginActivity) getActivity()).updateActionBar("TransferFragment", topTitle);
        }


        // Uses the same key scheme as the tap handler above: prefixed by the stored national code
        // when logged in, bare otherwise.
        if (preferences.getBoolean("isUserLogin")) {
            accountNumbers = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");

        } else {
            accountNumbers = preferences.getEncryptedStringList("AccountNoList");
            accountNames = preferences.getEncryptedStringList("AccountNameList");
            accountEntities = preferences.getEncryptedStringList("AccountEntityList");
        }

        // The deposit lists use the same prefix rule with their own key names.
        if (preferences.getBoolean("isUserLogin")) {
            depositNumbers = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "Deposit_No_List");
            depositTypes = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "Deposit_Owner_Type_List");
        } else {
            depositNumbers = preferences.getEncryptedStringList("Deposit_No_List");
            depositTypes = preferences.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = preferences.getEncryptedStringList("Deposit_Owner_Type_List");
        }


        // Moves each account entry whose entity is "DesDeposit" into the deposit lists. Its number
        // comes from accountNumbers, its type from accountNames, and its owner type is
        // "DesDeposit". Each match is inserted at index 0, so later matches end up first: matches
        // at i=1 and i=4 leave i=4 at position 0 and i=1 at position 1. accountNumbers and
        // accountNames must be at least as long as accountEntities.
        for (int i = 0; i < accountEntities.size(); i++) {
            if (accountEntities != null) {
                if (accountEntities.size() > i) {
                    if (accountEntities.get(i) != null) {
                        if (accountEntities.get(i).equals("DesDeposit")) {

                            depositNumbers.add(0, accountNumbers.get(i));
                            depositTypes.add(0, accountNames.get(i));
                            depositOwnerTypes.add(0, accountEntities.get(i));
                        }
                    }
                }
            }
        }


        TextView textView_top = view.findViewById(R.id.textView_transfer_top_no);

        destinationNumberEdit = view.findViewById(R.id.editText_transfer_des_no);
        ImageView imageView_des_drawable = view.findViewById(R.id.imageView_transfer_des);
        amountEdit = view.findViewById(R.id.editText_mobile);
        // The "," separators added here are removed in the confirm handler before the amount is
        // checked or parsed.
        amountEdit.addTextChangedListener(new SeparatorTextWatcher(amountEdit, ","));
        sourceDescriptionEdit = view.findViewById(R.id.source_description_editText);
        destinationDescriptionEdit = view.findViewById(R.id.destination_description_editText);

        // When offline, the description fields and their indicators are hidden. submitTransfer
        // still reads the hidden fields' text.
        if (!internetAvailable) {
            sourceDescriptionEdit.setVisibility(View.GONE);
            destinationDescriptionEdit.setVisibility(View.GONE);
            view.findViewById(R.id.indicator1).setVisibility(View.GONE);
            view.findViewById(R.id.indicator2).setVisibility(View.GONE);
        }

        Button button_confirm = view.findViewById(R.id.btnPay);
        ImageButton imageButton_other_account = view.findViewById(R.id.imageButton_transfer_list_account);
        // The picker button uses the deposit lists for ordinals 33, 35, 37 and 126, and the
        // account lists for 13 and everything else. The choice is written into
        // destinationNumberEdit, with myAccount passed along.
        imageButton_other_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (action.ordinal()) {

                    case 13:
                        transferManager.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNumberEdit, null, action, myAccount);
                        break;
                    case 33:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;
                    case 35:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;

                    case 37:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;
                    case 126:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;
                    default:
                        transferManager.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNumberEdit, null, action, myAccount);
                }

            }
        });

        final RelativeLayout relativeLayout_account_list = view.findViewById(R.id.relativeLayout_fragment_transfer_account_list);
        // The list row chooses the same way, except that ordinals 35 and 37 fall to the default
        // and get the account lists.
        relativeLayout_account_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (action.ordinal()) {

                    case 13:
                        transferManager.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNumberEdit, null, action, myAccount);
                        break;
                    case 33:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;
                    case 126:
                        transferManager.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNumberEdit, null, action, myAccount);
                        break;
                    default:
                        transferManager.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNumberEdit, null, action, myAccount);
                }
            }
        });
        // تنظیم کلیک برای دکمه دریافت بلیط
        ticketButton.setOnClickListener(this::submitDeposit);
        // Sets up the destination field's icon, hint, length limits and watchers for each ordinal.
        // Other ordinals keep the layout defaults.
        switch (action.ordinal()) {
            case 13:
                // Only the displayed text gets separators; myAccount itself stays unformatted for
                // comparisons and Bundles.
                textView_top.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));
                imageView_des_drawable.setImageResource(R.drawable.ic_shomare_card);
                destinationNumberEdit.setHint(R.string.des_card);
                destinationNumberEdit.addTextChangedListener(new SeparatorTextWatcher(destinationNumberEdit, "-"));

                // LengthFilter counts every character in the field, including the separators the
                // watchers insert, so fewer digits fit than the limit number.
                final int maxLength_card = 19;
                final int maxLength_amount_card = 11;

                InputFilter fArray1[] = new InputFilter[1];
                InputFilter fArray4[] = new InputFilter[1];
                fArray1[0] = new InputFilter.LengthFilter(maxLength_card);
                fArray4[0] = new InputFilter.LengthFilter(maxLength_amount_card);
                destinationNumberEdit.setFilters(fArray1);
                amountEdit.setFilters(fArray4);

                sourceDescriptionEdit.setVisibility(View.GONE);
                destinationDescriptionEdit.setVisibility(View.GONE);
                view.findViewById(R.id.indicator1).setVisibility(View.GONE);
                view.findViewById(R.id.indicator2).setVisibility(View.GONE);

                break;
            case 29:
                textView_top.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));
                imageView_des_drawable.setImageResource(R.drawable.ic_charity);
                destinationNumberEdit.setHint(R.string.charity_name);
                // Typing is disabled and a tap opens the charity picker instead.
                // setOnClickListener below makes the view clickable again, so the
                // setClickable(false) call does not block the tap.
                destinationNumberEdit.setFocusable(false);
                destinationNumberEdit.setFocusableInTouchMode(false);
                destinationNumberEdit.setClickable(false);

                final int maxLength_amount = 11;

                InputFilter fArray3[] = new InputFilter[1];
                fArray3[0] = new InputFilter.LengthFilter(maxLength_amount);
                amountEdit.setFilters(fArray3);
                imageButton_other_account.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the row's space in the layout.
                relativeLayout_account_list.setVisibility(View.INVISIBLE);
                destinationNumberEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the names are shown. The matching charity code and code are found
                        // by position when confirming.
                        transferManager.showFilteredAccountDialog(charityNames, null, null, destinationNumberEdit, null, action, myAccount);
                    }
                });

                break;
            case 33:
                // For ordinal 33 the source is shown as stored, without separators.
                textView_top.setText(myAccount);
                imageView_des_drawable.setImageResource(R.drawable.ic_text_box_seporde);
                destinationNumberEdit.setHint(R.string.des_deposit);

                final int maxLength_deposit = 120;
                final int maxLength_amount_deposit = 15;

                InputFilter fArray5[] = new InputFilter[1];
                InputFilter fArray6[] = new InputFilter[1];
                fArray5[0] = new InputFilter.LengthFilter(maxLength_deposit);
                fArray6[0] = new InputFilter.LengthFilter(maxLength_amount_deposit);
                destinationNumberEdit.setFilters(fArray5);
                amountEdit.setFilters(fArray6);
                break;
            // Ordinal 126 hides the description fields whatever the connectivity, so its transfer
            // never collects descriptions.
            case 126:
                sourceDescriptionEdit.setVisibility(View.GONE);
                destinationDescriptionEdit.setVisibility(View.GONE);
                view.findViewById(R.id.indicator1).setVisibility(View.GONE);
                view.findViewById(R.id.indicator2).setVisibility(View.GONE);
                textView_top.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));
                imageView_des_drawable.setImageResource(R.drawable.ic_text_box_seporde);
                destinationNumberEdit.setHint(R.string.des_deposit);

                final int maxLengtcard = 120;

                final int maxLength_amount_card_deposit = 15;

                InputFilter fArray56[] = new InputFilter[1];
                InputFilter fArray66[] = new InputFilter[1];
                fArray56[0] = new InputFilter.LengthFilter(maxLengtcard);
                fArray66[0] = new InputFilter.LengthFilter(maxLength_amount_card_deposit);
                destinationNumberEdit.setFilters(fArray56);
                amountEdit.setFilters(fArray66);
                break;
        }

        // Stores the stripped amount first, so every branch and any later submitTransfer call see
        // the same value.
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amount = StringUtil.removeSeparator(amountEdit.getText().toString(), ",");
                switch (action.ordinal()) {
                    case 13:
                        // Ordinal 13 strips "-", so "1234-5678-9012-3456" becomes 16 characters
                        // and passes the length check. The amount must be non-empty, and the
                        // destination must differ from myAccount and pass isValidCardNumber. Only
                        // then does CardPinFragment open with the stripped number.
                        String card_des_without_sep = StringUtil.removeSeparator(destinationNumberEdit.getText().toString(), "-");
                        if (card_des_without_sep.length() >= 16 && !amount.equals("")) {
                            if (myAccount.equals(card_des_without_sep)) {
                                MessageDialog helper = new MessageDialog(getContext(), 1);
                                helper.setTitleText(getString(R.string.error));
                                helper.setContentText(getString(R.string.can_not_transfer));
                                helper.setConfirmText(getString(R.string.close));
                                helper.show();
                            } else {
                                if (transferManager.isValidCardNumber(card_des_without_sep)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("my_account", myAccount);
                                    bundle.putString("action", action.name());
                                    bundle.putString("top_title", topTitle);
                                    bundle.putString("des_account", card_des_without_sep);
                                    bundle.putString("amount", amount);
                                    CardPinFragment fragment = new CardPinFragment();
                                    fragment.setArguments(bundle);
                                    // addToBackStack lets Back return to this form. This branch
                                    // always uses the home frame, whatever the beforeLogin value.
                                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.addToBackStack(null);
                                    transaction.replace(R.id.frameLayout_activity_home_frame, fragment, "CardPinFragment");
                                    transaction.commit();
                                } else {
                                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                                    messageDialog.setTitleText(getContext().getString(R.string.error));
                                    messageDialog.setContentText(getContext().getString(R.string.msg_invalid_card_no));
                                    messageDialog.setConfirmText(getContext().getString(R.string.close));
                                    messageDialog.show();
                                }
                            }
                        } else {
                            MessageDialog helper = new MessageDialog(getContext(), 1);
                            helper.setTitleText(getString(R.string.error));
                            helper.setContentText(getString(R.string.fill_values));
                            helper.setConfirmText(getString(R.string.close));
                            helper.show();
                        }
                        break;
                    case 29:
                        // Ordinal 29 first rejects an empty charity name or an empty amount with
                        // the fill_values message.
                        if (destinationNumberEdit.getText().toString().equals("") || amount.equals("")) {
                            MessageDialog helper = new MessageDialog(getContext(), 1);
                            helper.setTitleText(getString(R.string.error));
                            helper.setContentText(getString(R.string.fill_values));
                            helper.setConfirmText(getString(R.string.close));
                            helper.show();
                        } else {
                            // The local Long shadows the field, so the field is reached as
                            // TransferFragment.this.amount. "999" is rejected and "1000" accepted.
                            // Text that is not a number, or that overflows a Long, also fails and
                            // shows minimum_amount_charity.
                            boolean isAmountAcceptable = true;
                            try {
                                Long amount = Long.valueOf(TransferFragment.this.amount);
                                if (amount < 1000) {
                                    isAmountAcceptable = false;
                                }
                            } catch (Exception ignored) {
                                isAmountAcceptable = false;
                            }
                            if (isAmountAcceptable) {
                                Bundle bundle = new Bundle();
                                // Before login, the typed card must pass the same 16-character and
                                // isValidCardNumber checks, and each failure returns early. The
                                // Bundle gets the card text still containing its "-" separators,
                                // unlike ordinal 13.
                                if (beforeLogin) {
                                    String cardNumber = StringUtil.removeSeparator(cardNumberEdit.getText().toString(), "-");
                                    if (cardNumber.length() >= 16 && !amount.equals("")) {
                                        if (transferManager.isValidCardNumber(cardNumber)) {
                                            bundle.putString("my_account", cardNumberEdit.getText().toString());
                                        } else {
                                            MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                                            messageDialog.setTitleText(getString(R.string.error));
                                            messageDialog.setContentText(getString(R.string.msg_invalid_card_no));
                                            messageDialog.setConfirmText(getString(R.string.close));
                                            messageDialog.show();
                                            return;
                                        }
                                    } else {
                                        MessageDialog helper = new MessageDialog(getContext(), 1);
                                        helper.setTitleText(getString(R.string.error));
                                        helper.setContentText(getString(R.string.fill_values));
                                        helper.setConfirmText(getString(R.string.close));
                                        helper.show();
                                        return;
                                    }
                                } else {
                                    bundle.putString("my_account", myAccount);
                                }
                                bundle.putString("action", action.name());
                                bundle.putString("top_title", topTitle);
                                bundle.putString("charity_name", destinationNumberEdit.getText().toString());
                                // Both lookups need the shown name to match an entry of
                                // charityNames. indexOf returns -1 otherwise, and get then throws
                                // IndexOutOfBoundsException.
                                bundle.putString("charity_code", charityCodes.get(charityNames.indexOf((destinationNumberEdit.getText().toString()))));
                                bundle.putString("code", codes.get(charityNames.indexOf((destinationNumberEdit.getText().toString()))));
                                bundle.putString("amount", amount);
                                bundle.putBoolean("before_login", beforeLogin);
                                CardPinFragment fragment = new CardPinFragment();
                                fragment.setArguments(bundle);
                                // The target container matches the host: the before-login frame or
                                // the home frame.
                                if (beforeLogin) {
                                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.addToBackStack(null);
                                    transaction.replace(R.id.frameLayout_activity_before_login_frame, fragment, "CardPinFragment");
                                    transaction.commit();
                                } else {
                                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    transaction.addToBackStack(null);
                                    transaction.replace(R.id.frameLayout_activity_home_frame, fragment, "CardPinFragment");
                                    transaction.commit();
                                }

                            } else {
                                MessageDialog helper = new MessageDialog(getContext(), 1);
                                helper.setTitleText(getString(R.string.error));
                                helper.setContentText(getString(R.string.minimum_amount_charity));
                                helper.setConfirmText(getString(R.string.close));
                                helper.show();
                            }
                        }
                        break;
                    case 33:
                        // Ordinal 33 needs at least one destination character and a non-empty
                        // amount. The destination, with "-" stripped, must not equal myAccount.
                        if (destinationNumberEdit.getText().length() >= 1 && !amount.equals("")) {
                            if (myAccount.equals(StringUtil.removeSeparator(destinationNumberEdit.getText().toString(), "-"))) {
                                MessageDialog helper = new MessageDialog(getContext(), 1);
                                helper.setTitleText(getString(R.string.error));
                                helper.setContentText(getString(R.string.can_not_transfer));
                                helper.setConfirmText(getString(R.string.close));
                                helper.show();
                            } else {
                                // When online, the form submits if the network is up or
                                // R.bool.tablet is set; phones without a network get the
                                // internet_off dialog. When offline, phones go through the
                                // SEND_SMS and READ_PHONE_STATE check first, and tablets do
                                // nothing.
                                if (internetAvailable) {
                                    if (transferManager.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                        submitTransfer();
                                    } else {
                                        if (!getResources().getBoolean(R.bool.tablet)) {
                                            MessageDialog helper = new MessageDialog(getActivity(), 3);

                                            helper.setTitleText("");
                                            helper.setContentText(getString(R.string.internet_off));
                                            helper.setConfirmText(getString(R.string.close));
                                            helper.show();
                                        }
                                    }
                                } else {
                                    if (!getResources().getBoolean(R.bool.tablet)) {
                                        triggerPermissionCheck();
                                    }
                                }
                            }
                        } else {
                            MessageDialog helper = new MessageDialog(getContext(), 1);
                            helper.setTitleText(getString(R.string.error));
                            helper.setContentText(getString(R.string.fill_values));
                            helper.setConfirmText(getString(R.string.close));
                            helper.show();
                        }


                        break;
                    case 126:
                        // Ordinal 126 uses the same gating as 33 but skips the self-transfer
                        // check.
                        if (destinationNumberEdit.getText().length() >= 1 && !amount.equals("")) {
                            if (internetAvailable) {
                                if (transferManager.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                                    submitTransfer();
                                } else {
                                    if (!getResources().getBoolean(R.bool.tablet)) {
                                        MessageDialog helper = new MessageDialog(getActivity(), 3);

                                        helper.setTitleText("");
                                        helper.setContentText(getString(R.string.internet_off));
                                        helper.setConfirmText(getString(R.string.close));
                                        helper.show();
                                    }
                                }
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    triggerPermissionCheck();
                                }
                            }
                        } else {
                            MessageDialog helper = new MessageDialog(getContext(), 1);
                            helper.setTitleText(getString(R.string.error));
                            helper.setContentText(getString(R.string.fill_values));
                            helper.setConfirmText(getString(R.string.close));
                            helper.show();
                        }
                        break;


                }

            }
        });

        return view;
    }

    /**
     * Sends a ticket request for the current amount and destination. Both fields must be
     * non-empty. The request itself strips the amount's separators, as in the confirm path.
     */
    private void submitDeposit(View view) {
        // بررسی خالی نبودن مبلغ و شماره سپرده
        if (!amountEdit.getText().toString().isEmpty() && !destinationNumberEdit.getText().toString().isEmpty()) {
            // The amount goes to the request as displayed, with its "," separators, and the
            // destination as typed.
            String amount = amountEdit.getText().toString();
            String destinationAccount = destinationNumberEdit.getText().toString();

            // ساخت و ارسال دستور (Command) به سرور
            GenerateTicketRequest ticketCommand = new GenerateTicketRequest(
                amount,
                AccountIdType.DEPOSIT,
                destinationAccount,
                myAccount,
                TransferType.NORMAL_TRANSFER
            );
            // The request string is built against the host activity and sent without a second
            // argument.
            createCommandSender().sendCommand(ticketCommand.buildRequest(requireActivity()), null);
        } else {
            // نمایش پیام خطا در صورت عدم وارد کردن مبلغ یا شماره سپرده
            MessageDialog dialog = new MessageDialog(requireActivity(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText("مقادیر مبلغ و شماره سپرده مقصد برای دریافت بلیط امنیتی اجباری هستند");
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
        }
    }
    /**
     * Looks up the last ticket request time for myAccount and subtracts the elapsed time from
     * 120000 ms. A request 45 s ago leaves 75000 ms, so the button is disabled and the timer runs
     * for 75000. One 130 s ago gives -10000, and a missing entry also resets the button.
     * ticketButton must already be bound.
     */
    public final void restoreTicketCountdown() {
        Long lastRequestTime = (Long) AppApplication.getTicketRequestTimes().get(myAccount);
        if (lastRequestTime != null) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastRequestTime;
            long remainingTime = 120000L - elapsedTime; // 2 دقیقه

            if (remainingTime <= 0) {
                resetTicketButton();
            } else {
                ticketButton.setEnabled(false);
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, remainingTime, true, myAccount);
            }
        } else {
            resetTicketButton();
        }
    }

    /**
     * Re-enables the ticket button and restores its label after the cooldown ends or when no
     * cooldown applies.
     */
    public final void resetTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

    /**
     * Permissions are requested when either SEND_SMS or READ_PHONE_STATE is denied. Only when both
     * are granted does the transfer go ahead. Below API 23 runtime permissions do not apply.
     */
    public final void triggerPermissionCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
                getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together even if one is already granted. Request
                // code 102 is matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
            } else {
                submitTransfer();
            }
        } else {
            submitTransfer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            // Both results must be present and granted. triggerPermissionCheck then runs again,
            // re-checks and submits. A cancelled request gives an empty array and goes to the
            // error dialog.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                triggerPermissionCheck();
            } else {
                transferManager.showFingerprintPermissionError();
            }
        }
    }

    /**
     * Acts only for ordinals 33 and 126; any other ordinal does nothing. It uses the amount stored
     * by the confirm handler.
     */
    public final void submitTransfer() {
        // getText().toString() returns a string rather than null, so an untouched field yields an
        // empty ticket.
        ticket = ticketEdit.getText().toString();

        switch (action.ordinal()) {
            case 33: {
                if (hasPassword) {
                    if (secondPinEdit != null && !secondPinEdit.getText().toString().isEmpty()) {
                        // The second PIN must be at least 8 characters. With 7, the
                        // second_pin_length_limit dialog shows and the method returns before
                        // anything is saved or sent.
                        if (secondPinEdit.getText().toString().length() >= 8) {
                            setSecondPin(secondPinEdit.getText().toString());
                        } else {
                            MessageDialog helper = new MessageDialog(getContext(), 1);
                            helper.setTitleText(getString(R.string.error));
                            helper.setContentText(getString(R.string.second_pin_length_limit));
                            helper.setConfirmText(getString(R.string.close));
                            helper.show();
                            return;
                        }
                    } else {
                        MessageDialog helper = new MessageDialog(getContext(), 1);
                        helper.setTitleText(getString(R.string.error));
                        helper.setContentText(getString(R.string.second_pin_must_not_empty));
                        helper.setConfirmText(getString(R.string.close));
                        helper.show();
                        return;
                    }
                }

                if (hasTicket) {
                    if (ticket.isEmpty() || ticket == null) {
                        MessageDialog helper = new MessageDialog(getContext(), 1);
                        helper.setTitleText(getString(R.string.error));
                        helper.setContentText("بلیط امنیتی خالی است");
                        helper.setConfirmText(getString(R.string.close));
                        helper.show();
                        return;
                    }
                }

                // Without a password requirement, the second PIN is set to a single space rather
                // than left at its previous value.
                if (!hasPassword) {
                    setSecondPin(" ");
                }

                // The source and destination descriptions are saved before the validation request
                // is built and sent.
                DepositTransferDescription depositTransferDescription = new DepositTransferDescription(
                    sourceDescriptionEdit.getText().toString(),
                    destinationDescriptionEdit.getText().toString()
                );
                depositTransferDescription.save();

                // Sends myAccount, the stripped amount and the destination text as typed. The
                // remaining arguments are fixed false and empty values. The ticket and second PIN
                // are not passed here; they are exposed through getTicket and getSecondPin.
                DepositTransferValidate depositTransactionCommand = new DepositTransferValidate(getContext(),
                    myAccount,
                    amount,
                    destinationNumberEdit.getText().toString(),
                    false, false, "", "", "", "");
                String historyCommand = depositTransactionCommand.buildRequest(getContext());
                new RequestSender(getContext()).sendCommand(historyCommand, null);

            }
            break;


            case 126: {

                // Ordinal 126 hands off to CardPinFragment with the action replaced by
                // GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME. It also overwrites this fragment's
                // topTitle before bundling it, and always uses the home frame.
                depositNumber = destinationNumberEdit.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("my_account", myAccount);
                bundle.putString("depositNumber", depositNumber);
                bundle.putString("amount", amount);
                bundle.putString("action", CommandCode.GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME.name());
                topTitle = getString(R.string.transfer_from_card_to_deposit);
                bundle.putString("top_title", topTitle);
                CardPinFragment fragment = new CardPinFragment();
                fragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, fragment, "CardPinFragment");
                transaction.commit();
            }
            break;
        }

    }

    public Button getTicketButton() {
        return ticketButton;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for whichever view holds focus, so it does not stay open after
        // this form is replaced or paused.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored orientation is not updated here. Rotating away dismisses the dialog, but
        // rotating back to the starting orientation matches it again and leaves any dialog open.
        if (newConfig.orientation != orientation) {
            // Make any changes to handle dialog while screen is rotated.
            transferManager.dismissDialog();
        }
    }

    public String getAccountNo() {
        return myAccount;
    }
}
