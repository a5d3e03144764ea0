/*
 * Drives the personal-information step of the registration form. If the shared RegistrationSession
 * has no person data, a UserInformationRequest is sent for the first stored deposit number;
 * otherwise the form is filled from the session. Next checks two fields, then shows a confirmation
 * dialog with two outcomes. Confirming saves a new PersonalIdentity and moves to
 * AgentConditionFragment, while the other choice shows the go_to_bank message. Gender is shown as
 * a title and stored as a key, translated both ways through TradingCodeOptions.genderOptions.
 */
package app.sejam.personalinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorredex.shahrbank.PrefKeys;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.IdentityInfoBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.ui.form.TradingCodeOptions;
import app.validation.InputValidator;
import app.profile.ConnectionInfo;
import app.profile.KeyTitleItem;
import app.profile.PersonalIdentity;
import j.c.a.p.sejam.UserInformationRequest;
import app.sejam.agent.AgentConditionFragment;
import app.ui.alert.MessageDialog;

import java.util.List;

public class PersonalInfoFragment extends BaseFormFragment {

    public IdentityInfoBinding binding;
    public RegistrationSession sejamData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The session is read from requireActivity here, so the host must be SejamActivity or the
        // cast throws ClassCastException.
        SejamActivity activity = (SejamActivity) requireActivity();
        sejamData = activity.viewModel;
        final View view = inflater.inflate(R.layout.fragment_sejam_personal_information, container, false);
        binding = IdentityInfoBinding.bind(view);

        // Either the network path or the session path fills the form, never both during one view
        // creation.
        if (sejamData.getPersonInformation() == null) {
            loadAccountNumber();
        } else {
            fillForm(sejamData.getPersonInformation(), sejamData.getConnectionInformation());
        }
        setActivityTitle(R.string.sejam_personal_information);
        binding.btnConfirm.setOnClickListener(this::onNextClick);
        return view;
    }

    // ---------------- ACTION ----------------

    private void onNextClick(View v) {
        if (!validateInputs()) return;

        // The second callback runs showBankRedirect instead of saving.
        showConfirmInformationDialog(
                this::onConfirmed,
                this::showBankRedirect
        );
    }
    public final boolean validateInputs() {
        // Only the place of issue and gender are checked; the other fields are saved as displayed.
        return InputValidator.validateAutoFitEditText(
                binding.edtIdPlace,
                R.string.sejam_validation_enter_sh_place)
                && InputValidator.validateTextView(binding.tvSex,
                R.string.sejam_validation_gender_can_not_be_null);
    }
    public final void showBankRedirect(MessageDialog dialog) {
        dialog.dismiss();
        Toast.makeText(requireContext(),R.string.go_to_bank,Toast.LENGTH_LONG).show();

    }
    public final void onConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        savePersonalInfo();
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new AgentConditionFragment(), null);
    }

    public final void savePersonalInfo() {
        PersonalIdentity info = new PersonalIdentity();
        info.setBirthDate(binding.tvBirthDay.getText().toString());
        info.setFatherName(binding.tvFatherName.getText().toString());
        info.setFirstName(binding.tvName.getText().toString());
        info.setLastName(binding.tvFamily.getText().toString());
        info.setNationalCode(binding.tvNationalCode.getText().toString());
        info.setPlaceOfBirth(binding.tvBirthDayPlace.getText().toString());
        // Place of issue is the one value taken from an editable field; the rest are copied from
        // the displayed text.
        info.setPlaceOfIssue(binding.edtIdPlace.getText());
        info.setSerial(binding.tvSeri.getText().toString());
        info.setSeriShChar(binding.tvSeriChar.getText().toString());
        info.setSeriSh(binding.tvSeriNumber.getText().toString());
        info.setShNumber(binding.tvIdLabel.getText().toString());
        // The mobile number comes from stored preferences, not from a form field.
        info.setMobile(PrefKeys.userKey("MobileNo"));
        // The displayed gender title is mapped back to its key; if no title matches, gender stays
        // unset on the new PersonalIdentity.
        String genderId = binding.tvSex.getText().toString();
        for (KeyTitleItem item : TradingCodeOptions.genderOptions){
            if(item.getTitle().equals(genderId)){
                info.setGender(item.getKey());
                break;
            }
        }
        sejamData.setPersonInformation(info);
    }

    // ---------------- LOAD ----------------

    public final void loadAccountNumber() {
        List<String> depositNo;

        // Logged-in users read a deposit list stored under their national-code key; otherwise the
        // shared list key is used.
        if (PrefKeys.getBoolean("isUserLogin")) {
            depositNo = PrefKeys.getStringList(PrefKeys.userKey("NationalCode") + "Deposit_No_List");
        } else {
            depositNo = PrefKeys.getStringList("Deposit_No_List");
        }

        // With an empty list, no request is sent and the form stays as laid out.
        if (depositNo.size() > 0) {
            fetchUserInfo(depositNo);
        }
    }

    public final void fetchUserInfo(List<String> depositNo) {

        // Only the first deposit number is used for the lookup.
        UserInformationRequest getUserInformationCommand = new UserInformationRequest(depositNo.get(0));

        createCommandSender().send(getUserInformationCommand.buildRequest(requireContext()),      e1 ->retryFetch(depositNo, e1));
    }

    /**
     * Runs when the user taps Retry on the error dialog: the exception is ignored, and the same
     * request is sent again while this screen is still attached.
     */
    private void retryFetch(List depositNo, Exception e1) {
        if (isAdded()) fetchUserInfo(depositNo);
    }


    // ---------------- FILL ----------------

    public void fillForm(PersonalIdentity personInformation, ConnectionInfo personalConnectionInformation) {

        binding.tvName.setText(personInformation.getFirstName());
        binding.tvFamily.setText(personInformation.getLastName());
        binding.tvFatherName.setText(personInformation.getFatherName());
        binding.tvNationalCode.setText(personInformation.getNationalCode());
        binding.tvBirthDayPlace.setText(personInformation.getPlaceOfBirth());
        binding.edtIdPlace.setText(personInformation.getPlaceOfIssue());
        binding.tvSeriNumber.setText(personInformation.getSeriSh());
        binding.tvSeriChar.setText(personInformation.getSeriShChar());
        binding.tvSeri.setText(personInformation.getSerial());
        binding.tvBirthDayPlace.setText(personInformation.getPlaceOfBirth());
        binding.tvBirthDay.setText(personInformation.getBirthDate());
        binding.tvIdLabel.setText(personInformation.getShNumber());


        String genderId = personInformation.getGender();
        if (genderId != null) {

            // The stored gender key is shown as its title. A null or unmatched key leaves tvSex
            // untouched, and validateInputs then checks that field.
            for (KeyTitleItem item : TradingCodeOptions.genderOptions) {
                if (item.getKey().equals(genderId)) {
                    binding.tvSex.setText(item.getTitle());
                    break;
                }
            }
        }
        // The given connection info is stored only when the session holds none; an existing value
        // is kept.
        if (sejamData.getConnectionInformation() == null) {
            sejamData.setConnectionInformation(personalConnectionInformation);

        }

    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_personal_information;
    }
}
