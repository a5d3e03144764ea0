/*
 * Lets the user collect several destination deposits with amounts for one fixed source account,
 * then send them together as a single batch transfer. The fragment arguments set the source
 * account, the command code and whether the second PIN and security ticket fields are shown, and
 * encrypted preferences supply the accounts and deposits offered in the picker dialogs. Pressing
 * save sends a validation request for the typed destination and amount, and entries reach
 * batchItems through addBatchItem. Every change to batchItems is followed by updateList, which
 * redraws the rows, the totals and the confirm button. Confirm turns batchItems into parallel
 * lists and sends a DepositBatchTransferRequest, and the ticket button is throttled by a
 * per-account start time kept in AppApplication.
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
import android.widget.AdapterView;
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

import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.transfer.request.DepositBatchTransferRequest;
import app.transfer.request.DepositTransferValidate;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.account.form.BaseFragment;
import app.banking.ui.BatchDepositAdapter;
import app.banking.ui.DepositInfo;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.util.OtpTimerStarter;

import java.util.ArrayList;

/**
 * All views are looked up in onCreateView, so updateList, addBatchItem and checkTicketTimer may
 * only run after the view exists.
 */
public class DepositBatchTransferFragment extends BaseFragment {

    /**
     * myAccount is set only when the arguments hold a non-null "my_account", and amount keeps the
     * last submitted amount with its separators removed.
     */
    public String myAccount, amount;
    /**
     * The rows of depositList are built from this list in the same order, so a row position is
     * also an index into batchItems, which the long-press delete relies on.
     */
    public final ArrayList<DepositInfo> batchItems = new ArrayList();

    /**
     * The three account lists are parallel: index i of each describes the same account, and they
     * are replaced from preferences in onCreateView.
     */
    public ArrayList<String> accountNames = new ArrayList<>();
    public ArrayList<String> accountNumbers = new ArrayList<>();
    public ArrayList<String> accountEntities = new ArrayList<>();
    /**
     * The three deposit lists are also parallel, and onCreateView puts the "DesDeposit" accounts
     * at their front.
     */
    public ArrayList<String> depositNumbers = new ArrayList<>();
    public ArrayList<String> depositTypes = new ArrayList<>();
    public ArrayList<String> depositOwnerTypes = new ArrayList<>();

    public LinearLayout listWrapper, secondPinWrapper, ticketWrapper;
    /**
     * Chooses which picker dialog the account-list controls open, and the click handlers call
     * action.ordinal(), so it must be set before the user taps them.
     */
    public CommandCode action;
    public EditText amountInput, destinationInput, ticketInput, secondPinInput;
    public String secondPin;
    public String ticketCode;
    /**
     * Both flags come from the arguments and stay false when no arguments were given, which hides
     * the matching input rows.
     */
    public boolean hasTicket;
    public boolean hasPassword;
    /**
     * Orientation recorded when the view was created, so onConfigurationChanged can tell whether a
     * rotation happened.
     */
    public int orientation;
    public Button ticketButton, confirmButton;
    public DialogHelper helper;
    public ListView depositList;
    public TextView totalAmountView, totalCountView;

    /**
     * ctx must be an Activity because of the cast below, and when nothing has focus there is no
     * window token and the method returns without acting.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null) return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Exposes the ticket button so it can be enabled, disabled or relabelled outside this class.
     */
    public Button getTicketButton() {
        return ticketButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_deposit_batch_transfer, container, false);

        secondPinWrapper = rootView.findViewById(R.id.secondPinWrapper);
        secondPinInput = rootView.findViewById(R.id.editText_secondPin);
        ticketWrapper = rootView.findViewById(R.id.ticketWrapper);
        ticketInput = rootView.findViewById(R.id.editText_ticket);
        ticketButton = rootView.findViewById(R.id.btnGetTicket);

        // The toolbar title is changed only when the host is HomeActivity, and other hosts keep
        // their toolbar.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("DepositBatchTransferFragment", getString(R.string.deposit_batch_transfer));

        SecurePreferences tinyDB = new SecurePreferences(getContext());

        helper = new DialogHelper(getContext());

        orientation = getResources().getConfiguration().orientation;


