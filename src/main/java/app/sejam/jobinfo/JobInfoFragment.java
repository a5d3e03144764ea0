/*
 * Drives the job-information step of the registration form and then passes control to
 * FinancialInfoFragment. Once the view exists, it wires the date picker and submit button, sends a
 * JobTitlesRequest and restores text fields from the shared RegistrationSession. When a job list
 * reaches onSectorsLoaded, a placeholder is prepended and the saved job is reselected. Submitting
 * runs a chain of validators that stops at the first failure. After the user confirms, a new
 * JobInfo built from the fields is written to the session. The otherJobSelected flag, set by the
 * spinner listener, decides whether the job description is required.
 */
package app.sejam.jobinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.PrefKeys;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.JobInfoEditBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.ui.form.SectorListener;
import app.sejam.financialinfo.FinancialInfoFragment;
import j.c.a.p.sejam.JobTitlesRequest;
import app.validation.InputValidator;
import app.banking.ui.DateFormatter;
import app.banking.ui.DialogHelper;
import app.ui.alert.MessageDialog;
import app.profile.IdTitleItem;
import app.profile.JobInfo;

import java.util.List;

public class JobInfoFragment extends BaseFormFragment implements SectorListener {

    /**
     * True while the last spinner entry is selected; validateJobDescription then requires the job
     * description field.
     */
    public boolean otherJobSelected = false;
    public JobInfoEditBinding binding;
    public RegistrationSession sejamData;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        SejamActivity activity = (SejamActivity) context;
        // The cast requires the host to be SejamActivity; any other host throws
        // ClassCastException.
        sejamData = activity.viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(
                R.layout.fragment_sejam_job_informations,
                container,
                false
        );

        binding = JobInfoEditBinding.bind(view);


        setActivityTitle(R.string.sejam_job_information);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are wired before the request is sent and the fields are filled; the spinner
        // listener is attached last, after the other setup.
        setupNationalCodeClick();
        setupSubmitClick();

        loadMobileNo();
        populateJobFields();

        binding.spnJobsTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the last adapter position sets the flag; choosing any other position,
                // including the placeholder at index 0, clears it.
                int itemCount = binding.spnJobsTitle.getAdapter().getCount();
                otherJobSelected = position == (itemCount - 1);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // =========================================================
    // LOAD JOB TITLES (retried on error)
    // =========================================================
    public final void loadMobileNo() {
        // Sends JobTitlesRequest keyed by the stored mobile number. The error dialog's Retry sends
        // it again while the screen is still attached.
        JobTitlesRequest command =
                new JobTitlesRequest(PrefKeys.userKey("MobileNo"));
        createCommandSender().send(
                command.buildRequest(requireContext()),
                e -> { if (isAdded()) loadMobileNo(); }
        );
    }

    // =========================================================
    // POPULATE FIELDS
    // =========================================================
    public final void populateJobFields() {

        JobInfo info = sejamData.getJobInformation();
        if (info == null) return;

        // The job spinner is not set here; setupJobSpinner restores its selection when
        // onSectorsLoaded supplies the list.
        binding.edtPosition.setText(info.getPosition());
        binding.edtWebsite.setText(info.getCompanyWebSite());

        binding.edtFaxPrefix.setText(info.getCompanyFaxPrefix());
        binding.edtFax.setText(info.getCompanyFax());

        binding.edtPhone.setText(info.getCompanyPhone());
        binding.edtPhonePrefix.setText(info.getCompanyCityPrefix());

        binding.edtZipCode.setText(info.getCompanyPostalCode());

        binding.edtCompanyName.setText(info.getCompanyName());
        binding.edtEmail.setText(info.getCompanyEmail());

        binding.tvEmploymentDate.setText(info.getEmploymentDate());
        binding.edtJobDescription.setText(info.getJobDescription());

        binding.edtAddress.setText(info.getCompanyAddress());
    }

    // =========================================================
    // DATE PICKER
    // =========================================================
    public final void setupNationalCodeClick() {

        // Tapping the employment date text opens a DialogHelper date picker, which is given the
        // date TextView along with the arguments as passed.
        binding.tvEmploymentDate.setOnClickListener(v -> {

            DialogHelper appHelper =
                    new DialogHelper(requireContext());

            appHelper.showDueDatePickerWithOffset(
                    binding.tvEmploymentDate, 30,false
            );
        });
    }

