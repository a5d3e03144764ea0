/*
 * Builds a read-only summary of the registration data held in the activity's RegistrationSession,
 * covering personal, contact, job, trading code, financial and bank account sections. onAttach
 * takes the session from the hosting activity. onViewCreated then fills each section in turn, and
 * each show method appends values to the label text already in the layout. The confirm button
 * opens a dialog whose callbacks either go on to the commitments screen or pop back toward the
 * personal info screen.
 */
package app.sejam.confirm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.binding.SejamConfirmAllInformationBinding;
import app.ui.alert.MessageDialog;
import app.profile.ConnectionInfo;
import app.profile.JobInfo;
import app.profile.KeyTitleItem;
import app.profile.PersonalIdentity;
import app.profile.SejamTradingCode;
import app.profile.TradingProfile;
import app.bank.request.StringUtil;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.ui.form.TradingCodeOptions;
import app.sejam.commitment.SejamCommitmentsFragment;
import app.sejam.personalinfo.PersonalInfoFragment;

import java.util.List;

public class ConfirmInformationFragment extends BaseFormFragment {

    public SejamConfirmAllInformationBinding binding;

    /**
     * The activity's shared view model, set in onAttach and read by every show method. The values
     * shown are whatever the earlier screens stored there.
     */
    public RegistrationSession sejamState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        SejamActivity activity = (SejamActivity)context;
        // Assigned before the view exists, so the show methods called from onViewCreated find it
        // set. The cast throws for any other host.
        sejamState = activity.viewModel;
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = SejamConfirmAllInformationBinding.inflate(inflater, container, false);

        setActivityTitle(R.string.sejam_confirm_information);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each show method appends to the view's current text, so these run once per created view.
        // A view newly inflated from the layout starts again from its bare label.
        showPersonalInfo();
        showContactInfo();
        showJobInfo();
        showTradingCode();
        showFinancialInfo();
        showAccountList();

        // The click only opens the confirmation dialog; navigation happens in the dialog
        // callbacks.
        binding.btnConfirm.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {

        // Both callbacks receive the dialog and dismiss it themselves before navigating.
        showConfirmInformationDialog(this::goToCommitments, this::returnHome);
    }

