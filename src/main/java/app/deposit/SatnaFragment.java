/*
 * Shows a form for a SATNA transfer from the account passed in the arguments to a destination
 * IBAN, and sends network requests for it. onViewCreated binds the views, loads saved account
 * lists from SecurePreferences and reads the arguments: the account, whether a second PIN and a
 * ticket are required, and optional title/amount detail rows. It then requests the transfer
 * reasons and wires the ticket and confirm buttons. On confirm the inputs are checked in a fixed
 * order. The arguments are then replaced with the transfer details, and an IBAN info request is
 * sent. startTicketTimer and resetTicketButton keep the ticket button locked for two minutes after
 * a ticket was requested for the same account.
 */
package app.deposit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.transfer.request.PayaSatnaReason;
import app.transfer.request.SatnaIbanInfoRequest;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.banking.ui.DetailAdapter;
import app.banking.ui.ResultItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.banking.ui.DialogHelper;
import app.net.RequestSender;
import app.account.form.BaseFragment;
import app.util.OtpTimerStarter;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.ui.alert.MessageDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds form state in public fields. reasonCodes and reasonTitles must be set through their
 * setters before the reason field is used, because confirm and getReason index one array with a
 * position found in the other.
 */
public class SatnaFragment extends BaseFragment {

    /**
     * Source account number, read from the "my_account" argument. It is also the key for the
     * ticket timer in AppApplication.getTimers().
     */
    public String myAccount = "";
    public LinearLayout secondPinWrapper;
    public LinearLayout ticketWrapper;
    public EditText secondPinField;
    public EditText ticketField;
    public Button ticketButton;
    /**
     * Parallel to reasonTitles: the code at position i belongs to the title at position i.
     */
    public String[] reasonCodes;
    /**
     * Starts empty so the reason dialog can build a list before setReasonTitles has been called.
     */
    public String[] reasonTitles = {};
    public EditText ownerNameField;
    public EditText shebaField;
    public EditText amountField;
    public EditText descriptionField;
    public EditText payIdField;
    /**
     * Filled by the confirm handler. reason stays null until a confirm gets past the reason check,
     * and getReason relies on that null.
     */
    public String reason;
    public String iban;
    public String amount;
    public String payId;
    public EditText reasonField;
    public SecurePreferences prefs;
    /**
     * Comes from the "hasPassword" argument. It toggles the second-PIN row and picks the confirm
     * branch that requires a PIN.
     */
    public boolean hasPassword;
    public ArrayList<String> titles;
    public ArrayList<String> descriptions;
    public DialogHelper transferHelper;
    public int orientation;
    /**
     * Comes from the "hasTicket" argument. When true, the ticket row is shown and a ticket must be
     * entered before confirming.
     */
    public boolean hasTicket;
    /**
     * Rows for the detail ListView, rebuilt by buildListItems from titles and descriptions.
     */
    public final ArrayList<ResultItem> listModels = new ArrayList<>();

    /**
     * Parallel lists loaded from SecurePreferences in onViewCreated and handed to the account
     * picker dialog.
     */
    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<String> accountNumbers = new ArrayList<>();
    public ArrayList<String> accountEntities = new ArrayList<>();


    public void setReasonCodes(String[] reasonCode) {
        this.reasonCodes = reasonCode;
    }

    public void setReasonTitles(String[] reasonTitle) {
        this.reasonTitles = reasonTitle;
    }

