package app.sejam;

import static app.sejam.SejamRig.click;
import static app.sejam.SejamRig.confirmDialog;
import static app.sejam.SejamRig.dialog;
import static app.sejam.SejamRig.entries;
import static app.sejam.SejamRig.pick;
import static app.sejam.SejamRig.type;
import static app.sejam.SejamRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.RegisterActivity;

import app.banking.ui.DateFormatter;
import app.profile.BankAccount;
import app.profile.ConnectionInfo;
import app.profile.JobInfo;
import app.profile.PersonalIdentity;
import app.profile.SejamTradingCode;
import app.profile.TradingProfile;
import app.sejam.agent.AgentConditionFragment;
import app.sejam.bankaccount.BankAccountFragment;
import app.sejam.bankaccount.BankAccountListFragment;
import app.sejam.commitment.SejamCommitmentsFragment;
import app.sejam.confirm.ConfirmInformationFragment;
import app.sejam.connectioninfo.ConnectionInfoFragment;
import app.sejam.financialinfo.FinancialInfoFragment;
import app.sejam.jobinfo.JobInfoFragment;
import app.sejam.personalinfo.PersonalInfoFragment;
import app.sejam.register.SejamRegistrationFragment;
import app.sejam.result.SejamResultFragment;
import app.sejam.trading.TradingCodeFragment;
import app.ui.form.RegistrationSession;

import host.Gallery;
import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.bank.BankServer;

