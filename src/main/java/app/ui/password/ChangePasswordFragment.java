/*
 * Checks a password change entered in three fields and sends it. The submit button passes the
 * current, new and confirmation texts to validateInputs, which shows the first failing rule in an
 * error dialog. Only when every rule passes does sendChangePassword build a ChangePasswordRequest
 * with the mobile number and national code from preferenceHelper and send it through
 * RequestSender.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.R;

import app.ui.binding.ChangeWalletPasswordBinding;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;
import wallet.request.ChangePasswordRequest;
import app.account.form.BaseFragment;

public class ChangePasswordFragment extends BaseFragment {

    public ChangeWalletPasswordBinding binding;

    /**
     * Returns a fresh instance with no arguments.
     */
    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        binding = ChangeWalletPasswordBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.textView_activity_home_actionbar_mid)).setText(R.string.change_pass);

        // Hides the host's more, edit and fingerprint icons. The host layout must contain all
        // three ids, or findViewById returns null and this throws.
        getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
        getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);

        binding.btnSetUserPass.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(final View view){
        final String currentPassword = binding.edtCurrentPassword.getText().toString();
        final String newPassword = binding.edtNewPassword.getText().toString();
        final String confirmPassword = binding.edtConfirmNewPassword.getText().toString();
        // validateInputs returns true on failure, so true means stop without sending.
        if (validateInputs(currentPassword, newPassword, confirmPassword)) return;
        sendChangePassword(currentPassword, newPassword);
    }

    /**
     * Returns true once the inputs are rejected and the dialog is shown, and false when they may
     * be sent; callers must read this inverted sense.
     */
    public final boolean validateInputs(final String currentPassword, final String newPassword, final String newPasswordConfirm) {
        final Integer error = getValidationError(currentPassword, newPassword, newPasswordConfirm);
        if (error != null) {
            showErrorDialog(error);
            return true;
        }
        return false;
    }

    /**
     * Rules run in a fixed order and the first failure wins, returned as a string resource id;
     * null means every rule passed. For example, a current password of "abc" yields
     * msg_min_password before the new password is examined.
     */
    @Nullable
    public final Integer getValidationError(final String currentPassword, final String newPassword, final String newPasswordConfirm) {
        if (currentPassword.length() == 0)
            return R.string.enter_password;
        else if (currentPassword.length() < 8)
            return R.string.msg_min_password;
        else if (newPassword.length() == 0)
            return R.string.enter_new_password;
        else if (newPassword.length() < 8)
            return R.string.msg_min_password;
        final String pattern = AppApplication.passwordPattern;
        // matches needs the whole string to fit: one lowercase, one uppercase, one digit and one
        // listed symbol at least, only letters, digits and those symbols, and 8 or more
        // characters. "Abcdef1!" passes; "abcdef1!" (no uppercase) and "Abc def1!" (space) return
        // change_password_hint.
        if (!newPassword.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#])[A-Za-z\\d[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#]]{8,}"))
            return R.string.change_password_hint;
        else if (!newPassword.equals(newPasswordConfirm))
            return R.string.msg_new_password_confirm_password_not_match;
        return null;
    }

    /**
     * Current and new passwords are sent as typed; mobile number and national code come from the
     * inherited preferenceHelper.
     */
    public final void sendChangePassword(final String currentPassword, final String newPassword) {
        final RequestSender manager = new RequestSender(getActivity());
        final ChangePasswordRequest command = new ChangePasswordRequest(preferenceHelper.getEncryptedString("MobileNo"),
                preferenceHelper.getEncryptedString("NationalCode"),
                currentPassword,
                newPassword);
        manager.sendCommand(command.buildRequest(getActivity()),null);
    }

    /**
     * Takes a string resource id, such as one returned by getValidationError.
     */
    public final void showErrorDialog(final int res) {
        final MessageDialog dialog = new MessageDialog(getContext(), 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setContentText(getString(res));
        dialog.setConfirmText(getString(R.string.close));
        dialog.show();
    }
}
