/*
 * Builds a batch of bills, each a pair of bill id and payment id, typed in by hand or passed back
 * in through the fragment arguments, and then passes them to CardPinFragment for payment. Every
 * change to the shared bills list goes through loadBills, addBill or removeBill. The visible views
 * are then refreshed by rebuilding the adapter and recomputing the summary, as addBill,
 * removeBill, onConfigurationChanged and onCreateView each do. BillPayment is rebuilt from the
 * stored strings whenever a type, amount or validity is needed. The barcode flow sends the current
 * pairs out under the same list keys that onCreateView reads back from its arguments.
 */
package app.card.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.fragment.card.BarcodeScanner;

import app.account.form.BaseFragment;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.banking.ui.BatchBillAdapter;
import app.banking.ui.BillItem;
import app.banking.ui.BillPayment;
import app.banking.ui.DialogHelper;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

public class PayBatchBillFragment extends BaseFragment {

    /**
     * Account number taken from the arguments; it is shown with dash separators and forwarded to
     * both the scanner intent and the PIN fragment.
     */
    public String myAccount;
    /**
     * Set only from the "action" argument. The barcode and confirm paths call action.name(), so
     * they expect this to have been set.
     */
    public CommandCode action;
    public DialogHelper dialogHelper;
    /**
     * Display order of the batch; the list is a field rather than view state, so it outlives
     * onCreateView and is reused when the view is built again on this instance.
     */
    public final ArrayList<BillItem> bills = new ArrayList<>();
    public ListView billListView;
    public EditText billIdEdit;
    public EditText paymentIdEdit;
    public Button confirmButton;
    public LinearLayout summaryLayout;
    public TextView totalAmountView;
    public TextView totalCountView;