    // =========================================================
    // SUBMIT
    // =========================================================
    public final void setupSubmitClick() {
        binding.btnConfirm.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        // If validation fails, the validator has already shown its message and no dialog opens.
        if (!validateInputs()) return;

        showConfirmInformationDialog(
                this::onConfirmed,
                null
        );
    }

    public final void onConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        // Saving runs before the replace so FinancialInfoFragment is shown with this step already
        // in the session.
        saveJobInfo();
        replaceFragmentWithBackStackName(
                R.id.frameLayout_activity_home_frame,
                new FinancialInfoFragment(),
                null
        );
    }

    // =========================================================
    // SAVE TO SESSION
    // =========================================================
    public final void saveJobInfo() {
        JobInfo info = new JobInfo();

        // Address, phone prefix, phone, email and postal code are stored as typed because
        // validateInputs requires them. The optional fields go through emptyToNull, so a blank one
        // is saved as null instead of an empty string.
        info.setCompanyAddress(
                binding.edtAddress.getText().toString()
        );
        // Both id and title come from the selected IdTitleItem, so the adapter from
        // setupJobSpinner must be in place; validateInputs has already run validateSpinner on this
        // spinner before onConfirmed calls here.
        info.setJobId(((IdTitleItem)binding.spnJobsTitle.getSelectedItem()).getId());
        info.setJobName(((IdTitleItem)binding.spnJobsTitle.getSelectedItem()).getTitle());
        info.setJobDescription(
                emptyToNull(binding.edtJobDescription.getText().toString())
        );

        info.setCompanyCityPrefix(binding.edtPhonePrefix.getText().toString());

        info.setCompanyPhone(binding.edtPhone.getText().toString());

        info.setCompanyFax(
                emptyToNull(binding.edtFax.getText().toString())
        );

        info.setCompanyFaxPrefix(
                emptyToNull(binding.edtFaxPrefix.getText().toString())
        );

        info.setCompanyEmail(
                binding.edtEmail.getText().toString()
        );

        info.setCompanyName(
                emptyToNull(binding.edtCompanyName.getText().toString())
        );

        info.setCompanyPostalCode(
                binding.edtZipCode.getText().toString()
        );

        info.setCompanyWebSite(
                emptyToNull(binding.edtWebsite.getText().toString())
        );

        info.setPosition(
                emptyToNull(binding.edtPosition.getText().toString())
        );

        info.setEmploymentDate(
                emptyToNull(binding.tvEmploymentDate.getText().toString())
        );

        sejamData.setJobInformation(info);
    }

    // =========================================================
    // VALIDATION
    // =========================================================
    public final boolean validateInputs() {

        // The && chain stops at the first failure, so only one message shows per tap. Each phone
        // and fax field is checked for presence before its length, and postal code and email are
        // checked for presence before format.
        return InputValidator.validateSpinner(
                binding.spnJobsTitle,
                R.string.sejam_validation_select_job_title
        )

                && InputValidator.validateEditText(
                binding.edtAddress,
                R.string.sejam_validation_enter_company_address
        )

                && InputValidator.validateAutoFitEditText(
                binding.edtPhonePrefix,
                R.string.sejam_validation_enter_company_phone_prefix
        )
                && InputValidator.validatePhoneLength2To3(
                binding.edtPhonePrefix,
                R.string.sejam_validation_enter_company_phone_prefix_invalid
        )
                && InputValidator.validateAutoFitEditText(
                binding.edtPhone,
                R.string.sejam_validation_enter_company_phone
        )
                && InputValidator.validateLength4To8(
                binding.edtPhone,
                R.string.sejam_validation_enter_company_invalid_phone
        )
                && InputValidator.validateEditText(
                binding.edtZipCode,
                R.string.sejam_validation_enter_company_zipcode
        )
                && InputValidator.isValidPostalCode(
                requireContext(),
                binding.edtZipCode.getText().toString()
        )
                && validateFaxFields()
                && InputValidator.validateEditText(
                binding.edtEmail,
                R.string.sejam_validation_enter_company_email
        )
                && InputValidator.isValidEmail(
                requireContext(),
                binding.edtEmail.getText().toString()
        )
                && validatePhoneFields()
                && validateJobDescription()
                && validateEmploymentDate();
    }

    // The employment date (year/month/day) must not be in the future.
    public final boolean validateEmploymentDate(){
        // An empty date is accepted, since the employment date is optional.
        if(binding.tvEmploymentDate.getText()==null||
        binding.tvEmploymentDate.getText().toString().isEmpty()){
            return true;
        }
        // Text is split on slashes as year/month/day. Fewer than three parts make the array
        // indexing throw ArrayIndexOutOfBoundsException, and a non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        String[] dateSplit =   binding.tvEmploymentDate.getText().toString().split("/");
        int currentYear = DateFormatter.getCurrentYear();
        int yearInput = Integer.parseInt(dateSplit[0]);
        // Taking the current year as Y, a date in year Y-1 or earlier returns here without
        // checking month or day.
        if( currentYear >yearInput){
          return true;
        }

        int currentMonth = DateFormatter.getCurrentMonth();
        int monthInput = Integer.parseInt(dateSplit[1]);
        if( currentYear == yearInput && currentMonth > monthInput){
            return true;
        }

        // A date in year Y with an earlier month returned above. With the same year and month, the
        // date passes when today's day is at least the entered day, so today is allowed. A later
        // year, month or day reaches the toast and returns false.
        if( currentYear == yearInput && currentMonth == monthInput &&
        DateFormatter.getCurrentDay() >= Integer.parseInt(dateSplit[2])){
            return true;
        }else{
            Toast.makeText(requireContext(),getString(R.string.sejam_validation_employment_date_invalid),Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public final boolean validateJobDescription() {
        // The description is optional unless the last spinner entry is selected.
        if (!this.otherJobSelected) {
            return true;
        }
        return InputValidator.validateEditText(binding.edtJobDescription, R.string.sejam_validation_enter_job_description);
    }

    public final boolean validatePhoneFields() {
        // Website is optional: empty text passes; any other text must pass isValidWebsite. The
        // text is not trimmed, so spaces alone go to isValidWebsite.
        if (binding.edtWebsite.getText().toString().length() == 0) {
            return true;
        }
        return InputValidator.isValidWebsite(requireContext(), binding.edtWebsite.getText().toString());
    }

    public final boolean validateFaxFields() {
        boolean valid = true;

        // Fax is optional as a pair, and trimming makes whitespace-only text count as blank. Once
        // either field has text, both the prefix and the number must pass.
        if (binding.edtFax.getText().trim().length() == 0 && binding.edtFaxPrefix.getText().trim().length() == 0) {
            return true;
        }

        // The checks run as prefix presence, prefix length, number presence, then number length,
        // and the first failure returns false.
        valid = InputValidator.validateAutoFitEditText(binding.edtFaxPrefix, R.string.sejam_validation_enter_company_fax_prefix);
        if (!valid) {
            return valid;
        }

        valid = InputValidator.validatePhoneLength2To3( binding.edtFaxPrefix, R.string.sejam_validation_enter_company_fax_prefix_invalid);
        if (!valid) {
            return valid;
        }

        valid = InputValidator.validateAutoFitEditText(binding.edtFax, R.string.sejam_validation_enter_company_fax);
        if (!valid) {
            return valid;
        }

        valid = InputValidator.validateLength8AutoFit( binding.edtFax, R.string.sejam_validation_enter_company_fax_invalid);
        if (!valid) {
            return valid;
        }

        return valid;
    }

    // =========================================================
    // JOBS LOADED
    // =========================================================
    @Override
    public void onSectorsLoaded(@NonNull List<IdTitleItem> sectors) {
        // The placeholder with id -1 at index 0 shifts every job down by one. The passed list must
        // support add; an unmodifiable list throws UnsupportedOperationException.
        sectors.add(0,new IdTitleItem(-1,requireContext().getString(R.string.sejam_job_title)));
    setupJobSpinner(sectors);}
    public final void setupJobSpinner(
            List<IdTitleItem> jobs) {

        ArrayAdapter<IdTitleItem> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, jobs);

        binding.spnJobsTitle.setAdapter(adapter);

        // default selection
        binding.spnJobsTitle.setSelection(0);

        // restore previous
        JobInfo info = sejamData.getJobInformation();

        // A saved jobId of 0 counts as no selection. Otherwise the entry with a matching id is
        // selected, and if none matches, the placeholder stays selected.
        if (info != null &&
                info.getJobId() != 0) {

            for (int i = 0; i < jobs.size(); i++) {

                if (jobs.get(i).getId() == info.getJobId()) {

                    binding.spnJobsTitle.setSelection(i);
                    break;
                }
            }
        }
    }
    // =========================================================
    public final String emptyToNull(String value) {
        // Both null and "" become null, and any other text, including whitespace, is returned
        // unchanged.
        return value == null || value.isEmpty() ? null : value;
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_job_information;
    }
}
