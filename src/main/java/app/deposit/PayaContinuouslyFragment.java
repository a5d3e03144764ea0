/*
 * Lets a user build a schedule of recurring transfers from one source account to a destination
 * number, then sends the whole schedule as a single ContinuousPayaTransfer request. onCreateView
 * wires the form. Account lists come from SecurePreferences. Fragment arguments supply the source
 * account, the second-PIN and ticket switches and optional detail rows, and a PayaSatnaReason
 * request is sent right away. The add button turns a period, a unit kept in periodType, a start
 * date and either an end date or a repeat count into ContinuousTransferItem rows; these are
 * appended to the shared transferModels list, which drives the ListView, the confirm button and
 * the count text. Long-press removes a row, and confirm validates the form and sends the request.
 * A ticket button sends a GenerateTicketRequest, and restoreTicketTimer reads a time stored per
 * account in AppApplication to keep that button disabled for up to two minutes.
 */
package app.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import app.account.form.BaseFragment;
import app.banking.ui.ContinuousTransferAdapter;
import app.banking.ui.ContinuousTransferItem;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.bank.client.calendar.PersianCalendar;
import app.net.RequestSender;
import app.transfer.request.ContinuousPayaTransfer;
import app.transfer.request.PayaSatnaReason;
import app.util.OtpTimerStarter;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.bank.client.view.picker.PersianDatePicker;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayaContinuouslyFragment extends BaseFragment {

    /**
     * Form inputs, bound in onCreateView. amountInput carries comma group separators that are
     * stripped before the amount is sent; destinationInput may contain dashes, which are removed
     * before the number is validated or sent.
     */
    public EditText
            amountInput,
            destinationInput,
            paymentNameInput,
            periodInput,
            repeatInput,
            payIdInput;
    public LinearLayout
            listWrapper,
            secondPinWrapper;
    /**
     * accountNumber is the source account taken from the "my_account" argument; it keys the ticket
     * timer lookup and is sent in both request types. description is filled from the second-PIN
     * field just before the transfer request is built.
     */
    public String
            description,
            selectedReasonCode,
            accountNumber = "";
    /**
     * reasonTitles feeds the reason picker and the confirm lookup, and reasonCodes is indexed by
     * the position of the chosen title, so the two arrays are used as parallel. reasonTitles
     * starts empty so the picker can open before setReasonTitles runs.
     */
    public String[]
            reasonCodes,
            reasonTitles = {};
    public TextView
            totalCountText,
            monthButton,
            weekButton,
            dayButton,
            fromDateText,
            toDateText;
    /**
     * Read from the fragment arguments. hasPassword shows the second-PIN row and turns on its
     * checks at submit; hasTicket shows the ticket row, starts the timer restore and makes a
     * ticket required at submit.
     */
    public boolean
            hasPassword,
            hasTicket;
    /**
     * orientation is captured in onCreateView and compared in onConfigurationChanged. periodType
     * is the step unit chosen with the three buttons: 0 day, 1 week, 2 month; the generate methods
     * switch on the same values.
     */
    public int
            orientation,
            periodType = 0;
    public ListView
            transferList;
    public SecurePreferences
            preferences;
    public DialogHelper
            paymentHelper;
    /**
     * Parallel lists of the user's saved accounts, loaded from SecurePreferences and handed to the
     * account picker dialog. detailTitles and detailDescs stay null unless both arguments are
     * present, and the detail button depends on that.
     */
    public ArrayList<String>
            accountNames = new ArrayList<>(),
            accountNumbers = new ArrayList<>(),
            accountEntities = new ArrayList<>(),
            detailTitles,
            detailDescs;
    /**
     * The schedule being built. It is a field of the fragment rather than of the view, so when the
     * view is rebuilt the list may already hold rows, and onCreateView restores the list, the
     * count and the confirm button from it.
     */
    public final ArrayList<ContinuousTransferItem>
            transferModels = new ArrayList<>();
    public EditText
            secondPinInput,
            reasonInput,
            ticketInput;
    public View ticketWrapper;
    public Button
            confirmButton,
            ticketButton;

    /**
     * Supplies the codes sent with the transfer; the confirm handler indexes this array, so it
     * must be set, with at least one entry, before confirm is pressed.
     */
    public void setReasonCodes(String[] reasonCodes) {
        this.reasonCodes = reasonCodes;
    }

    /**
     * Supplies the titles shown in the reason dialog and matched against the reason field at
     * confirm time.
     */
    public void setReasonTitles(String[] reasonTitles) {
        this.reasonTitles = reasonTitles;
    }

    /**
     * Closes the keyboard for whatever view holds focus. The context must be an Activity because
     * of the cast, and nothing happens when no view has focus.
     */
    public static void hideSoftKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = ((Activity) context).getCurrentFocus();
        if (focusedView == null) return;
        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Builds the form and restores its state from the fragment fields. Argument values are read
     * once and then cleared, so a later rebuild keeps the values already stored in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paya_continuously, container, false);
        secondPinWrapper = view.findViewById(R.id.secondPinWrapper);
        secondPinInput = view.findViewById(R.id.editText_secondPin);
        payIdInput = view.findViewById(R.id.editText_paya_pay_id);
        EditText description = view.findViewById(R.id.editText_paya_description);
        reasonInput = view.findViewById(R.id.payaReason);
        ticketInput = view.findViewById(R.id.editText_ticket);
        ticketButton = view.findViewById(R.id.btnGetTicket);
        ticketWrapper = view.findViewById(R.id.ticketWrapper);

        // update toolbar title
        if(getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("PayaContinuouslyFragment", getString(R.string.paya_continuously));
        }

        // Preferences and the dialog helper are created anew on each view build; later handlers
        // and the generate methods use these instances.
        preferences = new SecurePreferences(getContext());
        paymentHelper = new DialogHelper(getContext());
        orientation = getResources().getConfiguration().orientation;

        // When logged in, each saved-account list key is prefixed with the stored NationalCode, so
        // every user gets separate lists; otherwise the unprefixed keys are read.
        if (preferences.getBoolean("isUserLogin")) {
            accountNumbers = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNoList");
            accountNames = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntities = preferences.getEncryptedStringList(preferences.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = preferences.getEncryptedStringList("AccountNoList");
            accountNames = preferences.getEncryptedStringList("AccountNameList");
            accountEntities = preferences.getEncryptedStringList("AccountEntityList");
        }

        // Detail lists are copied only when both "title" and "desc" are present, so the detail
        // button can never see one list without the other.
        if (getArguments() != null) {
            if (!getArguments().isEmpty()) {
                accountNumber = getArguments().getString("my_account");
                hasPassword = getArguments().getBoolean("hasPassword");
                hasTicket = getArguments().getBoolean("hasTicket");

                if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
                    detailTitles = new ArrayList<>();
                    detailDescs = new ArrayList<>();
                    detailTitles = getArguments().getStringArrayList("title");
                    detailDescs = getArguments().getStringArrayList("desc");
                }

                // Clearing the arguments stops a later onCreateView from reading them again; the
                // fields keep the values from this read.
                getArguments().clear();
            }
        }

        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        } else {
            secondPinWrapper.setVisibility(View.GONE);
        }
        
        // restoreTicketTimer needs ticketButton, which is bound above, and accountNumber, which
        // the arguments set just before.
        if (hasTicket) {
            ticketWrapper.setVisibility(View.VISIBLE);
            restoreTicketTimer();
        } else {
            ticketWrapper.setVisibility(View.GONE);
        }

        // Requests a security ticket for the current amount and destination. It needs a non-empty
        // amount and payment name, then a destination that passes isValidShebaWithPrefix once
        // dashes are removed; otherwise it shows an error dialog.
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog sweetAlertDialog = new MessageDialog(requireActivity(), 1);
                sweetAlertDialog.setTitleText(getString(R.string.error));
                sweetAlertDialog.setConfirmText(getString(R.string.close));
                if (amountInput.getText().toString().isEmpty() || paymentNameInput.getText().toString().isEmpty()) {
                    sweetAlertDialog.setContentText("مقادیر مبلغ و شماره شبا مقصد برای دریافت بلیط امنیتی اجباری هستند");
                    sweetAlertDialog.show();
                } else if (!paymentHelper.isValidShebaWithPrefix(destinationInput.getText().toString().replace("-", ""))) {
                    sweetAlertDialog.setContentText("شماره شبا صحیح نیست، شماره شبا مقصد برای دریافت بلیط امنیتی اجباری است");
                    sweetAlertDialog.show();
                } else {
                    // The amount goes out as typed, with its comma separators, while the
                    // destination has its dashes removed and "IR" put in front; AccountIdType.IBAN
                    // and TransferType.AUTO_ACH_TRANSFER tag the request.
                    String amount = amountInput.getText().toString();
                    String destinationAccount = destinationInput.getText().toString();

                    GenerateTicketRequest command = new GenerateTicketRequest(
                            amount,
                            AccountIdType.IBAN,
                            "IR".concat(destinationAccount.replace("-", "")),
                            accountNumber,
                            TransferType.AUTO_ACH_TRANSFER
                    );

                    String ticketCommand = command.buildRequest(requireActivity());

                    // The built ticket request is sent through the sender from
                    // createCommandSender, with null as the second argument.
                    createCommandSender().sendCommand(ticketCommand, null);
                }
            }
        });

        // Shows the source account from the arguments; it stays empty when no argument set it.
        TextView from_txt = view.findViewById(R.id.textView_paya_cnt_top_no);
        from_txt.setText(accountNumber);


        destinationInput = view.findViewById(R.id.editText_paya_cnt_des_no);
        paymentNameInput = view.findViewById(R.id.editText_paya_payment_name);
        amountInput = view.findViewById(R.id.editText_paya_cnt_amount);
        // SeparatorTextWatcher inserts commas while the user types; every later use of the amount
        // strips them with StringUtil.removeSeparator before sending.
        amountInput.addTextChangedListener(new SeparatorTextWatcher(amountInput, ","));


        // The icon and the surrounding row open the same account picker, which fills both the
        // destination and payment-name fields.
        ImageButton accountListImage_O = view.findViewById(R.id.imageButton_paya_cnt_list_account);
        accountListImage_O.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentHelper.showAccountListDialog(
                        accountNumbers,
                        accountNames,
                        accountEntities,
                        destinationInput,
                        paymentNameInput,
                        CommandCode.DEPOSIT_PAYA_CONTINUOUSLY
                );
            }
        });
        RelativeLayout accountList = view.findViewById(R.id.relativeLayout_paya_cnt_account_list);
        accountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentHelper.showAccountListDialog(
                        accountNumbers,
                        accountNames,
                        accountEntities,
                        destinationInput,
                        paymentNameInput,
                        CommandCode.DEPOSIT_PAYA_CONTINUOUSLY
                );
            }
        });
        // The confirm button is shown only while the schedule holds at least one row; the generate
        // methods and removeTransfer apply the same rule.
        confirmButton = view.findViewById(R.id.button_paya_ctn_confirm);

        if (transferModels.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        transferList = view.findViewById(R.id.listView_paya_ctn);

        // Rebinds rows that survived a view rebuild; adjustListViewHeight is called after each
        // adapter change in this class.
        if (transferModels.size() > 0) {
            ContinuousTransferAdapter adapter = new ContinuousTransferAdapter(getContext(), transferModels);
            transferList.setAdapter(adapter);

            paymentHelper.adjustListViewHeight(transferList);
        }
        // Sends a PayaSatnaReason request built from the stored MobileNo on every view build.
        generateSendMobileNoCommand();

        reasonInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setReasonTitles has run, the list shown is empty.
                paymentHelper.showReasonDialog(Arrays.asList(reasonTitles), reasonInput);
            }
        });

        // Long-press asks for confirmation and then removes the pressed row by position. Returning
        // false reports the long click as not consumed.
        transferList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                MessageDialog alert = new MessageDialog(getContext(), 3);
                alert.setTitleText("");
                alert.setContentText(getString(R.string.msg_to_delete_date));
                alert.setConfirmText(getString(R.string.delete));
                alert.setConfirmListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        removeTransfer(position);
                        sweetAlertDialog.dismiss();
                    }
                });

                alert.show();

                return false;
            }
        });

        // The list wrapper and count text follow the same non-empty rule as the confirm button,
        // with the count written after the total_count label.
        listWrapper = view.findViewById(R.id.linearLayout_paya_ctn);
        totalCountText = view.findViewById(R.id.textView_paya_ctn_total_count);

        if (transferModels.size() > 0) {
            listWrapper.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(" ").concat(String.valueOf(transferModels.size())));
        } else {
            listWrapper.setVisibility(View.GONE);
        }

        periodInput = view.findViewById(R.id.editText_paya_ctn_period);
        monthButton = view.findViewById(R.id.textView_paya_ctn_month);
        weekButton = view.findViewById(R.id.textView_paya_ctn_weak);
        dayButton = view.findViewById(R.id.textView_paya_ctn_day);

        // Each unit button sets periodType and styles itself as selected, with the gray drawable
        // and its text color, while the other two take the border style. The next add uses the new
        // value, and rows already made keep their dates.
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 2;
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#ffffff"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#636363"));
            }
        });

        weekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 1;
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#ffffff"));
                dayButton.setTextColor(Color.parseColor("#636363"));
            }
        });

        dayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodType = 0;
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Reapplies the selected-button style for the periodType kept on the fragment, so a
        // rebuilt view shows the unit chosen before.
        switch (periodType) {
            case 0:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#ffffff"));
                dayButton.setTextColor(Color.parseColor("#636363"));
                break;
            case 2:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#ffffff"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#636363"));
                break;
        }

        // Dates are written as year/MM/dd, with month and day padded to two digits;
        // generateTransfersUntil and generateRepeatedTransfers parse them by fixed positions, so
        // the text format and those substrings must match.
        fromDateText = view.findViewById(R.id.textView_paya_ctn_from_date);
        toDateText = view.findViewById(R.id.textView_paya_ctn_to_date);
        repeatInput = view.findViewById(R.id.editText_paya_ctn_repeat);

        // Opens a Persian date picker preselected one step ahead of today, computed with
        // addPersianDate on DAY_OF_WEEK, and capped at December 31 five years after that year.
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendar c = new PersianCalendar();
                c.addPersianDate(Calendar.DAY_OF_WEEK, 1);

                PersianDatePicker picker = new PersianDatePicker(getActivity(), 0);
                picker.setTextSize(17);
                picker.setLabels(getString(R.string.title_year), getString(R.string.title_month), getString(R.string.title_day));
                picker.setCancelText(R.string.cancel);
                picker.setCancelTextSize(20);
                picker.setConfirmText(R.string.confirm);
                picker.setConfirmTextSize(20);
                picker.setItemTextSize(50);
                // getMonth is zero-based here, so one is added for the picker; the generate
                // methods subtract one when they parse a picked month.
                picker.setSelectedDate(c.getYear(), c.getMonth() + 1, c.getDay());
                picker.setMaxDate(c.getYear() + 5, 12, 31);
                picker.setOnDatePickedListener(new PersianDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        fromDateText.setText(year + "/" + StringUtil.padLeft(month, 2) + "/" + StringUtil.padLeft(day, 2));
                    }
                });
                picker.show();
            }
        });

        // The end date and the repeat count are alternative stop rules. Opening this picker clears
        // the repeat field, and touching the repeat field clears the end date, so at most one is
        // filled after either action.
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatInput.setText("");

                PersianCalendar c = new PersianCalendar();
                c.addPersianDate(Calendar.DAY_OF_WEEK, 1);

                PersianDatePicker picker = new PersianDatePicker(getActivity(), 0);
                picker.setTextSize(17);
                picker.setLabels(getString(R.string.title_year), getString(R.string.title_month), getString(R.string.title_day));
                picker.setCancelText(R.string.cancel);
                picker.setCancelTextSize(20);
                picker.setConfirmText(R.string.confirm);
                picker.setConfirmTextSize(20);
                picker.setItemTextSize(50);
                picker.setSelectedDate(c.getYear(), c.getMonth() + 1, c.getDay());
                picker.setMaxDate(c.getYear() + 5, 12, 31);
                picker.setOnDatePickedListener(new PersianDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        toDateText.setText(year + "/" + StringUtil.padLeft(month, 2) + "/" + StringUtil.padLeft(day, 2));
                    }
                });
                picker.show();
            }
        });

        // Any touch on the repeat field clears the end date; returning false lets the field still
        // take focus and input as usual.
        repeatInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toDateText.setText("");

                return false;
            }
        });

        // Validates and appends one batch of rows. It needs a period, a start date and either an
        // end date or a repeat count. A filled repeat count wins over an end date, and the four
        // inputs are cleared afterwards so the next batch starts empty while earlier rows remain.
        Button button_add = view.findViewById(R.id.button_paya_cnt_add);
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayaContinuouslyFragment.hideSoftKeyboard(PayaContinuouslyFragment.this.getContext());

                if (!periodInput.getText().toString().equals("") && !fromDateText.getText().toString().equals("") &&
                        (!toDateText.getText().toString().equals("") || !repeatInput.getText().toString().equals(""))) {

                    if (!repeatInput.getText().toString().equals("")) {
                        generateRepeatedTransfers(
                                periodInput.getText().toString(),
                                fromDateText.getText().toString(),
                                repeatInput.getText().toString(),
                                periodType);
                    } else {
                        generateTransfersUntil(
                                periodInput.getText().toString(),
                                fromDateText.getText().toString(),
                                toDateText.getText().toString(),
                                periodType);
                    }
                    periodInput.setText("");
                    fromDateText.setText("");
                    toDateText.setText("");
                    repeatInput.setText("");

                } else {
                    // Missing inputs only show the fill_values error; the schedule is not changed.
                    MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
                    sweetAlertDialog.setTitleText(getString(R.string.error));
                    sweetAlertDialog.setContentText(getString(R.string.fill_values));
                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                    sweetAlertDialog.show();
                }
            }
        });

        // The detail button appears only when both detail lists came in the arguments, and its
        // handler checks them again before showing the dialog.
        Button button_detail = view.findViewById(R.id.button_paya_ctn_detail);

        if (detailTitles != null && detailDescs != null) {
            button_detail.setVisibility(View.VISIBLE);
        } else {
            button_detail.setVisibility(View.GONE);
        }

        button_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailTitles != null && detailDescs != null)
                    paymentHelper.showPayaDetailDialog(detailTitles, detailDescs);
            }
        });

        // Submits the schedule in stages. First come the reason, destination, payment name, amount
        // and a non-empty list, then the destination check, then a confirmation dialog. Inside
        // that dialog come the second-PIN and ticket checks, and only then is the request built
        // and sent.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason field holding only one space counts as empty, just like an empty one.
                if (reasonInput.getText().toString().isEmpty() || reasonInput.getText().toString().equals(" ")) {
                    MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
                    sweetAlertDialog.setTitleText(getString(R.string.error));
                    sweetAlertDialog.setContentText(getString(R.string.fill_values));
                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                    sweetAlertDialog.show();

                } else {
                    List<String> reason_list;
                    reason_list = Arrays.asList(reasonTitles);

                    // The code is found by the reason text's position in reasonTitles. Text not
                    // found gives -1, which falls back to 0, so such a reason is sent with the
                    // first code; for example, with titles {A, B}, "B" gives index 1 and "C" gives
                    // index 0.
                    int index = reason_list.indexOf(reasonInput.getText().toString());
                    if (index == -1)
                        index = 0;

                    selectedReasonCode = reasonCodes[index];

                    // The amount check runs on the separator-free value, so a field that holds
                    // only commas counts as empty.
                    final String money_without_sep = StringUtil.removeSeparator(amountInput.getText().toString(), ",");

                    // The dash-stripped destination must have at least one character; the full
                    // number is checked by isValidShebaWithPrefix in the next branch.
                    if (destinationInput.getText().toString().replace("-", "").length() < 1
                            || paymentNameInput.getText().length() < 1
                            || money_without_sep.equals("")
                            || transferModels.size() < 1) {

                        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
                        sweetAlertDialog.setTitleText(getString(R.string.error));
                        sweetAlertDialog.setContentText(getString(R.string.fill_values));
                        sweetAlertDialog.setConfirmText(getString(R.string.close));
                        sweetAlertDialog.show();
                    } else if (!paymentHelper.isValidShebaWithPrefix(destinationInput.getText().toString().replace("-", ""))) {
                        MessageDialog sweetAlertDialog = new MessageDialog(PayaContinuouslyFragment.this.getContext(), 1);
                        sweetAlertDialog.setTitleText(getString(R.string.error));
                        sweetAlertDialog.setContentText(getString(R.string.msg_invalid_sheba_code));
                        sweetAlertDialog.setConfirmText(getString(R.string.close));
                        sweetAlertDialog.show();

                    } else {
                        // The confirmation dialog is built only after all form checks pass;
                        // cancelling it dismisses it without sending anything.
                        MessageDialog alert = new MessageDialog(getContext(), 3);
                        alert.setTitleText("");
                        alert.setContentText(getString(R.string.msg_clear));
                        alert.setConfirmText(getString(R.string.confirm));
                        alert.setConfirmListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sDialog) {
                                sDialog.dismiss();

                                // Dates and pay ids are collected in list order into two parallel
                                // lists, so the nth date and the nth pay id describe the same row.
                                ArrayList<String> date_list_temp = new ArrayList<>();
                                ArrayList<String> payIds = new ArrayList<>();
                                for (int i = 0; i < transferModels.size(); i++) {
                                    date_list_temp.add(transferModels.get(i).getDate());
                                    payIds.add(transferModels.get(i).getPayId());

                                }

                                // The second-PIN checks run only when hasPassword is set: empty
                                // text and text shorter than 8 characters each show their own
                                // error and stop before sending.
                                if (hasPassword && secondPinInput.getText().toString().isEmpty()) {
                                    MessageDialog sweetAlertDialog1 = new MessageDialog(getContext(), 1);
                                    sweetAlertDialog1.setTitleText(getString(R.string.error));
                                    sweetAlertDialog1.setContentText(getString(R.string.second_pin_must_not_empty));
                                    sweetAlertDialog1.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog1.show();
                                    return;
                                } else if (hasPassword && secondPinInput.getText().toString().length() < 8) {
                                    MessageDialog sweetAlertDialog1 = new MessageDialog(getContext(), 1);
                                    sweetAlertDialog1.setTitleText(getString(R.string.error));
                                    sweetAlertDialog1.setContentText(getString(R.string.second_pin_length_limit));
                                    sweetAlertDialog1.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog1.show();
                                    return;
                                }

                                // When hasTicket is set an empty ticket stops the submit; the
                                // ticket is trimmed before it is sent, and it is sent even when
                                // hasTicket is false.
                                if (hasTicket && ticketInput.getText().toString().isEmpty()) {
                                    MessageDialog sweetAlertDialog1 = new MessageDialog(getContext(), 1);
                                    sweetAlertDialog1.setTitleText(getString(R.string.error));
                                    sweetAlertDialog1.setContentText(getString(R.string.ticket_must_not_be_empty));
                                    sweetAlertDialog1.setConfirmText(getString(R.string.close));
                                    sweetAlertDialog1.show();
                                    return;
                                }
                                // The second-PIN text is kept in the description field and passed
                                // in that argument slot of ContinuousPayaTransfer.
                                PayaContinuouslyFragment.this.description = secondPinInput.getText().toString();
                                // The destination is sent with dashes removed and "IR" put in
                                // front, just as in the ticket request, and the amount is sent
                                // without separators.
                                BaseCommand command = new ContinuousPayaTransfer(
                                        getContext(),
                                        accountNumber,
                                        "IR".concat(destinationInput.getText().toString().replace("-", "")),
                                        paymentNameInput.getText().toString(),
                                        money_without_sep,
                                        date_list_temp,
                                        payIds,
                                        PayaContinuouslyFragment.this.description,
                                        selectedReasonCode,
                                        ticketInput.getText().toString().trim()
                                );
                                // The request string is built with the fragment context and sent
                                // through a new RequestSender, with null as the second argument.
                                String generatedMessage = command.buildRequest(getContext());
                                RequestSender sender = new RequestSender(getContext());
                                sender.sendCommand(generatedMessage, null);
                                sDialog.dismiss();
                            }
                        });
                        alert.setCancelText(getString(R.string.reject));
                        alert.setCancelListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds a PayaSatnaReason request from the MobileNo stored in preferences and sends it;
     * onCreateView calls it each time the view is built.
     */
    public final void generateSendMobileNoCommand() {
        PayaSatnaReason command = new PayaSatnaReason(preferences.getEncryptedString("MobileNo"));
        String generatedMessage = command.buildRequest(getActivity());
        RequestSender sender = new RequestSender(getActivity());
        sender.sendCommand(generatedMessage, null);
    }

    /**
     * Appends rows from fromDate through toDate, inclusive, moving the calendar by period units of
     * durationType each pass. Both dates must be in year/MM/dd form, and period must parse as an
     * integer or Integer.valueOf throws. A row whose date string is already in the list, from this
     * batch or an earlier one, is skipped.
     */
    public final void generateTransfersUntil(String period, String fromDate, String toDate, int durationType) {
        PersianCalendar c = new PersianCalendar();

        // The end date is parsed first into end, and the same calendar is then reset to the start
        // date. Month text is one-based, so "03" becomes index 2 for setDate.
        c.setDate(Integer.valueOf(toDate.substring(0, 4)),
                Integer.valueOf(toDate.substring(5, 7)) - 1,
                Integer.valueOf(toDate.substring(8, 10)));

        Date end = c.getTime();

        c.setDate(Integer.valueOf(fromDate.substring(0, 4)),
                Integer.valueOf(fromDate.substring(5, 7)) - 1,
                Integer.valueOf(fromDate.substring(8, 10)));

        // counter numbers every date visited, skipped duplicates included, so row ids in a batch
        // can have gaps and can repeat ids from earlier batches.
        int counter = 0;
        // The loop runs while the current date is on or before end; a start date after the end
        // date adds no rows.
        while (end.after(c.getTime()) || end.equals(c.getTime())) {
            ContinuousTransferItem transfer = new ContinuousTransferItem();
            transfer.setId(counter);
            transfer.setPayId(payIdInput.getText().toString());
            transfer.setDate(c.getYear() + "/" + StringUtil.padLeft(String.valueOf(c.getMonth() + 1), 2) + "/" + StringUtil.padLeft(String.valueOf(c.getDay()), 2));
            transfer.setDateNormal(c.getFormattedDate());

            // The list of existing dates is rebuilt on each pass, so rows added earlier in this
            // batch also count as duplicates.
            ArrayList<String> date_list_temp = new ArrayList<>();
            for (int i = 0; i < transferModels.size(); i++) {
                date_list_temp.add(transferModels.get(i).getDate());
            }

            if (!date_list_temp.contains(transfer.getDate())) {
                transferModels.add(transfer);
            }

            counter++;

            // A period below 1 would leave the calendar in place or move it back, so the loop
            // stops after the start row; for example, period 0 from any start yields exactly one
            // row.
            if (Integer.valueOf(period) < 1) {
                break;
            }

            // durationType 0, 1 and 2 pass Calendar.DAY_OF_WEEK, WEEK_OF_MONTH or MONTH with
            // period to addPersianDate. Any other value adds nothing, and then only the period
            // check above ends the loop.
            switch (durationType) {
                case 0:
                    c.addPersianDate(Calendar.DAY_OF_WEEK, Integer.valueOf(period));
                    break;
                case 1:
                    c.addPersianDate(Calendar.WEEK_OF_MONTH, Integer.valueOf(period));
                    break;
                case 2:
                    c.addPersianDate(Calendar.MONTH, Integer.valueOf(period));
                    break;
            }
        }

        // The adapter is rebuilt over the whole list rather than notified, and the list height,
        // confirm button, wrapper and count are refreshed from the new size.
        ContinuousTransferAdapter adapter = new ContinuousTransferAdapter(getContext(), transferModels);
        transferList.setAdapter(adapter);
        paymentHelper.adjustListViewHeight(transferList);

        if (transferModels.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferModels.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            listWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Appends repeat rows that start at fromDate and are spaced period units of durationType
     * apart, skipping any date already in the list. repeat must parse as an integer or
     * Integer.valueOf throws, and a value of zero or less adds nothing but still refreshes the
     * list.
     */
    public final void generateRepeatedTransfers(String period, String fromDate, String repeat, int durationType) {
        PersianCalendar c = new PersianCalendar();

        c.setDate(Integer.valueOf(fromDate.substring(0, 4)),
                Integer.valueOf(fromDate.substring(5, 7)) - 1,
                Integer.valueOf(fromDate.substring(8, 10)));

        // The first row gets id 0 and the start date itself; the loop below makes the remaining
        // repeat - 1 rows. For example, repeat 3 makes ids 0, 1 and 2, with two calendar steps
        // between them.
        ContinuousTransferItem transfer = new ContinuousTransferItem();

        if (Integer.valueOf(repeat) > 0) {
            transfer.setId(0);
            transfer.setPayId(payIdInput.getText().toString());
            transfer.setDate(c.getYear() + "/" + StringUtil.padLeft(String.valueOf(c.getMonth() + 1), 2) + "/" + StringUtil.padLeft(String.valueOf(c.getDay()), 2));
            transfer.setDateNormal(c.getFormattedDate());

            ArrayList<String> date_list_temp = new ArrayList<>();
            ArrayList<String> payIds = new ArrayList<>();
            for (int i = 0; i < transferModels.size(); i++) {
                date_list_temp.add(transferModels.get(i).getDate());
            }

            if (!date_list_temp.contains(transfer.getDate())) {
                transferModels.add(transfer);
            }

            // Each pass first moves the calendar and then builds a new item, so row i sits i steps
            // after the start. With period 0 every pass gives the start date again, and the
            // duplicate check leaves a single row.
            for (int i = 1; i < Integer.valueOf(repeat); i++) {
                switch (durationType) {
                    case 0:
                        c.addPersianDate(Calendar.DAY_OF_WEEK, Integer.valueOf(period));
                        break;
                    case 1:
                        c.addPersianDate(Calendar.WEEK_OF_MONTH, Integer.valueOf(period));
                        break;
                    case 2:
                        c.addPersianDate(Calendar.MONTH, Integer.valueOf(period));
                        break;
                }

                transfer = new ContinuousTransferItem();
                transfer.setId(i);
                transfer.setPayId(payIdInput.getText().toString());
                transfer.setDate(c.getYear() + "/" + StringUtil.padLeft(String.valueOf(c.getMonth() + 1), 2) + "/" + StringUtil.padLeft(String.valueOf(c.getDay()), 2));
                transfer.setDateNormal(c.getFormattedDate());

                // The date list is rebuilt on each pass so that rows appended earlier in this
                // batch are matched too.
                date_list_temp = new ArrayList<>();
                for (int k = 0; k < transferModels.size(); k++) {
                    date_list_temp.add(transferModels.get(k).getDate());
                }

                if (!date_list_temp.contains(transfer.getDate())) {
                    transferModels.add(transfer);
                }
            }
        }

        // The list view, its height and the confirm button, wrapper and count are refreshed from
        // the whole list, the same way generateTransfersUntil ends.
        ContinuousTransferAdapter adapter = new ContinuousTransferAdapter(getContext(), transferModels);

        transferList.setAdapter(adapter);
        paymentHelper.adjustListViewHeight(transferList);

        if (transferModels.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferModels.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            listWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the keyboard when the fragment pauses; as in hideSoftKeyboard, nothing happens if no
     * view has focus.
     */
    @Override
    public void onPause() {
        super.onPause();

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On a change of orientation, compared with the value captured in onCreateView, this dismisses
     * the helper's open dialog and rebinds the list, buttons and count; the period-button style is
     * reapplied on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // orientation is not updated here, so each later change is still compared with the value
        // from the last onCreateView.
        if (newConfig.orientation != orientation) {
            paymentHelper.dismissDialog();

            if (transferModels.size() > 0) {
                ContinuousTransferAdapter adapter = new ContinuousTransferAdapter(getContext(), transferModels);
                transferList.setAdapter(adapter);
                paymentHelper.adjustListViewHeight(transferList);

                confirmButton.setVisibility(View.VISIBLE);
                listWrapper.setVisibility(View.VISIBLE);
                totalCountText.setText(getString(R.string.total_count).concat(" ").concat(String.valueOf(transferModels.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                listWrapper.setVisibility(View.GONE);
            }
        }

        switch (periodType) {
            case 0:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#636363"));
                weekButton.setTextColor(Color.parseColor("#ffffff"));
                dayButton.setTextColor(Color.parseColor("#636363"));
                break;
            case 2:
                monthButton.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayButton.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthButton.setTextColor(Color.parseColor("#ffffff"));
                weekButton.setTextColor(Color.parseColor("#636363"));
                dayButton.setTextColor(Color.parseColor("#636363"));
                break;
        }
    }

    /**
     * Removes the row at position and refreshes the list, buttons and count. A position at or
     * beyond the list size is ignored; the check does not cover negative values.
     */
    public final void removeTransfer(int position) {
        if (transferModels.size() > position) {
            transferModels.remove(position);

            ContinuousTransferAdapter adapter = new ContinuousTransferAdapter(getContext(), transferModels);
            transferList.setAdapter(adapter);

            paymentHelper.adjustListViewHeight(transferList);

            if (transferModels.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                listWrapper.setVisibility(View.VISIBLE);
                totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferModels.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                listWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the ticket wait for this account from the time stored in
     * AppApplication.getTicketTimes. With no stored time, or once two minutes (120000 ms) have
     * passed since it, the button is enabled; otherwise it stays disabled and OtpTimerStarter runs
     * for the time left.
     */
    public final void restoreTicketTimer() {
        Long timeStored = (Long) AppApplication.getTicketTimes().get(accountNumber);
        if (timeStored != null) {
            Long currentTime = System.currentTimeMillis();
            long difference = currentTime - timeStored;
            // The remaining wait is 120000 ms minus the elapsed time; for example, a time stored
            // 45000 ms ago leaves 75000 ms on the timer.
            long remaining = 2 * 60 * 1000 - difference;
            if (remaining <= 0) {
                enableTicketButton();
            } else {
                ticketButton.setEnabled(false);
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, remaining, true, accountNumber);
            }
        } else {
            enableTicketButton();
        }
    }

    /**
     * Puts the ticket button back in its ready state: enabled, with the request_ticket label.
     */
    public final void enableTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

    /**
     * Exposes the ticket button so code outside the fragment can reach it, as OtpTimerStarter is
     * given it in restoreTicketTimer.
     */
    public Button getTicketButton() {
        return ticketButton;
    }

    /**
     * Returns the source account read from the arguments, or the empty string when none was given.
     */
    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * Delegates to getAccountNumber, so both getters always return the same value.
     */
    public String getAccountNumberText() {
        return getAccountNumber();
    }
}
