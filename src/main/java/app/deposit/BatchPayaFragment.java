/*
 * Runs a screen that collects several interbank transfers, each a Sheba number, owner name, amount
 * and pay id, into an in-memory list and sends them as one batch request for the account passed in
 * the arguments. onCreateView reads the arguments and stored account lists, shows or hides the
 * second-PIN and ticket fields, and wires the add, delete, detail, ticket and confirm actions. The
 * add and remove actions change payaItems and then rebuild the adapter, list height, totals and
 * visibility. Reason titles and codes come in through their setters, and the confirm action needs
 * both arrays to line up by index.
 */
package app.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import app.banking.ui.BatchPayaAdapter;
import app.banking.ui.BatchPayaItem;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.ui.alert.MessageDialog;
import app.account.form.BaseFragment;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.net.RequestSender;
import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.transfer.request.DepositBatchPayaRequest;
import app.transfer.request.PayaSatnaReason;
import app.util.OtpTimerStarter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Network commands are sent with a null callback, so replies are not handled in this class.
 * Because the fields live on the fragment instance, a view rebuilt on the same instance shows the
 * same list and flags again.
 */
public class BatchPayaFragment extends BaseFragment {
    /**
     * Pending transfers in the order they were added. Its size controls whether the confirm
     * button, list and totals are shown.
     */
    public final ArrayList<BatchPayaItem> payaItems = new ArrayList<>();
    /**
     * Account names, numbers and entities are loaded in onCreateView from preferences and passed
     * together to the account picker dialog.
     */
    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<String> accountNumbers = new ArrayList<>();
    public ArrayList<String> accountEntities = new ArrayList<>();

    /**
     * Source account from the "my_account" argument. It is shown at the top, sent in the batch and
     * ticket requests, and used as the key for the ticket timer.
     */
    public String accountNumber;

    public TextView totalAmountView;
    public TextView totalCountView;
    public LinearLayout listContainer;
    public Button confirmButton;
    public EditText shebaInput;
    public EditText paymentNameInput;
    public EditText amountInput;
    public ListView listView;
    public EditText payIdInput;
    /**
     * Set from the arguments. When true, the second PIN must be non-blank and at least 8
     * characters before the batch is sent.
     */
    public boolean hasPassword;
    public EditText secondPinInput;
    public String secondPin;
    public EditText ticketInput;
    public Button ticketButton;
    /**
     * Set from the arguments. When true, the ticket field is shown, its timer is restored, and a
     * non-blank ticket is required to confirm.
     */
    public boolean hasTicket;
    public SecurePreferences prefs;
    /**
     * Orientation captured in onCreateView. onConfigurationChanged compares against it and does
     * not update it.
     */
    public int orientation;
    /**
     * Title and description lists for the detail dialog. They stay null unless both "title" and
     * "desc" arguments are present, and then the detail button is hidden.
     */
    public ArrayList<String> titles;
    public ArrayList<String> descriptions;
    public DialogHelper payaHelper;
    /**
     * Code from reasonCodes at the same index as the title typed or picked in reasonInput.
     */
    public String selectedReason;
    public EditText reasonInput;
    /**
     * Must have an entry for every index of reasonTitles. The confirm action looks up a code by
     * the position of the chosen title and falls back to index 0.
     */
    public String[] reasonCodes;
    /**
     * Starts empty, so the reason picker shows no titles until setReasonTitles is called.
     */
    public String[] reasonTitles = {};
    public View ticketWrapper;
    public LinearLayout secondPinWrapper;

