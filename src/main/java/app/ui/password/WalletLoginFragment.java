/*
 * Runs the wallet login screen. The user signs in with a typed password or, when preferences
 * enable it, with a fingerprint, and a forgot-password link sends a reset request. Password login
 * is checked locally through validatePassword and hasPasswordError before submitLogin sends a
 * LoginRequest built from the stored mobile number and national code. A fingerprint match asks the
 * host WalletActivity to show the wallet screen. onViewCreated creates the helper and storage
 * before updateFingerprintVisibility, which reads storage.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.WalletActivity;

import app.ui.binding.WalletLoginBinding;
import app.ui.alert.MessageDialog;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.net.RequestSender;
import wallet.request.ForgetPasswordRequest;
import wallet.request.LoginRequest;
import app.account.form.BaseFragment;

public class WalletLoginFragment extends BaseFragment {

    public WalletLoginBinding binding;

    public DialogHelper fingerprintManager;

    public SecurePreferences storage;

    public static Fragment newInstance() {
        WalletLoginFragment fragment = new WalletLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = WalletLoginBinding.inflate(inflater);

        ((WalletActivity) requireActivity()).setTitleRes(R.string.wallet_login);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.btnSetUserPass.setOnClickListener(v -> onLoginClick(v));
        binding.txtForgetPassword.setOnClickListener(v -> onForgotPasswordClick(v));

        // These are created before updateFingerprintVisibility runs, because it reads storage; the
        // click listeners set just above cannot fire until this method has returned.
        fingerprintManager = new DialogHelper(requireContext());
        storage = new SecurePreferences(requireContext());

        updateFingerprintVisibility();
        binding.btnLoginWithFingerprint.setOnClickListener(v -> onFingerprintButtonClick(v));
    }

    private void onLoginClick(View view) {
        String userPassword = binding.edtPassword.getText().toString();

        if (hasPasswordError(userPassword)) return;

        submitLogin(userPassword);
    }

    private void onForgotPasswordClick(View view) {
        requestPasswordReset();
    }

    private void onFingerprintButtonClick(View view) {
        startFingerprintLogin();
    }

    public final void updateFingerprintVisibility() {
        // The fingerprint button appears only when the stored flag equals exactly
        // "WalletFragment"; any other stored value hides it.
        if (storage.getEncryptedString("walletFingerprint").equals("WalletFragment")) {
            binding.btnLoginWithFingerprint.setVisibility(View.VISIBLE);
        } else {
            binding.btnLoginWithFingerprint.setVisibility(View.GONE);
        }
    }

    public final void startFingerprintLogin() {
        // On success the wallet screen opens. On failure a non-cancelable dialog shows the cause
        // text, and a failure with a null cause shows nothing.
        fingerprintManager.startFingerprintAuth((ok, cause, fingerIdentifier) -> {
            if (ok) {
                ((WalletActivity) requireActivity()).showWalletFragment();
            } else if (cause != null) {
                MessageDialog sweetAlertDialog = new MessageDialog(requireContext(), 1);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.setConfirmText(getString(R.string.close));
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setContentText(cause);
                sweetAlertDialog.show();
            }
        });
    }

    public final void requestPasswordReset() {
        // The reset takes no input from this screen; it sends the mobile number and national code
        // saved in preferences.
        ForgetPasswordRequest command = new ForgetPasswordRequest(
                storage.getEncryptedString("MobileNo"),
                storage.getEncryptedString("NationalCode"));

        createCommandSender().sendCommand(command.buildRequest(requireContext()), null);
    }

    /**
     * Returns true and shows the error dialog when validatePassword yields a message id, so
     * onLoginClick stops before any request is sent.
     */
    public final boolean hasPasswordError(String password) {
        Integer errorMessageId = validatePassword(password);

        if (errorMessageId != null) {
            showErrorMessage(errorMessageId);
            return true;
        }
        return false;
    }

    /**
     * Returns a string resource id for the first rule that fails, or null when the password
     * passes. Checks go in order: empty, then shorter than 8, then the pattern. The pattern needs
     * at least one lowercase letter, one uppercase letter, one digit and one listed symbol, in 8
     * or more characters drawn only from those sets. For example, "abcdefgh" passes the length
     * check but fails the pattern and gives change_password_hint, while "Abcdef1!" returns null.
     */
    public final Integer validatePassword(String fp) {
        if (fp.length() == 0)
            return R.string.enter_password;
        else if (fp.length() < 8)
            return R.string.msg_min_password;
        String passwordRegex = AppApplication.passwordRegex;
        if (!fp.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#])[A-Za-z\\d[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#]]{8,}"))
            return R.string.change_password_hint;
        else
            return null;
    }

    public final void submitLogin(String password) {
        RequestSender manager = new RequestSender(getActivity());

        // Only the password comes from the screen; the identity values come from preferences.
        LoginRequest command
                = new LoginRequest(storage.getEncryptedString("MobileNo"),
                storage.getEncryptedString("NationalCode"), password);

        manager.sendCommand(command.buildRequest(getActivity()), null);
    }

    public final void showErrorMessage(int messageId) {
        MessageDialog sweetAlertDialog = new MessageDialog(getContext(), 1);
        sweetAlertDialog.setTitleText(getString(R.string.error));
        sweetAlertDialog.setContentText(getString(messageId));
        sweetAlertDialog.setConfirmText(getString(R.string.close));
        sweetAlertDialog.show();
    }
}
