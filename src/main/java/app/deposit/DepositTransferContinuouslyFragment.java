/*
 * Builds a schedule of recurring transfers from the account passed in the fragment arguments to a
 * chosen destination, and submits it as one validation request. onCreateView reads the arguments
 * (source account, whether a second PIN or a ticket is required, and the CommandCode action) and
 * loads the saved account and deposit lists from SecurePreferences. It then wires the destination
 * pickers, the day/week/month tabs, the date pickers and the buttons. The Add button expands a
 * period, a start date and either an end date or a repeat count into the shared transferItems list
 * through generateUntilDate or generateByRepeat, and both of these refresh the list and the
 * confirm button. Confirm validates the inputs and sends a DepositTransferValidate built from the
 * first item's date, the item count and the period. The ticket button sends a
 * GenerateTicketRequest, and restoreTicketTimer keeps that button locked using the request times
 * held by AppApplication.
 */
package app.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import app.calendar.PersianCalendar2;
import app.banking.ui.ContinuousTransferAdapter;
import app.banking.ui.ContinuousTransferItem;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.transfer.request.DepositTransferValidate;
import app.util.OtpTimerStarter;
import app.account.form.BaseFragment;
import app.bank.client.view.picker.PersianDatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DepositTransferContinuouslyFragment extends BaseFragment {

    public EditText destinationNoEditText;
    public EditText amountEditText;
    public EditText periodEditText;
    public EditText repeatEditText;
    /**
     * These inputs are read only when confirm is clicked, and their wrappers are hidden unless
     * hasPassword or hasTicket is set.
     */
    public EditText secondPinEditText, ticketEditText;

    public TextView monthText;
    public TextView weekText;
    public TextView dayText;

    /**
     * Both hold dates as "yyyy/MM/dd" text written by the date pickers, and the generate methods
     * parse them by fixed substring positions, so that format must not change.
     */
    public TextView fromDateText;
    public TextView toDateText;
    public TextView totalCountText;

    public LinearLayout listWrapper;
    public LinearLayout secondPinWrapper;
    public LinearLayout ticketWrapper;

    public ListView listView;
    public Button confirmButton, ticketButton;

    /**
     * Shows the destination account dialogs and resizes the list to fit its rows;
     * onConfigurationChanged dismisses its dialog when the orientation changes.
     */
    public DialogHelper listHelper;

    /**
     * Replaced by the "my_account" argument when arguments exist. It is the transfer source, the
     * key into the ticket request times, and the value a destination may not equal.
     */
    public String myAccount = "";

    /**
     * The orientation seen when the view was created; onConfigurationChanged compares against it
     * to decide whether to rebuild the list and close the dialog.
     */
    public int orientation;

    /**
     * Cleared and refilled by the Add flow and read by confirm. It is a field of the fragment
     * rather than of the view, so onCreateView checks its size and shows a list generated earlier
     * again.
     */
    public final ArrayList<ContinuousTransferItem>
            transferItems = new ArrayList<>();
    // 0 = day, 1 = week, 2 = month
    public int periodType = 0;
    /**
     * The period text captured at generation time, because the period field is cleared right after
     * generating; confirm refuses to send while this is empty.
     */
    public String selectedPeriod = "";

    /**
     * Lists at the same index describe the same entry: accountNumbers, accountNames and
     * accountEntities form one group, and the three deposit lists form another.
     */
    public ArrayList<String>
            accountNumbers = new ArrayList<>(),
            accountNames = new ArrayList<>(),
            accountEntities = new ArrayList<>(),
            depositNumbers = new ArrayList<>(),
            depositTypes = new ArrayList<>(),
            depositOwnerTypes = new ArrayList<>();

    /**
     * Filled from the inputs on each confirm click, with placeholders substituted for empty
     * values; null until the first confirm.
     */
    public String ticket, secondPin;
    /**
     * Both stay false when the fragment has no arguments, which hides the second PIN and ticket
     * sections.
     */
    public boolean hasPassword, hasTicket;
    /**
     * Stays null when there are no arguments; the destination click handlers switch on its
     * ordinal.
     */
    public CommandCode action;

    /**
     * The context must be an Activity, since it is cast to one to find the focused view. The
     * method returns early when nothing has focus, because hiding the keyboard needs that view's
     * window token.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager)
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Returns the value captured at the last confirm click, which is " " when the field was empty,
     * or null before any confirm.
     */
    public String getSecondPinText() {
        return secondPin;
    }

    /**
     * Returns the value captured at the last confirm click, which is "null" when the field was
     * empty, or null before any confirm.
     */
    public String getTicketText() {
        return ticket;
    }

    public Button getTicketButton() {
        return ticketButton;
    }
    /**
     * Sets up every view and listener. The steps are ordered so that myAccount and ticketButton
     * are set before restoreTicketTimer reads them, and the list and tab views are found before
     * their state is applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deposit_transfer_continuously, container, false);

        secondPinWrapper = (LinearLayout) rootView.findViewById(R.id.secondPinWrapper);
        secondPinEditText = (EditText) rootView.findViewById(R.id.editText_secondPin);

        ticketWrapper = rootView.findViewById(R.id.ticketWrapper);
        ticketEditText = rootView.findViewById(R.id.editText_ticket);
        ticketButton = rootView.findViewById(R.id.btnGetTicket);

        // Only a HomeActivity host gets its toolbar title updated; any other host is left
        // unchanged.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("DepositTransferContinuouslyFragment", getString(R.string.deposit_transfer_continuously));
        }

        SecurePreferences tinyDB = new SecurePreferences(getContext());
        listHelper = new DialogHelper(getContext());

        orientation = getResources().getConfiguration().orientation;

        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");
            // The "action" argument must name a CommandCode constant, or valueOf throws.
            action = CommandCode.valueOf(getArguments().getString("action"));
        }

        if (hasPassword)
            secondPinWrapper.setVisibility(View.VISIBLE);
        else
            secondPinWrapper.setVisibility(View.GONE);


        // restoreTicketTimer runs only when a ticket is required; otherwise the ticket section
        // stays hidden and the button keeps its layout state.
        if (hasTicket)
        {
            ticketWrapper.setVisibility(View.VISIBLE);
            restoreTicketTimer();
        }

        else
            ticketWrapper.setVisibility(View.GONE);

        // Signed-in users read lists stored under keys prefixed with their encrypted
        // "NationalCode" value, for example that value followed by "AccountNoList". Everyone else
        // reads the unprefixed keys.
        if (tinyDB.getBoolean("isUserLogin")) {
            accountNumbers = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode")
                    + "AccountNoList");
            accountNames = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = tinyDB.getEncryptedStringList("AccountNoList");
            accountNames = tinyDB.getEncryptedStringList("AccountNameList");
            accountEntities = tinyDB.getEncryptedStringList("AccountEntityList");
        }

        if (tinyDB.getBoolean("isUserLogin")) {
            depositNumbers = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode")
                    + "Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList(tinyDB.getEncryptedString("NationalCode") + "Deposit_Owner_Type_List");
        } else {
            depositNumbers = tinyDB.getEncryptedStringList("Deposit_No_List");
            depositTypes = tinyDB.getEncryptedStringList("Deposit_Type_List");
            depositOwnerTypes = tinyDB.getEncryptedStringList("Deposit_Owner_Type_List");
        }

        // Each account whose entity is "DesDeposit" is inserted at the front of the three deposit
        // lists. Because every insert goes to index 0, the order is reversed: entries flagged at
        // indices 1 and 3 end up with 3 first, then 1.
        for (int i = 0; i < accountEntities.size(); i++) {

            if (accountEntities != null && accountEntities.size() > i && accountEntities.get(i) != null)
                if (accountEntities.get(i).equals("DesDeposit")) {
                    depositNumbers.add(0, accountNumbers.get(i));
                    depositTypes.add(0, accountNames.get(i));
                    depositOwnerTypes.add(0, accountEntities.get(i));
                }
        }

        // The header shows the source account exactly as it was passed in.
        TextView textView_top = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_cnt_top_no);
        textView_top.setText(myAccount);

        destinationNoEditText = (EditText) rootView.findViewById(R.id.editText_deposit_transfer_cnt_des_no);

        amountEditText = (EditText) rootView.findViewById(R.id.editText_deposit_transfer_cnt_amount);
        // The watcher inserts "," separators while typing. Confirm removes them with
        // removeSeparator before sending, while requestTicket takes the text as displayed.
        amountEditText.addTextChangedListener(new SeparatorTextWatcher(amountEditText, ","));

        ticketButton.setOnClickListener(this::requestTicket);

        // The image button and the surrounding row run the same switch, so any change to the
        // routing must be made in both handlers.
        ImageButton imageButton_other_account = (ImageButton) rootView.findViewById(R.id.imageButton_deposit_transfer_cnt_list_account);
        imageButton_other_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ordinals of the action that open the filtered account dialog
                switch (action.ordinal()) {
                    case 13:
                        listHelper.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNoEditText, null, action, myAccount);
                        break;
                    case 33:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    case 35:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    case 37:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    default:
                        listHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, destinationNoEditText, null, CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY);
                }
            }
        });

        RelativeLayout relativeLayout_account_list = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_deposit_transfer_cnt_account_list);
        relativeLayout_account_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ordinals of the action that open the filtered account dialog
                switch (action.ordinal()) {
                    case 13:
                        listHelper.showFilteredAccountDialog(accountNumbers, accountNames, accountEntities, destinationNoEditText, null, action, myAccount);
                        break;
                    case 33:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    case 35:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    case 37:
                        listHelper.showFilteredAccountDialog(depositNumbers, depositTypes, depositOwnerTypes, destinationNoEditText, null, action, myAccount);
                        break;
                    default:
                        listHelper.showAccountListDialog(accountNumbers, accountNames, accountEntities, destinationNoEditText, null, CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY);
                }
            }
        });

        // Confirm is only offered once at least one scheduled date exists; the generate methods
        // and onConfigurationChanged toggle it again.
        confirmButton = (Button) rootView.findViewById(R.id.button_deposit_transfer_ctn_confirm);
        if(transferItems.size() > 0)
            confirmButton.setVisibility(View.VISIBLE);
        else
            confirmButton.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.listView_deposit_transfer_ctn);

        // With no items the ListView is left without an adapter until a generate method sets one.
        if (transferItems.size() > 0) {
            listView.setAdapter(new ContinuousTransferAdapter(getContext(), transferItems));
            listHelper.adjustListViewHeight(listView);
        }
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        listWrapper = (LinearLayout) rootView.findViewById(R.id.linearLayout_deposit_transfer_ctn);
        totalCountText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_total_count);

        if (transferItems.size() > 0) {
            listWrapper.setVisibility(View.VISIBLE);
            // Formats the count as the label, a space and the number.
            totalCountText.setText(getString(R.string.total_count) + " " + transferItems.size());
        } else
            listWrapper.setVisibility(View.GONE);

        periodEditText = (EditText) rootView.findViewById(R.id.editText_deposit_transfer_ctn_period);

        monthText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_month);
        weekText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_weak);
        dayText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_day);

        // Each tab stores its periodType and restyles all three tabs: the selected tab gets the
        // gray background and white text, the other two get the bordered background and gray text.
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 2;

                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));
            }
        });

        weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 1;

                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
            }
        });

        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 0;

                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // periodType lives on the fragment, so a recreated view re-applies the tab style that
        // matches the last selection.
        switch (periodType) {
            case 0:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 1:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;

            case 2:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
        }

        fromDateText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_from_date);
        toDateText = (TextView) rootView.findViewById(R.id.textView_deposit_transfer_ctn_to_date);
        repeatEditText = (EditText) rootView.findViewById(R.id.editText_deposit_transfer_ctn_repeat);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month values from PersianCalendar2 are zero-based, as the generate methods show
                // by subtracting 1 before setDate, so one is added when the picker's current date
                // is set.
                PersianCalendar2 persianCalendar = new PersianCalendar2();
                // The picker opens one step of DAY_OF_WEEK past today, the same field a daily period
                // steps by.
                persianCalendar.add(Calendar.DAY_OF_WEEK, 1);
                PersianDatePicker picker = new PersianDatePicker(getActivity(), 0);
                picker.setGravity(Gravity.CENTER);
                picker.setTitles(
                        getString(R.string.title_year),
                        getString(R.string.title_month),
                        getString(R.string.title_day)
                );
                picker.setCancelText(R.string.cancel);
                picker.setCancelTextSize(20);
                picker.setConfirmText(R.string.confirm);
                picker.setConfirmTextSize(20);
                picker.setWheelHeight(50);
                picker.setCurrentDate(persianCalendar.getYear(), persianCalendar.getMonth() + 1, persianCalendar.getDay());
                // Dates can be picked up to the last day of the twelfth month of the year five
                // years after the start year.
                picker.setMaxDate(persianCalendar.getYear() + 5, 12, 31);

                picker.setOnDatePickedListener(new PersianDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Month and day are padded to two digits, so a pick of 1403, 3, 7 becomes
                        // "1403/03/07", the layout the generate methods slice by position.
                        fromDateText.setText(year + "/" +
                                StringUtil.padLeft(month, 2) + "/" +
                                StringUtil.padLeft(day, 2));
                    }
                });
                picker.show();
            }
        });

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an end date and a repeat count exclude each other
                repeatEditText.setText("");
                PersianCalendar2 persianCalendar = new PersianCalendar2();
                persianCalendar.add(Calendar.DAY_OF_WEEK, 1);

                PersianDatePicker picker = new PersianDatePicker(getActivity(), 0);
                picker.setGravity(Gravity.CENTER);
                picker.setTitles(
                        getString(R.string.title_year),
                        getString(R.string.title_month),
                        getString(R.string.title_day)
                );
                picker.setCancelText(R.string.cancel);
                picker.setCancelTextSize(20);
                picker.setConfirmText(R.string.confirm);
                picker.setConfirmTextSize(20);
                picker.setWheelHeight(50);
                picker.setCurrentDate(persianCalendar.getYear(), persianCalendar.getMonth() + 1, persianCalendar.getDay());
                picker.setMaxDate(persianCalendar.getYear() + 5, 12, 31);
                picker.setOnDatePickedListener(new PersianDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        toDateText.setText(year + "/" +
                                StringUtil.padLeft(month, 2) + "/" +
                                StringUtil.padLeft(day, 2));
                    }
                });
                picker.show();
            }
        });

        // Touching the repeat field clears the end date. Returning false lets the EditText still
        // handle the touch, so it gains focus and opens the keyboard.
        repeatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toDateText.setText("");
                return false;
            }
        });

        Button button_add = (Button) rootView.findViewById(R.id.button_deposit_transfer_cnt_add);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getContext());
                // Generation requires a period other than empty or "0", a start date, and either
                // an end date or a repeat count. A non-empty repeat count takes precedence over an
                // end date.
                if (periodEditText.getText().toString().equals("") ||
                        periodEditText.getText().toString().equals("0") ||
                        fromDateText.getText().toString().equals("") ||
                        (toDateText.getText().toString().equals("") && repeatEditText.getText().toString().equals(""))) {
                    MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                    errorDialog.setTitleText(getString(R.string.error));
                    errorDialog.setContentText(getString(R.string.fill_values));
                    errorDialog.setConfirmText(getString(R.string.close));
                    errorDialog.show();
                } else {
                    // An existing schedule is replaced only after the user confirms. Rejecting
                    // keeps both the list and the typed fields, while confirming clears the list
                    // before regenerating, since both generate methods append to it.
                    if (transferItems.size() > 0) {
                        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 3);
                        sweetAlertDialog.setTitleText("");
                        sweetAlertDialog.setContentText(getString(R.string.msg_replace_date));
                        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                        sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                transferItems.clear();
                                // The period is copied before the fields are cleared below,
                                // because confirm later reads selectedPeriod and not the emptied
                                // field.
                                selectedPeriod = periodEditText.getText().toString();

                                if (!repeatEditText.getText().toString().equals(""))
                                    generateByRepeat(periodEditText.getText().toString(), fromDateText.getText().toString(),
                                            repeatEditText.getText().toString(), periodType);
                                else
                                    generateUntilDate(periodEditText.getText().toString(), fromDateText.getText().toString(),
                                            toDateText.getText().toString(), periodType);

                                periodEditText.setText("");
                                fromDateText.setText("");
                                toDateText.setText("");
                                repeatEditText.setText("");

                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.setCancelText(getString(R.string.reject));
                        sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        // The list is already empty on this path, so no clear is needed before
                        // generating.
                        selectedPeriod = periodEditText.getText().toString();
                        if (!repeatEditText.getText().toString().equals(""))
                            generateByRepeat(periodEditText.getText().toString(), fromDateText.getText().toString(),
                                    repeatEditText.getText().toString(), periodType);
                        else
                            generateUntilDate(periodEditText.getText().toString(), fromDateText.getText().toString(),
                                    toDateText.getText().toString(), periodType);

                        // The inputs are cleared so the next Add starts from blank fields.
                        periodEditText.setText("");
                        fromDateText.setText("");
                        toDateText.setText("");
                        repeatEditText.setText("");
                    }

                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Separators are removed so the amount is sent as plain digits, for example
                // "1,250,000" becomes "1250000".
                String amount = StringUtil.removeSeparator(amountEditText.getText().toString(), ",");

                // This first check covers destination, amount, the generated list and the captured
                // period; the second PIN and the ticket are checked further down, after this
                // chain.
                if (destinationNoEditText.getText().length() < 1 || amount.equals("") || transferItems.size() < 1 || selectedPeriod.equals("")) {
                    MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                    errorDialog.setTitleText(getString(R.string.error));
                    errorDialog.setContentText(getString(R.string.fill_values));
                    errorDialog.setConfirmText(getString(R.string.close));
                    errorDialog.show();
                } else if (myAccount.equals(StringUtil.removeSeparator(destinationNoEditText.getText().toString(), "-"))) {
                    MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                    errorDialog.setTitleText(getString(R.string.error));
                    errorDialog.setContentText(getString(R.string.can_not_transfer));
                    errorDialog.setConfirmText(getString(R.string.close));
                    errorDialog.show();
                } else {
                    String perType;
                    // This reads the tab selected now, not the one used when the dates were
                    // generated, so switching tabs after Add changes the letter sent but not the
                    // listed dates.
                    switch (periodType) {
                        case 0:
                            perType = "D";
                            break;

                        case 1:
                            perType = "W";
                            break;

                        case 2:
                            perType = "M";
                            break;

                        default:
                            perType = "D";
                    }

                    secondPin = secondPinEditText.getText().toString();
                    ticket = ticketEditText.getText().toString();

                    // When a second PIN is required it must be at least 8 characters, and the
                    // method returns before any request is built.
                    if (hasPassword && secondPin.length() < 8) {
                        MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                        errorDialog.setTitleText(getString(R.string.error));
                        errorDialog.setContentText(getString(R.string.second_pin_length_limit));
                        errorDialog.setConfirmText(getString(R.string.close));
                        errorDialog.show();
                        return;
                    }

                    // A required ticket must be non-empty; the message shown is a fixed literal
                    // string rather than a string resource.
                    if (hasTicket && ticket.isEmpty()) {
                        MessageDialog errorDialog = new MessageDialog(getContext(), 1);
                        errorDialog.setTitleText(getString(R.string.error));
                        errorDialog.setContentText("بلیط امنیتی خالی است");
                        errorDialog.setConfirmText(getString(R.string.close));
                        errorDialog.show();
                        return;
                    }

                    // Empty values are stored as the placeholders " " and "null", which
                    // getSecondPinText and getTicketText then return.
                    if (secondPin.isEmpty()) {
                        secondPin = " ";
                    }
                    if (ticket.isEmpty())
                        ticket = "null";

                    // The first generated date is the start date, and the period, item count and
                    // period letter describe the rest. For example, five weekly items every 2
                    // weeks send the first date, "2", "5" and "W".
                    DepositTransferValidate depositTransactionCommand = new DepositTransferValidate(getContext(), myAccount, amount,
                            destinationNoEditText.getText().toString(),
                            false, true, transferItems.get(0).getDate(),
                            selectedPeriod, String.valueOf(transferItems.size()), perType);

                    String msg = depositTransactionCommand.buildRequest(getContext());

                    // The request is sent with a null second argument, so this handler does
                    // nothing further after sending.
                    RequestSender requestSender = new RequestSender(getContext());
                    requestSender.sendCommand(msg, null);
                }
            }
        });

        return rootView;
    }

    /**
     * Needs both amount and destination. It builds a ticket request that names the destination as
     * a deposit, the source account and the AUTO_TRANSFER type, and sends it through the
     * BaseFragment command sender.
     */
    private void requestTicket(View v) {

        if (amountEditText.getText().toString().isEmpty() || destinationNoEditText.getText().toString().isEmpty()) {
            MessageDialog dialog = new MessageDialog(requireActivity(), 1);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText("مقادیر مبلغ و شماره سپرده مقصد برای دریافت بلیط امنیتی اجباری هستند");
            dialog.setConfirmText(getString(R.string.close));
            dialog.show();
            return;
        }

        String amount = amountEditText.getText().toString();
        String destinationAccount = destinationNoEditText.getText().toString();

        GenerateTicketRequest ticketCommand =
                new GenerateTicketRequest(amount, AccountIdType.DEPOSIT,
                        destinationAccount, myAccount,
                        TransferType.AUTO_TRANSFER);

        createCommandSender().sendCommand(ticketCommand.buildRequest(requireActivity()), null);
    }


    /**
     * Adds one item per date from start to end inclusive, stepping by number units of the given
     * period. For example, start 1403/01/10, end 1403/01/20, daily, number 3 gives 10, 13, 16 and
     * 19; the next date, 22, is past the end. A start after the end adds nothing and hides the
     * list.
     */
    public final void generateUntilDate(String number, String startDate, String endDate, int period) {
        PersianCalendar2 persianCalendar = new PersianCalendar2();
        // Dates are sliced as year 0-4, month 5-7 and day 8-10, and the month is reduced by 1
        // because setDate takes a zero-based month.
        persianCalendar.setDate(Integer.valueOf(endDate.substring(0, 4)), Integer.valueOf(endDate.substring(5, 7)) - 1, Integer.valueOf(endDate.substring(8, 10)));
        // The end is turned into a Date first, because the same calendar instance is then reset to
        // the start and advanced.
        Date finalDate = persianCalendar.getTime();

        persianCalendar.setDate(Integer.valueOf(startDate.substring(0, 4)), Integer.valueOf(startDate.substring(5, 7)) - 1, Integer.valueOf(startDate.substring(8, 10)));

        int counter = 0;
        // The loop ends only because the switch below advances the calendar, so period must be 0,
        // 1 or 2 and number must be positive.
        while (finalDate.after(persianCalendar.getTime()) || finalDate.equals(persianCalendar.getTime())) {
            ContinuousTransferItem listView_transfer_continuously_model = new ContinuousTransferItem();
            // Ids run 0, 1, 2 in date order.
            listView_transfer_continuously_model.setId(counter);
            listView_transfer_continuously_model.setDate(persianCalendar.getYear() + "/" +
                    StringUtil.padLeft(String.valueOf(persianCalendar.getMonth() + 1), 2) + "/" +
                    StringUtil.padLeft(String.valueOf(persianCalendar.getDay()), 2));
            listView_transfer_continuously_model.setDateNormal(persianCalendar.getNormalDate());
            transferItems.add(listView_transfer_continuously_model);
            counter++;

            // The field passed to add depends on periodType (day, week or month); this mapping
            // must match generateByRepeat and the picker's starting offset.
            switch (period) {
                case 0:
                    persianCalendar.add(Calendar.DAY_OF_WEEK, Integer.valueOf(number));
                    break;

                case 1:
                    persianCalendar.add(Calendar.WEEK_OF_MONTH, Integer.valueOf(number));
                    break;

                case 2:
                    persianCalendar.add(Calendar.MONTH, Integer.valueOf(number));
                    break;
            }


        }

        // A new adapter is built over the same list each time, and the height is recomputed so
        // every row fits.
        listView.setAdapter(new ContinuousTransferAdapter(getContext(), transferItems));
        listHelper.adjustListViewHeight(listView);

        if(transferItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.VISIBLE);
            // Here the count is concatenated directly after the label, with no space added.
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferItems.size())));
        }
        else {
            confirmButton.setVisibility(View.GONE);
            listWrapper.setVisibility(View.GONE);
        }
    }
    /**
     * Adds exactly repeat items: the start date gets id 0, and each later item is the previous
     * date plus number units of the period. For example, start 1403/05/01, monthly, number 1,
     * repeat 3 gives 05/01, 06/01 and 07/01.
     */
    public final void generateByRepeat(String number, String startDate, String repeat, int period) {
        PersianCalendar2 persianCalendar = new PersianCalendar2();
        persianCalendar.setDate(Integer.valueOf(startDate.substring(0, 4)), Integer.valueOf(startDate.substring(5, 7)) - 1, Integer.valueOf(startDate.substring(8, 10)));

        ContinuousTransferItem listView_transfer_continuously_model = new ContinuousTransferItem();

        // A repeat of zero or less adds nothing, and the code below then hides the list and the
        // confirm button.
        if( Integer.valueOf(repeat) > 0) {
            listView_transfer_continuously_model.setId(0);
            listView_transfer_continuously_model.setDate(persianCalendar.getYear() + "/" +
                    StringUtil.padLeft(String.valueOf(persianCalendar.getMonth() + 1), 2) + "/" +
                    StringUtil.padLeft(String.valueOf(persianCalendar.getDay()), 2));
            listView_transfer_continuously_model.setDateNormal(persianCalendar.getNormalDate());
            transferItems.add(listView_transfer_continuously_model);

            // The calendar is advanced before each new item is built, so item i lies i steps after
            // the start date.
            for (int i = 1; i < Integer.valueOf(repeat); i++) {
                switch (period) {
                    case 0:
                        persianCalendar.add(Calendar.DAY_OF_WEEK, Integer.valueOf(number));
                        break;

                    case 1:
                        persianCalendar.add(Calendar.WEEK_OF_MONTH, Integer.valueOf(number));
                        break;

                    case 2:
                        persianCalendar.add(Calendar.MONTH, Integer.valueOf(number));
                        break;

                }

                // A new item object is needed on each pass; reusing the previous one would add the
                // same object to the list again.
                listView_transfer_continuously_model = new ContinuousTransferItem();
                listView_transfer_continuously_model.setId(i);
                listView_transfer_continuously_model.setDate(persianCalendar.getYear() + "/" +
                        StringUtil.padLeft(String.valueOf(persianCalendar.getMonth() + 1), 2) + "/" +
                        StringUtil.padLeft(String.valueOf(persianCalendar.getDay()), 2));
                listView_transfer_continuously_model.setDateNormal(persianCalendar.getNormalDate());
                transferItems.add(listView_transfer_continuously_model);
            }
        }

        listView.setAdapter(new ContinuousTransferAdapter(getContext(), transferItems));
        listHelper.adjustListViewHeight(listView);

        if(transferItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferItems.size())));
        }
        else {
            confirmButton.setVisibility(View.GONE);
            listWrapper.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Hides the soft keyboard when the fragment pauses, but only if a view in the activity has
        // focus to supply a window token.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // Only a change from the orientation recorded at creation closes any open account dialog
        // and rebinds and resizes the list.
        if (newOrientation != orientation) {
            listHelper.dismissDialog();
            if (transferItems.size() > 0) {
                listView.setAdapter(new ContinuousTransferAdapter(getContext(), transferItems));
                listHelper.adjustListViewHeight(listView);

                confirmButton.setVisibility(View.VISIBLE);
                listWrapper.setVisibility(View.VISIBLE);
                totalCountText.setText(getString(R.string.total_count) + " " + transferItems.size());
            } else {
                confirmButton.setVisibility(View.GONE);
                listWrapper.setVisibility(View.GONE);
            }
        }

        // The tab styling is re-applied on every configuration change, whatever the orientation.
        switch (periodType) {
            case 0:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
                break;

            case 1:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;

            case 2:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);

                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
        }
    }

    public String getAccountNumber() {
        return myAccount;
    }

    // the ticket button stays locked for 120 seconds after the last request for this account
    public final void restoreTicketTimer() {
        Long startTime = (Long) AppApplication.getTicketRequestTimes().get(myAccount);

        if (startTime != null) {
            Long endTime = System.currentTimeMillis();
            long timeDifference = endTime - startTime;
            long remainingTime = 120000L - timeDifference;

            if (remainingTime <= 0L) {
                resetTicketButton();
            } else {
                ticketButton.setEnabled(false);
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, remainingTime,
                        true, myAccount);
            }
        } else {
            resetTicketButton();
        }
    }

    /**
     * Enables the ticket button and restores its label to the request text.
     */
    public final void resetTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }
}