    public void setReasonCodes(String[] reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    public void setReasonTitles(String[] reasonTitles) {
        this.reasonTitles = reasonTitles;
    }

    /**
     * Closes the keyboard for the view that has focus. The context must be an Activity because of
     * the cast below; if nothing has focus, it returns without doing anything.
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //check if no view has focus:
        View v = ((Activity) context).getCurrentFocus();
        if (v == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the argument checks, because those checks toggle the wrappers
        // found here.
        final View rootView = inflater.inflate(R.layout.fragment_batch_paya, container, false);
        secondPinWrapper = rootView.findViewById(R.id.secondPinWrapper);
        secondPinInput = rootView.findViewById(R.id.editText_secondPin);
        payIdInput = rootView.findViewById(R.id.editText_paya_pay_id);
        EditText descriptionInput = rootView.findViewById(R.id.editText_paya_description);

        reasonInput = rootView.findViewById(R.id.payaReason);
        ticketInput = rootView.findViewById(R.id.editText_ticket);
        ticketButton = rootView.findViewById(R.id.btnGetTicket);
        ticketWrapper = rootView.findViewById(R.id.ticketWrapper);

        // The toolbar is updated only when the host is HomeActivity. Other hosts keep their own
        // toolbar.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("BatchPayaFragment", getString(R.string.batch_paya_transfer));

        prefs = new SecurePreferences(getContext());
        payaHelper = new DialogHelper(getContext());

        orientation = getResources().getConfiguration().orientation;

        // Logged-in users read account lists stored under keys prefixed with the stored national
        // code. Otherwise the unprefixed keys are used.
        if (prefs.getBoolean("isUserLogin")) {
            accountNumbers = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = prefs.getStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = prefs.getStringList("AccountNoList");
            accountNames = prefs.getStringList("AccountNameList");
            accountEntities = prefs.getStringList("AccountEntityList");
        }

        // Arguments are read once and then cleared. If the view is created again, this block is
        // skipped and the earlier field values for account, password and ticket are kept.
        if (getArguments() != null && !getArguments().isEmpty()) {
            accountNumber = getArguments().getString("my_account");
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");
            // Titles and descriptions are taken only as a pair. If either list is missing, both
            // fields keep their previous value.
            if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
                titles = new ArrayList<>();
                descriptions = new ArrayList<>();
                titles = getArguments().getStringArrayList("title");
                descriptions = getArguments().getStringArrayList("desc");
            }
            getArguments().clear();
        }
        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        } else {
            secondPinWrapper.setVisibility(View.GONE);
        }
        if (hasTicket) {
            ticketWrapper.setVisibility(View.VISIBLE);
            // Needs accountNumber to be set already, which is why it runs after the arguments are
            // read.
            restoreTicketTimer();

        } else {
            ticketWrapper.setVisibility(View.GONE);
        }

        // send the request built from the stored mobile number
        requestMobileNo();

        // The picker gets the current reasonTitles each time it is clicked, so titles set after
        // the view is created are still offered.
        reasonInput.setOnClickListener(v -> {
            payaHelper.showReasonPicker(
                    Arrays.asList(reasonTitles),
                    reasonInput);

        });
        TextView accountNoView = rootView.findViewById(R.id.textView_batch_paya_top_no);
        shebaInput = rootView.findViewById(R.id.editText_batch_paya_des_sheba_no);

        amountInput = rootView.findViewById(R.id.editText_batch_paya_amount);
        // Adds "," separators while typing. The add action strips them again before storing the
        // amount.
        amountInput.addTextChangedListener(new SeparatorTextWatcher(amountInput, ","));

        paymentNameInput = rootView.findViewById(R.id.editText_batch_paya_payment_name);
        confirmButton = rootView.findViewById(R.id.button_batch_paya_confirm);

        // Restores the list state from payaItems when the view is rebuilt. With an empty list, the
        // confirm button, list and totals stay hidden.
        if (payaItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        listView = rootView.findViewById(R.id.listView_fragment_batch_paya);
        if (payaItems.size() > 0) {
            listView.setAdapter(new BatchPayaAdapter(getContext(), payaItems));
            payaHelper.adjustListViewHeight(listView);
        }
        // Long-pressing a row asks for confirmation and then removes that position. Returning
        // false does not consume the long click.
        listView.setOnItemLongClickListener((parent, popupView, position, id) -> {
            final MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
            sweetAlertDialog.setTitleText("");
            sweetAlertDialog.setContentText(getString(R.string.msg_to_delete_paya));
            sweetAlertDialog.setConfirmText(getString((R.string.delete)));
            sweetAlertDialog.setConfirmClickListener(sDialog -> {
                removeItemAt(position);
                sDialog.dismiss();
            });
            sweetAlertDialog.show();
            return false;
        });

        listContainer = rootView.findViewById(R.id.linearLayout_fragment_batch_paya);
        totalAmountView = rootView.findViewById(R.id.textView_fragment_batch_paya_total_amount);
        totalCountView = rootView.findViewById(R.id.textView_fragment_batch_paya_total_count);
        if (payaItems.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            totalAmountView.setText(buildTotalText());
            totalCountView.setText(getString(R.string.total_count_paya).concat(String.valueOf(payaItems.size())));
        } else {
            listContainer.setVisibility(View.GONE);
        }

        Button button_save = rootView.findViewById(R.id.button_batch_paya_add);
        button_save.setOnClickListener(v -> {

            // Amount, Sheba and owner name must all be non-empty. Otherwise the fill-values error
            // is shown and nothing is added.
            if (!amountInput.getText().toString().equals("")
                    && !shebaInput.getText().toString().equals("")
                    && !paymentNameInput.getText().toString().equals("")) {

                // Validity is checked on the text with dashes removed. The duplicate check and the
                // stored value both use the text exactly as typed.
                if (!payaHelper.isValidSheba(shebaInput.getText().toString().replaceAll("-", ""))) {

                    final MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                    errorDialog.setTitleText(getString(R.string.error));
                    errorDialog.setContentText(getString(R.string.msg_invalid_sheba_code));
                    errorDialog.setConfirmText(getString(R.string.close));
                    errorDialog.show();

                } else {

                    // An entry is a duplicate when "IR" plus the typed text equals a stored Sheba
                    // number exactly. For example, typing 1234 matches a stored IR1234, but a
                    // dashed version of the same digits does not.
                    if (payaItems.size() > 0) {
                        boolean save = true;
                        for (int i = 0; i < payaItems.size(); i++) {
                            if (payaItems.get(i).getShebaNumber().equals("IR".concat(shebaInput.getText().toString()))) {
                                save = false;
                                break;
                            }
                        }

                        if (!save) {

                            final MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                            errorDialog.setTitleText(getString(R.string.error));
                            errorDialog.setContentText(getString(R.string.duplicate_sheba));
                            errorDialog.setConfirmText(getString(R.string.close));
                            errorDialog.show();
                        } else {
                            // After adding, the three inputs are cleared and the keyboard is
                            // closed. The pay id field is not cleared, so its value is carried
                            // into the next item.
                            addItemToList(shebaInput.getText().toString(), paymentNameInput.getText().toString(),
                                    StringUtil.removeSeparator(amountInput.getText().toString(), ","));
                            shebaInput.setText("");
                            paymentNameInput.setText("");
                            amountInput.setText("");
                            hideSoftInput(getContext());
                        }

                    } else {
                        addItemToList(shebaInput.getText().toString(), paymentNameInput.getText().toString(),
                                StringUtil.removeSeparator(amountInput.getText().toString(), ","));
                        shebaInput.setText("");
                        paymentNameInput.setText("");
                        amountInput.setText("");
                        hideSoftInput(getContext());
                    }
                }
            } else {
                final MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                errorDialog.setTitleText(getString(R.string.error));
                errorDialog.setContentText(getString(R.string.fill_values));
                errorDialog.setConfirmText(getString(R.string.close));
                errorDialog.show();
            }
        });

        Button button_detail = rootView.findViewById(R.id.button_batch_paya_detail);
        // The detail button is shown only when both lists came from the arguments. The click
        // handler checks again before opening the dialog.
        if (titles != null && descriptions != null) {
            button_detail.setVisibility(View.VISIBLE);
        } else {
            button_detail.setVisibility(View.GONE);
        }
        button_detail.setOnClickListener(v -> {
            if (titles != null && descriptions != null) {
                payaHelper.showPayaDetailDialog(titles, descriptions);
            }
        });

        ImageButton imageButton_sheba_List = rootView.findViewById(R.id.imageButton_batch_paya_sheba_list);
        // The list icon and its surrounding layout open the same account picker, which fills the
        // Sheba and name inputs.
        imageButton_sheba_List.setOnClickListener(view -> payaHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, shebaInput, paymentNameInput, CommandCode.DEPOSIT_BATCH_PAYA));

        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayout_fragment_batch_paya_sheba_list);
        relativeLayout.setOnClickListener(view -> payaHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, shebaInput, paymentNameInput, CommandCode.DEPOSIT_BATCH_PAYA));

        accountNoView.setText(accountNumber);

        confirmButton.setOnClickListener(v -> {
            // Nothing happens when the list is empty. This matches the button being hidden in that
            // state.
            if (payaItems.size() > 0) {
                // A reason that is empty or a single space counts as not chosen.
                if (reasonInput.getText().toString().isEmpty() || reasonInput.getText().toString().equals(" ")) {
                    final MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                    errorDialog.setTitleText(getString(R.string.error));
                    errorDialog.setContentText(getString(R.string.fill_values));
                    errorDialog.setConfirmText(getString(R.string.close));
                    errorDialog.show();
                } else {
                    List<String> reasons = Arrays.asList(reasonTitles);
                    // A title that is not in reasonTitles, such as free text, gives -1 and is
                    // mapped to the first code. For example, titles {A,B} with codes {10,20} and
                    // input "C" give code 10.
                    int index = reasons.indexOf(reasonInput.getText().toString());
                    if (index == -1) index = 0;
                    selectedReason = reasonCodes[index];

                    final MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                    sweetAlertDialog.setTitleText("");
                    sweetAlertDialog.setContentText(getString(R.string.msg_clear));
                    sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                    // The dialog is dismissed first, so PIN and ticket errors show on their own.
                    // The item lists are built in parallel, so index i in each list describes the
                    // same transfer.
                    sweetAlertDialog.setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        ArrayList<String> sheba_no = new ArrayList<>();
                        ArrayList<String> sheba_owner = new ArrayList<>();
                        ArrayList<String> sheba_amount = new ArrayList<>();
                        ArrayList<String> payIdList = new ArrayList<>();

                        for (int i = 0; i < payaItems.size(); i++) {
                            sheba_no.add(payaItems.get(i).getShebaNumber());
                            sheba_owner.add(payaItems.get(i).getShebaOwner());
                            sheba_amount.add(payaItems.get(i).getAmount());
                            payIdList.add(payaItems.get(i).getPayId());
                        }
                        // PIN checks run in order, emptiness first and then length. For example, a
                        // 6-character PIN passes the first check and fails the second.
                        if (hasPassword && secondPinInput.getText().toString().trim().isEmpty()) {
                            MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                            errorDialog.setTitleText(getString(R.string.error));
                            errorDialog.setContentText(getString(R.string.second_pin_must_not_empty));
                            errorDialog.setConfirmText(getString(R.string.close));
                            errorDialog.show();
                        } else if (hasPassword && secondPinInput.getText().toString().trim().length() < 8) {
                            MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                            errorDialog.setTitleText(getString(R.string.error));
                            errorDialog.setContentText(getString(R.string.second_pin_length_limit));
                            errorDialog.setConfirmText(getString(R.string.close));
                            errorDialog.show();
                        } else {
                            // The return leaves the listener without sending. The items stay in
                            // the list so the user can correct the ticket and confirm again.
                            if (hasTicket && ticketInput.getText().toString().trim().isEmpty()) {
                                MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                                errorDialog.setTitleText(getString(R.string.error));
                                errorDialog.setContentText(getString(R.string.ticket_must_not_be_empty));
                                errorDialog.setConfirmText(getString(R.string.close));
                                errorDialog.show();
                                return;
                            }
                            secondPin = secondPinInput.getText().toString();
                            // The ticket text is always passed trimmed, even when the ticket field
                            // is hidden.
                            BaseCommand payaCommand = new DepositBatchPayaRequest(accountNumber, sheba_no, sheba_owner,
                                    sheba_amount, payIdList, secondPin, selectedReason, ticketInput.getText().toString().trim());
                            String command = payaCommand.buildRequest(getContext());
                            RequestSender requestSender = new RequestSender(getContext());
                            requestSender.sendCommand(command, null);

                            sDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.setCancelText(getString(R.string.reject));
                    sweetAlertDialog.setCancelClickListener(sDialog -> sDialog.dismiss());
                    sweetAlertDialog.show();
                }
            }
        });
        // generate ticket button click listener
        ticketButton.setOnClickListener(view -> {
            MessageDialog errorDialog = new MessageDialog(requireActivity(), 1);
            errorDialog.setTitleText(getString(R.string.error));
            errorDialog.setConfirmText(getString(R.string.close));

            // A ticket needs both amount and destination Sheba. The same error dialog object is
            // given different text for each failure.
            if (amountInput.getText().toString().isEmpty()
                    || shebaInput.getText().toString().isEmpty()) {
                errorDialog.setContentText("مقادیر مبلغ و شماره شبا مقصد برای دریافت بلیط امنیتی اجباری هستند");
                errorDialog.show();
                return;
            }
            String destinationAccount = shebaInput.getText().toString();

            if (!payaHelper.isValidSheba(destinationAccount.replace("-", ""))) {
                errorDialog.setContentText("شماره شبا صحیح نیست، شماره شبا مقصد برای دریافت بلیط امنیتی اجباری است");
                errorDialog.show();
                return;
            }
            String amount = amountInput.getText().toString();

            // The destination is built as "IR" plus the digits without dashes. The amount is
            // passed as typed, without the removeSeparator step used when adding an item.
            GenerateTicketRequest ticketCommand = new GenerateTicketRequest(
                    amount,
                    AccountIdType.IBAN,
                    "IR" + destinationAccount.replace("-", ""),
                    accountNumber,
                    TransferType.BATCH_ACH_TRANSFER
            );
            createCommandSender().sendCommand(
                    ticketCommand.buildRequest(requireActivity()),
                    null
            );
        });
        return rootView;
    }

    /**
     * Builds a PayaSatnaReason command from the encrypted "MobileNo" preference and sends it with
     * no callback. It is called on every onCreateView.
     */
    public final void requestMobileNo() {
        PayaSatnaReason command = new PayaSatnaReason(prefs.getEncryptedString("MobileNo"));
        String generatedCommand = command.buildRequest(getActivity());
        RequestSender sender = new RequestSender(getActivity());
        sender.sendCommand(generatedCommand, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The new item's id is the list size before the add, so ids are 0, 1, 2 and so on until a
     * removal. Ids are not renumbered after a removal. The pay id is read from the input at this
     * moment.
     */
    public final void addItemToList(String shebaNo, String shebaOwner, String amount) {
        BatchPayaItem listView_batch_paya_model = new BatchPayaItem();
        listView_batch_paya_model.setId(payaItems.size());
        listView_batch_paya_model.setShebaNumber("IR".concat(shebaNo));
        listView_batch_paya_model.setShebaOwner(shebaOwner);
        listView_batch_paya_model.setAmount(amount);
        listView_batch_paya_model.setPayId(payIdInput.getText().toString());
        payaItems.add(listView_batch_paya_model);

        // A fresh adapter is set on each change, and the list height is adjusted to fit every row.
        listView.setAdapter(new BatchPayaAdapter(getContext(), payaItems));
        payaHelper.adjustListViewHeight(listView);

        // The list can't be empty just after an add, so the first branch always runs here. The
        // check mirrors removeItemAt.
        if (payaItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            totalAmountView.setText(buildTotalText());
            totalCountView.setText(getString(R.string.total_count_paya).concat(String.valueOf(payaItems.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An index at or beyond the size is ignored. Removing the last item hides the confirm button
     * and the list container.
     */
    public final void removeItemAt(int index) {
        if (payaItems.size() > index) {
            payaItems.remove(index);

            listView.setAdapter(new BatchPayaAdapter(getContext(), payaItems));
            payaHelper.adjustListViewHeight(listView);

            if (payaItems.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.VISIBLE);
                totalAmountView.setText(buildTotalText());
                totalCountView.setText(getString(R.string.total_count).concat(String.valueOf(payaItems.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums the stored amounts as longs and formats them with "," separators and the rial suffix.
     * For example, items of 1000000 and 250000 give 1250000 before formatting. Each stored amount
     * must parse as a number, or Long.valueOf throws.
     */
    public final String buildTotalText() {
        Long amount = 0L;

        for (int i = 0; i < payaItems.size(); i++) {
            amount = amount + Long.valueOf(payaItems.get(i).getAmount());
        }

        return getString(R.string.total_amount) + StringUtil.insertSeparator(String.valueOf(amount), ",", 3, 0) + " " + getString(R.string.rial);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation different from the one seen in onCreateView closes the open dialog
        // and redraws the list, visibility and totals.
        if (newConfig.orientation != orientation) {
            payaHelper.dismissDialog();
            if (payaItems.size() > 0) {
                listView.setAdapter(new BatchPayaAdapter(getContext(), payaItems));
                payaHelper.adjustListViewHeight(listView);
                confirmButton.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.VISIBLE);
                totalAmountView.setText(buildTotalText());
                totalCountView.setText(getString(R.string.total_count_paya).concat(String.valueOf(payaItems.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the time the ticket was last requested for this account, stored in the application. For
     * example, a request made 45000 ms ago leaves 120000 - 45000 = 75000 ms, so the button is
     * disabled and the timer restarts with 75000. After 130000 ms, the remainder is -10000 and the
     * button is re-enabled.
     */
    public final void restoreTicketTimer() {
        Long endTime;
        Long startTime = (Long) AppApplication.getTicketRequestTimes().get(accountNumber);
        if (startTime != null) {
            endTime = System.currentTimeMillis();
            long untilFinished = endTime - startTime; // time passed since the ticket was requested
            long millisLeft = 120000L - untilFinished; // time left of the two-minute wait
            if (millisLeft <= 0) {
                resetTicketButton();
            } else {
                ticketButton.setEnabled(false);
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, millisLeft, true, accountNumber);
            }
        } else {
            resetTicketButton();
        }
    }

    /**
     * Enables the ticket button and puts back its request label. It is used when no time is stored
     * or the wait has passed.
     */
    public final void resetTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

    /**
     * Exposes the ticket button and account number so other code can drive the timer for this
     * account.
     */
    public Button getTicketButton() {
        return ticketButton;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
