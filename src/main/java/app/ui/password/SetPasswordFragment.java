/*
 * Sets the wallet password from two inputs. On submit, getPasswordError returns a string resource
 * id for the first problem found, or null. validatePasswords shows that message and returns true
 * when there is one, which stops the submit. Otherwise the new password is sent with the mobile
 * number and national code read from preferenceHelper.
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

import app.ui.binding.SetWalletPasswordBinding;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import wallet.request.SetPasswordRequest;
import app.account.form.BaseFragment;

public class SetPasswordFragment extends BaseFragment {
  public SetWalletPasswordBinding binding;

  public static Fragment newInstance() {
    return new SetPasswordFragment();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent. The title is set through the host, which must be a WalletActivity
    // or the cast throws.
    binding = SetWalletPasswordBinding.inflate(inflater);
    ((WalletActivity) requireActivity()).setTitleRes(R.string.wallet_set_password);
    return binding.getRoot();
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binding.btnSetUserPass.setOnClickListener(this::onSubmitClick);
  }

  private void onSubmitClick(View view) {
    String passText = binding.edtPassword.getText().toString();
    String confirmPassText = binding.edtConfirmPassword.getText().toString();

    // True means an error dialog was already shown, so nothing is sent.
    if (validatePasswords(passText, confirmPassText)) return;

    requestPasswordChange(passText);
  }

  public final boolean validatePasswords(String passText, String confirmPassText) {
    Integer error = getPasswordError(passText, confirmPassText);
    if (error != null) {
      showError(error);
      return true;
    }
    return false;
  }

  /**
   * Checks run in order and the first failure wins: empty, under 8 characters, pattern, empty
   * confirmation, mismatch. For example, "abcdefgh" fails the pattern, and "Abcdef1!" with an
   * empty confirmation gives enter_confirm_password.
   */
  @Nullable public final Integer getPasswordError(String passText, String confirmPassText) {
    if (passText.length() == 0) {
      return R.string.enter_password;
    }
    // Checked before the pattern, which also needs 8 characters, so a short password gets the
    // length message rather than the hint.
    if (passText.length() < 8) {
      return R.string.msg_min_password;
    }
    String passwordPattern = AppApplication.passwordPattern;
    // Needs a lower case letter, an upper case letter, a digit and a symbol, at least 8 characters
    if (!passText.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#])[A-Za-z\\d[-!%^&*()_+|=`{}\\[\\]:;<>?,.@#]]{8,}")) {
      return R.string.change_password_hint;
    }
    if (confirmPassText.length() == 0) {
      return R.string.enter_confirm_password;
    }
    if (!passText.equals(confirmPassText)) {
      return R.string.msg_confirm_password_not_match;
    }
    return null;
  }

  /**
   * Sends the new password as typed, together with two values read from the encrypted preferences.
   */
  public final void requestPasswordChange(String newPass) {
    RequestSender manager = new RequestSender(getActivity());
    SetPasswordRequest requester =
        new SetPasswordRequest(preferenceHelper.getEncryptedString("MobileNo"),
            preferenceHelper.getEncryptedString("NationalCode"), newPass);
    manager.sendCommand(requester.buildRequest(getActivity()), null);
  }

  public final void showError(int message) {
    MessageDialog dialog = new MessageDialog(getContext(), 1);
    dialog.setTitleText(getString(R.string.error));
    dialog.setContentText(getString(message));
    dialog.setConfirmText(getString(R.string.close));
    dialog.show();
  }
}
