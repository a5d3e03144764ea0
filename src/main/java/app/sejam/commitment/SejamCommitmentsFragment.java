/*
 * Shows the commitments screen, where the confirm button runs one of two flows depending on
 * whether the fragment got arguments. Without arguments, confirming after ticking the accept box
 * sends a payment request built from the encrypted mobile number and the application's
 * registration request. With arguments from newInstance, the box is pre-ticked, and a profile
 * request is sent for the order when an order id is present and the payment result is true.
 * openPaymentPage opens a browser page with the first array element as its token, and returnToHome
 * clears the back stack and shows a result screen.
 */
package app.sejam.commitment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.SejamCommitmentsBinding;
import app.net.RequestSender;
import j.c.a.p.sejam.PaymentRequest;
import j.c.a.p.sejam.SendProfileRequest;
import app.ui.form.BaseFormFragment;
import app.sejam.result.SejamResultFragment;

public class SejamCommitmentsFragment extends BaseFormFragment {

    public SejamCommitmentsBinding binding;

    public static Fragment newInstance(String result, String orderId) {

        Fragment fragment = new SejamCommitmentsFragment();

        Bundle bundle = new Bundle();
        // A null result counts as success; otherwise Boolean.parseBoolean applies, so only "true"
        // in any letter case gives true, and "yes" gives false.
        bundle.putBoolean("payment_result", result == null || Boolean.parseBoolean(result));
        bundle.putString("orderId", orderId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Throws ClassCastException if any other activity hosts this fragment.
        SejamActivity activity = (SejamActivity)context;

        activity.setTitle(R.string.sejam_commitments);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = SejamCommitmentsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            populateArguments(args);

        // args is captured once here, so every click on this view takes the same branch.
        binding.btnConfirm.setOnClickListener(v -> onPayClicked(args, v));
    }

    private void onPayClicked(Bundle args, View v) {

        if (args == null) {

            if (!binding.chkAccept.isChecked())
                Toast.makeText(requireContext(), getString(R.string.sejam_accept_rules), Toast.LENGTH_LONG).show();
            else {

                PaymentRequest getPaymentUrlCommand =
                    new PaymentRequest(preferenceHelper.getEncryptedString("MobileNo"), AppApplication.getInstance().getRegistrationRequest());

                RequestSender sender = createCommandSender();
                sender.sendCommand(getPaymentUrlCommand.buildRequest(requireActivity()), null);
            }

        } else
            populateArguments(args);
    }

    public final void populateArguments(Bundle args) {

        String orderId = args.getString("orderId");
        boolean result = args.getBoolean("payment_result");

        binding.chkAccept.setChecked(true);

        // Example: newInstance(null, "42") starts payment for order 42, while newInstance("false",
        // "42") or a null order id only ticks the box.
        if (orderId != null && result)
            startPayment(orderId);
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_commitments;
    }

    public void openPaymentPage(String[] arr) {

        String url = "https://payment-test.example/camel/payment.jsp?token=" + arr[0];
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public final void startPayment(String orderId) {

        SendProfileRequest command = new SendProfileRequest(orderId);
        RequestSender connectionManager = createCommandSender();
        connectionManager.sendCommand(command.buildRequest(requireContext()), null);
    }

    public void returnToHome(String[] arr) {

        // popBackStack is asynchronous, so the count stays the same during the loop and one pop is
        // queued per entry before the result screen replaces the frame.
        for (int i = 0; i < requireFragmentManager().getBackStackEntryCount(); i++)
            requireFragmentManager().popBackStack();

        replaceFragment(R.id.frameLayout_activity_home_frame, SejamResultFragment.newInstance(arr), false);
    }
}
