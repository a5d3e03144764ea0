/*
 * Every test gets a fresh BankServer from StandIn.start, stopped after the test. It drives real
 * fragments through the statically imported CardRig helpers: registered yields a LoginActivity,
 * cell taps a grid cell by index, and shown returns the fragment on top. Paid flows end on
 * ResultFragment, whose text must contain 400000000001. Refusals are checked through the message
 * that dialog() returns and by the same fragment still being shown. The order of the PIN step and
 * ConfirmFragment differs from one service to another, and each test follows its own order.
 */
package app.card;

import static app.card.CardRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.account.form.ResultFragment;
import app.account.form.StatementFragment;
import app.account.form.TransferFragment;
import app.card.fragment.BranchServiceFragment;
import app.card.fragment.CardBalanceFragment;
import app.card.fragment.CardBlockFragment;
import app.card.fragment.CardChangePinFragment;
import app.card.fragment.CardServiceFragment;
import app.card.fragment.CardStatementFragment;
import app.card.fragment.CardTransferPageFragment;
import app.card.fragment.CardTransferToDepositFragment;
import app.card.ui.CardMobileBillPaymentFragment;
import app.card.ui.CardPinFragment;
import app.card.ui.CardTopupFragment;
import app.card.ui.GiftCardDetailListFragment;
import app.card.ui.GiftCardFragment;
import app.card.ui.GiftCardHistoryFragment;
import app.card.ui.GiftCardListFragment;
import app.card.ui.PayBillFragment;
import app.card.ui.TopupMobileFragment;
import app.mobile.bank.form.ConfirmFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.bank.BankServer;

/** Card services before login (a registered device): the login screen's card services grid and BeforeLoginActivity's card actions. */
@RunWith(RobolectricTestRunner.class)
public class BeforeLoginCardTest {

    /**
     * Started before and stopped after each test, so no test sees another test's server state.
     */
    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    private static void confirm(BeforeLoginActivity screen) {
        press(shown(screen, ConfirmFragment.class), R.id.button_fragment_confirm_yes);
    }

    private static String receipt(BeforeLoginActivity screen) {
        // Every paid flow searches this text for 400000000001.
        return texts(shown(screen, ResultFragment.class));
    }

    /** Without a saved card the grid asks for one first; card management adds it after CHECK_CARD_OWNER. */
    @Test
    public void cardServicesAskForACardFirst() {
        LoginActivity login = registered(bank);
        press(login.findViewById(R.id.button_activity_login_card_service));
        BeforeLoginActivity services = StandIn.next(login, BeforeLoginActivity.class);
        // Cell 0 is card-to-card transfer. With no saved card, the tap ends in the dialog whose
        // text is checked.
        cell(services, 0);
        assertEquals(services.getString(R.string.please_update_your_card_list_first), dialog());
        // A second grid opened from the same login, this time through cardServices; there cell 0
        // reaches the transfer page.
        services = cardServices(login);
        cell(services, 0);
        shown(services, CardTransferPageFragment.class);
    }

    /** The app refuses before sending: a destination failing the card-number check, a card to itself, a charity gift under 1,000 rial. */
    @Test
    public void cardNumberAndAmountChecks() {
        BeforeLoginActivity services = cardServices(bank);
        cell(services, 0);
        CardTransferPageFragment page = shown(services, CardTransferPageFragment.class);
        type(page, R.id.edtCardNumber, CARD);
        // This number and the accepted destination in cardToCardTransfer differ only in their last
        // digit, so the card-number check alone decides the refusal.
        type(page, R.id.edtDestinationCard, "5047060000000033");
        type(page, R.id.edtAmount, "300000");
        press(page, R.id.btnConfirm);
        assertEquals(services.getString(R.string.msg_invalid_card_no), dialog());
        // The destination is now the source card itself, which gives the second refusal.
        type(page, R.id.edtDestinationCard, CARD);
        press(page, R.id.btnConfirm);
        assertEquals(services.getString(R.string.can_not_transfer), dialog());
        // The identity check shows no fragment change, so the flow did not move on.
        assertTrue(shown(services) == page);

        services.onBackPressed();
        // Cell 5 is the charity donation form.
        cell(services, 5);
        TransferFragment donation = shown(services, TransferFragment.class);
        type(donation, R.id.edtCardNumber, CARD);
        press(donation, R.id.editText_transfer_des_no);
        // choose(0) takes the first entry of the chooser that pressing the destination field
        // opens.
        choose(0);
        // The amount goes into the field whose id is editText_mobile. charityDonation types 100000
        // into the same field and passes.
        type(donation, R.id.editText_mobile, "999");
        press(donation, R.id.btnPay);
        assertEquals(services.getString(R.string.minimum_amount_charity), dialog());
        assertTrue(shown(services) == donation);
    }