    /**
     * Called by the confirm handler with the entered second PIN, or with a single space when no
     * second PIN is required. The body is empty.
     */
    public void applySecondPin(String secondPin) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment framework to add the view to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_satna, container,
                false);
        return rootView;
    }


    @SuppressLint({"NewApi", "DefaultLocale"})
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


        if (savedInstanceState != null) {
            savedInstanceState.putAll(getArguments());
        } else {
            Bundle bundle = new Bundle();
            bundle.putAll(getArguments());
        }

        prefs = new SecurePreferences(getActivity());
        secondPinWrapper = rootView.findViewById(R.id.secondPinWrapper);
        secondPinField = rootView.findViewById(R.id.editText_secondPin);
        ticketWrapper = rootView.findViewById(R.id.ticketWrapper);
        ticketField = rootView.findViewById(R.id.editText_ticket);
        ticketButton = rootView.findViewById(R.id.btnGetTicket);
        payIdField = (EditText) rootView.findViewById(R.id.editText_paya_pay_id);
        reasonField = (EditText) rootView.findViewById(R.id.payaReason);
        // The same DialogHelper opens the account, reason and list-height helpers, and it is
        // dismissed on an orientation change.
        transferHelper = new DialogHelper(getContext());


        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("SatnaFragment", getString(R.string.satna_transfer));
        }

        // Records the orientation at view creation so onConfigurationChanged can tell whether it
        // actually changed.
        orientation = getResources().getConfiguration().orientation;

        // When logged in, the saved account lists are keyed by the stored national code followed
        // by the list name. Otherwise the plain list names are used.
        if (prefs.getBoolean("isUserLogin")) {
            accountNumbers = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = prefs.getEncryptedStringList("AccountNoList");
            accountNames = prefs.getEncryptedStringList("AccountNameList");
            accountEntities = prefs.getEncryptedStringList("AccountEntityList");
        }
        final TextView textView_top = rootView.findViewById(R.id.textView_paya_top_no);
        shebaField = rootView.findViewById(R.id.editText_paya_des_sheba_no);
        descriptionField = rootView.findViewById(R.id.editText_paya_description);
        // The watchers insert separators as the user types. Every later read strips "-" from the
        // IBAN and "," from the amount.
        shebaField.addTextChangedListener(new SeparatorTextWatcher(shebaField, "_"));
        amountField = rootView.findViewById(R.id.editText_paya_amount);
        amountField.addTextChangedListener(new SeparatorTextWatcher(amountField, ","));

        ownerNameField = rootView.findViewById(R.id.editText_paya_payment_name);

        Button button_confirm = rootView.findViewById(R.id.button_paya_confirm);

        ImageButton imageButton_sheba_List = rootView.findViewById(R.id.imageButton_paya_sheba_list);
        // The icon and the surrounding row both open the same account picker, which writes the
        // chosen account into the IBAN and owner-name fields.
        imageButton_sheba_List.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                transferHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, shebaField, ownerNameField, CommandCode.DEPOSIT_PAYA);

            }
        });
        RelativeLayout relativelayout_fragment_sheba_list = rootView.findViewById(R.id.relativeLayout_fragment_paya_sheba_list);
        relativelayout_fragment_sheba_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                transferHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, shebaField, ownerNameField, CommandCode.DEPOSIT_PAYA);
            }
        });


        // Arguments are read only when present and non-empty. Otherwise myAccount stays "" and
        // both flags stay false, so the PIN and ticket rows are hidden.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");
            getArguments().getString("my_account");
            getArguments().getString("action");
            // Detail rows are taken only when both lists exist. If either is missing, titles stays
            // null and the detail table is hidden further down.
            if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
                titles = new ArrayList<String>();
                descriptions = new ArrayList<String>();
                titles = getArguments().getStringArrayList("title");
                descriptions = getArguments().getStringArrayList("desc");
            }

        }

        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        } else {
            secondPinWrapper.setVisibility(View.GONE);
        }
        // The timer is checked at once so the button stays locked if a ticket for this account was
        // requested less than two minutes ago.
        if (hasTicket) {
            ticketWrapper.setVisibility(View.VISIBLE);
            startTicketTimer();
        } else {
            ticketWrapper.setVisibility(View.GONE);
        }

        // Asking for a ticket needs a non-empty amount and destination IBAN. Each failure shows
        // its own fixed message and sends nothing.
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog messageDialog = new MessageDialog(requireActivity(), 1);
                messageDialog.setTitle(getString(R.string.error));
                messageDialog.setButtonText(getString(R.string.close));
                if (!amountField.getText().toString().isEmpty() && !shebaField.getText().toString().isEmpty()) {

                    String destination = shebaField.getText().toString();
                    // The IBAN is validated with dashes removed. The request then adds the "IR"
                    // prefix that is not typed into the field.
                    if (!transferHelper.isValidShebaWithPrefix(destination.replaceAll("-", ""))) {
                        messageDialog.setMessage("\u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a\u060c \u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627 \u0645\u0642\u0635\u062f \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0644\u06cc\u0637 \u0627\u0645\u0646\u06cc\u062a\u06cc \u0627\u062c\u0628\u0627\u0631\u06cc \u0627\u0633\u062a");
                        messageDialog.show();
                        return;
                    }

                    String amount = amountField.getText().toString();
                    // The ticket request names the IBAN as the account-id type, carries the source
                    // account and is marked as a SATNA transfer.
                    GenerateTicketRequest generateTicketRequest = new GenerateTicketRequest(amount, AccountIdType.IBAN, "IR" + destination.replace("-", ""), myAccount, TransferType.SATNA);
                    String s = generateTicketRequest.buildRequest(requireActivity());
                    createCommandSender().sendCommand(s, null);
                } else {
                    messageDialog.setMessage("\u0645\u0642\u0627\u062f\u06cc\u0631 \u0645\u0628\u0644\u063a \u0648 \u0634\u0645\u0627\u0631\u0647 \u0634\u0628\u0627 \u0645\u0642\u0635\u062f \u0628\u0631\u0627\u06cc \u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0644\u06cc\u0637 \u0627\u0645\u0646\u06cc\u062a\u06cc \u0627\u062c\u0628\u0627\u0631\u06cc \u0647\u0633\u062a\u0646\u062f");
                    messageDialog.show();
                }
            }
        });

        textView_top.setText(myAccount);
        // Requests the transfer reasons using the stored mobile number, as soon as the view is set
        // up.
        sendMobileInfoRequest();

        reasonField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setReasonTitles has run, the list shown is empty.
                transferHelper.showReasonDialog(Arrays.asList(reasonTitles), reasonField);
            }
        });


        // Checks run in order: reason, required fields, IBAN validity, amount range, then PIN and
        // ticket. The first failure shows a dialog and stops.
        button_confirm.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                // Amount, iban and payId are stored before any check, so these fields hold the
                // latest input even when a check then fails.
                amount = StringUtil.removeSeparator(amountField.getText().toString(), ",");
                iban = "IR" + shebaField.getText().toString().replaceAll("-", "");
                payId = payIdField.getText().toString();
                // A field holding only a single space counts as empty, the same as no text.
                if (reasonField.getText().toString().isEmpty() || reasonField.getText().toString().equals(" ")) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getString(R.string.error));
                    messageDialog.setMessage(getString(R.string.fill_values));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                    return;
                }
                List<String> items = Arrays.asList(reasonTitles);
                // Maps the chosen title back to its code by position in the parallel arrays.
                int index = items.indexOf(reasonField.getText().toString());
                reason = reasonCodes[index];

                // Amount, IBAN and owner name are required. Description and pay id are optional.
                if (amountField.getText().toString().equals("") || shebaField.getText().toString().equals("") || ownerNameField.getText().toString().equals("")) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getString(R.string.error));
                    messageDialog.setMessage(getString(R.string.fill_values));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                    return;

                } else if (!transferHelper.isValidShebaWithPrefix(shebaField.getText().toString().replaceAll("-", ""))) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getString(R.string.error));
                    messageDialog.setMessage(getString(R.string.msg_invalid_sheba_code));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                    return;
                } else if (Long.parseLong(amount) > 1000000000 || Long.parseLong(amount) < 500000000) {
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getString(R.string.error));
                    messageDialog.setMessage(getString(R.string.msg_max_min_satna_amount));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                    return;
                }
                String description = descriptionField.getText().toString();
                // An empty description is sent as a single space rather than an empty string.
                if (description.isEmpty() || description.equals("")) {
                    description = " ";
                }
                String secondPin = secondPinField.getText().toString();
                String ticket = ticketField.getText().toString();
                // Without a second PIN, only the ticket rule applies, and a single space goes in
                // the "secondPin" slot.
                if (!hasPassword) {
                    if (hasTicket && ticket.isEmpty()) {
                        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                        messageDialog.setTitle(getString(R.string.error));
                        messageDialog.setMessage(getString(R.string.ticket_must_not_be_empty));
                        messageDialog.setButtonText(getString(R.string.close));
                        messageDialog.show();
                        return;
                    }
                    applySecondPin(" ");

                    // The new arguments keep the flags, account and detail lists that
                    // onViewCreated reads, so rebuilding the view gives the same form. They also
                    // carry the transfer fields for the next step.
                    Bundle bundle = new Bundle();
                    bundle.putString("IBanNumber", iban);
                    bundle.putString("accountNumber", myAccount);
                    bundle.putString("amount", amount);
                    bundle.putString("IBanOwnerName", ownerNameField.getText().toString());
                    bundle.putString("description", description);
                    bundle.putString("secondPin", " ");
                    bundle.putString("ticket", ticket);
                    bundle.putBoolean("hasPassword", hasPassword);
                    bundle.putBoolean("hasTicket", hasTicket);
                    bundle.putString("my_account", myAccount);
                    bundle.putStringArrayList("title", titles);
                    bundle.putStringArrayList("desc", descriptions);
                    setArguments(bundle);

                    // The IBAN info request gets the "IR"-prefixed IBAN built at the top of the
                    // handler.
                    SatnaIbanInfoRequest command = new SatnaIbanInfoRequest(iban);
                    String generatedCommand = command.buildRequest(getActivity());
                    new RequestSender(getActivity()).sendCommand(generatedCommand, null);

                } else if (secondPin.isEmpty()) {
                    // With a second PIN required and none entered, this dialog is shown and
                    // nothing is sent.
                    MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                    messageDialog.setTitle(getString(R.string.error));
                    messageDialog.setMessage(getString(R.string.second_pin_must_not_empty));
                    messageDialog.setButtonText(getString(R.string.close));
                    messageDialog.show();
                } else {
                    // The ticket rule is the same as in the no-PIN branch, but it is checked only
                    // after a PIN has been given.
                    if (hasTicket && ticket.isEmpty()) {
                        MessageDialog messageDialog = new MessageDialog(getContext(), 1);
                        messageDialog.setTitle(getString(R.string.error));
                        messageDialog.setMessage(getString(R.string.ticket_must_not_be_empty));
                        messageDialog.setButtonText(getString(R.string.close));
                        messageDialog.show();
                        return;
                    }
                    applySecondPin(secondPin);

                    Bundle bundle = new Bundle();
                    bundle.putString("IBanNumber", iban);
                    bundle.putString("accountNumber", myAccount);
                    bundle.putString("amount", amount);
                    bundle.putString("IBanOwnerName", ownerNameField.getText().toString());
                    bundle.putString("description", description);
                    bundle.putString("secondPin", secondPin);
                    bundle.putString("ticket", ticket);
                    bundle.putBoolean("hasPassword", hasPassword);
                    bundle.putBoolean("hasTicket", hasTicket);
                    bundle.putString("my_account", myAccount);
                    bundle.putStringArrayList("title", titles);
                    bundle.putStringArrayList("desc", descriptions);
                    setArguments(bundle);

                    SatnaIbanInfoRequest ibanInfo_command = new SatnaIbanInfoRequest(iban);
                    String genCommand = ibanInfo_command.buildRequest(getActivity());
                    new RequestSender(getActivity()).sendCommand(genCommand, null);

                }

            }

        });

        // The detail table is shown only when both title and description lists were passed in.
        if (titles != null && descriptions != null) {
            buildListItems();
            final ListView detailListView = rootView.findViewById(R.id.listView_fragment_paya_detail);
            detailListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            final DetailAdapter adapter = new DetailAdapter(getContext(), listModels);
            detailListView.setAdapter(adapter);
            // Resizes the ListView to fit its rows, so it lays out its full height inside the
            // form.
            transferHelper.adjustListViewHeight(detailListView);
        } else {
            // no detail rows were passed in, so hide the detail table
            LinearLayout linearLayout_transfer_paya = rootView.findViewById(R.id.linearLayout_transfer_paya);
            linearLayout_transfer_paya.setVisibility(View.GONE);
        }
    }

    /**
     * The stored mobile number is the only input to the reason request.
     */
    public final void sendMobileInfoRequest() {
        PayaSatnaReason command = new PayaSatnaReason(prefs.getEncryptedString("MobileNo"));
        String generatedCommand = command.buildRequest(getActivity());
        new RequestSender(getActivity()).sendCommand(generatedCommand, null);
    }


    /**
     * Expects descriptions to be at least as long as titles, since both are read at index i. Each
     * row's id is its position.
     */
    public final void buildListItems() {
        listModels.clear();
        for (int i = 0; i < titles.size(); i++) {
            ResultItem listModel = new ResultItem();
            listModel.setTitle(titles.get(i));
            // An empty description, or the literal text "null", shows the unknown label instead of
            // an amount.
            if (descriptions.get(i).equals("") || descriptions.get(i).equals("null")) {
                listModel.setDesc(getString(R.string.unknown));
            } else {
                // Parses as BigDecimal and drops any fraction with longValue, so "1234567.8"
                // becomes 1234567. Digits are then grouped by 3 with "," and the rial label is
                // appended. A non-numeric value makes the BigDecimal constructor throw.
                BigDecimal bd = new BigDecimal(descriptions.get(i));
                long temp = bd.longValue();
                String mob = StringUtil.insertSeparator(String.valueOf(temp), ",", 3, 0) + " " + getString(R.string.rial);
                listModel.setDesc(mob);
            }
            listModel.setId(i);
            listModels.add(listModel);
        }
    }


    /**
     * Hides the soft keyboard when the fragment pauses, using the window token of the focused
     * view. Nothing is done when no view has focus.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Hide the keyboard if a view has focus
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }


    /**
     * Only an orientation that differs from the one recorded in onViewCreated dismisses the
     * helper's open dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        if (newOrientation != orientation) {
            transferHelper.dismissDialog();
        }
    }

    /**
     * After a confirm has set reason, that value is returned. Before then, the code for the title
     * currently in the field is looked up, and an unmatched title falls back to position 0, the
     * first code.
     */
    public String getReason() {
        if (reason == null) {
            List<String> items = Arrays.asList(reasonTitles);
            int index = items.indexOf(reasonField.getText().toString());
            if (index == -1) {
                index = 0;
            }
            return reasonCodes[index];
        } else {
            return this.reason;
        }
    }

    /**
     * Returns the pay id captured at the last confirm press, or null if confirm has not been
     * pressed.
     */
    public String getPayId() {
        return payId;
    }

    /**
     * The start time stored in AppApplication.getTimers() under myAccount begins a 120000 ms lock.
     * Started 45000 ms ago gives 75000 ms left: the button is disabled and OtpTimerStarter runs
     * for those 75000 ms. Started 130000 ms ago gives -10000, and the button is re-enabled.
     */
    public final void startTicketTimer() {
        Long startTime = (Long) AppApplication.getTimers().get(myAccount);
        long remainingTime;
        if (startTime != null) {
            Long finishTime = System.currentTimeMillis();
            // Elapsed time is the current clock minus the stored start time, both in milliseconds.
            remainingTime = (120000) - (finishTime - startTime);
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
     * Enables the ticket button and restores its request label. It is used both when no timer
     * exists and when the timer has run out.
     */
    public final void resetTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

    /**
     * Exposes the ticket button so code outside the fragment can change its state.
     */
    public Button getTicketButton() {
        return ticketButton;
    }

    /**
     * Returns the source account, which is also the key of this fragment's ticket timer.
     */
    public String getMyAccount() {
        return myAccount;
    }
}
