/*
 * Drives the cheque services menu from the logged-in home screen and checks what each screen
 * receives: a book's unused and used counts and its cheque statuses, registering the same cheque
 * twice, an inquiry by a sixteen-digit id after a message that mentions 2,000, and the cheques
 * deposited into a deposit. Every test starts from DepositRig's logIn against a fresh BankServer,
 * so each test sees the same data. chequeJob walks the home tile, the menu item and the first
 * deposit. The assertions read the arguments bundle or the public lists of the fragment left in
 * the home frame.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorredex.shahrbank.R;

import android.view.View;

import app.account.form.ReportResultFragment;
import app.account.form.ResultFragment;
import app.cheque.ChequeBookListFragment;
import app.cheque.SubmitChequeFragment;

import app.ui.alert.MessageDialog;
import host.StandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cheque services menu and deposited cheques against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChequeTest extends DepositRig {

    /**
     * Menu item 0 lists the first deposit's books, and the book's unused count of 2 is read from
     * the fragment's arguments. Tapping the book row opens a report that lists its four cheque
     * numbers in order, and the check reads the status text at index 1.
     */
    @Test
    public void chequeStatusOfABook() {
        chequeJob(0);
        ChequeBookListFragment books = (ChequeBookListFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("2"), books.getArguments().getStringArrayList("unused_cheque_list"));
        DepositRig.tapRow(home, R.id.listView_fragment_cheque_book_list, 0);
        ReportResultFragment report = (ReportResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("4561001", "4561002", "4561003", "4561004"), report.getArguments().getStringArrayList("cheque_no_list"));
        assertEquals("برگشتی", report.getArguments().getStringArrayList("cheque_status_list").get(1));
    }

    /** The book's row shows bank.json's counts in their own fields: 2 unused (4561003, 4561004), 1 used (4561001). */
    @Test
    public void chequeBookRowShowsUnusedAndUsedCounts() {
        chequeJob(0);
        // StandIn.row gets the rendered row view at position 0, so the check reads the text the
        // list actually displays rather than the arguments bundle.
        View row = StandIn.row(home.findViewById(R.id.listView_fragment_cheque_book_list), 0);
        assertEquals("2", DepositRig.text(row, R.id.textView_listView_cheque_unused_desc));
        assertEquals("1", DepositRig.text(row, R.id.textView_listView_cheque_used_desc));
    }

    /** A registered cheque counts as used in the book list; a used one cannot be registered again. */
    @Test
    public void registerAChequeOnce() {
        // Menu item 1 reaches the same book list as item 0, but a tap on the row opens the
        // register form instead of a report.
        chequeJob(1);
        DepositRig.tapRow(home, R.id.listView_fragment_cheque_book_list, 0);
        assertTrue(DepositRig.shown(home) instanceof SubmitChequeFragment);
        submitCheque("4561003");
        // Success is read from the dialog's title, not from the content text that shownMessage
        // returns.
        assertEquals(home.getString(R.string.succes), ((MessageDialog) ShadowDialog.getLatestDialog()).titleText.getText().toString());
        DepositRig.confirmDialog();

        // Entering again from home rebuilds the list from the bank. After the registration the
        // counts move from 2 unused and 1 used to 1 and 2.
        chequeJob(1);
        ChequeBookListFragment books = (ChequeBookListFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("1"), books.getArguments().getStringArrayList("unused_cheque_list"));
        assertEquals(Arrays.asList("2"), books.getArguments().getStringArrayList("used_cheque_list"));
        DepositRig.tapRow(home, R.id.listView_fragment_cheque_book_list, 0);
        // The same number is submitted a second time, and the refusal arrives as a dialog message
        // instead of a success title.
        submitCheque("4561003");
        assertEquals("این چک قبلا استفاده شده است", DepositRig.shownMessage());
    }

    @Test
    public void sayadChequeInquiry() {
        // Item 2 shows a message first, and it has to be confirmed before the form fields can be
        // typed.
        chequeJob(2);
        assertTrue(DepositRig.shownMessage().contains("2,000"));
        DepositRig.confirmDialog();
        DepositRig.type(home, R.id.edtSayadId, "1234567890123456");
        DepositRig.type(home, R.id.editText_secondPin, "12345678");
        DepositRig.click(home, R.id.btnConfirm);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Only the first three descriptions are compared; any entries after them are not checked.
        assertEquals(Arrays.asList("علی نمونه", "فاقد چک برگشتی", "IR51-0190-0000-0000-1122-3344-55"), result.descriptions.subList(0, 3));
    }

    @Test
    public void depositedChequesOfADeposit() {
        // DEPOSITED_CHEQUES on row 0 gives a report of two cheque numbers, each paired by position
        // with one entry of status_list.
        DepositRig.depositJob(home, DepositRig.DEPOSITED_CHEQUES, 0);
        ReportResultFragment report = (ReportResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("7788001", "7788002"), report.getArguments().getStringArrayList("cheque_no_list"));
        assertEquals(Arrays.asList("وصول شده", "در جریان وصول"), report.getArguments().getStringArrayList("status_list"));
    }

    /** Home tile 3 (cheque services), the menu item, then the deposit. */
    private void chequeJob(int item) {
        // The third tap always picks row 0 of the deposit list, so every cheque test works on the
        // first deposit.
        DepositRig.tapRow(home, R.id.homeList, 3);
        DepositRig.tapRow(home, R.id.listView_fragment_cheque, item);
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
    }

    /**
     * Every call types the same amount and due date and only the number differs, so a repeated
     * submission differs from the first one only in its outcome.
     */
    private void submitCheque(String number) {
        DepositRig.type(home, R.id.editText_submit_cheque_no, number);
        DepositRig.type(home, R.id.editText_submit_cheque_amount, "8,000,000");
        DepositRig.type(home, R.id.textView_submit_cheque_due_date, "1405/11/15");
        DepositRig.click(home, R.id.button_submit_cheque_confirm);
    }
}
