/*
 * Drives the home activity's deposit screens through DepositRig helpers and checks what each
 * screen shows once the bank has answered. Each test opens a deposit job or a tablet menu entry,
 * types into fields by view id and clicks. It then casts the fragment that DepositRig.shown
 * returns to the screen expected at that step. Ticket values come from DepositRig.ticket(bank)
 * after the ticket button is pressed, so the ticket request must come before the ticket field is
 * filled. The two tablet tests set a large landscape configuration so that tablet layouts and
 * menus are inflated.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.lorredex.shahrbank.R;

import app.account.form.ResultFragment;
import app.account.form.StatementFragment;
import app.account.form.TransferFragment;
import app.history.HistoryDetailPagerFragment;
import app.mobile.bank.form.ConfirmFragment;

import host.StandIn;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transfers between deposits against the bank stand-in: validate, ticket, confirm, and the statement after. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends DepositRig {

    @Test
    public void transferToAnotherCustomersDepositShowsInTheStatement() {
        // Opens the transfer job on the first deposit, which the result screen later reports as
        // 100110000001.
        DepositRig.depositJob(home, DepositRig.TRANSFER, 0);
        DepositRig.type(home, R.id.source_description_editText, "اجاره بهمن");
        fill("200110000004", "2,500,000", "12345678", true);
        ConfirmFragment confirm = (ConfirmFragment) DepositRig.shown(home);
        // The confirm screen gets its lines as the "desc" argument list. Entries 2 to 4 are the
        // owner found for the destination, the amount with its grouping commas dropped
        // ("2,500,000" becomes "2500000") and the typed description.
        assertEquals(Arrays.asList("Customer Two", "2500000", "اجاره بهمن"), confirm.getArguments().getStringArrayList("desc").subList(2, 5));
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Indexes 1 to 4 of the result hold the source, the destination, the owner and the amount,
        // in that order.
        assertEquals(Arrays.asList("100110000001", "200110000004", "Customer Two", "2500000"), result.descriptions.subList(1, 5));

        DepositRig.click(home, R.id.button_fragment_result);
        // The statement's newest row is the transfer just made, so each check reads the last
        // element of the statement's parallel lists.
        DepositRig.depositJob(home, DepositRig.STATEMENT, 0);
        StatementFragment statement = (StatementFragment) DepositRig.shown(home);
        assertEquals("2500000", statement.amountList.get(statement.amountList.size() - 1));
        // The balance is compared as a digit string with no separators, the same form as the
        // amount.
        assertEquals("122500000", statement.balanceList.get(statement.balanceList.size() - 1));
        assertEquals("اجاره بهمن", statement.descriptionListDetail.get(statement.descriptionListDetail.size() - 1));

        DepositRig.click(home, R.id.button_fragment_statement);
        // Row 7 of the home list opens the history pager, so this index depends on the order of
        // the home list.
        DepositRig.tapRow(home, R.id.homeList, 7);
        ViewPager history = home.findViewById(R.id.viewPager_fragment_history);
        history.setCurrentItem(4);
        // Idling lets the pager create the page for item 4 before its fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager keeps neighbouring pages alive, so several HistoryDetailPagerFragment children
        // can exist at once. The filter picks the one whose "position" argument is 4.
        HistoryDetailPagerFragment depositTab = (HistoryDetailPagerFragment) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryDetailPagerFragment && f.getArguments().getInt("position") == 4).findFirst().get();
        // Exactly one history group is expected on this tab, and its description is the source
        // deposit.
        assertEquals(1, depositTab.listView.getExpandableListAdapter().getGroupCount());
        assertEquals("100110000001", depositTab.buildParents().get(0).getDescription());
    }

    /** The bank refuses a wrong second password, a ticket issued for another amount and more than the balance. */
    @Test
    public void refusedTransfersShowTheBanksReason() {
        // Uses the second deposit as the source. The second password 11112222 differs from the
        // 12345678 that succeeds in the other transfers, so the bank refuses at confirm.
        DepositRig.depositJob(home, DepositRig.TRANSFER, 1);
        fill("200110000004", "1,000,000", "11112222", true);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        // shownMessage returns the bank's refusal text, which is compared word for word.
        assertEquals("رمز دوم نادرست است", DepositRig.shownMessage());

        // Popping the confirm screen returns to the transfer form. The destination is not typed
        // again before paying, so the form is expected to keep it.
        home.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(DepositRig.shown(home) instanceof TransferFragment);
        DepositRig.type(home, R.id.editText_mobile, "1,000,000");
        DepositRig.click(home, R.id.btnGetTicket);
        // The ticket is issued while the amount reads 1,000,000. Changing the amount to 1,500,000
        // before paying leaves a ticket that does not match the transfer.
        String ticket = DepositRig.ticket(bank);
        DepositRig.type(home, R.id.editText_mobile, "1,500,000");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.type(home, R.id.editText_ticket, ticket);
        DepositRig.click(home, R.id.btnPay);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        assertEquals("بلیط امنیتی برای این انتقال صادر نشده است", DepositRig.shownMessage());

        home.getSupportFragmentManager().popBackStackImmediate();
        // fill types every field again and asks for a fresh ticket for 60,000,000, so only the
        // amount can cause this refusal.
        fill("200110000004", "60,000,000", "12345678", true);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        assertEquals("مبلغ بیشتر از سقف مجاز است", DepositRig.shownMessage());
        // A refusal leaves the confirm screen shown instead of moving on to the result screen.
        assertTrue(DepositRig.shown(home) instanceof ConfirmFragment);
    }

    /** After a ticket request the button waits two minutes, also when the screen is opened again. */
    @Test
    public void ticketButtonWaitsTwoMinutes() {
        DepositRig.depositJob(home, DepositRig.TRANSFER, 0);
        DepositRig.type(home, R.id.editText_transfer_des_no, "200110000004");
        DepositRig.type(home, R.id.editText_mobile, "1,000");
        DepositRig.click(home, R.id.btnGetTicket);
        // Pressing the ticket button disables it at once.
        assertFalse(home.findViewById(R.id.btnGetTicket).isEnabled());

        // Going back and tapping the first deposit again builds a new transfer screen, so the wait
        // has to outlive the screen that started it.
        home.onBackPressed();
        StandIn.settle();
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        // The paused main looper's clock moves only through idleFor. Sixty seconds after the
        // click, the button is still off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The button is looked up once after reopening, so both checks read the same new view.
        Button again = home.findViewById(R.id.btnGetTicket);
        assertFalse(again.isEnabled());
        // Another 61 seconds makes 121 in all, one second past the two minutes, and the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isEnabled());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void batchTransferToTwoDeposits() {
        // Opens batch transfer through the tablet menu and picks the second deposit as the source.
        DepositRig.tabletDepositMenu(home, "DEPOSIT_BATCH_TRANSFER");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 1);
        DepositRig.type(home, R.id.editText_batch_transfer_des_no, "200110000004");
        DepositRig.type(home, R.id.editText_batch_transfer_amount, "4,000,000");
        // The ticket is requested while the first item is in the form, before either item is
        // saved.
        DepositRig.click(home, R.id.btnGetTicket);
        DepositRig.click(home, R.id.button_batch_transfer_save);
        // The second item sends money to 100110000001, which the result reports as owned by
        // Customer One, so the source at row 1 is a different deposit.
        DepositRig.type(home, R.id.editText_batch_transfer_des_no, "100110000001");
        DepositRig.type(home, R.id.editText_batch_transfer_amount, "1,000,000");
        DepositRig.click(home, R.id.button_batch_transfer_save);
        DepositBatchTransferFragment batch = (DepositBatchTransferFragment) DepositRig.shown(home);
        // Items keep the order they were saved in, and the first one has its destination owner
        // filled in.
        assertEquals("Customer Two", batch.batchItems.get(0).getDepositOwner());
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        DepositRig.click(home, R.id.button_deposit_batch_transfer_confirm);
        // The confirm button raises a dialog, which has to be accepted before the result appears.
        DepositRig.confirmDialog();
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Indexes 3 to 8 hold the deposit, owner and amount of each item in saved order, with
        // amounts written without commas.
        assertEquals(Arrays.asList("200110000004", "Customer Two", "4000000", "100110000001", "Customer One", "1000000"),
                result.descriptions.subList(3, 9));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void scheduledTransferShowsInItsStatement() {
        // Fills one scheduled transfer: 700,000 every 2 units of the period picked by the
        // textView_deposit_transfer_ctn_weak toggle, from the typed start date, repeated 4 times,
        // then added to the list.
        DepositRig.tabletDepositMenu(home, "DEPOSIT_TRANSFER_CONTINUOUSLY");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        DepositRig.type(home, R.id.editText_deposit_transfer_cnt_des_no, "200110000004");
        DepositRig.type(home, R.id.editText_deposit_transfer_cnt_amount, "700,000");
        DepositRig.type(home, R.id.editText_deposit_transfer_ctn_period, "2");
        DepositRig.click(home, R.id.textView_deposit_transfer_ctn_weak);
        DepositRig.type(home, R.id.textView_deposit_transfer_ctn_from_date, "1405/10/01");
        DepositRig.type(home, R.id.editText_deposit_transfer_ctn_repeat, "4");
        DepositRig.click(home, R.id.button_deposit_transfer_cnt_add);
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.button_deposit_transfer_ctn_confirm);
        // Unlike the batch flow, confirming here opens a ConfirmFragment screen rather than a
        // dialog.
        assertTrue(DepositRig.shown(home) instanceof ConfirmFragment);
        DepositRig.click(home, R.id.button_fragment_confirm_yes);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Index 4 of the result echoes the typed start date, and index 6 echoes the repeat count.
        assertEquals(Arrays.asList("1405/10/01", "4"), Arrays.asList(result.descriptions.get(4), result.descriptions.get(6)));

        DepositRig.tabletDepositMenu(home, "TRANSFER_CONTINUOUSLY_STATEMENT");
        Bundle statement = DepositRig.shown(home).getArguments();
        // The statement's serial list holds only the serial the result showed at index 7, so
        // exactly one scheduled transfer is listed.
        assertEquals(Arrays.asList(result.descriptions.get(7)), statement.getStringArrayList("serialList"));
        assertEquals(Arrays.asList("1405/11/13"), statement.getStringArrayList("endDateList"));
    }

    /**
     * Fills the single-transfer form and presses pay. The amount is typed before the ticket is
     * requested, which matters because the bank ties a ticket to the amount it was issued for
     * (refusedTransfersShowTheBanksReason depends on this). Every call in this class passes ticket
     * as true; with false the ticket field is left as it was.
     */
    private void fill(String destination, String amount, String secondPin, boolean ticket) {
        DepositRig.type(home, R.id.editText_transfer_des_no, destination);
        DepositRig.type(home, R.id.editText_mobile, amount);
        DepositRig.type(home, R.id.editText_secondPin, secondPin);
        if (ticket) {
            DepositRig.click(home, R.id.btnGetTicket);
            DepositRig.type(home, R.id.editText_ticket, DepositRig.ticket(bank));
        }
        DepositRig.click(home, R.id.btnPay);
    }
}