    public final void goToCommitments(MessageDialog dialog) {

        dialog.dismiss();
        // Created without arguments, so the commitments screen takes its payment flow, which needs
        // the accept box ticked.
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new SejamCommitmentsFragment(), null);
    }

    /**
     * Dismisses the dialog, then unwinds the back stack toward the personal info screen. If that
     * screen is not on the stack, the loop stops once a pop fails.
     */
    public final void returnHome(MessageDialog dialog) {

        dialog.dismiss();
        Fragment result = requireFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);

        // An empty frame leaves nothing to unwind from.
        if (result == null)
            return;

        // The loop pops until the frame shows a PersonalInfoFragment, the frame is empty, or the
        // back stack has nothing left to pop.
        while (result != null && !(result instanceof PersonalInfoFragment)) {
            // The immediate variant applies the pop before returning, so the next findFragmentById
            // already sees the fragment underneath.
            if (!requireFragmentManager().popBackStackImmediate())
                break;
            result = requireFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        }
    }

    public void showPersonalInfo() {

        // A missing identity leaves the whole personal section showing only its layout labels.
        PersonalIdentity personalIdentity = sejamState.getPersonInformation();
        if (personalIdentity == null)
            return;

        binding.personalInfo.firstName
            .setText(String.format("%s: %s", binding.personalInfo.firstName.getText(), personalIdentity.getFirstName()));

        binding.personalInfo.lastName
            .setText(String.format("%s: %s", binding.personalInfo.lastName.getText(), personalIdentity.getLastName()));

        binding.personalInfo.fatherName
            .setText(String.format("%s: %s", binding.personalInfo.fatherName.getText(), personalIdentity.getFatherName()));

        binding.personalInfo.nationalCode.setText(
            String.format("%s: %s", binding.personalInfo.nationalCode.getText(), personalIdentity.getNationalCode()));

        binding.personalInfo.placeOfIssue.setText(
            String.format("%s: %s", binding.personalInfo.placeOfIssue.getText(), personalIdentity.getPlaceOfIssue()));

        // Unlike the other fields, these two labels come from string resources, so they don't
        // depend on the view's current text.
        binding.personalInfo.seriSh.setText(String.format("%s: %s", getString(R.string.sejam_seri_number), personalIdentity.getSeriSh()));

        binding.personalInfo.seriShChar
            .setText(String.format("%s: %s", getString(R.string.sejam_seri_char), personalIdentity.getSeriShChar()));

        binding.personalInfo.serial.setText(String.format("%s: %s", binding.personalInfo.serial.getText(), personalIdentity.getSerial()));

        binding.personalInfo.placeOfBirth.setText(
            String.format("%s: %s", binding.personalInfo.placeOfBirth.getText(), personalIdentity.getPlaceOfBirth()));

        binding.personalInfo.birthDate.setText(String.format("%s: %s", binding.personalInfo.birthDate.getText(), personalIdentity.getBirthDate()));

        binding.personalInfo.shNumber.setText(String.format("%s: %s", binding.personalInfo.shNumber.getText(), personalIdentity.getShNumber()));

        String genderId = personalIdentity.getGender();

        // Returning here skips only the gender row; every other personal field has already been
        // set.
        if (genderId == null)
            return;

        // Linear search of genderOptions by key. With no match, the gender view keeps its bare
        // label.
        for (KeyTitleItem gender : TradingCodeOptions.genderOptions) {
            if (gender.getKey().equals(genderId)) {
                binding.personalInfo.gender.setText(String.format("%s: %s", binding.personalInfo.gender.getText(), gender.getTitle()));
                break;
            }
        }
    }

    public final void showContactInfo() {

        // A null contact record leaves the contact section untouched.
        ConnectionInfo connectionInfo = sejamState.getConnectionInformation();
        if (connectionInfo == null)
            return;

        binding.connectionInfo.homePhone
            .setText(String.format("%s: %s", binding.connectionInfo.homePhone.getText(), connectionInfo.getHomePhone()));

        // Optional fields fall back to a dash when null or empty. Fields formatted without this
        // check show the text "null" for a null value, because String.format prints a null
        // argument that way.
        String email = "-";
        if (connectionInfo.getEmail() != null && connectionInfo.getEmail().length() > 0)
            email = connectionInfo.getEmail();

        binding.connectionInfo.email
            .setText(String.format("%s: %s", binding.connectionInfo.email.getText(), email));

        String mobile = "-";
        if (connectionInfo.getMobileNo() != null && connectionInfo.getMobileNo().length() > 0)
            mobile = connectionInfo.getMobileNo();

        binding.connectionInfo.mobileNo
            .setText(String.format("%s: %s", binding.connectionInfo.mobileNo.getText(), mobile));

        // Postal code and country code are set without a label and replace the layout text
        // entirely.
        binding.connectionInfo.postalCode.setText(connectionInfo.getPostalCode());
        binding.connectionInfo.address
            .setText(String.format("%s: %s", binding.connectionInfo.address.getText(), connectionInfo.getAddress()));

        binding.connectionInfo.countryCode.setText(connectionInfo.getCountryCode());

        String emergencyPhone = "-";
        if (connectionInfo.getEmergencyPhone() != null && connectionInfo.getEmergencyPhone().length() > 0)
            emergencyPhone = connectionInfo.getEmergencyPhone();

        binding.connectionInfo.emergencyPhone
            .setText(String.format("%s: %s", binding.connectionInfo.emergencyPhone.getText(), emergencyPhone));

        binding.connectionInfo.province
            .setText(String.format("%s: %s", binding.connectionInfo.province.getText(), connectionInfo.getProvince()));

        binding.connectionInfo.country
            .setText(String.format("%s: %s", binding.connectionInfo.country.getText(), connectionInfo.getCountry()));

        binding.connectionInfo.unitNumber
            .setText(String.format("%s: %s", binding.connectionInfo.unitNumber.getText(), connectionInfo.getUnitNumber()));

        binding.connectionInfo.cityName
            .setText(String.format("%s: %s", binding.connectionInfo.cityName.getText(), connectionInfo.getCityName()));

        binding.connectionInfo.street
            .setText(String.format("%s: %s", binding.connectionInfo.street.getText(), connectionInfo.getStreet()));

        String section = "-";
        if (connectionInfo.getSection() != null && connectionInfo.getSection().length() > 0)
            section = connectionInfo.getSection();

        binding.connectionInfo.section
            .setText(String.format("%s: %s", binding.connectionInfo.section.getText(), section));
    }

    public final void showJobInfo() {

        // A null job record leaves the job section untouched.
        JobInfo jobInfo = sejamState.getJobInformation();
        if (jobInfo == null)
            return;

        // Same dash fallback as the contact section, applied to the optional job fields.
        String position = "-";
        if (jobInfo.getPosition() != null && jobInfo.getPosition().length() > 0)
            position = jobInfo.getPosition();

        binding.jobInfo.position
            .setText(String.format("%s: %s", binding.jobInfo.position.getText(), position));

        String website = "-";
        if (jobInfo.getCompanyWebSite() != null && jobInfo.getCompanyWebSite().length() > 0)
            website = jobInfo.getCompanyWebSite();

        binding.jobInfo.website
            .setText(String.format("%s: %s", binding.jobInfo.website.getText(), website));

        String fax = "-";
        if (jobInfo.getCompanyFax() != null && jobInfo.getCompanyFax().length() > 0)
            fax = jobInfo.getCompanyFax();

        // The fax and company phone prefixes go into their own views as raw values, next to the
        // labelled numbers.
        binding.jobInfo.faxPrefix.setText(jobInfo.getCompanyFaxPrefix());
        binding.jobInfo.fax
            .setText(String.format("%s: %s ", binding.jobInfo.fax.getText(), fax));

        binding.jobInfo.cityPrefix.setText(jobInfo.getCompanyCityPrefix());
        binding.jobInfo.companyPhone
            .setText(String.format("%s: %s", binding.jobInfo.companyPhone.getText(), jobInfo.getCompanyPhone()));

        binding.jobInfo.postalCode
            .setText(String.format("%s: %s", binding.jobInfo.postalCode.getText(), jobInfo.getCompanyPostalCode()));

        String companyName = "-";
        if (jobInfo.getCompanyName() != null && jobInfo.getCompanyName().length() > 0)
            companyName = jobInfo.getCompanyName();

        binding.jobInfo.companyName
            .setText(String.format("%s: %s", binding.jobInfo.companyName.getText(), companyName));

        binding.jobInfo.email
            .setText(String.format("%s: %s", binding.jobInfo.email.getText(), jobInfo.getCompanyEmail()));

        String employmentDate = "-";
        if (jobInfo.getEmploymentDate() != null && jobInfo.getEmploymentDate().length() > 0)
            employmentDate = jobInfo.getEmploymentDate();

        binding.jobInfo.employmentDate
            .setText(String.format("%s: %s", binding.jobInfo.employmentDate.getText(), employmentDate));

        binding.jobInfo.jobName
            .setText(String.format("%s: %s", binding.jobInfo.jobName.getText(), jobInfo.getJobName()));

        binding.jobInfo.address
            .setText(String.format("%s: %s", binding.jobInfo.address.getText(), jobInfo.getCompanyAddress()));

        String jobDescription = "-";
        if (jobInfo.getJobDescription() != null && jobInfo.getJobDescription().length() > 0)
            jobDescription = jobInfo.getJobDescription();

        binding.jobInfo.jobDescription
            .setText(String.format("%s: %s", binding.jobInfo.jobDescription.getText(), jobDescription));
    }

    public final void showTradingCode() {

        // Only the first trading code is shown; a null or empty list leaves the dash.
        List<SejamTradingCode> list = sejamState.getTradingCodes();

        String tradingCode = "-";

        if (list != null && list.size() > 0) {

            SejamTradingCode item = (SejamTradingCode)list.get(0);

            // Example: parts "12", "ABC" and "34" give "12 ABC 34". A null first part becomes
            // empty, so null, "ABC", "34" gives " ABC 34", because t2 already carries its leading
            // space.
            String t1 = "";
            if (item.getFirstPart() != null)
                t1 = item.getFirstPart();

            String t2 = "";
            if (item.getSecondPart() != null)
                t2 = " " + item.getSecondPart();

            String t3 = "";
            if (item.getThirdPart() != null)
                t3 = item.getThirdPart();

            // The code is shown only when its middle part is present
            if (item.getSecondPart() != null && item.getSecondPart().length() > 0)
                tradingCode = t1 + t2 + " " + t3;
        }

        binding.tradingCodeInfo.tradingCode
            .setText(String.format("%s: %s", binding.tradingCodeInfo.tradingCode.getText(), tradingCode));
    }

    public final void showFinancialInfo() {

        // Without a financial profile, neither the amounts nor the levels are set.
        TradingProfile tradingProfile = sejamState.getFinancialInformation();
        if (tradingProfile == null)
            return;

        // Amounts above zero are passed as decimal strings to StringUtil.insertSeparator with a
        // comma, 3 and 0. Zero or negative amounts show a dash.
        binding.financialInfo.assetValue.setText(
            tradingProfile.getAssetValue() > 0 ? StringUtil.insertSeparator(String.valueOf(tradingProfile.getAssetValue()), ",", 3, 0) : "-");

        binding.financialInfo.cExchangeTransaction.setText(
            tradingProfile.getCExchangeTransaction() > 0 ? StringUtil
                .insertSeparator(String.valueOf(tradingProfile.getCExchangeTransaction()), ",", 3, 0) : "-");

        binding.financialInfo.sExchangeTransaction.setText(
            tradingProfile.getSExchangeTransaction() > 0 ? StringUtil
                .insertSeparator(String.valueOf(tradingProfile.getSExchangeTransaction()), ",", 3, 0) : "-");

        binding.financialInfo.outExchangeTransaction.setText(
            tradingProfile.getOutExchangeTransaction() > 0 ? StringUtil
                .insertSeparator(String.valueOf(tradingProfile.getOutExchangeTransaction()), ",", 3, 0) : "-");

        binding.financialInfo.inComingAverage.setText(
            tradingProfile.getInComingAverage() > 0 ? StringUtil
                .insertSeparator(String.valueOf(tradingProfile.getInComingAverage()), ",", 3, 0) : "-");

        // Level views get the matching option's string resource. With no key match, including a
        // null level, the view keeps its layout text.
        for (int i = 0; i < TradingCodeOptions.knowledgeLevels.length; i++) {

            if (TradingCodeOptions.knowledgeLevels[i].getKey().equals(tradingProfile.getTradingKnowledgeLevel())) {
                binding.financialInfo.knowledgeLevel.setText(TradingCodeOptions.knowledgeLevels[i].getTitleResId());
                break;
            }
        }

        for (int i = 0; i < TradingCodeOptions.transactionLevels.length; i++) {

            if (TradingCodeOptions.transactionLevels[i].getKey().equals(tradingProfile.getTransactionLevel())) {
                binding.financialInfo.transactionLevel.setText(TradingCodeOptions.transactionLevels[i].getTitleResId());
                break;
            }
        }
    }

    public final void showAccountList() {
        // Nested scrolling is off, so the list scrolls with the surrounding page instead of on its
        // own.
        binding.bankAccounts.setNestedScrollingEnabled(false);
        // The adapter keeps the list exactly as the session returns it.
        binding.bankAccounts.setAdapter(new ConfirmBankAccountAdapter(sejamState.getBankAccounts()));
    }

    @Override
    public int getTitleResId() {
        // The same resource that onCreateView already sets as the activity title.
        return R.string.sejam_confirm_information;
    }
}