    /**
     * Casts ctx to Activity, so callers must pass an Activity context; when nothing holds focus
     * there is no window token and the method returns without hiding anything.
     */
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) ctx).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_pay_batch_bill, container, false);

        // Created before loadBills can run, because the list sizing below and in
        // addBill/removeBill relies on it.
        dialogHelper = new DialogHelper(getContext());

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("PayBatchBillFragment", getString(R.string.pay_batch_bill));
        }

        billIdEdit = (EditText) rootView.findViewById(R.id.editText_pay_batch_bill_bill_id);
        paymentIdEdit = (EditText) rootView.findViewById(R.id.editText_pay_batch_bill_payment_id);

        // Arguments are consumed once: the account and action are always read, while prefill and
        // list loading need all four bill keys present.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            action = CommandCode.valueOf(getArguments().getString("action"));
            if (getArguments().containsKey("shG") && getArguments().containsKey("shP") && getArguments().containsKey("bill_id_list") && getArguments().containsKey("payment_code_list")) {
                billIdEdit.setText(getArguments().getString("shG"));
                paymentIdEdit.setText(getArguments().getString("shP"));
                ArrayList<String> bill_id_list = null;
                ArrayList<String> payment_code_list = null;
                // The extra null checks mean a present key holding a null list yields no loading
                // instead of a crash in loadBills.
                if (getArguments().containsKey("bill_id_list") && getArguments().getStringArrayList("bill_id_list") != null && getArguments().containsKey("payment_code_list") && getArguments().getStringArrayList("payment_code_list") != null) {
                    bill_id_list = getArguments().getStringArrayList("bill_id_list");
                    payment_code_list = getArguments().getStringArrayList("payment_code_list");
                }

                // loadBills walks bill_id_list by index and reads payment_code_list at the same
                // index, so both lists are expected to be parallel and equally long.
                if (bill_id_list != null && bill_id_list.size() > 0 && payment_code_list != null && payment_code_list.size() > 0)
                    loadBills(getArguments().getStringArrayList("bill_id_list"), getArguments().getStringArrayList("payment_code_list"));
            }
            // Clearing stops a later onCreateView on this instance from loading the same lists
            // into bills a second time, which would duplicate every entry.
            getArguments().clear();
        }

        final TextView textView_account = (TextView) rootView.findViewById(R.id.textView_pay_batch_bill_top_no);
        textView_account.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));

        final Button button_save = (Button) rootView.findViewById(R.id.button_pay_batch_bill_add);
        final Button button_barcode = (Button) rootView.findViewById(R.id.button_pay_bill_barcode);
        button_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarcodeScan();
            }
        });

        // bills may already hold entries from loadBills or an earlier view, so the confirm button,
        // list and summary start in the state the list dictates.
        confirmButton = (Button) rootView.findViewById(R.id.button_pay_batch_bill_confirm);
        if (bills.size() > 0)
            confirmButton.setVisibility(View.VISIBLE);
        else
            confirmButton.setVisibility(View.GONE);

        billListView = (ListView) rootView.findViewById(R.id.listView_fragment_pay_batch_bill);
        if (bills.size() > 0) {
            billListView.setAdapter(new BatchBillAdapter(getContext(), bills));
            dialogHelper.adjustListViewHeight(billListView);
        }

        summaryLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_pay_batch_bill);
        totalAmountView = (TextView) rootView.findViewById(R.id.textView_fragment_pay_batch_bill_total_amount);
        totalCountView = (TextView) rootView.findViewById(R.id.textView_fragment_pay_batch_bill_total_count);
        if (bills.size() > 0) {
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(getTotalText());
            totalCountView.setText(getString(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else
            summaryLayout.setVisibility(View.GONE);

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validate() returning anything other than 0 is treated as invalid input, with the
                // same error as empty fields.
                BillPayment eBillPayment = new BillPayment(billIdEdit.getText().toString(), paymentIdEdit.getText().toString());

                if (billIdEdit.getText().toString().equals("") || paymentIdEdit.getText().toString().equals("") || eBillPayment.validate() != 0) {
                    MessageDialog c1 = new MessageDialog(PayBatchBillFragment.this.getContext(), 1);
                    c1.setTitleText(getString(R.string.error));
                    c1.setContentText(getString(R.string.fill_values));
                    c1.setConfirmText(getString(R.string.close));
                    c1.show();
                } else {
                    if (bills.size() > 0) {
                        boolean save = true;
                        // A duplicate must match both bill id and payment code; the same bill id
                        // with a different payment code is accepted as a new entry.
                        for (int i = 0; i < bills.size(); i++)
                            if (bills.get(i).getBillId().equals(billIdEdit.getText().toString()) && bills.get(i).getPaymentCode().equals(paymentIdEdit.getText().toString())) {
                                save = false;
                                break;
                            }
                        if (save == false) {
                            MessageDialog c1 = new MessageDialog(PayBatchBillFragment.this.getContext(), 1);
                            c1.setTitleText(getString(R.string.error));
                            c1.setContentText(getString(R.string.duplicate_bill));
                            c1.setConfirmText(getString(R.string.close));
                            c1.show();
                        } else {
                            addBill(billIdEdit.getText().toString(), paymentIdEdit.getText().toString());
                            // Fields are cleared only after a successful add, so a rejected entry
                            // stays editable.
                            billIdEdit.setText("");
                            paymentIdEdit.setText("");
                            hideKeyboard(PayBatchBillFragment.this.getContext());
                        }
                    } else {
                        addBill(billIdEdit.getText().toString(), paymentIdEdit.getText().toString());
                        billIdEdit.setText("");
                        paymentIdEdit.setText("");
                        hideKeyboard(PayBatchBillFragment.this.getContext());
                    }
                }
            }
        });

        // position is captured as final so the confirm callback deletes the row that was
        // long-pressed; removeBill ignores it if the list has since shrunk.
        billListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                MessageDialog sweetAlertDialog = new MessageDialog(PayBatchBillFragment.this.getContext(), 3);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.setContentText(getString(R.string.msg_to_delete_bill));
                sweetAlertDialog.setConfirmText(getString(R.string.delete));
                sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onClick(MessageDialog sweetAlertDialog) {
                        removeBill(position);
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds two parallel lists in bill order; payment codes go under
                // "payment_id_list", not the "payment_code_list" key this fragment reads.
                if (bills.size() > 0) {
                    ArrayList<String> bill_id = new ArrayList<>();
                    ArrayList<String> bill_code = new ArrayList<>();
                    for (int i = 0; i < bills.size(); i++) {
                        bill_id.add(bills.get(i).getBillId());
                        bill_code.add(bills.get(i).getPaymentCode());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("my_account", myAccount);
                    bundle.putString("action", action.name());
                    bundle.putString("top_title", getString(R.string.pay_batch_bill));
                    bundle.putStringArrayList("bill_id_list", bill_id);
                    bundle.putStringArrayList("payment_id_list", bill_code);
                    CardPinFragment cardPinFragment = new CardPinFragment();
                    cardPinFragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The back stack entry lets back navigation return to this fragment instance,
                    // whose bills field still holds the batch.
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, cardPinFragment, "CardPinFragment");
                    // Commit the transaction
                    transaction.commit();
                }
            }
        });

        return rootView;
    }

    /**
     * Appends one BillItem per index without touching any views; onCreateView sets the list
     * adapter and summary afterwards. A service code that is not a decimal integer makes
     * Integer.parseInt throw.
     */
    public final void loadBills(ArrayList<String> bill_id_list, ArrayList<String> payment_code_list) {
        for (int i = 0; i < bill_id_list.size(); i++) {
            BillPayment eBillPayment = new BillPayment(bill_id_list.get(i), payment_code_list.get(i));
            BillItem listView_batch_bill_model = new BillItem();
            int bill_type;
            // Service codes 9, 19 and 29 share one bill type
            switch (Integer.parseInt(eBillPayment.getServiceCode())) {
                case 1:
                    bill_type = R.string.bill1;
                    break;
                case 2:
                    bill_type = R.string.bill2;
                    break;
                case 3:
                    bill_type = R.string.bill3;
                    break;
                case 4:
                    bill_type = R.string.bill4;
                    break;
                case 5:
                    bill_type = R.string.bill5;
                    break;
                case 6:
                    bill_type = R.string.bill6;
                    break;
                case 9:
                case 19:
                case 29:
                    bill_type = R.string.bill7;
                    break;
                default:
                    bill_type = R.string.unknown;
                    break;
            }
            listView_batch_bill_model.setBillType(getString(bill_type));
            listView_batch_bill_model.setBillId(bill_id_list.get(i));
            listView_batch_bill_model.setPaymentCode(payment_code_list.get(i));
            // The amount comes from BillPayment, is grouped with commas by insertSeparator, and is
            // suffixed with the rial label, so it is stored as display text only.
            listView_batch_bill_model.setAmount(StringUtil.insertSeparator(String.valueOf(eBillPayment.getAmount()), ",", 3, 0).concat(" " + getString(R.string.rial)));
            // The id is the list size at insertion, so it equals the index only until a removal:
            // with ids 0, 1, 2, removing position 0 leaves ids 1, 2 at positions 0, 1. Deletion
            // uses the position, not this id.
            listView_batch_bill_model.setId(bills.size());
            bills.add(listView_batch_bill_model);
        }
    }

    /**
     * Same mapping as loadBills for one pair, then refreshes the views at once, because it is
     * called after onCreateView has bound them.
     */
    public final void addBill(String bill_id, String payment_id) {
        BillPayment eBillPayment = new BillPayment(bill_id, payment_id);
        BillItem listView_batch_bill_model = new BillItem();
        int bill_type;
        // Service codes 9, 19 and 29 share one bill type
        switch (Integer.parseInt(eBillPayment.getServiceCode())) {
            case 1:
                bill_type = R.string.bill1;
                break;
            case 2:
                bill_type = R.string.bill2;
                break;
            case 3:
                bill_type = R.string.bill3;
                break;
            case 4:
                bill_type = R.string.bill4;
                break;
            case 5:
                bill_type = R.string.bill5;
                break;
            case 6:
                bill_type = R.string.bill6;
                break;
            case 9:
            case 19:
            case 29:
                bill_type = R.string.bill7;
                break;
            default:
                bill_type = R.string.unknown;
                break;
        }
        listView_batch_bill_model.setBillType(getString(bill_type));
        listView_batch_bill_model.setBillId(bill_id);
        listView_batch_bill_model.setPaymentCode(payment_id);
        listView_batch_bill_model.setAmount(StringUtil.insertSeparator(String.valueOf(eBillPayment.getAmount()), ",", 3, 0).concat(" " + getString(R.string.rial)));
        listView_batch_bill_model.setId(bills.size());
        bills.add(listView_batch_bill_model);

        // A new adapter is set instead of notifying the old one, and the list height is recomputed
        // because its content changed.
        billListView.setAdapter(new BatchBillAdapter(getContext(), bills));
        dialogHelper.adjustListViewHeight(billListView);

        if (bills.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(getTotalText());
            totalCountView.setText(getString(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    public final void removeBill(int position) {
        // Positions at or beyond the current size are ignored silently, guarding against a stale
        // long-press position.
        if (bills.size() > position) {
            bills.remove(position);
            billListView.setAdapter(new BatchBillAdapter(getContext(), bills));
            dialogHelper.adjustListViewHeight(billListView);
            // Removing the last bill hides both the confirm button and the summary, matching the
            // empty state built in onCreateView.
            if (bills.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);
                totalAmountView.setText(getTotalText());
                totalCountView.setText(getString(R.string.total_count_bill).concat(String.valueOf(bills.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles configuration changes itself; it rebuilds the
        // adapter and summary from bills so the views match the list.
        if (bills.size() > 0) {
            billListView.setAdapter(new BatchBillAdapter(getContext(), bills));
            dialogHelper.adjustListViewHeight(billListView);
            confirmButton.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(getTotalText());
            totalCountView.setText(getString(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    public final void startBarcodeScan() {
        // On API 23 and later without camera permission this only requests it with code 101;
        // onRequestPermissionsResult calls this method again once it is granted.
        if (Build.VERSION.SDK_INT >= 23 && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
        else {
            Intent intent_Barcode = new Intent(getActivity(), BarcodeScanner.class);
            intent_Barcode.putExtra("command", action.name());

            // The current pairs go out in bill order, together with account and action, under the
            // keys onCreateView looks for.
            ArrayList<String> shG = new ArrayList<String>();
            ArrayList<String> shP = new ArrayList<String>();

            for (int i = 0; i < bills.size(); i++) {
                shG.add(bills.get(i).getBillId());
                shP.add(bills.get(i).getPaymentCode());
            }
            intent_Barcode.putStringArrayListExtra("bill_id_list", shG);
            intent_Barcode.putStringArrayListExtra("payment_code_list", shP);
            intent_Barcode.putExtra("my_account", myAccount);
            startActivity(intent_Barcode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes are ignored; for 101 an empty result array, as when the request is
        // interrupted, is treated like a denial.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startBarcodeScan();
                else
                    dialogHelper.showFingerprintPermissionError();
                break;
        }
    }


    /**
     * Re-derives each amount from BillPayment instead of parsing the formatted text stored in
     * BillItem. For example, bills of 120000 and 35000 sum to 155000, which is then grouped with
     * commas and labelled with the rial text.
     */
    public final String getTotalText() {
        // The running sum is a Long, so the total is not capped at the int range even across many
        // bills.
        Long amount = 0L;
        for (int i = 0; i < bills.size(); i++) {
            BillPayment eBillPayment = new BillPayment(bills.get(i).getBillId(), bills.get(i).getPaymentCode());
            amount += eBillPayment.getAmount();
        }

        return getString(R.string.total_amount) + StringUtil.insertSeparator(String.valueOf(amount), ",", 3, 0) + " " + getString(R.string.rial);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the soft keyboard when leaving the screen; without a focused view there is no
        // window token to hide from.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