/** The Sejam registration's steps, from the home tile to the result screen, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SejamRegistrationTest {

    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    @Test
    public void homeTileOpensSejamOnTheCodeScreen() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        rig.open();
        assertEquals(text(R.string.sejam_registration), rig.sejam.binding.tvTitle.getText().toString());
    }

    /** The code goes out by SMS; a wrong one is refused, the right one loads the registry's identity record. */
    @Test
    public void smsCodeOpensPersonalInformationFilledFromTheRegistry() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        SejamRegistrationFragment code = rig.open();
        click(code.binding.btnSendSejamCode);
        assertFalse(code.binding.btnSendSejamCode.isEnabled());
        type(code.binding.edtCode, rig.lastCode().equals("11111") ? "22222" : "11111");
        click(code.binding.btnConfirm);
        assertEquals(text(R.string.msg_authentication_err), dialog().contentText.getText().toString());
        rig.shown(SejamRegistrationFragment.class);

        type(code.binding.edtCode, rig.lastCode());
        click(code.binding.btnConfirm);
        PersonalInfoFragment personal = rig.shown(PersonalInfoFragment.class);
        assertEquals("Customer", personal.binding.tvName.getText().toString());
        assertEquals("0012345679", personal.binding.tvNationalCode.getText().toString());
        assertEquals("1369/1/1", personal.binding.tvBirthDay.getText().toString());
        assertEquals("الف", personal.binding.tvSeriChar.getText().toString());
        assertEquals("12", personal.binding.tvSeriNumber.getText().toString());
        assertEquals(text(R.string.male), personal.binding.tvSex.getText().toString());
    }

    /** Someone already in Sejam is told so, and the Sejam screen closes. */
    @Test
    public void someoneAlreadyInSejamIsToldSo() {
        SejamRig rig = new SejamRig(bank, SejamRig.IN_SEJAM);
        SejamRegistrationFragment code = rig.open();
        click(code.binding.btnSendSejamCode);
        type(code.binding.edtCode, rig.lastCode());
        click(code.binding.btnConfirm);
        assertEquals(text(R.string.sejam_you_registred), ShadowToast.getTextOfLatestToast());
        assertTrue(rig.sejam.isFinishing());
    }

    /** The place of issue is required; "no" sends the user to the bank; "yes" keeps the identity and goes on. */
    @Test
    public void personalInformationNeedsThePlaceOfIssue() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        PersonalInfoFragment personal = rig.code();
        click(personal.binding.btnConfirm);
        assertEquals(text(R.string.sejam_validation_enter_sh_place), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        StandIn.type(personal.binding.edtIdPlace, "Tehran");
        click(personal.binding.btnConfirm);
        click(dialog().cancelButton);
        assertEquals(text(R.string.go_to_bank), ShadowToast.getTextOfLatestToast());
        assertNull(session(rig).getPersonInformation());

        click(personal.binding.btnConfirm);
        confirmDialog();
        rig.shown(AgentConditionFragment.class);
        PersonalIdentity identity = session(rig).getPersonInformation();
        assertEquals("Tehran", identity.getPlaceOfIssue());
        assertEquals("2", identity.getGender());
        assertEquals("1369/1/1", identity.getBirthDate());
    }

    @Test
    public void agentConditionsOfferTheAgentTypesThenOpenTheAddress() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        AgentConditionFragment agent = rig.personal();
        assertEquals(String.join(", ", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.agent_type)),
                entries(view(agent, R.id.spn_agent)));
        click(view(agent, R.id.btn_confirm));
        confirmDialog();
        rig.shown(ConnectionInfoFragment.class);
    }

    /** Iran only; each level lists every entry of its parent (the last pair included); a postal code has 10 digits. */
    @Test
    public void addressLooksUpCountryProvinceCityAndSection() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        ConnectionInfoFragment address = rig.agent();
        assertEquals(text(R.string.sejam_country) + ", ایران", entries(address.binding.spnCountry));
        pick(address.binding.spnCountry, "ایران");
        assertEquals(text(R.string.sejam_province) + ", تهران, اصفهان", entries(address.binding.spnProvince));
        pick(address.binding.spnProvince, "تهران");
        assertEquals(text(R.string.sejam_city) + ", تهران, شمیرانات", entries(address.binding.spnCity));
        pick(address.binding.spnCity, "تهران");
        assertEquals(text(R.string.sejam_section) + ", مرکزی, کن", entries(address.binding.spnSection));
        pick(address.binding.spnSection, "کن");
        StandIn.type(address.binding.edtZipCode, "14169");
        type(address.binding.edtStreet, "Azadi");
        type(address.binding.edtAlley, "Bahar");
        type(address.binding.edtPlaque, "12");
        StandIn.type(address.binding.edtPhonePrefix, "021");
        type(address.binding.edtPhone, "66001122");
        click(address.binding.btnConfirm);
        assertEquals(text(R.string.sejam_validation_invalid_zip_code), ShadowToast.getTextOfLatestToast());

        StandIn.type(address.binding.edtZipCode, "1416913311");
        click(address.binding.btnConfirm);
        confirmDialog();
        rig.shown(TradingCodeFragment.class);
        ConnectionInfo saved = session(rig).getConnectionInformation();
        assertEquals(1, saved.getCountryId());
        assertEquals(81, saved.getCityId());
        assertEquals(Long.valueOf(812), saved.getSectionId());
        assertEquals("1416913311", saved.getZipCode());
    }

    /** A chosen code type needs its parts in that type's lengths. */
    @Test
    public void tradingCodeIsCheckedByItsType() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        TradingCodeFragment trading = rig.connection();
        type(trading.binding.secondPartInput, "ABCDE");
        click(trading.binding.confirmButton);
        assertEquals(text(R.string.sejam_validation_enter_trading_code_type), ShadowToast.getTextOfLatestToast());
        pick(trading.binding.typeSpinner, 3);
        type(trading.binding.secondPartInput, "ABC");
        type(trading.binding.thirdPartInput, "123");
        click(trading.binding.confirmButton);
        assertEquals(text(R.string.msg_trading_code_invalid), ShadowToast.getTextOfLatestToast());

        type(trading.binding.secondPartInput, "ABCDE");
        click(trading.binding.confirmButton);
        confirmDialog();
        rig.shown(JobInfoFragment.class);
        SejamTradingCode code = session(rig).getTradingCodes().get(0);
        assertEquals("stockExchange", code.getType());
        assertEquals("ABCDE", code.getSecondPart());
        assertEquals("123", code.getThirdPart());
    }

    /** A saved code set back to "none" on the way back from the review is left out of the profile paid for. */
    @Test
    public void tradingCodeSetBackToNoneIsNotSentToTheBank() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        rig.accountList();
        while (!(rig.shown() instanceof TradingCodeFragment)) {
            click(rig.sejam.binding.ivBack);
        }
        TradingCodeFragment trading = rig.shown(TradingCodeFragment.class);
        assertEquals("ABCDE", trading.binding.secondPartInput.getText().toString());
        pick(trading.binding.typeSpinner, 0);
        click(trading.binding.confirmButton);
        confirmDialog();
        click(rig.shown(JobInfoFragment.class).binding.btnConfirm);
        confirmDialog();
        click(rig.shown(FinancialInfoFragment.class).binding.btnConfirm);
        confirmDialog();
        click(view(rig.shown(BankAccountFragment.class), R.id.btn_save_continue));
        confirmDialog();
        click(view(rig.shown(BankAccountListFragment.class), R.id.btn_save_continue));
        confirmDialog();
        ConfirmInformationFragment review = rig.shown(ConfirmInformationFragment.class);
        assertTrue(review.binding.tradingCodeInfo.tradingCode.getText().toString().endsWith(": -"));
        click(review.binding.btnConfirm);
        confirmDialog();

        SejamCommitmentsFragment commitments = rig.shown(SejamCommitmentsFragment.class);
        click(commitments.binding.chkAccept);
        click(commitments.binding.btnConfirm);
        assertEquals(Intent.ACTION_VIEW, shadowOf(rig.sejam).getNextStartedActivity().getAction());
        // The stand-in keeps no copy of what it received: the profile sent is the application's registration request.
        List<SejamTradingCode> sent = AppApplication.getInstance().getRegistrationRequest().getTradingCodes();
        assertTrue("trading code sent: " + sent, sent == null || sent.isEmpty());
    }

    /** Every job title is listed; "other" needs a description; the employment date may not be in the future. */
    @Test
    public void jobInformationChecksOtherJobsAndTheEmploymentDate() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        JobInfoFragment job = rig.trading();
        assertEquals(text(R.string.sejam_job_title) + ", کارمند, آزاد, بازنشسته, سایر", entries(job.binding.spnJobsTitle));
        pick(job.binding.spnJobsTitle, "سایر");
        type(job.binding.edtAddress, "Vanak Square");
        StandIn.type(job.binding.edtPhonePrefix, "021");
        StandIn.type(job.binding.edtPhone, "88776655");
        type(job.binding.edtZipCode, "1513613311");
        type(job.binding.edtEmail, "work@example.com");
        click(job.binding.btnConfirm);
        assertEquals(text(R.string.sejam_validation_enter_job_description), ShadowToast.getTextOfLatestToast());
        type(job.binding.edtJobDescription, "Translator");
        StandIn.type(job.binding.tvEmploymentDate, (DateFormatter.getCurrentYear() + 1) + "/01/01");
        click(job.binding.btnConfirm);
        assertEquals(text(R.string.sejam_validation_employment_date_invalid), ShadowToast.getTextOfLatestToast());

        click(job.binding.tvEmploymentDate);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        String today = job.binding.tvEmploymentDate.getText().toString();
        click(job.binding.btnConfirm);
        confirmDialog();
        rig.shown(FinancialInfoFragment.class);
        JobInfo saved = session(rig).getJobInformation();
        assertEquals(99, saved.getJobId());
        assertEquals("Translator", saved.getJobDescription());
        assertEquals(today, saved.getEmploymentDate());
    }

    /** Both levels are required; amounts are shown with separators and kept as numbers. */
    @Test
    public void financialInformationNeedsBothLevels() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        FinancialInfoFragment financial = rig.job();
        type(financial.binding.edtAssetsValue, "500000000");
        assertEquals("500,000,000", financial.binding.edtAssetsValue.getText().toString());
        click(financial.binding.btnConfirm);
        assertEquals(text(R.string.sejam_financial_information_select_konledge_level), ShadowToast.getTextOfLatestToast());
        pick(financial.binding.spnKnowledgeLevel, 2);
        click(financial.binding.btnConfirm);
        assertEquals(text(R.string.sejam_financial_information_select_transaction_level), ShadowToast.getTextOfLatestToast());
        pick(financial.binding.spnTransactionLevel, 1);
        click(financial.binding.btnConfirm);
        confirmDialog();
        rig.shown(BankAccountFragment.class);
        TradingProfile saved = session(rig).getFinancialInformation();
        assertEquals(500000000L, saved.getAssetValue());
        assertEquals("good", saved.getTradingKnowledgeLevel());
        assertEquals("one", saved.getTransactionLevel());
    }

    /** Two accounts at most; the default moves with its check box; an account is edited in place, the default stays through an edit, and one is deleted. */
    @Test
    public void bankAccountsAreAddedEditedMadeDefaultAndDeleted() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        BankAccountFragment form = rig.financial();
        assertEquals(text(R.string.sejam_select_bank) + ", بانک شهر, بانک ملی, بانک ملت", entries(view(form, R.id.spn_bank)));
        rig.saveAccount(form, "بانک شهر", "Central", "100110000001", "470610000000100110000001");
        rig.shown(BankAccountFragment.class);
        rig.saveAccount(form, "بانک ملی", "Isfahan Street", "200110000004", "450170000000200110000004");
        BankAccountListFragment list = rig.shown(BankAccountListFragment.class);
        // The list is added over the form: a finger on the list where a field of the form lies beneath reaches the list alone.
        EditText beneath = view(form, R.id.edt_branch_name);
        assertFalse(beneath.isFocused());
        StandIn.touch(beneath);
        assertFalse(beneath.isFocused());
        List<BankAccount> accounts = session(rig).getBankAccounts();
        assertEquals(2, accounts.size());
        assertTrue(((CheckBox) row(list, 0, R.id.chk_default)).isChecked());

        click(row(list, 1, R.id.chk_default));
        assertTrue(accounts.get(1).isDefault());
        assertFalse(accounts.get(0).isDefault());

        click(row(list, 0, R.id.btn_edit));
        BankAccountFragment edit = rig.shown(BankAccountFragment.class);
        EditText branch = view(edit, R.id.edt_branch_name);
        assertEquals("Central", branch.getText().toString());
        type(branch, "Central Square");
        click(view(edit, R.id.btn_save));
        confirmDialog();
        list = rig.shown(BankAccountListFragment.class);
        assertEquals(2, accounts.size());
        assertEquals("Central Square", accounts.get(0).getBranchName());
        assertEquals("بانک شهر", accounts.get(0).getBankName());
        assertEquals(81, accounts.get(0).getBranchCityId());

        // Saving the default account keeps it the default.
        click(row(list, 1, R.id.btn_edit));
        click(view(rig.shown(BankAccountFragment.class), R.id.btn_save));
        confirmDialog();
        list = rig.shown(BankAccountListFragment.class);
        assertTrue(accounts.get(1).isDefault());

        click(row(list, 1, R.id.btn_delete));
        confirmDialog();
        assertEquals(1, accounts.size());
        assertTrue(accounts.get(0).isDefault());
        assertEquals(1, ((RecyclerView) view(list, R.id.rcl_accounts)).getAdapter().getItemCount());
    }

    @Test
    public void confirmationShowsEveryStepThenOpensTheCommitments() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        ConfirmInformationFragment review = rig.accountList();
        assertTrue(review.binding.personalInfo.firstName.getText().toString().endsWith(": Customer"));
        assertTrue(review.binding.personalInfo.placeOfIssue.getText().toString().endsWith(": Tehran"));
        assertEquals("1416913311", review.binding.connectionInfo.postalCode.getText().toString());
        assertTrue(review.binding.connectionInfo.cityName.getText().toString().endsWith(": تهران"));
        assertTrue(review.binding.jobInfo.jobName.getText().toString().endsWith(": کارمند"));
        assertTrue(review.binding.tradingCodeInfo.tradingCode.getText().toString().endsWith("ABCDE 123"));
        assertEquals("500,000,000", review.binding.financialInfo.assetValue.getText().toString());
        TextView sheba = rowAt(review.binding.bankAccounts, 0).findViewById(R.id.tv_sheba);
        assertTrue(sheba.getText().toString().contains("IR470610000000100110000001"));
        TextView header = rowAt(review.binding.bankAccounts, 0).findViewById(R.id.tv_bank_account_info);
        assertEquals("Bank account 1 (default)", header.getText().toString());

        click(review.binding.btnConfirm);
        confirmDialog();
        rig.shown(SejamCommitmentsFragment.class);
    }

    /**
     * Paying needs the rules accepted; the payment page opens with the registry's token, and its return link,
     * passed from the app's start through login and home, sends the profile and shows the result.
     */
    @Test
    public void commitmentsOpenThePaymentPageWhoseReturnLinkEndsOnTheResult() {
        SejamRig rig = new SejamRig(bank, SejamRig.NEW);
        SejamCommitmentsFragment commitments = rig.confirmAll();
        click(commitments.binding.btnConfirm);
        assertEquals(text(R.string.sejam_accept_rules), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rig.sejam).getNextStartedActivity());

        commitments.binding.chkAccept.setChecked(true);
        click(commitments.binding.btnConfirm);
        Intent page = shadowOf(rig.sejam).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String token = page.getData().getQueryParameter("token");
        assertEquals("https://payment-test.example/camel/payment.jsp?token=" + token, page.getDataString());

        Uri back = Uri.parse("shahrbank://sejam?result=true&orderId=" + token);
        Intent link = new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RegisterActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity start = SejamRig.launch(back);
        rig.openSejam(rig.logIn(StandIn.next(start, LoginActivity.class)));
        SejamResultFragment result = rig.shown(SejamResultFragment.class);
        assertEquals(text(R.string.sejam_registration_compelete), ShadowToast.getTextOfLatestToast());
        assertTrue(result.binding.shareDate.getText().toString().matches("14\\d\\d-\\d{1,2}-\\d{1,2} \\d\\d:\\d\\d:\\d\\d"));
    }

    /** Someone registered through the bank earlier sees the result again: date in the Jalali calendar, reference. */
    @Test
    public void resultScreenShowsThePaymentAndSharesOrSavesIt() {
        SejamRig rig = new SejamRig(bank, SejamRig.REGISTERED);
        SejamRegistrationFragment code = rig.open();
        click(code.binding.btnSendSejamCode);
        type(code.binding.edtCode, rig.lastCode());
        click(code.binding.btnConfirm);
        SejamResultFragment result = rig.shown(SejamResultFragment.class);
        assertEquals("1403-2-23 09:30:15", result.binding.shareDate.getText().toString());
        assertEquals(4, result.binding.resultList.getAdapter().getItemCount());
        TextView reference = rowAt(result.binding.resultList, 3).findViewById(R.id.tv_value);
        assertEquals("240512093015", reference.getText().toString());

        click(result.binding.shareButton);
        Intent share = shadowOf(rig.sejam).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        long before = System.currentTimeMillis();
        shadowOf(rig.sejam.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(result.binding.saveButton);
        assertEquals(text(R.string.file_saved_successfully), ShadowToast.getTextOfLatestToast());
        // The start host's gallery keeps the picture, named by the time the app gave it.
        File[] saved = Gallery.FOLDER.listFiles((folder, name) -> name.matches("receipt_\\d+\\.jpg")
                && Long.parseLong(name.replaceAll("\\D", "")) >= before);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    private static RegistrationSession session(SejamRig rig) {
        return rig.sejam.viewModel;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T row(Fragment list, int position, int id) {
        return (T) rowAt(view(list, R.id.rcl_accounts), position).findViewById(id);
    }

    /** A list row, the list laid out as the screen would. */
    private static View rowAt(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
