package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.banking.ui.DateFormatter;
import app.mobile.bank.form.ConfirmFragment;
import host.StandIn;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** PAYA and SATNA transfers to a Sheba number against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayaTest extends DepositRig {

    private static final String OTHER_BANK = "290120000000004512345678";

    @Test
    public void payaToAnotherBanksShebaShowsInThePayaStatement() {
        DepositRig.depositJob(home, DepositRig.PAYA, 0);
        paya(OTHER_BANK, "3,000,000");
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        assertEquals("رضا نمونه", confirm.getArguments().getStringArrayList("desc").get(2));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("3000000", "100110000001"), result.descriptions.subList(1, 3));
        assertEquals(home.getString(R.string.ready_paya), result.descriptions.get(5));

        DepositRig.click(home, R.id.button_fragment_result);
        DepositRig.depositJob(home, DepositRig.PAYA_STATEMENT, 0);
        PayaStatementResultFragment statement = (PayaStatementResultFragment) DepositRig.shown(home);
        assertEquals(result.descriptions.get(6), statement.getArguments().getStringArrayList("reference_id").get(0));
        ListView rows = home.findViewById(R.id.listView_fragment_paya_statement);
        TextView confirmed = rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView_listView_paya_statement_confirm_date);
        assertEquals(DateFormatter.format(new Date(), false), confirmed.getText().toString());
    }

    /** A tap on the reason before the bank's reason list has come shows an empty list; once it has come, a reason is chosen. */
    @Test
    public void reasonTappedBeforeTheListArrives() {
        DepositRig.depositJob(home, DepositRig.PAYA, -1);
        StandIn.tapRow(home.findViewById(R.id.listView_fragment_deposit_list), 0);
        while (!(DepositRig.shown(home) instanceof PayaTransferFragment)) {
            StandIn.step();
        }
        StandIn.click(home.findViewById(R.id.payaReason));
        StandIn.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        StandIn.settle();
        StandIn.click(home.findViewById(R.id.payaReason));
        app.card.CardRig.choose(0);
        assertTrue(DepositRig.text(home.getWindow().getDecorView(), R.id.payaReason).length() > 1);
    }

    /** The Sheba's check digits and the PAYA ceiling are checked on the device; nothing is sent. */
    @Test
    public void payaFormRefusesABadShebaAndTooLargeAnAmount() {
        DepositRig.depositJob(home, DepositRig.PAYA, 0);
        DepositRig.type(home, R.id.editText_paya_des_sheba_no, "280120000000004512345678");
        DepositRig.type(home, R.id.editText_paya_amount, "3,000,000");
        DepositRig.type(home, R.id.editText_paya_payment_name, "رضا");
        DepositRig.type(home, R.id.payaReason, "سایر");
        DepositRig.click(home, R.id.button_paya_confirm);
        assertEquals(home.getString(R.string.msg_invalid_sheba_code), DepositRig.shownMessage());
        DepositRig.type(home, R.id.editText_paya_des_sheba_no, OTHER_BANK);
        DepositRig.type(home, R.id.editText_paya_amount, "1,000,000,001");
        DepositRig.click(home, R.id.button_paya_confirm);
        assertEquals(home.getString(R.string.msg_max_paya_amount), DepositRig.shownMessage());
        assertTrue(DepositRig.shown(home) instanceof PayaTransferFragment);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void cancelAReadyPaya() {
        DepositRig.tabletDepositMenu(home, "DEPOSIT_PAYA");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        paya(OTHER_BANK, "3,000,000");
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        String reference = ((ResultFragment) DepositRig.shown(home)).descriptions.get(6);

        DepositRig.tabletDepositMenu(home, "CANCEL_PAYA");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        CancelPayaListFragment cancel = (CancelPayaListFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList(reference), cancel.referenceNos);
        DepositRig.tapRow(home, R.id.listView_fragment_cancel_paya_list, 0);
        DepositRig.confirmDialog();

        DepositRig.tabletDepositMenu(home, "CANCEL_PAYA");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        assertTrue(((CancelPayaListFragment) DepositRig.shown(home)).referenceNos.isEmpty());
    }

    @Test
    public void satnaToAnotherBanksIban() {
        DepositRig.depositJob(home, DepositRig.SATNA, 1);
        assertTrue(DepositRig.shown(home) instanceof SatnaFragment);
        DepositRig.type(home, R.id.editText_paya_des_sheba_no, "540170000000009876543210");
        DepositRig.type(home, R.id.editText_paya_amount, "600,000,000");
        DepositRig.type(home, R.id.editText_paya_payment_name, "مریم");
        DepositRig.type(home, R.id.payaReason, "خرید کالا");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.btnGetTicket);
        DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        DepositRig.click(home, R.id.button_paya_confirm);
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        assertEquals("مریم نمونه", confirm.getArguments().getStringArrayList("desc").get(2));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("100120000002", "IR54-0170-0000-0000-9876-5432-10", "مریم نمونه", "600000000"),
                result.descriptions.subList(1, 5));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void batchPayaToTwoShebas() {
        DepositRig.tabletDepositMenu(home, "DEPOSIT_BATCH_PAYA");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        assertTrue(DepositRig.shown(home) instanceof BatchPayaFragment);
        DepositRig.type(home, R.id.editText_batch_paya_des_sheba_no, OTHER_BANK);
        DepositRig.type(home, R.id.editText_batch_paya_payment_name, "رضا");
        DepositRig.type(home, R.id.editText_batch_paya_amount, "1,000,000");
        DepositRig.click(home, R.id.btnGetTicket);
        DepositRig.click(home, R.id.button_batch_paya_add);
        DepositRig.type(home, R.id.editText_batch_paya_des_sheba_no, "540170000000009876543210");
        DepositRig.type(home, R.id.editText_batch_paya_payment_name, "مریم");
        DepositRig.type(home, R.id.editText_batch_paya_amount, "2,000,000");
        DepositRig.click(home, R.id.button_batch_paya_add);
        DepositRig.type(home, R.id.payaReason, "واریز حقوق");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        DepositRig.click(home, R.id.button_batch_paya_confirm);
        DepositRig.confirmDialog();
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList(home.getString(R.string.ready_paya), "IR290120000000004512345678", "رضا", "1000000",
                "IR540170000000009876543210", "مریم", "2000000"), result.descriptions.subList(3, 10));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void scheduledPayaOnThreeMonths() {
        DepositRig.tabletDepositMenu(home, "DEPOSIT_PAYA_CONTINUOUSLY");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        assertTrue(DepositRig.shown(home) instanceof PayaContinuouslyFragment);
        DepositRig.type(home, R.id.editText_paya_cnt_des_no, OTHER_BANK);
        DepositRig.type(home, R.id.editText_paya_payment_name, "رضا");
        DepositRig.type(home, R.id.editText_paya_cnt_amount, "1,500,000");
        DepositRig.type(home, R.id.editText_paya_ctn_period, "1");
        DepositRig.click(home, R.id.textView_paya_ctn_month);
        DepositRig.click(home, R.id.textView_paya_ctn_from_date);
        DepositRig.pickDate();
        String tomorrow = DateFormatter.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L), false);
        assertEquals(tomorrow, DepositRig.text(home.getWindow().getDecorView(), R.id.textView_paya_ctn_from_date));
        DepositRig.type(home, R.id.editText_paya_ctn_repeat, "3");
        DepositRig.click(home, R.id.button_paya_cnt_add);
        DepositRig.type(home, R.id.payaReason, "سایر");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.btnGetTicket);
        DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        DepositRig.click(home, R.id.button_paya_ctn_confirm);
        DepositRig.confirmDialog();
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(tomorrow, result.descriptions.get(8));
        assertEquals(3, result.descriptions.size() - 8);
        assertEquals(home.getString(R.string.ready_paya), result.descriptions.get(6));
    }

    /** A period of 0 lists the from date once; adding returns instead of stepping in place for ever. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void scheduledPayaWithPeriodZeroListsOneDate() throws InterruptedException {
        DepositRig.tabletDepositMenu(home, "DEPOSIT_PAYA_CONTINUOUSLY");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        DepositRig.type(home, R.id.editText_paya_ctn_period, "0");
        DepositRig.click(home, R.id.textView_paya_ctn_from_date);
        DepositRig.pickDate();
        DepositRig.click(home, R.id.textView_paya_ctn_to_date);
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker year = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        year.setValue(year.getValue() + 1);
        DepositRig.pickDate();
        within(30, () -> DepositRig.click(home, R.id.button_paya_cnt_add));
        assertEquals(1, ((ListView) home.findViewById(R.id.listView_paya_ctn)).getAdapter().getCount());
        assertEquals(home.getString(R.string.total_count) + "1",
                DepositRig.text(home.getWindow().getDecorView(), R.id.textView_paya_ctn_total_count));
    }

    /**
     * Runs a step that must return within the given seconds. Robolectric keeps the test on the main looper's thread,
     * so @Test(timeout) only interrupts it and a Timeout rule moves it off that thread: a step looping there for ever
     * is ended by a watchdog throwing into it (Thread.stop, which JDK 17 still carries out).
     */
    @SuppressWarnings({"deprecation", "removal"})
    private static void within(int seconds, Runnable step) throws InterruptedException {
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(seconds * 1000L);
                main.stop();
            } catch (InterruptedException returned) {
                // the step returned in time
            }
        }, "watchdog");
        watchdog.start();
        try {
            step.run();
        } catch (ThreadDeath stuck) {
            throw new AssertionError("the step did not return within " + seconds + " s", stuck);
        } finally {
            watchdog.interrupt();
            watchdog.join();
        }
    }

    private void paya(String sheba, String amount) {
        DepositRig.type(home, R.id.editText_paya_des_sheba_no, sheba);
        DepositRig.type(home, R.id.editText_paya_amount, amount);
        DepositRig.type(home, R.id.editText_paya_payment_name, "رضا");
        DepositRig.type(home, R.id.payaReason, "سایر");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.btnGetTicket);
        DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        DepositRig.click(home, R.id.button_paya_confirm);
    }
}
