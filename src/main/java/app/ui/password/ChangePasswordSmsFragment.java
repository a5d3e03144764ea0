/*
 * Resets a password with an entered code instead of the current password. The submit button reads
 * the code, the new password and its confirmation, and validateInputs shows the first failing rule
 * in an error dialog. Only when all rules pass does sendChangePassword build a
 * ResetPasswordRequest with the mobile number and national code from preferenceHelper and send it
 * through RequestSender.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import app.ui.binding.WalletResetPasswordBinding;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import wallet.request.ResetPasswordRequest;
import app.account.form.BaseFragment;

public class ChangePasswordSmsFragment extends BaseFragment {
    public WalletResetPasswordBinding binding;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        this.binding = WalletResetPasswordBinding.inflate(inflater);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) requireActivity().findViewById(R.id.textView_activity_home_actionbar_mid)).setText(R.string.change_pass);

        // The host layout must contain these three ids, or findViewById returns null and this
        // throws.
        getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);

        this.binding.btnResetPassword.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(final View view){
        final String smsCode = binding.edtCode.getText().toString();
        final String newPassword = binding.edtNewPassword.getText().toString();
        final String confirmPassword = binding.edtConfirmNewPassword.getText().toString();
        // A true result means validation failed and the dialog is already showing.
        if (validateInputs(smsCode, newPassword, confirmPassword)) return;
        sendChangePassword(smsCode, newPassword);
    }

    /**
     * Returns true when the inputs are rejected, false when they may be sent.
     */
    public final boolean validateInputs(final String smsCode, final String newPassword, final String newPasswordConfirm) {
        final Integer error = getValidationError(smsCode, newPassword, newPasswordConfirm);
        if (error != null) {
            showErrorDialog(error);
            return true;
        }
        return false;
    }

    /**
     * First failure wins, as a string resource id, null meaning valid. The code is only checked
     * for being non-empty, so any length passes, while the new password needs at least 8
     * characters.
     */
    @Nullable
    public final Integer getValidationError(final String smsCode, final String newPassword, final String newPasswordConfirm) {
        if (smsCode.length() == 0)
            return R.string.enter_sms_code;
        else if (newPassword.length() == 0)
            return R.string.enter_new_password;
        else if (newPassword.length() < 8)
            return R.string.msg_min_password;
        final String pattern = AppApplication.passwordPattern;
        // Same whole-string rule as the password change screen: "Abcdef1!" passes, "abcdefg1"
        // fails for lacking an uppercase letter and a symbol.
        if (!newPassword.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#])[A-Za-z\\d[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#]]{8,}"))
            return R.string.change_password_hint;
        else if (!newPassword.equals(newPasswordConfirm))
            return R.string.msg_new_password_confirm_password_not_match;
        return null;
    }

    /**
     * Argument order differs: this method takes the code first, but the request constructor
     * receives the new password before the code.
     */
    public final void sendChangePassword(final String smsCode, final String newPassword) {
        final RequestSender manager = new RequestSender(getActivity());
        final ResetPasswordRequest command = new ResetPasswordRequest(preferenceHelper.getEncryptedString("MobileNo"),
                preferenceHelper.getEncryptedString("NationalCode"),
                newPassword,
                smsCode);
        manager.sendCommand(command.buildRequest(getActivity()),null);
    }

    /**
     * Takes a string resource id from getValidationError.
     */
    public final void showErrorDialog(final int res) {
        final MessageDialog dialog = new MessageDialog(getContext(), 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setContentText(getString(res));
        dialog.setConfirmText(getString(R.string.close));
        dialog.show();
    }
}
