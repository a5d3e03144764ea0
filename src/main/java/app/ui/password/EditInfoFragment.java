/*
 * Lets the user view and edit their wallet profile: name, last name and national code. As soon as
 * the view exists, it asks for the current profile using the stored mobile number; fillFields puts
 * values into the three inputs. Pressing send checks the inputs in a fixed order. If every check
 * passes and the network is up, it sends an update request. Both requests go through sendRequest.
 */
package app.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

import app.ui.binding.WalletEditUserInfoBinding;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;
import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import wallet.request.UpdateUserInfoRequest;
import wallet.request.UserInfoRequest;
import app.account.form.BaseFragment;
import app.util.NationalCodeValidator;

public class EditInfoFragment extends BaseFragment implements View.OnClickListener {
  public WalletEditUserInfoBinding binding;
  public SecurePreferences session;
  /**
   * Used only to check network availability before the update is sent.
   */
  public DialogHelper connectivityChecker;

  /**
   * Records this fragment's simple class name as the page state in TransactionState before
   * creating it; calling the constructor directly skips that.
   */
  public static EditInfoFragment newInstance() {
    TransactionState.getInstance().setPageState(EditInfoFragment.class.getSimpleName());
    return new EditInfoFragment();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Session and helper are created here, so they exist before onViewCreated sends the profile
    // request.
    session = new SecurePreferences(getActivity());
    connectivityChecker = new DialogHelper(getActivity());
    binding = WalletEditUserInfoBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView title = getActivity().findViewById(R.id.textView_activity_home_actionbar_mid);
    title.setText("ویرایش اطلاعات");
    getActivity().findViewById(R.id.iv_more).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_edit).setVisibility(View.GONE);
    getActivity().findViewById(R.id.iv_fingerprint).setVisibility(View.GONE);
    ImageButton buttonActionBarBack =
        getActivity().findViewById(R.id.imageButton_activity_home_actionbar_back);
    buttonActionBarBack.setVisibility(View.VISIBLE);
    buttonActionBarBack.setImageResource(R.drawable.ic_back);
    buttonActionBarBack.setOnClickListener(this::onBackClick);
    binding.btnSend.setOnClickListener(this);
    // The profile request goes out each time the view is created, including on return from the
    // back stack, and without a network check.
    requestProfile();
  }

  private void onBackClick(View view) {
    getActivity().getSupportFragmentManager().popBackStack();
  }

  public final void requestProfile() {
    UserInfoRequest request = new UserInfoRequest(session.getEncryptedString("MobileNo"));
    sendRequest(request.buildRequest(getActivity()));
  }

  /**
   * Overwrites all three inputs and replaces anything the user has typed.
   */
  public void fillFields(String name, String lastName, String nationalCode) {
    binding.edtName.setText(name);
    binding.edtLastName.setText(lastName);
    binding.edtNationalCode.setText(nationalCode);
  }

  /**
   * Checks run in this order: name, last name, national code, validator, network. The first
   * failure shows its dialog and returns, so an empty name with a bad code reports only the
   * missing values.
   */
  @Override public void onClick(View view) {
    if (binding.edtName.getText().toString().isEmpty()) {
      showFillValuesError();
      return;
    }

    if (binding.edtLastName.getText().toString().isEmpty()) {
      showFillValuesError();
      return;
    }

    if (binding.edtNationalCode.getText().toString().isEmpty()) {
      showFillValuesError();
      return;
    }

    // Runs only on a non-empty code; the format rules live in NationalCodeValidator.
    if (!NationalCodeValidator.isValidNationalCode(binding.edtNationalCode.getText().toString())) {
      showWrongNationalCodeError();
      return;
    }

    // Nothing is sent while offline; the dialog has an empty title and a close label.
    if (!connectivityChecker.isNetworkAvailable()) {
      MessageDialog dialog = new MessageDialog(getActivity(), 3);
      dialog.setTitleText("");
      dialog.setContentText(getString(R.string.internet_off));
      dialog.setConfirmText(getString(R.string.close));
      dialog.show();
      return;
    }

    // Argument order is name, last name, national code, then the mobile number from the session.
    UpdateUserInfoRequest request = new UpdateUserInfoRequest(
        binding.edtName.getText().toString(),
        binding.edtLastName.getText().toString(),
        binding.edtNationalCode.getText().toString(),
        session.getEncryptedString("MobileNo")
    );
    sendRequest(request.buildRequest(getActivity()));
  }

  /**
   * Shared by the profile request and the update request; each call gets a new sender from
   * createCommandSender.
   */
  public final void sendRequest(String request) {
    RequestSender manager = createCommandSender();
    manager.sendCommand(request, null);

  }

  public final void showFillValuesError() {
    MessageDialog dialog = new MessageDialog(getContext(), 1);
    dialog.setTitleText(getString(R.string.error));
    dialog.setContentText(getString(R.string.fill_values));
    dialog.setConfirmText(getString(R.string.close));
    dialog.show();
  }

  public final void showWrongNationalCodeError() {
    MessageDialog dialog = new MessageDialog(getContext(), 1);
    dialog.setTitleText(getString(R.string.error));
    dialog.setContentText(getString(R.string.wrong_national_code));
    dialog.setConfirmText(getString(R.string.close));
    dialog.show();
  }
}
