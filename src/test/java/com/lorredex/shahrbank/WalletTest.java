package com.lorredex.shahrbank;

import static com.lorredex.shahrbank.WalletRig.click;
import static com.lorredex.shahrbank.WalletRig.home;
import static com.lorredex.shahrbank.WalletRig.rows;
import static com.lorredex.shahrbank.WalletRig.scan;
import static com.lorredex.shahrbank.WalletRig.shown;
import static com.lorredex.shahrbank.WalletRig.shownMessage;
import static com.lorredex.shahrbank.WalletRig.text;
import static com.lorredex.shahrbank.WalletRig.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.account.form.AccountListFragment;
import app.account.form.ResultFragment;
import app.banking.ui.SecurePreferences;
import app.ui.password.ChangePasswordSmsFragment;
import app.ui.password.ChargeFragment;
import app.ui.password.EditInfoFragment;
import app.ui.password.SetPasswordFragment;
import app.ui.password.WalletLoginFragment;
import app.ui.password.WalletReportFragment;
import app.ui.password.WalletScanFragment;

import host.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import standin.bank.BankServer;

/** The wallet's jobs from the login screen's wallet button against the bank stand-in (stubs/bank-server). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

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
    public void newCustomerAddsTheWalletCardThenSetsItsPassword() {
        WalletActivity wallet = WalletRig.open(bank, "09120000001", "0012345679");
        assertEquals("0012345679", text(wallet, R.id.edtNationalCode));
        type(wallet, R.id.edtName, "Customer");
        type(wallet, R.id.edtLastName, "One");
        click(wallet, R.id.btnSend);
        assertTrue(shown(wallet) instanceof ResultFragment);
        assertTrue(rows(wallet, R.id.listView_fragment_result).contains(
                wallet.getString(R.string.title_card_no) + " | 6280-2310-0000-0002"));

        click(wallet, R.id.button_fragment_result);
        assertTrue(shown(wallet) instanceof SetPasswordFragment);
        type(wallet, R.id.edt_password, "Abcdef1!");
        type(wallet, R.id.edt_confirm_password, "Abcdef1!");
        click(wallet, R.id.btn_set_user_pass);
        assertTrue(shown(wallet) instanceof WalletScanFragment);
        assertEquals(wallet.getString(R.string.wallet_balance, "0"), text(wallet, R.id.walletBalance));
    }

    /** A known wallet on a new device asks for its password; home shows the wallet's balance. */
    @Test
    public void logInWithTheWalletPasswordShowsTheBalance() {
        WalletActivity wallet = WalletRig.loginScreen(bank);
        assertTrue(shown(wallet) instanceof WalletLoginFragment);
        type(wallet, R.id.edt_password, "Wrong1!pass");
        click(wallet, R.id.btn_set_user_pass);
        assertEquals(wallet.getString(R.string.msg_authentication_err), shownMessage());
        assertTrue(shown(wallet) instanceof WalletLoginFragment);

        type(wallet, R.id.edt_password, WalletRig.PASSWORD);
        click(wallet, R.id.btn_set_user_pass);
        assertTrue(shown(wallet) instanceof WalletScanFragment);
        assertEquals(wallet.getString(R.string.wallet_balance, "1,500,000"), text(wallet, R.id.walletBalance));
    }

    /** Fingerprint unlock, turned on from the wallet's bar, opens the wallet at its next start without the password. */
    @Test
    public void fingerprintLoginOnceTurnedOn() {
        WalletActivity wallet = (WalletActivity) home(bank).requireActivity();
        ShadowFingerprintManager finger = Shadow.extract(wallet.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        click(wallet, R.id.iv_fingerprint);
        finger.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wallet.getString(R.string.fingerprint_activated_successfully), shownMessage());

        WalletActivity reopened = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertTrue(shown(reopened) instanceof WalletLoginFragment);
        click(reopened, R.id.btn_login_with_fingerprint);
        finger.authenticationSucceeds();
        StandIn.settle();
        assertTrue(shown(reopened) instanceof WalletScanFragment);
    }

    /** The reset code goes out by SMS; a wrong code is refused, the right one sets the new password. */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        WalletActivity wallet = WalletRig.loginScreen(bank);
        click(wallet, R.id.txt_forget_password);
        assertTrue(shown(wallet) instanceof ChangePasswordSmsFragment);
        String code = bank.lastSmsTo(WalletRig.MOBILE).replaceAll("\\D", "");
        type(wallet, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        type(wallet, R.id.edt_new_password, "Newpass1!");
        type(wallet, R.id.edt_confirm_new_password, "Newpass1!");
        click(wallet, R.id.btn_reset_password);
        assertEquals(wallet.getString(R.string.msg_authentication_err), shownMessage());

        type(wallet, R.id.edt_code, code);
        click(wallet, R.id.btn_reset_password);
        assertEquals(wallet.getString(R.string.wallet_password_reset_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(wallet) instanceof WalletLoginFragment);
        type(wallet, R.id.edt_password, "Newpass1!");
        click(wallet, R.id.btn_set_user_pass);
        assertTrue(shown(wallet) instanceof WalletScanFragment);
    }

    /** Changed from the more menu; the old password no longer passes as the current one. */
    @Test
    public void changePasswordFromTheMoreMenu() {
        WalletActivity wallet = (WalletActivity) home(bank).requireActivity();
        changePassword(wallet, WalletRig.PASSWORD, "Changed1!");
        assertTrue(shown(wallet) instanceof WalletScanFragment);

        changePassword(wallet, WalletRig.PASSWORD, "Again1!pass");
        assertEquals(wallet.getString(R.string.msg_authentication_err), shownMessage());
    }

    private static void changePassword(WalletActivity wallet, String current, String changed) {
        click(wallet, R.id.iv_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandIn.click(menu.getContentView().findViewById(R.id.changePassword));
        shadowOf(Looper.getMainLooper()).idle();
        type(wallet, R.id.edt_current_password, current);
        type(wallet, R.id.edt_new_password, changed);
        type(wallet, R.id.edt_confirm_new_password, changed);
        click(wallet, R.id.btn_set_user_pass);
    }

    /** A scanned taxi code (institute 10): the driver's card, the fare typed, the receipt; the balance falls and the history shows it. */
    @Test
    public void scannedTaxiPaymentLowersTheBalanceAndShowsInTheHistory() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        scan(home, "wallet://pay?i=10&t=10000001");
        assertTrue(shown(wallet) instanceof ChargeFragment);
        assertTrue(text(wallet, R.id.txtTaxiData).startsWith("Driver One\n"));
        assertEquals("12 A 345 67", text(wallet, R.id.txtPelakNumber));
        type(wallet, R.id.edtAmount, "150000");
        click(wallet, R.id.btnPay);
        assertTrue(shown(wallet) instanceof ResultFragment);
        assertTrue(rows(wallet, R.id.listView_fragment_result).containsAll(Arrays.asList(
                wallet.getString(R.string.title_amount) + " | 150,000 " + wallet.getString(R.string.rial),
                wallet.getString(R.string.title_balance) + " | 1,350,000 " + wallet.getString(R.string.rial),
                wallet.getString(R.string.acceptance_code) + " | 1010000001",
                wallet.getString(R.string.driver_name) + " | Driver One")));

        click(wallet, R.id.button_fragment_result);
        assertEquals(wallet.getString(R.string.wallet_balance, "1,350,000"), text(wallet, R.id.walletBalance));
        click(wallet, R.id.btnWalletTransactionHistory);
        assertTrue(shown(wallet) instanceof WalletReportFragment);
        WalletReportFragment report = (WalletReportFragment) shown(wallet);
        assertEquals(1, report.binding.listTransactionHistory.getAdapter().getItemCount());
        assertTrue(WalletRig.texts(report.binding.listTransactionHistory.getChildAt(0)).contains("150,000 ریال"));
        assertEquals(View.GONE, report.binding.txtNoResult.getVisibility());
    }

    /** A typed code of institute 11 takes the new taxi lookup (19-field reply). */
    @Test
    public void typedNewTaxiCodePays() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        type(wallet, R.id.edtAcceptanceCode, "1111000001");
        click(wallet, R.id.btnPayWithAcceptanceCode);
        assertTrue(text(wallet, R.id.txtTaxiData).startsWith("Driver Two\n"));
        // A rotation: the system saves the screen and builds the activity and its fragment again.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(wallet, state);
        wallet = Robolectric.buildActivity(WalletActivity.class, wallet.getIntent()).setup(state).get();
        assertTrue(text(wallet, R.id.txtTaxiData).startsWith("Driver Two\n"));
        type(wallet, R.id.edtAmount, "80000");
        click(wallet, R.id.btnPay);
        assertTrue(rows(wallet, R.id.listView_fragment_result).containsAll(Arrays.asList(
                wallet.getString(R.string.title_balance) + " | 1,420,000 " + wallet.getString(R.string.rial),
                wallet.getString(R.string.acceptance_code) + " | 1111000001")));
    }

    /** Any other institute offers the acceptor's campaigns; the chosen one's discount comes off the amount paid. */
    @Test
    public void typedShopCodePaysWithACampaignDiscount() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        type(wallet, R.id.edtAcceptanceCode, "200120000001");
        click(wallet, R.id.btnPayWithAcceptanceCode);
        ChargeFragment charge = (ChargeFragment) shown(wallet);
        Spinner campaigns = charge.defaultBinding.campaignList;
        assertEquals(2, campaigns.getAdapter().getCount());
        campaigns.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(wallet, R.id.edtAmount, "200000");
        click(wallet, R.id.btnPay);
        assertTrue(rows(wallet, R.id.listView_fragment_result).containsAll(Arrays.asList(
                "مبلغ بدون تخفیف | 200,000 ریال",
                wallet.getString(R.string.title_amount) + " | 180,000 " + wallet.getString(R.string.rial),
                wallet.getString(R.string.title_balance) + " | 1,320,000 " + wallet.getString(R.string.rial))));
    }

    /** From one of the customer's bank cards (kept in the address book as "MyCard") through the card PIN screen. */
    @Test
    public void topUpFromABankCard() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        myCard(wallet, "5047060000000032");
        topUp(wallet, "5047060000000032", "500000", "07/11");
        assertTrue(shown(wallet) instanceof ResultFragment);
        assertTrue(rows(wallet, R.id.listView_fragment_result).containsAll(Arrays.asList(
                wallet.getString(R.string.title_wallet_charge_amount) + " | 500,000 ریال",
                wallet.getString(R.string.title_wallet_balance) + " | 2,000,000 ریال")));
        click(wallet, R.id.button_fragment_result);
        assertEquals(wallet.getString(R.string.wallet_balance, "2,000,000"), text(wallet, R.id.walletBalance));
    }

    /** The address book's own-card entry the top-up needs (adding it is the address book's job, CHECK_CARD_OWNER). */
    private static void myCard(WalletActivity wallet, String number) {
        SecurePreferences prefs = new SecurePreferences(wallet);
        prefs.putEncryptedStringList("AccountNoList", new ArrayList<>(List.of(number)));
        prefs.putEncryptedStringList("AccountNameList", new ArrayList<>(List.of("Cardunca")));
        prefs.putEncryptedStringList("AccountEntityList", new ArrayList<>(List.of("MyCard")));
    }

    /** Home's add-balance button, the card and amount, then the card's PIN screen (the expiry as its picker writes it). */
    private static void topUp(WalletActivity wallet, String card, String amount, String expiry) {
        click(wallet, R.id.btnAddBalance);
        type(wallet, R.id.edtCardNumber, card);
        type(wallet, R.id.edtAmount, amount);
        click(wallet, R.id.btnConfirm);
        type(wallet, R.id.editText_card_pin_pin, "112233");
        type(wallet, R.id.editText_card_pin_cvv2, "789");
        StandIn.type(WalletRig.visible(wallet, R.id.textView_card_pin_exp), expiry);
        click(wallet, R.id.button_fragment_card_pin_confirm);
    }

    /** The edit screen shows what the bank holds; a saved name shows the next time. */
    @Test
    public void editUserInfo() {
        WalletActivity wallet = (WalletActivity) home(bank).requireActivity();
        click(wallet, R.id.iv_edit);
        assertTrue(shown(wallet) instanceof EditInfoFragment);
        assertEquals("Customer", text(wallet, R.id.edtName));
        assertEquals(WalletRig.NATIONAL_CODE, text(wallet, R.id.edtNationalCode));
        type(wallet, R.id.edtName, "Renamed");
        click(wallet, R.id.btnSend);
        assertEquals("اطلاعات شما با موفقیت ثبت شد", shownMessage());
        WalletRig.confirmMessage();
        assertTrue(shown(wallet) instanceof WalletScanFragment);

        click(wallet, R.id.iv_edit);
        assertEquals("Renamed", text(wallet, R.id.edtName));
    }

    /** The wallet password rule, checked in order before anything is sent; the first refusal found is shown. */
    @Test
    public void passwordRuleRefusesWeakPasswords() {
        WalletActivity wallet = WalletRig.open(bank, "09120000001", "0012345679");
        type(wallet, R.id.edtName, "Customer");
        type(wallet, R.id.edtLastName, "One");
        click(wallet, R.id.btnSend);
        click(wallet, R.id.button_fragment_result);
        String[][] refusals = {
                {"", "", wallet.getString(R.string.enter_password)},
                {"Ab1!", "Ab1!", wallet.getString(R.string.msg_min_password)},
                {"abcdef1!", "abcdef1!", wallet.getString(R.string.change_password_hint)},
                {"Abcdefg!", "Abcdefg!", wallet.getString(R.string.change_password_hint)},
                {"Abc def1!", "Abc def1!", wallet.getString(R.string.change_password_hint)},
                {"Abcdef1!", "", wallet.getString(R.string.enter_confirm_password)},
                {"Abcdef1!", "Abcdef1?", wallet.getString(R.string.msg_confirm_password_not_match)}};
        for (String[] refusal : refusals) {
            type(wallet, R.id.edt_password, refusal[0]);
            type(wallet, R.id.edt_confirm_password, refusal[1]);
            click(wallet, R.id.btn_set_user_pass);
            assertEquals(refusal[0], refusal[2], shownMessage());
            assertTrue(shown(wallet) instanceof SetPasswordFragment);
        }
    }

    /**
     * Codes are read in two forms: typed (at least 10 characters, the last 8 the terminal) and scanned (a URI of a
     * scheme in R.array.wallet_valid_scheme; s and d fix the amount). Other text is refused or ignored.
     */
    @Test
    public void acceptanceCodesTypedAndScanned() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        type(wallet, R.id.edtAcceptanceCode, "200120001");
        click(wallet, R.id.btnPayWithAcceptanceCode);
        assertEquals("لطفا فیلد های مورد نظر را باز بینی کنید", shownMessage());
        scan(home, "mailto:shop@example.com");
        scan(home, "geo://pay?i=2001&t=20000001");
        assertTrue(shown(wallet) instanceof WalletScanFragment);
        scan(home, "wallet:pay");
        assertEquals("بارکدی که قصد اسکن آن را دارید، در این بخش پشتیبانی نمی شود.", shownMessage());

        scan(home, "wallet://pay?i=2001&t=20000001&a=120000&s=000123&d=20240321103000");
        ChargeFragment charge = (ChargeFragment) shown(wallet);
        assertEquals(View.GONE, charge.defaultBinding.amountWrapper.getVisibility());
        List<String> rows = rows(wallet, R.id.confirmList);
        assertEquals(3, rows.size());
        assertEquals("شماره ترمینال | 20000001", rows.get(1));
        click(wallet, R.id.btnPay);
        assertTrue(rows(wallet, R.id.listView_fragment_result).contains(
                wallet.getString(R.string.title_balance) + " | 1,380,000 " + wallet.getString(R.string.rial)));
    }

    /** An unknown taxi is refused by the bank: the code stays and the scanner, paused for the lookup, runs again. */
    @Test
    public void unknownTaxiRestartsTheScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        type(wallet, R.id.edtAcceptanceCode, "1099999999");
        click(wallet, R.id.btnPayWithAcceptanceCode);
        assertEquals("پذیرنده ای با این کد یافت نشد", shownMessage());
        assertTrue(shown(wallet) instanceof WalletScanFragment);
        assertEquals("1099999999", text(wallet, R.id.edtAcceptanceCode));
        assertTrue(home.binding.ZXingScannerView.getBarcodeView().getCameraInstance() != null);
    }

    /** No amount is refused on the screen; more than the balance by the bank, which neither charges nor records it. */
    @Test
    public void paymentAmountChecks() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        scan(home, "wallet://pay?i=10&t=10000001");
        click(wallet, R.id.btnPay);
        assertEquals("لطفا مبلغ را وارد کنید", shownMessage());
        type(wallet, R.id.edtAmount, "1500001");
        click(wallet, R.id.btnPay);
        assertEquals("موجودی کیف پول کافی نیست", shownMessage());
        assertTrue(shown(wallet) instanceof ChargeFragment);
        wallet.onBackPressed();
        StandIn.settle();
        assertEquals(wallet.getString(R.string.wallet_balance, "1,500,000"), text(wallet, R.id.walletBalance));
        click(wallet, R.id.btnWalletTransactionHistory);
        WalletReportFragment report = (WalletReportFragment) shown(wallet);
        assertEquals(View.VISIBLE, report.binding.txtNoResult.getVisibility());
    }

    /** Top-up needs an own card in the address book (else it leads there); the card's expiry must be the bank's. */
    @Test
    public void topUpRefusals() {
        WalletScanFragment home = home(bank);
        WalletActivity wallet = (WalletActivity) home.requireActivity();
        click(wallet, R.id.btnAddBalance);
        assertEquals(wallet.getString(R.string.please_update_your_card_list_first), shownMessage());
        WalletRig.confirmMessage();
        assertTrue(shown(wallet) instanceof AccountListFragment);

        wallet.onBackPressed();
        myCard(wallet, "5047060000000032");
        topUp(wallet, "5047060000000032", "500000", "08/11");
        assertEquals(wallet.getString(R.string.msg_not_matching_nationalcode_card_number), shownMessage());
    }
}
