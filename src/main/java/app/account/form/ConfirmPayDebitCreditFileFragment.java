/*
 * Shows the details of a credit-file payment for confirmation and, on confirm, builds and sends
 * the payment request. onViewCreated copies the arguments into the labels and into the three
 * public fields. The confirm handler reads those fields back through the static accessors when it
 * is clicked, and cancel pops the back stack. Telling a full amount from a specific amount also
 * sets a static flag on DepositFileFragment, which that screen shares.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.bank.request.PayDebitCreditFileRequest;
import app.bank.request.StringUtil;
import app.net.RequestSender;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConfirmPayDebitCreditFileFragment extends BaseFragment {

    /**
     * All three are filled in onViewCreated from the arguments and keep their defaults, false and
     * null, when no arguments are given.
     */
    public boolean isFullAmount;
    public String personName;
    public boolean isAuto;

    public ConfirmPayDebitCreditFileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_confirm_pay_debit_credit_file, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("ConfirmPayDebitCreditFileFragment", "تایید پرداخت پرونده اعتباری");
        }

        //components
        TextView tv_fileNumber = view.findViewById(R.id.file_number);
        TextView tv_amount = view.findViewById(R.id.amount);
        TextView tv_person = view.findViewById(R.id.person);
        TextView tv_depositNumber = view.findViewById(R.id.deposit);
        Button button_confirm = view.findViewById(R.id.button_confirm);
        Button button_cancel = view.findViewById(R.id.button_cancel);
        RelativeLayout personContainer = view.findViewById(R.id.personContainer);

        Bundle bundle = getArguments();
        if (bundle != null) {

            // A missing auto key reads as false.
            isAuto = bundle.getBoolean("auto");

            //set file number
            tv_fileNumber.setText(bundle.getString("fileNumber"));

            //set deposit number
            tv_depositNumber.setText(bundle.getString("depositNumber"));

            //set person
            if (bundle.getString("person") != null) {
                // personName mirrors the person argument; when it is absent, the person row keeps
                // the visibility the layout gives it.
                personName = bundle.getString("person");
                personContainer.setVisibility(View.VISIBLE);
                tv_person.setText(bundle.getString("person"));
            } else {
                personName = null;
            }

            //set amount
            if (bundle.getString("amount").equals("کل مبلغ")) {
                // The full-amount label is shown as is, while any other amount gets separators and
                // the rial suffix. DepositFileFragment.showAmount is set to match: false for the
                // full amount and true otherwise.
                isFullAmount = true;
                DepositFileFragment.showAmount = false;
                tv_amount.setText(bundle.getString("amount"));
            } else {
                isFullAmount = false;
                DepositFileFragment.showAmount = true;
                tv_amount.setText(StringUtil.insertSeparator(bundle.getString("amount"), ",", 3, 0).concat(" " + getString(R.string.rial)));
            }
        }

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the display formatting to get the amount to send: separators are removed,
                // then the rial suffix, then surrounding spaces. In the full-amount case the label
                // text itself is sent, with isFullAmount true.
                String mAmount = StringUtil.removeSeparator(tv_amount.getText().toString(), ",").replace("ریال", "").trim();
                // With no person the request carries the auto flag; with a person it carries the
                // name instead, through a different constructor.
                if (getPersonName(ConfirmPayDebitCreditFileFragment.this) == null) {
                    PayDebitCreditFileRequest payDebitCreditFileCommand = new PayDebitCreditFileRequest(tv_fileNumber.getText().toString(), tv_depositNumber.getText().toString(), mAmount, isFullAmountOf(ConfirmPayDebitCreditFileFragment.this), isAutoOf(ConfirmPayDebitCreditFileFragment.this));
                    String request=payDebitCreditFileCommand.buildRequest(getActivity());
                    new RequestSender(getActivity()).sendCommand(request, null);
                } else {
                    PayDebitCreditFileRequest payDebitCreditFileCommand = new PayDebitCreditFileRequest(tv_fileNumber.getText().toString(), tv_depositNumber.getText().toString(), mAmount, isFullAmountOf(ConfirmPayDebitCreditFileFragment.this), getPersonName(ConfirmPayDebitCreditFileFragment.this));
                    String request=payDebitCreditFileCommand.buildRequest(getActivity());
                    new RequestSender(getActivity()).sendCommand(request, null);
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only pops the back stack and sends nothing.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    /**
     * These accessors read the given instance's fields when they are called, so the confirm
     * handler sees the values set in onViewCreated.
     */
    public static String getPersonName(ConfirmPayDebitCreditFileFragment context) {
        return context.personName;
    }

    public static boolean isFullAmountOf(ConfirmPayDebitCreditFileFragment context) {
        return context.isFullAmount;
    }

    public static boolean isAutoOf(ConfirmPayDebitCreditFileFragment context) {
        return context.isAuto;
    }
}
