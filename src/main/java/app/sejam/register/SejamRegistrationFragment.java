/*
 * Handles the code step of registration. Confirming sends a check request built from the entered
 * code plus the mobile number and national code read through preferenceHelper.getEncryptedString.
 * Resending sends a request for a new code to the mobile number. The outcome methods act on the
 * shared session and navigation. onOtpIssued saves the issuer and opens personal info,
 * onRegistrationSuccess closes the activity, returnToHome shows a result screen, and onError
 * stores an amount and starts a two-minute countdown that locks the resend button.
 */
package app.sejam.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.SejamCodeBinding;
import app.net.RequestSender;
import j.c.a.p.sejam.CheckRegistrationRequest;
import j.c.a.p.sejam.SendOtpRequest;
import app.ui.form.BaseFormFragment;
import app.ui.form.ErrorListener;
import app.ui.form.RegistrationSession;
import app.sejam.personalinfo.PersonalInfoFragment;
import app.sejam.result.SejamResultFragment;
import app.validation.InputValidator;

import java.util.Locale;

public class SejamRegistrationFragment extends BaseFormFragment implements ErrorListener {

    public SejamCodeBinding binding;

    /**
     * At most one timer runs: startCountdown cancels any earlier one, and onFinish sets this back
     * to null.
     */
    public CountDownTimer countDownTimer;
    public RegistrationSession sejamState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        SejamActivity activity = (SejamActivity)context;
        // The activity's shared view model; onOtpIssued and onError write to it.
        sejamState = activity.viewModel;
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sejam_check_registration, container, false);
        binding = SejamCodeBinding.bind(view);

        setActivityTitle(R.string.sejam_registration);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setConfirmClickListener();
        setResendClickListener();
    }

    public final void setConfirmClickListener() {
        binding.btnConfirm.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {

        // Sends nothing unless validateEditText returns true for the code field.
        if (InputValidator.validateEditText(binding.edtCode, R.string.sejam_enter_otp_code))
            submitRegistration();
    }

    public final void setResendClickListener() {
        binding.btnSendSejamCode.setOnClickListener(this::onResendClicked);
    }

    private void onResendClicked(View v) {

        SendOtpRequest getOtpCommand = new SendOtpRequest(preferenceHelper.getEncryptedString("MobileNo"));

        RequestSender connectionManager = new RequestSender(getContext());
        connectionManager.sendCommand(getOtpCommand.buildRequest(getActivity()), null);
    }

    public final void submitRegistration() {

        // The entered code is sent as typed.
        CheckRegistrationRequest command = new CheckRegistrationRequest(preferenceHelper.getEncryptedString("MobileNo"), preferenceHelper.getEncryptedString("NationalCode"), binding.edtCode.getText().toString());
        RequestSender connectionManager = new RequestSender(getContext());
        connectionManager.sendCommand(command.buildRequest(getActivity()), null);

    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_registration;
    }

    // Two-minute countdown before another code can be requested
    public final void startCountdown() {
        if (countDownTimer != null)
            countDownTimer.cancel();

        // 120000 ms in total, ticking once per second. For example, 75000 ms left shows 01:15,
        // formatted under a Persian locale.
        countDownTimer = new CountDownTimer(1000 * 120, 1000) {

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long msUntilFinished) {

                // Reapplied on every tick, so the button stays locked and visible for the whole
                // countdown.
                binding.btnSendSejamCode.setEnabled(false);
                binding.btnSendSejamCode.setVisibility(View.VISIBLE);

                String time = String.format(
                    new Locale("fa"), "%02d:%02d", (int) ((msUntilFinished / 1000) / 60),
                    (int) ((msUntilFinished / 1000) % 60));
                binding.btnSendSejamCode.setText(time);
            }

            @Override
            public void onFinish() {

                // Clearing the field lets the next startCountdown skip the cancel, and the button
                // goes back to its request-code text.
                countDownTimer = null;
                binding.btnSendSejamCode.setEnabled(true);
                binding.btnSendSejamCode.setText(R.string.get_sejam_otp);
            }

        }.start();
    }

    public void onRegistrationSuccess() {
        Toast.makeText(requireContext(), getString(R.string.sejam_you_registred), Toast.LENGTH_LONG).show();
        requireActivity().finish();
    }

    public void onOtpIssued(String otpIssuer) {

        sejamState.saveOtpIssuer(otpIssuer);
        // Saved before the fragment change, so the issuer is already in the session when personal
        // info starts.
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new PersonalInfoFragment(), null);
    }

    public void returnToHome(String[] arr) {

        // As on the commitments screen, one asynchronous pop is queued per back stack entry.
        for (int i = 0; i < requireFragmentManager().getBackStackEntryCount(); i++)
            requireFragmentManager().popBackStack();

        replaceFragment(R.id.frameLayout_activity_home_frame, SejamResultFragment.newInstance(arr), false);
    }

    @Override
    public void onError(String sejamAmount) {

        // A repeated error restarts the full two minutes, because startCountdown cancels the
        // running timer.
        sejamState.setSejamAmount(sejamAmount);

        startCountdown();
    }
}
