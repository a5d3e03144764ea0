/*
 * Submits a cheque against a deposit. The form takes a cheque number picked from a list given in
 * the arguments, an amount typed with "," separators, a due date from a picker and an optional
 * comment. Confirm checks the required fields, normalises the values and sends a ChequeRequest
 * through RequestSender. A single DialogHelper serves both pickers, and onConfigurationChanged
 * dismisses its open dialog when the orientation changes. onPause hides the soft keyboard.
 */
package app.cheque;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.DialogHelper;
import app.banking.ui.SeparatorTextWatcher;
import app.cheque.request.ChequeRequest;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class SubmitChequeFragment extends BaseFragment {

    public String depositNo = "";
    public List<String> chequeNoList = new ArrayList<>();
    /**
     * The list the cheque number picker shows, filled from chequeNoList near the end of
     * onCreateView.
     */
    public final ArrayList<String> chequeNoItems = new ArrayList<>();
    /**
     * The orientation at view creation, compared against later configurations so the picker dialog
     * is closed only on an actual rotation.
     */
    public int orientation;
    /**
     * Shared by the due-date picker and the cheque number picker, and dismissed in
     * onConfigurationChanged.
     */
    public DialogHelper helper;
    public EditText chequeNoInput;
    public EditText amountInput;
    public TextView dueDateView;
    public EditText commentInput;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_submit_cheque, container, false);
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateToolbarForFragment("SubmitChequeFragment", getString(R.string.submit_cheque));
        orientation = getResources().getConfiguration().orientation;
        helper = new DialogHelper(getContext());

        // check Bundle
        if (getArguments() != null && !getArguments().isEmpty()) {
            depositNo = getArguments().getString("deposit_no");
            chequeNoList = getArguments().getStringArrayList("cheque_no_list");
            getArguments().getStringArrayList("cheque_status_list");
        }

        TextView textView_top = (TextView) rootView.findViewById(R.id.textView_submit_cheque_top_no);
        textView_top.setText(depositNo);
        chequeNoInput = (EditText) rootView.findViewById(R.id.editText_submit_cheque_no);
        amountInput = (EditText) rootView.findViewById(R.id.editText_submit_cheque_amount);
        // The same "," separator is stripped again by StringUtil.removeSeparator before the amount
        // is sent.
        amountInput.addTextChangedListener(new SeparatorTextWatcher(amountInput, ","));
        dueDateView = (TextView) rootView.findViewById(R.id.textView_submit_cheque_due_date);
        commentInput = (EditText) rootView.findViewById(R.id.editText_submit_cheque_comment);
        Button button_confirm = (Button) rootView.findViewById(R.id.button_submit_cheque_confirm);

        dueDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean showDays = true;
                helper.showDueDatePicker(dueDateView, showDays);
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount_without_sep = StringUtil.removeSeparator(amountInput.getText().toString(), ",");

                // Cheque number, amount and due date are required and checked on their raw text.
                // The comment is optional.
                if (chequeNoInput.getText().toString().equals("") || amountInput.getText().toString().equals("") || dueDateView.getText().toString().equals("")) {
                    MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
                    sweetAlertDialog.setTitleText(getString(R.string.error));
                    sweetAlertDialog.setContentText(getString(R.string.fill_values));
                    sweetAlertDialog.setConfirmText(getString(R.string.close));
                    sweetAlertDialog.show();
                } else {
                    String comment = commentInput.getText().toString();
                    if (comment.equals("")) {
                        // An empty comment is sent as a single space rather than an empty string.
                        comment = " ";
                    }

                    String chequeNumber = chequeNoInput.getText().toString();
                    // If the field holds the cheque_no label followed by a colon and two spaces,
                    // that prefix is removed. For example, "<label>:  123" becomes "123", so only
                    // the number is sent.
                    if (chequeNumber.contains(getString(R.string.cheque_no) + ":  "))
                        chequeNumber = chequeNumber.replace(getString(R.string.cheque_no) + ":  ", "");

                    ChequeRequest submitChequeCommand = new ChequeRequest(chequeNumber, depositNo, amount_without_sep, dueDateView.getText().toString(), comment);
                    String submitCommand = submitChequeCommand.buildRequest(getContext());
                    RequestSender manager = new RequestSender(getContext());
                    manager.sendCommand(submitCommand, null);
                }

            }
        });


        // Copies the argument list into the picker's list. It stays empty when "cheque_no_list"
        // was not supplied.
        for (int i = 0; i < chequeNoList.size(); i++) {
            chequeNoItems.add(chequeNoList.get(i));
        }

        chequeNoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacting only on ACTION_UP opens the picker once per tap rather than on every
                // touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (chequeNoItems.size() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.msg_no_cheque_number), Toast.LENGTH_LONG).show();
                    } else {
                        // With focus and clicks disabled, the field cannot be typed into, so its
                        // text comes from the picker dialog.
                        chequeNoInput.setFocusable(false);
                        chequeNoInput.setFocusableInTouchMode(false);
                        chequeNoInput.setClickable(false);
                        helper.showAccountListDialog(chequeNoItems, null, null, chequeNoInput, null, CommandCode.CHEQUE_RQUEST);
                    }
                }
                // Returning false leaves the touch event unconsumed, so the view still gets its
                // normal handling.
                return false;
            }
        });

        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // The keyboard is hidden only when some view holds focus, since it needs that view's
        // window token.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change of orientation dismisses the dialog; other configuration changes leave it
        // open.
        if (newConfig.orientation != orientation) {
            helper.dismissDialog();
        }
    }
}