        // getString can still return null when the key is present, so all four checks are needed
        // before myAccount is trusted.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().containsKey("my_account") && getArguments().getString("my_account") != null) {
            myAccount = getArguments().getString("my_account");
            // valueOf needs the exact name of a CommandCode constant, so "action" must be passed
            // together with "my_account" or an exception is thrown here.
            action = CommandCode.valueOf(getArguments().getString("action"));
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");
        }

        // Visibility is set on both branches so that the layout default never decides whether the
        // second PIN row shows.
        if (hasPassword)
            secondPinWrapper.setVisibility(View.VISIBLE);
        else
            secondPinWrapper.setVisibility(View.GONE);

        if (hasTicket) {
            ticketWrapper.setVisibility(View.VISIBLE);
            // checkTicketTimer reads myAccount and ticketButton, so it has to run after both were
            // assigned above.
            checkTicketTimer();
        } else {
            ticketWrapper.setVisibility(View.GONE);
        }

        // For a logged-in user every key is prefixed with the stored national code, so each user
        // reads their own lists, while the unprefixed keys serve the logged-out case.
        if (tinyDB.getBoolean("isUserLogin")) {
            accountNumbers = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
            this.accountEntities = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = tinyDB.getEncryptedStringList("AccountNoList");
            accountNames = tinyDB.getEncryptedStringList("AccountNameList");
            this.accountEntities = tinyDB.getEncryptedStringList("AccountEntityList");
        }
        // The deposit lists follow the same prefixing rule as the account lists above.
        if (tinyDB.getBoolean("isUserLogin")) {
            depositNumbers = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Owner_Type_List");
        } else {
            depositNumbers = tinyDB.getEncryptedStringList("Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList("Deposit_Owner_Type_List");
        }

        // Each account whose entity is "DesDeposit" is copied into the deposit lists at index 0,
        // so later matches end up ahead of earlier ones: with matches at 2 and 5 the order becomes
        // account 5, account 2, then the stored deposits. accountNumbers and accountNames must be
        // at least as long as accountEntities for get(i) to succeed.
        for (int i = 0; i < accountEntities.size(); i++) {
            if (accountEntities != null && accountEntities.size() > i && accountEntities.get(i) != null && accountEntities.get(i).equals("DesDeposit")) {
                depositNumbers.add(0, accountNumbers.get(i));
                depositTypes.add(0, accountNames.get(i));
                depositOwnerTypes.add(0, accountEntities.get(i));
            }
        }

        //TextView
        TextView textView_top = rootView.findViewById(R.id.textView_batch_transfer_top_no);
        textView_top.setText(myAccount);

        //EditText
        destinationInput = rootView.findViewById(R.id.editText_batch_transfer_des_no);

        //ImageButton
        ImageButton imageButton_list_account = rootView.findViewById(R.id.imageButton_batch_transfer_list_account);

        //RelativeLayout
        RelativeLayout relativeLayout_account_list = rootView.findViewById(R.id.relativeLayout_fragment_batch_transfer_account_list);

        //EditText
        amountInput = rootView.findViewById(R.id.editText_batch_transfer_amount);
        // The watcher inserts "," separators while typing, which is why the save handler strips
        // them before using the amount.
        amountInput.addTextChangedListener(new SeparatorTextWatcher(amountInput, ","));

        //Button
        Button button_submit = rootView.findViewById(R.id.button_batch_transfer_save);


        //List
        depositList = rootView.findViewById(R.id.listView_fragment_deposit_batch_transfer);
        // listWrapper and confirmButton are shown or hidden together by updateList depending on
        // whether batchItems is empty.
        listWrapper = rootView.findViewById(R.id.linearLayout_fragment_deposit_batch_transfer);

        totalAmountView = rootView.findViewById(R.id.textView_fragment_deposit_batch_transfer_total_amount);
        totalCountView = rootView.findViewById(R.id.textView_fragment_deposit_batch_transfer_total_count);


        //Button
        confirmButton = rootView.findViewById(R.id.button_deposit_batch_transfer_confirm);


        //==========================================================================
        //                              LISTENERS
        //==========================================================================
        //Account list
        relativeLayout_account_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // the action's position in CommandCode decides which list is shown
                switch (action.ordinal()) {
                    // Branching on ordinal() ties each case to the declaration order of
                    // CommandCode, so reordering that enum changes which dialog opens. One branch
                    // uses the account lists, three use the deposit lists, and all others fall
                    // back to the unfiltered account dialog.
                    case 13:
                        helper.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationInput, null, action, myAccount);
                        break;
                    case 33:
                    case 35:
                    case 37:
                        helper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationInput, null, action, myAccount);
                        break;
                    default:
                        helper.showAccountListDialog(accountNumbers, accountNames, accountEntities, destinationInput, null, CommandCode.DEPOSIT_BATCH_TRANSFER);
                        break;
                }
            }
        });

        //Account list
        imageButton_list_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same choice as the row click handler above, so the icon and the row open the
                // same dialog and both switches must change together.
                switch (action.ordinal()) {
                    case 13:
                        helper.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationInput, null, action, myAccount);
                        break;
                    case 33:
                    case 35:
                    case 37:
                        helper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationInput, null, action, myAccount);
                        break;
                    default:
                        helper.showAccountListDialog(accountNumbers, accountNames, accountEntities, destinationInput, null, CommandCode.DEPOSIT_BATCH_TRANSFER);
                        break;
                }
            }
        });


        //Button
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A typed "1,250,000" becomes "1250000" here, and an empty field gives an empty
                // string, which the next check rejects.
                amount = StringUtil.removeSeparator(amountInput.getText().toString(), ",");

                // Both the destination and the amount are required before anything is sent.
                if (destinationInput.getText().length() < 1 || amount.equals("")) {
                    MessageDialog pDialog = new MessageDialog(getContext(), 1);
                    pDialog.setTitle(getString(R.string.error));
                    pDialog.setMessage(getString(R.string.fill_values));
                    pDialog.setConfirmText(getString(R.string.close));
                    pDialog.show();

                } else if (myAccount.equals(destinationInput.getText().toString())) {
                    //مبدأ مقصد یکسان هستند
                    MessageDialog pDialog = new MessageDialog(getContext(), 1);
                    pDialog.setTitle(getString(R.string.error));
                    pDialog.setMessage(getString(R.string.can_not_transfer));
                    pDialog.setConfirmText(getString(R.string.close));
                    pDialog.show();

                } else {
                    // The duplicate search only makes sense once items exist, and both branches
                    // send the same validation request.
                    if (batchItems.size() > 0) {

                        boolean submit = true;

                        for (int i = 0; i < batchItems.size(); i++) {
                            // Destinations are compared as exact strings, so the same deposit
                            // typed differently is not caught.
                            if (batchItems.get(i).getDepositNo().equals(destinationInput.getText().toString())) {
                                //If destination exists in list, dont submit
                                submit = false;
                                break;
                            }
                        }

                        if (!submit) {
                            MessageDialog pDialog = new MessageDialog(getContext(), 1);
                            pDialog.setTitle(getString(R.string.error));
                            pDialog.setMessage(getString(R.string.duplicate_deposit));
                            pDialog.setConfirmText(getString(R.string.close));
                            pDialog.show();
                            return;
                        }

                        // Builds a validation request for the source, the stripped amount and the
                        // destination, and sends it with a null second argument, so this handler
                        // receives no result and does not add the item itself.
                        DepositTransferValidate depositTransactionCommand = new DepositTransferValidate(getContext(), myAccount, amount, destinationInput.getText().toString(), true, false, "", "", "", "");

                        String validateCommand = depositTransactionCommand.buildRequest(getContext());

                        RequestSender sender = new RequestSender(getContext());
                        sender.sendCommand(validateCommand, null);

                    } else {
                        // First entry of an empty list: nothing to compare against, so validation
                        // is sent at once.
                        DepositTransferValidate depositTransactionCommand = new DepositTransferValidate(getContext(), myAccount, amount, destinationInput.getText().toString(), true, false, "", "", "", "");

                        String validateCommand = depositTransactionCommand.buildRequest(getContext());

                        RequestSender sender = new RequestSender(getContext());
                        sender.sendCommand(validateCommand, null);
                    }


                }
            }
        });

        // Shows the current contents of batchItems, which hides the list and confirm button while
        // it is empty.
        updateList();


        // Long-pressing a row asks for confirmation before removing that transfer from the batch.
        depositList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                final MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                sweetAlertDialog.setTitle("");
                sweetAlertDialog.setMessage(getString(R.string.msg_to_delete_deposit_transfer));
                sweetAlertDialog.setConfirmText(getString(R.string.delete));
                sweetAlertDialog.setConfirmListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {

                        // position indexes batchItems directly because the adapter was built from
                        // that same list, and updateList then rebuilds the rows and totals.
                        batchItems.remove(position);
                        updateList();

                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // requestTicket validates the fields before asking for a ticket.
        ticketButton.setOnClickListener(this::requestTicket);
        //==========================================================================
        //confirm button
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no items nothing happens, and the button is also hidden in that state by
                // updateList.
                if (batchItems.size() > 0) {

                    final MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                    sweetAlertDialog.setTitle("");
                    sweetAlertDialog.setMessage(getString(R.string.msg_clear));
                    sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                    sweetAlertDialog.setConfirmListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(MessageDialog sweetAlertDialog) {

                            sweetAlertDialog.dismiss();
                            // The three lists are filled in one pass so index i of each describes
                            // the same batch item.
                            ArrayList<String> dst_no = new ArrayList<>();
                            ArrayList<String> dst_owner = new ArrayList<>();
                            ArrayList<String> dst_amount = new ArrayList<>();

                            for (int i = 0; i < batchItems.size(); i++) {
                                dst_no.add(batchItems.get(i).getDepositNo());
                                dst_owner.add(batchItems.get(i).getDepositOwner());
                                dst_amount.add(batchItems.get(i).getAmount());
                            }

                            // The second PIN and ticket are read only at confirm time, so edits
                            // made after adding items still count.
                            secondPin = secondPinInput.getText().toString();
                            ticketCode = ticketInput.getText().toString();

                            // When a second PIN is required it must be at least 8 characters, and
                            // any shorter value stops the send.
                            if (hasPassword && secondPin.length() < 8) {
                                MessageDialog pDialog = new MessageDialog(getContext(), 1);
                                pDialog.setTitle(getString(R.string.error));
                                pDialog.setMessage(getString(R.string.second_pin_length_limit));
                                pDialog.setConfirmText(getString(R.string.close));
                                pDialog.show();
                                return;
                            }

                            // When a ticket is required an empty ticket field stops the send with
                            // an error dialog.
                            if (hasTicket && ticketCode.isEmpty()) {
                                MessageDialog pDialog = new MessageDialog(getContext(), 1);
                                pDialog.setTitle(getString(R.string.error));
                                pDialog.setMessage("بلیط امنیتی خالی است");
                                pDialog.setConfirmText(getString(R.string.close));
                                pDialog.show();
                                return;
                            }
                            // An empty second PIN is sent as a single space and an empty ticket as
                            // the text "null", so the request never receives empty strings for
                            // these fields.
                            if (secondPin.isEmpty())
                                secondPin = " ";

                            if (ticketCode.isEmpty())
                                ticketCode = "null";


                            // Creating the DepositBatchTransferRequest and send it through RequestSender
                            DepositBatchTransferRequest depositBatchTransferCommand = new DepositBatchTransferRequest(myAccount, dst_no, dst_owner, dst_amount, secondPin, ticketCode);

                            String command = depositBatchTransferCommand.buildRequest(getContext());

                            RequestSender sender = new RequestSender(getContext());
                            sender.sendCommand(command, null);

                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.setCancelText(getString(R.string.reject));
                    // Rejecting only closes the dialog and leaves batchItems and the inputs
                    // unchanged.
                    sweetAlertDialog.setCancelListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(MessageDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.show();
                }

            }
        });
        //==========================================================================


        return rootView;
    }

    /**
     * Executes [GenerateTicketRequest].
     */
    private void requestTicket(View v) {

        // A ticket is requested only when both the amount and destination fields hold text,
        // otherwise an error dialog is shown and nothing is sent.
        if (amountInput.getText().toString().isEmpty() || destinationInput.getText().toString().isEmpty()) {
            MessageDialog dialog = new MessageDialog(requireActivity(), 1);
            dialog.setTitle(getString(R.string.error));
            dialog.setMessage("مقادیر مبلغ و شماره سپرده مقصد برای دریافت بلیط امنیتی اجباری هستند");
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }

        String amount = amountInput.getText().toString();
        String destAccount = destinationInput.getText().toString();

        // The ticket is requested for the source deposit and the batch-transfer type, with the
        // amount as typed.
        GenerateTicketRequest ticketCommand = new GenerateTicketRequest(amount, AccountIdType.DEPOSIT, "null", myAccount, TransferType.BATCH_TRANSFER);

        // buildRequest needs the activity, so this method must run while the fragment is attached.
        createCommandSender().sendCommand(ticketCommand.buildRequest(requireActivity()), null);
    }

    /**
     * desc must hold at least four entries: index 1 is the deposit number, 2 the owner and 3 the
     * amount, and index 0 is not read. After the item is added the inputs are cleared and the
     * keyboard hidden so the next destination can be typed.
     */
    public void addBatchItem(ArrayList<String> desc) {
        DepositInfo listView_model = new DepositInfo();

        listView_model.setDepositNo(desc.get(1));
        listView_model.setDepositOwner(desc.get(2));
        listView_model.setAmount(desc.get(3));

        batchItems.add(listView_model);
        updateList();
        destinationInput.setText("");
        amountInput.setText("");
        hideKeyboard(getContext());
    }


    @Override
    public void onPause() {
        // The keyboard is hidden on pause so it does not stay open over whatever screen follows.
        super.onPause();

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open dialogs are dismissed only when the new orientation differs from the one recorded
        // in onCreateView.
        if (newConfig.orientation != orientation) helper.dismissDialog();

        // The adapter and list height are rebuilt for the new configuration.
        updateList();

    }

    /**
     * Adds the item amounts as long values and formats the total with "," every three digits:
     * items "500000" and "1250000" give 1750000, shown as "1,750,000". Each stored amount must be
     * plain digits, because Long.valueOf throws NumberFormatException otherwise, and an empty
     * batchItems gives 0.
     */
    public final String getTotalText() {
        Long amount = 0L;
        for (int i = 0; i < batchItems.size(); i++)
            amount += Long.valueOf(batchItems.get(i).getAmount());

        return getString(R.string.total_amount) + " " +
                StringUtil.insertSeparator(String.valueOf(amount), ",", 3, 0) + " " +
                getString(R.string.rial);

    }

    /**
     * Called after every change to batchItems so the rows, totals and confirm button stay in step
     * with the list.
     */
    public final void updateList() {
        if (batchItems.size() > 0) {
            // A new adapter is built on each call, and the list height is adjusted afterwards so
            // it reflects the new rows.
            depositList.setAdapter(new BatchDepositAdapter(getContext(), batchItems));
            helper.adjustListViewHeight(depositList);
            confirmButton.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.VISIBLE);
            totalAmountView.setText(getTotalText());
            // The count is the number of items, for example three rows show the count label
            // followed by 3.
            totalCountView.setText(getString(R.string.total_count) + " " + batchItems.size());
        } else {
            // The totals are not cleared here because their wrapper is hidden along with the list.
            confirmButton.setVisibility(View.GONE);
            listWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the source account number passed in the arguments.
     */
    public String getAccountNumber() {
        return myAccount;
    }

    public final void checkTicketTimer() {
        // Start times are kept per source account, so a wait started for one account does not
        // block another, and an account with no entry gets an enabled button.
        Long startTime = (Long) AppApplication.getTicketStartTimes().get(myAccount);
        if (startTime != null) {
            Long endTime = System.currentTimeMillis();
            // A ticket requested 45000 ms ago gives 120000 - 45000 = 75000 ms still to wait.
            long elapsedTime = endTime - startTime;
            // a new ticket may be requested two minutes after the last one
            long inverseElapsedTime = 120000L - elapsedTime;
            if (inverseElapsedTime <= 0)
                enableTicketButton();
            else {
                ticketButton.setEnabled(false);
                // The button stays disabled and the timer is given the remaining milliseconds for
                // this account, 75000 in the example above.
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, inverseElapsedTime, true, myAccount);
            }
        } else
            enableTicketButton();
    }

    /**
     * Re-enables ticket requests and restores the button's request label.
     */
    public final void enableTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

}
