/*
 * Drives a Paya transfer form that collects the destination sheba, amount, payee name,
 * description, Paya id, reason and, optionally, a second PIN and a security ticket. Valid input is
 * sent as a ShebaNumberInquiryRequest through RequestSender. onCreateView loads saved accounts
 * from SecurePreferences and reads the arguments that show or hide the second-PIN and ticket
 * sections and the detail list. It also sends a PayaSatnaReason request built from the stored
 * mobile number. The reason titles and codes are supplied later through setReasonTitles and
 * setReasonCodes, and the confirm handler needs both before it can resolve a code. The ticket
 * button sends a GenerateTicketRequest, and its cooldown is restored from AppApplication timers
 * keyed by the source account.
 */
package app.deposit;

import android.app.Activity;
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

import app.account.form.BaseFragment;
import app.banking.ui.DetailAdapter;
import app.banking.ui.DialogHelper;
import app.banking.ui.ResultItem;
import app.banking.ui.SecurePreferences;
import app.banking.ui.SeparatorTextWatcher;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import j.c.a.p.ticket.GenerateTicketRequest;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.payment.AccountIdType;
import app.payment.TransferType;
import app.transfer.request.PayaSatnaReason;
import app.transfer.request.ShebaNumberInquiryRequest;
import app.util.OtpTimerStarter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayaTransferFragment extends BaseFragment {

    /**
     * The source account from the "my_account" argument. It is shown at the top, sent as the
     * source in both requests, and used as the key for the ticket timer.
     */
    private String myAccount = "";
    String amount;
    String shebaNumber;
    private ArrayList<String> titles;
    private ArrayList<String> descriptions;
    private EditText shebaEditText;
    private EditText descriptionEditText;
    private EditText amountEditText;
    private EditText paymentNameEditText;
    private SecurePreferences prefs;
    private DialogHelper controller;
    /**
     * The title/amount rows for the detail list; the DetailAdapter is given this instance.
     */
    private final ArrayList<ResultItem> detailList = new ArrayList<>();
    /**
     * The orientation captured in onCreateView; onConfigurationChanged compares against it to
     * decide whether to dismiss the open dialog.
     */
    private int orientation;
    /**
     * Parallel lists of saved accounts passed to the account-picker dialog; index i of each list
     * describes one account.
     */
    private ArrayList<String> accountNameList = new ArrayList<>();
    private ArrayList<String> accountNoList = new ArrayList<>();
    private ArrayList<String> accountEntityList = new ArrayList<>();
    String payaId;
    private EditText payaIdEditText;
    private EditText reasonEditText;
    String reasonCode;
    private EditText ticketEditText2;


    /**
     * Read from the ticket field only when the confirm handler gets past the reason check, so it
     * is null until then.
     */
    private String ticket;
    private Button ticketButton;
    private LinearLayout secondPinWrapper;
    private EditText secondPinEditText;
    private LinearLayout ticketWrapper;
    /**
     * Set by the confirm handler to the typed PIN when a second PIN is required, or to a single
     * space otherwise.
     */
    private String secondPin;

    public String getSecondPin() {
        return secondPin;
    }

    public void setSecondPin(String secondPin) {
        this.secondPin = secondPin;
    }

    /**
     * Both come from the "hasPassword" and "hasTicket" arguments and stay false when no arguments
     * are given, which hides both sections.
     */
    private boolean hasPassword, hasTicket;
    /**
     * Parallel to reasonTitles: the code at index i belongs to the title at index i. It stays null
     * until setReasonCodes runs.
     */
    private String[] reasonCodes;
    /**
     * Starts as an empty array so the reason dialog has a list to show before setReasonTitles
     * runs.
     */
    private String[] reasonTitles = {};

    public void setReasonCodes(String[] reasonCode) {
        reasonCodes = reasonCode;
    }

    public void setReasonTitles(String[] reasonTitle) {
        reasonTitles = reasonTitle;
    }


    public Button getTicketButton() {
        return ticketButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_paya, container, false);
        secondPinWrapper = rootView.findViewById(R.id.secondPinWrapper);
        secondPinEditText = rootView.findViewById(R.id.editText_secondPin);

        payaIdEditText = rootView.findViewById(R.id.editText_paya_pay_id);
        ticketWrapper = rootView.findViewById(R.id.ticketWrapper);
        ticketEditText2 = rootView.findViewById(R.id.editText_ticket);
        ticketButton = rootView.findViewById(R.id.btnGetTicket);
        prefs = new SecurePreferences(getContext());
        controller = new DialogHelper(getContext());
        reasonEditText = rootView.findViewById(R.id.payaReason);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("PayaFragment", getString(R.string.paya_transfer));
        }
        orientation = getResources().getConfiguration().orientation;
        // A logged-in user's account lists are stored under keys prefixed with the stored national
        // code, so each user keeps separate lists. Otherwise the unprefixed keys are used.
        if (prefs.getBoolean("isUserLogin")) {
            accountNoList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList");
            accountNameList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNameList");
            accountEntityList = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = prefs.getEncryptedStringList("AccountNoList");
            accountNameList = prefs.getEncryptedStringList("AccountNameList");
            accountEntityList = prefs.getEncryptedStringList("AccountEntityList");
        }
        TextView topNoTextView = rootView.findViewById(R.id.textView_paya_top_no);
        shebaEditText = rootView.findViewById(R.id.editText_paya_des_sheba_no);
        descriptionEditText = rootView.findViewById(R.id.editText_paya_description);
        // The sheba field gets "_" and the amount field gets ","; the confirm handler later strips
        // "-" from the sheba text and "," from the amount text.
        shebaEditText.addTextChangedListener(new SeparatorTextWatcher(shebaEditText, "_"));

        amountEditText = rootView.findViewById(R.id.editText_paya_amount);
        amountEditText.addTextChangedListener(new SeparatorTextWatcher(amountEditText, ","));

        paymentNameEditText = rootView.findViewById(R.id.editText_paya_payment_name);

        Button confirmButton = rootView.findViewById(R.id.button_paya_confirm);
        ImageButton listButton = rootView.findViewById(R.id.imageButton_paya_sheba_list);
        // The image button and the surrounding layout open the same account dialog, which receives
        // the sheba and payment-name fields as its targets.
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showAccountListDialog(accountNoList, accountNameList, accountEntityList, shebaEditText, paymentNameEditText, CommandCode.DEPOSIT_PAYA);

            }
        });
        RelativeLayout relativeLayout = rootView.findViewById(R.id.relativeLayout_fragment_paya_sheba_list);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showAccountListDialog(accountNoList, accountNameList, accountEntityList, shebaEditText, paymentNameEditText, CommandCode.DEPOSIT_PAYA);

            }
        });

        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            hasPassword = getArguments().getBoolean("hasPassword");
            hasTicket = getArguments().getBoolean("hasTicket");
            // Both lists must be present. If either is missing, titles stays null and the detail
            // section is hidden further down.
            if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
                titles = new ArrayList<>();
                descriptions = new ArrayList<>();
                titles = getArguments().getStringArrayList("title");
                descriptions = getArguments().getStringArrayList("desc");
            }
        }


        if (hasPassword) {
            secondPinWrapper.setVisibility(View.VISIBLE);
        } else {
            secondPinWrapper.setVisibility(View.GONE);
        }
        if (hasTicket) {
            ticketWrapper.setVisibility(View.VISIBLE);
            // The cooldown is only restored when the ticket section is visible, because the button
            // lives inside it.
            restoreTicketTimer();
        } else {
            ticketWrapper.setVisibility(View.GONE);
        }
        topNoTextView.setText(myAccount);

        // Sent on every view creation, with no callback passed to sendCommand.
        sendMobileNoCommand();

        reasonEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setReasonTitles has run, the list shown is empty.
                controller.showReasonList(Arrays.asList(reasonTitles), reasonEditText);
            }
        });
        // The method reference routes ticket clicks to onRequestTicketClick.
        ticketButton.setOnClickListener(this::onRequestTicketClick);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is the typed text passed through StringUtil.removeSeparator with ",",
                // and the result is later parsed with Long.parseLong for the limit check.
                amount = StringUtil.removeSeparator(amountEditText.getText().toString(), ",");
                // Hyphens are removed and "IR" is prefixed. For example, typed text "12-34"
                // becomes "IR1234", while the validity check below runs on "1234" without the
                // prefix.
                shebaNumber = "IR" + shebaEditText.getText().toString().replaceAll("-", "");
                payaId = payaIdEditText.getText().toString();
                // The reason is checked first; both an empty field and a single space count as not
                // chosen.
                if (reasonEditText.getText().toString().isEmpty() || reasonEditText.getText().toString().equals(" ")) {
                    MessageDialog alert = new MessageDialog(getContext(), 1);
                    alert.setTitle(getString(R.string.error));
                    alert.setMessage(getString(R.string.fill_values));
                    alert.setButtonText(getString(R.string.close));
                    alert.show();
                } else {
                    List<String> reasonList = Arrays.asList(reasonTitles);
                    // The chosen title is looked up in reasonTitles, and its index selects the
                    // code from reasonCodes. Both arrays must be set and aligned for this to
                    // resolve.
                    int x = reasonList.indexOf(reasonEditText.getText().toString());
                    reasonCode = reasonCodes[x];
                    ticket = ticketEditText2.getText().toString();
                    // Amount, sheba and payment name are required; the description and Paya id may
                    // be empty.
                    if (amountEditText.getText().toString().equals("") || shebaEditText.getText().toString().equals("") || paymentNameEditText.getText().toString().equals("")) {
                        MessageDialog alert = new MessageDialog(getContext(), 1);
                        alert.setTitle(getString(R.string.error));
                        alert.setMessage(getString(R.string.fill_values));
                        alert.setButtonText(getString(R.string.close));
                        alert.show();
                    } else {
                        String temp = shebaEditText.getText().toString().replaceAll("-", "");
                        if (controller.isValidShebaWithPrefix(temp)) {
                            // The upper limit is 1,000,000,000 inclusive, so "1000000000" passes
                            // and "1000000001" shows the max-amount message.
                            if (Long.parseLong(amount) <= 1000000000L) {
                                String description = descriptionEditText.getText().toString();
                                // An empty description is replaced by a single space, so the
                                // request always carries a non-empty description.
                                if (description.isEmpty() || description.equals("")) {
                                    description = " ";
                                }
                                if (hasPassword) {

                                    String secondPin = secondPinEditText.getText().toString();
                                    if (!secondPin.isEmpty()) {
                                        // A second PIN needs at least 8 characters. For example, 7
                                        // characters show the length message, and 8 pass.
                                        if (secondPin.length() >= 8) {

                                            setSecondPin(secondPin);
                                            // getTicket returns the value read at the start of
                                            // this handler, so an empty ticket field blocks
                                            // sending only when the ticket section is shown.
                                            if (hasTicket && getTicket().isEmpty()) {
                                                MessageDialog alert = new MessageDialog(getContext(), 1);
                                                alert.setTitle(getString(R.string.error));
                                                alert.setMessage("بلیط امنیتی خالی است");
                                                alert.setButtonText(getString(R.string.close));
                                                alert.show();
                                            } else {
                                                // The request is built from the fields collected
                                                // above. The second PIN and ticket are stored on the
                                                // fragment and readable through getSecondPin and
                                                // getTicket.
                                                ShebaNumberInquiryRequest confirmPayaCommand = new ShebaNumberInquiryRequest(
                                                        shebaNumber,
                                                        getMyAccount(),
                                                        amount,
                                                        paymentNameEditText.getText().toString(),
                                                        description,
                                                        getPayaId()
                                                );
                                                String confirmPayaRequestCommand = confirmPayaCommand.buildRequest(getActivity());
                                                RequestSender cis = new RequestSender(getContext());
                                                cis.sendCommand(confirmPayaRequestCommand, null);
                                            }
                                        } else {
                                            MessageDialog alert = new MessageDialog(getContext(), 1);
                                            alert.setTitle(getString(R.string.error));
                                            alert.setMessage(getString(R.string.second_pin_length_limit));
                                            alert.setButtonText(getString(R.string.close));
                                            alert.show();

                                        }
                                    } else {
                                        MessageDialog alert = new MessageDialog(getContext(), 1);
                                        alert.setTitle(getString(R.string.error));
                                        alert.setMessage(getString(R.string.second_pin_must_not_empty));
                                        alert.setButtonText(getString(R.string.close));
                                        alert.show();
                                    }
                                } else {
                                    // Without a second-PIN section, a single space is stored as
                                    // the PIN. The send path below is otherwise the same as the
                                    // one taken with a PIN.
                                    setSecondPin(" ");

                                    if (hasTicket && getTicket().isEmpty()) {
                                        MessageDialog alert = new MessageDialog(getContext(), 1);
                                        alert.setTitle(getString(R.string.error));
                                        alert.setMessage("بلیط امنیتی خالی است");
                                        alert.setButtonText(getString(R.string.close));
                                        alert.show();
                                    } else {
                                        ShebaNumberInquiryRequest confirmPayaCommand = new ShebaNumberInquiryRequest(
                                                shebaNumber,
                                                getMyAccount(),
                                                amount,
                                                paymentNameEditText.getText().toString(),
                                                description,
                                                getPayaId()
                                        );
                                        String confirmPayaRequestCommand = confirmPayaCommand.buildRequest(getActivity());
                                        RequestSender cis = new RequestSender(getContext());
                                        cis.sendCommand(confirmPayaRequestCommand, null);
                                    }
                                }

                            } else {
                                MessageDialog alert = new MessageDialog(getContext(), 1);
                                alert.setTitle(getString(R.string.error));
                                alert.setMessage(getString(R.string.msg_max_paya_amount));
                                alert.setButtonText(getString(R.string.close));
                                alert.show();
                            }
                        } else {
                            MessageDialog alert = new MessageDialog(getContext(), 1);
                            alert.setTitle(getString(R.string.error));
                            alert.setMessage(getString(R.string.msg_invalid_sheba_code));
                            alert.setButtonText(getString(R.string.close));
                            alert.show();
                        }
                    }
                }
            }
        });

        if (titles != null && descriptions != null) {
            buildDetailList();//Build List items
            ListView detailListView = rootView.findViewById(R.id.listView_fragment_paya_detail);
            detailListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            DetailAdapter adapter = new DetailAdapter(getContext(), detailList);
            detailListView.setAdapter(adapter);
            controller.adjustListViewHeight(detailListView);
        } else {
            LinearLayout detailWrapper = rootView.findViewById(R.id.linearLayout_transfer_paya);
            detailWrapper.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Has three outcomes. Missing amount or sheba shows an error. A valid sheba sends a ticket
     * request. An invalid sheba shows a different error. The same dialog object is prepared up
     * front and only shown in the two error branches.
     */
    private void onRequestTicketClick(View view) {
        Activity mainActivity = requireActivity();
        MessageDialog alertDialog = new MessageDialog(mainActivity, 1);
        alertDialog.setTitle(getString(R.string.error));
        alertDialog.setButtonText(getString(R.string.close));
        if (amountEditText.getText().toString().isEmpty() || shebaEditText.getText().toString().isEmpty()) {
            alertDialog.setMessage("مقادیر مبلغ و شماره شبا مقصد برای دریافت بلیط امنیتی اجباری هستند");
            alertDialog.show();
        } else if (controller.isValidShebaWithPrefix(shebaEditText.getText().toString().replaceAll("-", ""))) {
            String temp = amountEditText.getText().toString();
            String destinationSheba = shebaEditText.getText().toString();
            // The amount is passed as typed, and the destination is rebuilt as "IR" plus the
            // hyphen-free sheba. The request names the source account, an IBAN destination type
            // and a normal ACH transfer.
            GenerateTicketRequest ticketRequest = new GenerateTicketRequest(temp, AccountIdType.IBAN, "IR" + destinationSheba.replace("-", ""), myAccount, TransferType.NORMAL_ACH_TRANSFER);
            String command = ticketRequest.buildRequest(requireActivity());
            createCommandSender().sendCommand(command, null);
        } else {
            alertDialog.setMessage("شماره شبا صحیح نیست، شماره شبا مقصد برای دریافت بلیط امنیتی اجباری است");
            alertDialog.show();
        }
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Builds the reason request from the stored mobile number and sends it with no callback.
     */
    private void sendMobileNoCommand() {
        PayaSatnaReason commandGenerator = new PayaSatnaReason(prefs.getEncryptedString("MobileNo"));
        String commandString = commandGenerator.buildRequest(getActivity());
        RequestSender sender = new RequestSender(getActivity());
        sender.sendCommand(commandString, null);
    }

    private void buildDetailList() {
        detailList.clear();
        // titles sets the row count, and descriptions is read at the same index, so it must be at
        // least as long.
        for (int i = 0; i < titles.size(); i++) {
            ResultItem listModel = new ResultItem();
            listModel.setTitle(titles.get(i));
            if (!descriptions.get(i).equals("") && !descriptions.get(i).equals("null")) {
                // Each description is parsed as a decimal, and the fraction is dropped by
                // longValue. For example, "2500000.9" becomes 2500000 before the separator is
                // inserted and the rial label appended.
                BigDecimal bigAmount = new BigDecimal(descriptions.get(i));
                long tempAmount = bigAmount.longValue();
                String sep_amount = StringUtil.insertSeparator(String.valueOf(tempAmount), ",", 3, 0) + " " + getString(R.string.rial);
                listModel.setDesc(sep_amount);
            } else {
                listModel.setDesc(getString(R.string.unknown));
            }
            listModel.setId(i);
            detailList.add(listModel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view holds focus when the screen pauses; with no
        // focused view nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change dismisses the dialog; other configuration changes leave it
        // open.
        if (newConfig.orientation != orientation) {
            controller.dismissDialog();
        }
    }

    public String getReasonCode() {
        // If confirm has not yet resolved a code, the currently shown reason title is looked up in
        // reasonTitles on demand, with the same index rule as the confirm handler.
        if (reasonCode == null) {
            List<String> reasonList = Arrays.asList(reasonTitles);
            int x = reasonList.indexOf(reasonEditText.getText().toString());
            return reasonCodes[x];
        }
        return reasonCode;
    }


    public String getPayaId() {
        return payaId;
    }

    public String getMyAccount() {
        return myAccount;
    }

    // the ticket timer of this screen is keyed by the account
    public String getTicketCode() {
        return getMyAccount();
    }


    // the ticket button stays disabled for two minutes after a ticket was requested for this account
    private void restoreTicketTimer() {
        // The start time is read from the application-wide timer map, so the cooldown outlives
        // this fragment. For example, a request made 45 seconds ago leaves 120000 - 45000 = 75000
        // ms, the button stays disabled, and the timer restarts for those 75000 ms. At 120 seconds
        // or more, or with no entry for this account, the button is enabled.
        Long startTime = AppApplication.getTimers().get(myAccount);
        if (startTime != null) {
            Long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            long maxTime = 120 * 1000L;
            long tillFinish = maxTime - elapsedTime;
            if (tillFinish <= 0) {
                enableTicketButton();
            } else {
                ticketButton.setEnabled(false);
                OtpTimerStarter.getInstance().startDepositTimer(ticketButton, tillFinish, true, myAccount);
            }
        } else {
            enableTicketButton();
        }
    }

    /**
     * Resets the label as well as the enabled state, so a finished countdown does not leave timer
     * text on the button.
     */
    private void enableTicketButton() {
        ticketButton.setEnabled(true);
        ticketButton.setText(R.string.request_ticket);
    }

}
