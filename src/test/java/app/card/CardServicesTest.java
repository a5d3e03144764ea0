package app.card;

import static app.card.CardRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.account.form.AccountListFragment;
import app.account.form.AddEditAccountFragment;
import app.account.form.ChangeUsernameFragment;
import app.account.form.HomeFragment;
import app.account.form.ReportResultFragment;
import app.account.form.ResultFragment;
import app.account.form.StatementFragment;
import app.account.form.TransferFragment;
import app.card.ui.CardTopupFragment;
import app.card.ui.PayBillFragment;
import app.card.ui.MobileBillPaymentFragment;
import app.card.ui.PayBatchBillFragment;
import app.card.ui.TopupMobileFragment;
import app.card.ui.TransferHistoryFragment;
import app.adapter.PushMessageAdapter;
import app.deposit.DepositFragment;
import app.deposit.DepositListFragment;
import app.mobile.bank.form.ConfirmFragment;
import app.ui.alert.MessageDialog;
import app.card.ui.CardListFragment;
import app.card.ui.CardPinFragment;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.orm.SugarRecord;
import com.lorredex.shahrbank.R;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.bank.BankServer;

/** Card services after login: home → card services menu → card list → the job's screens, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardServicesTest {

    private BankServer bank;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // A new bank per test, so each test logs in through CardRig.home on a registered device.
        bank = StandIn.start();
        home = home(bank);
    }

    @After
    public void stopBank() {
        // Stopped after every test, including failed ones, so the next test's start begins from a
        // stopped bank.
        bank.stop();
    }

    /** Menu row → the card list, synced from the bank by the toolbar button → a card → its PIN screen. */
    private CardPinFragment pinScreen(int menuRow) {
        // After the menu row the card list is checked as an AccountListFragment, and the toolbar
        // button then gives the synced CardListFragment.
        openCardService(home, menuRow);
        shown(home, AccountListFragment.class);
        press(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        // Row 0 is the first card the bank returned.
        tap(shown(home, CardListFragment.class).accountList, 0);
        // The PIN screen comes back filled but not confirmed, so a test can still change a field
        // or press the OTP button first.
        return fill(shown(home, CardPinFragment.class));
    }

    /** Menu row → the card list, synced from the bank by the toolbar button: the list whose row is pressed next. */
    private android.view.View cardRow(int menuRow) {
        openCardService(home, menuRow);
        // Unlike pinScreen, the list type is not asserted before the sync.
        press(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        CardListFragment list = shown(home, CardListFragment.class);
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the looper
        // is drained first.
        idle();
        return list.accountList.findViewHolderForAdapterPosition(0).itemView;
    }

    private void confirm() {
        // Presses yes on the confirm page on screen.
        press(shown(home, ConfirmFragment.class), R.id.button_fragment_confirm_yes);
    }

    @Test
    public void cardBalance() {
        // Menu row 0 is the balance; the result must show the balance with its thousand
        // separators.
        press(pinScreen(0), R.id.button_fragment_card_pin_confirm);
        String shown = texts(shown(home, ResultFragment.class));
        assertTrue(shown, shown.contains("125,000,000"));
    }

    @Test
    public void cardStatementListsTheCardsMoves() {
        // Menu row 1 is the statement.
        press(pinScreen(1), R.id.button_fragment_card_pin_confirm);
        String shown = texts(shown(home, StatementFragment.class));
        assertTrue(shown, shown.contains("250,000"));
    }

    /** CARD_INFO shows the destination's holder for confirmation; CARD_TRANSFER moves the money. */
    @Test
    public void cardToCardTransferShowsInTheNextStatement() {
        // Menu row 2 opens the transfer pages, the card-to-card one here.
        openCardService(home, 2);
        press(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        tap(shown(home, CardListFragment.class).accountList, 0);
        TransferFragment page = shown(home, TransferHistoryFragment.class).cardTransferFragment;
        // The card transfer reads no security ticket, so its field stays hidden.
        assertFalse(page.ticketWrapper.isShown());
        type(page, R.id.editText_transfer_des_no, "5047060000000032");
        // The amount goes into the field with id editText_mobile on the transfer pages.
        type(page, R.id.editText_mobile, "1500000");
        press(page, R.id.btnPay);
        // On this page the PIN comes before the confirm page, which shows the destination's
        // holder.
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(texts(shown(home, ConfirmFragment.class)).contains("Customer Two"));
        confirm();
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
        backToHome(home);
        // The card list is already synced, so this time row 0 is tapped without the toolbar
        // button.
        openCardService(home, 1);
        tap(shown(home, CardListFragment.class).accountList, 0);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String statement = texts(shown(home, StatementFragment.class));
        // The typed 1500000 must show in the statement as 1,500,000.
        assertTrue(statement, statement.contains("1,500,000"));
    }

    /** The deposit holder's name (c8) comes back for confirmation; c6 moves the money into the deposit. */
    @Test
    public void cardToDepositTransfer() {
        openCardService(home, 2);
        press(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        tap(shown(home, CardListFragment.class).accountList, 0);
        // The deposit page of the same transfer screen; the flow otherwise matches the
        // card-to-card one.
        TransferFragment page = shown(home, TransferHistoryFragment.class).depositFragment;
        type(page, R.id.editText_transfer_des_no, "200110000004");
        type(page, R.id.editText_mobile, "700000");
        press(page, R.id.btnPay);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertTrue(texts(shown(home, ConfirmFragment.class)).contains("Customer Two"));
        confirm();
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
    }

    /** TOPUP_LIST fills the operator and amount wheels; CARD_TOPUP buys the PIN shown on the receipt. */
    @Test
    public void buyTopupPin() {
        // Menu row 3 opens the top-up PIN purchase from the card row.
        press(cardRow(3));
        CardTopupFragment topup = shown(home, CardTopupFragment.class);
        // Entry 1 on both wheels, which the list request has filled.
        pick(topup, R.id.textView_topup_operator, 1);
        pick(topup, R.id.textView_topup_amount, 1);
        type(topup, R.id.editText_topup_mobileNo, "09351234567");
        press(topup, R.id.button_topup_confirm);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
    }

    /** GET_OPERATOR_TOPUP opens the charge form; GET_OPERATOR names the number's operator; TOPUP_MOBILE charges it. */
    @Test
    public void directMobileCharge() {
        // Menu row 4 is the direct charge, where the confirm page comes before the PIN screen.
        press(cardRow(4));
        TopupMobileFragment charge = shown(home, TopupMobileFragment.class);
        // The amount is typed already formatted, with its separator.
        type(charge, R.id.textView_topup_amount, "50,000");
        type(charge, R.id.editText_topup_mobileNo, "09121234567");
        press(charge, R.id.button_topup_confirm);
        assertTrue(texts(shown(home, ConfirmFragment.class)).contains("همراه اول"));
        confirm();
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
    }

    /** BILL_INFORMATION confirms the bill; CARD_PAY_BILL pays it; the paid-bill report (PAY_BILL_STATEMENT) lists it. */
    @Test
    public void payBillThenPaidBillReport() {
        // Menu row 5 is bill payment; the bill is confirmed before the PIN is asked.
        press(cardRow(5));
        PayBillFragment bill = shown(home, PayBillFragment.class);
        type(bill, R.id.editText_pay_bill_bill_id, "445566778817");
        type(bill, R.id.editText_pay_bill_payment_id, "12540301");
        press(bill, R.id.button_pay_bill_confirm);
        confirm();
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
        backToHome(home);
        // Menu row 7 is the paid-bill report; tapping the card shows the report without a PIN
        // screen.
        openCardService(home, 7);
        tap(shown(home, CardListFragment.class).accountList, 0);
        String report = texts(shown(home, ReportResultFragment.class));
        assertTrue(report, report.contains("445566778817") && report.contains("400000000001"));
    }

    /** From the (tablet) drawer: bills added one by one go in one CARD_PAY_BATCH_BILL; each bill's outcome shows. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void batchBillPayment() {
        // The tablet qualifiers give the drawer this entry, which is reached by its action name
        // rather than by a menu row.
        drawer(home, "CARD_PAY_BATCH_BILL");
        press(home.findViewById(R.id.imageButton_activity_home_actionbar_nav));
        tap(shown(home, CardListFragment.class).accountList, 0);
        PayBatchBillFragment batch = shown(home, PayBatchBillFragment.class);
        type(batch, R.id.editText_pay_batch_bill_bill_id, "556677889924");
        type(batch, R.id.editText_pay_batch_bill_payment_id, "87040403");
        // Each add press keeps one bill; both go with the single confirm below.
        press(batch, R.id.button_pay_batch_bill_add);
        type(batch, R.id.editText_pay_batch_bill_bill_id, "667788990035");
        type(batch, R.id.editText_pay_batch_bill_payment_id, "4540524");
        press(batch, R.id.button_pay_batch_bill_add);
        press(batch, R.id.button_pay_batch_bill_confirm);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        // The result's fragment type is not asserted, only that both values show.
        String shown = texts(shown(home));
        assertTrue(shown, shown.contains("400000000001") && shown.contains("400000000002"));
    }

    /** GET_MOBILE_BILL lists the number's mid-term and final bills; paying one goes by PAY_MOBILE_BILL_WITH_CARD. */
    @Test
    public void mobileBillByCard() {
        // Menu row 6 lists the mobile bills for the registered number.
        press(cardRow(6));
        MobileBillPaymentFragment bills = shown(home, MobileBillPaymentFragment.class);
        type(bills, R.id.editText_mobile, MOBILE);
        press(bills, R.id.button_confirm);
        RecyclerView list = bills.requireView().findViewById(R.id.mobileBillList);
        // Drained so the bill list binds its rows before the first is read.
        idle();
        assertTrue(texts(list).contains("230,000"));
        // Pays the first listed bill, confirmed before the PIN.
        press(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPayBill));
        confirm();
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
    }

    /** CHARITY_LIST fills the charity picker; CHARITY_TRANSFER donates. */
    @Test
    public void charityDonation() {
        // Menu row 8 opens the donation page.
        press(cardRow(8));
        TransferFragment donation = shown(home, TransferFragment.class);
        assertFalse(donation.ticketWrapper.isShown());
        // Pressing the destination field opens the charity picker, of which row 1 is chosen.
        press(donation, R.id.editText_transfer_des_no);
        choose(1);
        type(donation, R.id.editText_mobile, "200000");
        press(donation, R.id.btnPay);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        String receipt = texts(shown(home, ResultFragment.class));
        assertTrue(receipt, receipt.contains("400000000001"));
    }

    /** The new second PIN twice, then the current one: CARD_PIN; the next payment takes the new PIN. */
    @Test
    public void changeSecondPin() {
        // Menu row 9 reuses ChangeUsernameFragment; the hint check proves it is in its second-PIN
        // mode.
        press(cardRow(9));
        ChangeUsernameFragment form = shown(home, ChangeUsernameFragment.class);
        assertEquals(home.getString(R.string.new_second_pin), form.newUsernameField.getHint().toString());
        type(form, R.id.editText_change_username_new, "97531");
        type(form, R.id.editText_change_username_repeat, "97531");
        press(form, R.id.button_change_username_submit);
        // The current second PIN is given on the PIN screen through fill.
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertEquals(home.getString(R.string.succes), dialog());
    }

    /** After a yes, CARD_BLOCK blocks the card: the bank refuses it from then on. */
    @Test
    public void blockCard() {
        // On menu row 10 the card row opens a question dialog instead of a fragment.
        press(cardRow(10));
        MessageDialog question = (MessageDialog) ShadowDialog.getLatestDialog();
        press(question.confirmButton);
        assertEquals(home.getString(R.string.succes), dialog());
        // Dismissing the success dialog leaves the home screen.
        press(((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton);
        assertTrue(shown(home) instanceof HomeFragment);
        // Menu row 0 on the same card now ends in the bank's refusal.
        openCardService(home, 0);
        tap(shown(home, CardListFragment.class).accountList, 0);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        assertEquals("کارت مسدود است", dialog());
    }

    /** The OTP button sends SEND_OTP; the dynamic PIN arrives by SMS, stands for the second PIN and the button waits 2 minutes. */
    @Test
    public void dynamicPin() {
        CardPinFragment pin = pinScreen(0);
        // The OTP press disables the button at once.
        press(pin.otpButton);
        assertFalse(pin.otpButton.isEnabled());
        // The SMS text after its last ": " is typed as the second PIN, replacing CardRig's PIN.
        type(pin, R.id.editText_card_pin_pin, bank.lastSmsTo(MOBILE).replaceAll(".*: ", ""));
        press(pin, R.id.button_fragment_card_pin_confirm);
        assertTrue(texts(shown(home, ResultFragment.class)).contains("125,000,000"));
        // Two minutes of looper time is enough for the button to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(pin.otpButton.isEnabled());
    }

    /** Adding a card to "my cards" asks the bank whether it is the customer's (CHECK_CARD_OWNER); only then is it stored. */
    @Test
    public void verifyOwnCard() {
        // Menu row 11 is the customer's own card list, where add_card opens the add form.
        openCardService(home, 11);
        press(home.findViewById(R.id.add_card));
        AddEditAccountFragment form = shown(home, AddEditAccountFragment.class);
        type(form, R.id.editText_add_edit_account_name, "کارت دوم");
        type(form, R.id.editText_add_edit_account_no, "5047060000000032");
        // The first number is refused with the mismatch message and the form stays open, so the
        // next number is typed into the same form.
        press(form, R.id.button_fragment_add_edit_account_confirm);
        assertEquals(home.getString(R.string.msg_not_matching_nationalcode_card_number), dialog());
        type(form, R.id.editText_add_edit_account_no, "5047060000000024");
        press(form, R.id.button_fragment_add_edit_account_confirm);
        assertTrue(texts(shown(home, AccountListFragment.class)).contains("کارت دوم"));
    }

    /** The deposit services grid (HomeMenuAdapter rows) opens the row's service with its action. */
    @Test
    public void depositMenuRowOpensItsService() {
        // Home row 1 opens the deposit grid, whose row 1 must pass the action shown as its
        // argument.
        tap(home.findViewById(R.id.homeList), 1);
        tap(shown(home, DepositFragment.class).requireView().findViewById(R.id.depositList), 1);
        assertEquals("DEPOSIT_TRANSACTION_HISTORY", shown(home, DepositListFragment.class).requireArguments().getString("action"));
    }

    /** Inbox rows (PushMessageAdapter): a day header per day, newest first; a row's delete removes the message. */
    @Test
    public void inboxRowsByDayAndDelete() {
        // Saved straight into the database before the inbox opens, on two different days.
        new PushMessageModel("Your card was charged", "1405/09/20 10:15", true).save();
        new PushMessageModel("Your loan is due", "1405/09/23 08:30", false).save();
        // Home row 6 opens the inbox.
        tap(home.findViewById(R.id.homeList), 6);
        RecyclerView rows = home.findViewById(R.id.rcv_message);
        PushMessageAdapter inbox = (PushMessageAdapter) rows.getAdapter();
        assertEquals(2, inbox.getItemCount());
        // Each day gets its own header id, 0 then 1.
        assertEquals(0, inbox.getHeaderId(0));
        assertEquals(1, inbox.getHeaderId(1));
        PushMessageAdapter.HeaderHolder header = inbox.createHeaderHolder(rows);
        // Position 0 is bound with the later day's header, which shows newest first.
        inbox.bindHeader(header, 0);
        assertEquals("23  آذر  1405", header.headerDate.getText().toString());
        idle();
        // The delete button asks first; only the confirm press removes the message.
        press(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete));
        press(((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton);
        assertEquals(1, inbox.getItemCount());
        // The message is gone from the database as well as from the adapter.
        assertEquals(1, SugarRecord.count(PushMessageModel.class));
    }

    /** The bank's refusals reach the user: a wrong second PIN, a transfer beyond the balance, a bill already paid. */
    @Test
    public void bankRefusalsShowTheirReason() {
        CardPinFragment pin = pinScreen(0);
        // A wrong second PIN replaces the one fill typed.
        type(pin, R.id.editText_card_pin_pin, "111111");
        press(pin, R.id.button_fragment_card_pin_confirm);
        assertEquals("رمز دوم کارت نادرست است", dialog());
        backToHome(home);

        openCardService(home, 2);
        tap(shown(home, CardListFragment.class).accountList, 0);
        TransferFragment page = shown(home, TransferHistoryFragment.class).cardTransferFragment;
        type(page, R.id.editText_transfer_des_no, "5047060000000032");
        // This amount is more than the card's balance, so the bank refuses it after the confirm
        // page.
        type(page, R.id.editText_mobile, "200000000");
        press(page, R.id.btnPay);
        press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
        confirm();
        assertEquals("موجودی کافی نیست", dialog());
        backToHome(home);

        // The first pass pays the bill; the second pass enters the same bill and stops at its
        // confirm press.
        for (int time = 0; time < 2; time++) {
            openCardService(home, 5);
            tap(shown(home, CardListFragment.class).accountList, 0);
            PayBillFragment bill = shown(home, PayBillFragment.class);
            type(bill, R.id.editText_pay_bill_bill_id, "445566778817");
            type(bill, R.id.editText_pay_bill_payment_id, "12540301");
            press(bill, R.id.button_pay_bill_confirm);
            if (time == 0) {
                confirm();
                press(fill(shown(home, CardPinFragment.class)), R.id.button_fragment_card_pin_confirm);
                backToHome(home);
            }
        }
        // The refusal of the paid bill shows as a toast, not a dialog.
        assertEquals(home.getString(R.string.bill_paid), ShadowToast.getTextOfLatestToast());
    }

    /** The dynamic-PIN wait belongs to the card: reopening its PIN screen keeps the button waiting until the 2 minutes are over. */
    @Test
    public void dynamicPinWaitSurvivesReopening() {
        // The OTP press is made and the screen is left at once, without using the PIN.
        press(pinScreen(0).otpButton);
        backToHome(home);
        openCardService(home, 0);
        tap(shown(home, CardListFragment.class).accountList, 0);
        CardPinFragment again = shown(home, CardPinFragment.class);
        // The new PIN screen of the same card starts with the button disabled.
        assertFalse(again.otpButton.isEnabled());
        // The request time is the wall clock's (System.currentTimeMillis), which runs on while the test does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        // 100 seconds is still inside the 2 minutes.
        assertFalse(again.otpButton.isEnabled());
        // Another 21 seconds makes 121 in all, past the 120, so the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(again.otpButton.isEnabled());
    }
}