    @Test
    public void cardToCardTransfer() {
        BeforeLoginActivity services = cardServices(bank);
        cell(services, 0);
        CardTransferPageFragment page = shown(services, CardTransferPageFragment.class);
        type(page, R.id.edtCardNumber, CARD);
        type(page, R.id.edtDestinationCard, "5047060000000032");
        type(page, R.id.edtAmount, "300000");
        press(page, R.id.btnConfirm);
        // Here the PIN comes before the confirm screen, which must then show the owner name the
        // server returned.
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(texts(shown(services, ConfirmFragment.class)).contains("Customer Two"));
        confirm(services);
        assertTrue(receipt(services).contains("400000000001"));
    }

    /** PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME, confirm, PIN, PUBLIC_CARD_TRANSFER_TO_DEPOSIT. */
    @Test
    public void cardToDepositTransfer() {
        BeforeLoginActivity services = cardServices(bank);
        // Cell 8 is the card-to-deposit form.
        cell(services, 8);
        CardTransferToDepositFragment page = shown(services, CardTransferToDepositFragment.class);
        type(page, R.id.edtCardNumber, CARD);
        type(page, R.id.edtDestinationDeposit, "200110000004");
        type(page, R.id.edtAmount, "400000");
        press(page, R.id.btnConfirm);
        assertTrue(texts(shown(services, ConfirmFragment.class)).contains("Customer Two"));
        confirm(services);
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(services).contains("400000000001"));
    }

    /** TOPUP_LIST before login reopens the before-login screen on the top-up form; TOPUP buys the PIN. */
    @Test
    public void buyTopupPin() {
        BeforeLoginActivity services = cardServices(bank);
        // Cell 1 opens a second BeforeLoginActivity, so the form is looked up in form, not in
        // services.
        cell(services, 1);
        BeforeLoginActivity form = StandIn.next(services, BeforeLoginActivity.class);
        StandIn.settle();
        CardTopupFragment topup = shown(form, CardTopupFragment.class);
        type(topup, R.id.editText_topup_card_no, CARD);
        // The operator is picked before the amount; topupAmountAfterDismissedOperatorPicker covers
        // the amount being tapped without one.
        pick(topup, R.id.textView_topup_operator, 0);
        pick(topup, R.id.textView_topup_amount, 0);
        type(topup, R.id.editText_topup_mobileNo, "09121234567");
        press(topup, R.id.button_topup_confirm);
        // Top-up goes straight from the PIN to the receipt, with no confirm screen.
        press(fill(shown(form, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(form).contains("400000000001"));
    }

    /** An operator re-tapped and its picker dismissed leaves no operator: the amount field asks for one (no empty wheel). */
    @Test
    public void topupAmountAfterDismissedOperatorPicker() {
        BeforeLoginActivity services = cardServices(bank);
        cell(services, 1);
        BeforeLoginActivity form = StandIn.next(services, BeforeLoginActivity.class);
        StandIn.settle();
        CardTopupFragment topup = shown(form, CardTopupFragment.class);
        pick(topup, R.id.textView_topup_operator, 0);
        pick(topup, R.id.textView_topup_amount, 0);
        // Re-tapping opens the operator picker again. Backing out of it and idling lets the
        // dismissal finish before the amount field is tapped.
        press(topup, R.id.textView_topup_operator);
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        press(topup, R.id.textView_topup_amount);
        assertEquals(form.getString(R.string.msg_null_not_operator), dialog());
        assertTrue(shown(form) == topup);
    }

    @Test
    public void directMobileCharge() {
        BeforeLoginActivity services = cardServices(bank);
        cell(services, 2);
        // Cell 2 is the direct charge form.
        TopupMobileFragment charge = shown(services, TopupMobileFragment.class);
        type(charge, R.id.editText_topup_card_no, CARD);
        // The amount is typed with a thousands separator into a field whose id is
        // textView_topup_amount.
        type(charge, R.id.textView_topup_amount, "20,000");
        type(charge, R.id.editText_topup_mobileNo, "09351234567");
        press(charge, R.id.button_topup_confirm);
        // The confirm screen must show the expected text before the confirm and PIN steps follow.
        assertTrue(texts(shown(services, ConfirmFragment.class)).contains("ایرانسل"));
        confirm(services);
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(services).contains("400000000001"));
    }

    @Test
    public void payBill() {
        BeforeLoginActivity services = cardServices(bank);
        // Cell 3 is bill payment; confirm comes before the PIN.
        cell(services, 3);
        PayBillFragment bill = shown(services, PayBillFragment.class);
        type(bill, R.id.editText_pay_bill_card_no, CARD);
        type(bill, R.id.editText_pay_bill_bill_id, "667788990035");
        type(bill, R.id.editText_pay_bill_payment_id, "4540524");
        press(bill, R.id.button_pay_bill_confirm);
        confirm(services);
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(services).contains("400000000001"));
    }

    @Test
    public void mobileBill() {
        BeforeLoginActivity services = cardServices(bank);
        // Cell 4 is mobile bill payment; pressing confirm first fetches the bill list.
        cell(services, 4);
        CardMobileBillPaymentFragment bills = shown(services, CardMobileBillPaymentFragment.class);
        type(bills, R.id.etSourceCardNumber, CARD);
        type(bills, R.id.etPhoneNumber, MOBILE);
        press(bills, R.id.btnConfirm);
        RecyclerView list = bills.requireView().findViewById(R.id.mobileBillList);
        // findViewHolderForAdapterPosition returns null for items not yet laid out, so the looper
        // is idled first. Position 1 pays the second bill listed.
        idle();
        press(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnPayBill));
        confirm(services);
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(services).contains("400000000001"));
    }

    @Test
    public void charityDonation() {
        BeforeLoginActivity services = cardServices(bank);
        // The same form as the refused donation, now with 100000 and no confirm screen before the
        // PIN.
        cell(services, 5);
        TransferFragment donation = shown(services, TransferFragment.class);
        type(donation, R.id.edtCardNumber, CARD);
        press(donation, R.id.editText_transfer_des_no);
        choose(0);
        type(donation, R.id.editText_mobile, "100000");
        press(donation, R.id.btnPay);
        press(fill(shown(services, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(receipt(services).contains("400000000001"));
    }

    @Test
    public void cardBalance() {
        // beforeLogin opens BeforeLoginActivity for the named action. This flow takes the PIN,
        // CVV2 and expiry on the form itself and has no PIN fragment.
        BeforeLoginActivity screen = beforeLogin(registered(bank), "CARD_BALANCE_WITH_OUT_LOGIN");
        CardBalanceFragment balance = shown(screen, CardBalanceFragment.class);
        type(balance, R.id.edtCardNumber, CARD);
        type(balance, R.id.edtCardPin, PIN);
        type(balance, R.id.editText_card_pin_cvv2, CVV2);
        type(balance, R.id.textView_card_pin_exp, EXPIRY);
        press(balance, R.id.btnConfirm);
        String shown = receipt(screen);
        // The text is passed as the assertion message, so a failure shows what the receipt held.
        assertTrue(shown, shown.contains("125,000,000"));
    }

    /** Before login the typed CVV2 and expiry are read: an expiry left empty gives the fill-values error and nothing is sent. */
    @Test
    public void cardBalanceWithoutExpiry() {
        BeforeLoginActivity screen = beforeLogin(registered(bank), "CARD_BALANCE_WITH_OUT_LOGIN");
        CardBalanceFragment balance = shown(screen, CardBalanceFragment.class);
        type(balance, R.id.edtCardNumber, CARD);
        type(balance, R.id.edtCardPin, PIN);
        type(balance, R.id.editText_card_pin_cvv2, CVV2);
        // Identical to cardBalance except that EXPIRY is never typed.
        press(balance, R.id.btnConfirm);
        assertEquals(screen.getString(R.string.fill_values), dialog());
        assertTrue(shown(screen) == balance);
    }

    @Test
    public void cardStatement() {
        BeforeLoginActivity screen = beforeLogin(registered(bank), "CARD_STATEMENT_WITH_OUT_LOGIN");
        CardStatementFragment statement = shown(screen, CardStatementFragment.class);
        type(statement, R.id.edtCardNumber, CARD);
        type(statement, R.id.edtCardPin, PIN);
        press(statement, R.id.btnConfirm);
        // The statement lands on StatementFragment, not on ResultFragment.
        String shown = texts(shown(screen, StatementFragment.class));
        assertTrue(shown, shown.contains("250,000"));
    }

    @Test
    public void changeSecondPin() {
        BeforeLoginActivity screen = beforeLogin(registered(bank), "CARD_PIN_WITH_OUT_LOGIN");
        CardChangePinFragment form = shown(screen, CardChangePinFragment.class);
        type(form, R.id.editText_pay_bill_card_no, CARD);
        // The new PIN and its repeat match; CardPinFragment is filled afterwards.
        type(form, R.id.edtNewPin, "97531");
        type(form, R.id.edtRepeatNewPin, "97531");
        press(form, R.id.btnConfirm);
        press(fill(shown(screen, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertEquals(screen.getString(R.string.succes), dialog());
    }

    @Test
    public void blockCard() {
        BeforeLoginActivity screen = beforeLogin(registered(bank), "CARD_BLOCK_WITH_OUT_LOGIN");
        CardBlockFragment form = shown(screen, CardBlockFragment.class);
        type(form, R.id.edtCardNumber, CARD);
        type(form, R.id.edtCardPin, PIN);
        press(form, R.id.btnConfirm);
        // Blocking needs only the number and the PIN on the form, and it ends on the success
        // dialog rather than a receipt.
        assertEquals(screen.getString(R.string.succes), dialog());
    }

    /** The login screen's branch services: the nearest-branch and branch-list cells; the nearest branch asks for the location first. */
    @Test
    public void branchServicesOpen() {
        LoginActivity login = registered(bank);
        press(login.findViewById(R.id.button_activity_login_branches));
        BeforeLoginActivity branches = StandIn.next(login, BeforeLoginActivity.class);
        BranchServiceFragment cells = shown(branches, BranchServiceFragment.class);
        String shown = texts(cells);
        assertTrue(shown, shown.contains(branches.getString(R.string.nearest_branch)) && shown.contains(branches.getString(R.string.branch_list)));
        cell(branches, 0);
        // The permission request is read from the Robolectric shadow of the activity.
        assertTrue(Arrays.asList(shadowOf(branches).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * GIFT_CARD_INFO's catalogue → a category → an image (fetched from the gift-card image stand-in) →
     * SAVE_GIFT_CARD with the chosen font's catalogue id → the QR code; the history lists the card with its image.
     */
    @Test
    public void giftCard() throws Exception {
        LoginActivity login = registered(bank);
        press(login.findViewById(R.id.button_activity_login_gift_card));
        BeforeLoginActivity gift = StandIn.next(login, BeforeLoginActivity.class);
        StandIn.settle();
        // Entry 0 of the category list, then item 1 of that category's image grid.
        tap(shown(gift, GiftCardListFragment.class).requireView().findViewById(R.id.listView_fragment_gift_card_list), 0);
        tap(shown(gift, GiftCardDetailListFragment.class).requireView().findViewById(R.id.gridView), 1);
        GiftCardFragment design = shown(gift, GiftCardFragment.class);
        pick(design, R.id.select_font, 1);
        // The image arrives asynchronously. The loop polls up to 100 times, 20 ms apart, for about
        // 2 seconds, idling the main looper on each pass so that posted results get applied.
        for (int i = 0; i < 100 && design.giftCardView.getBitmap() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(design.giftCardView.getBitmap());
        press(design, R.id.button_fragment_gift_card_confirm);
        assertEquals("درخواست کارت هدیه با موفقیت ارسال شد", dialog());

        // Two backs return to the screen holding the sync image button, which opens the history.
        gift.onBackPressed();
        gift.onBackPressed();
        press(gift.findViewById(R.id.imageView_activity_before_login_sync));
        GiftCardHistoryFragment history = shown(gift, GiftCardHistoryFragment.class);
        assertEquals(1, history.historyList.getAdapter().getItemCount());
        assertNotNull(history.adapter.bitmaps.get(0));
        // Only the prefix of the code is checked.
        assertTrue(history.qrCodes.get(0).startsWith("GIFT-1-102-500000-"));
        tap(history.historyList, 0);
        android.widget.TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.txt_code);
        // Tapping the row opens a dialog whose txt_code text must equal the stored QR code.
        assertEquals(history.qrCodes.get(0), code.getText().toString());
    }
}
