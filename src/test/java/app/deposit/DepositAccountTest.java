/*
 * Covers the account jobs of the deposit services menu on home tile 1: a picked deposit's balance,
 * the balance on a list row, a statement for a date range and its refusal when the range is
 * reversed, a deposit's details, the deposit kinds, a Sheba lookup and a second-password change.
 * Most tests call DepositRig.depositJob with a menu constant and a row. They pass -1 when the list
 * screen's date fields must be filled before a deposit is tapped. Results are read from the
 * fragment in the home frame, mostly from its descriptions list.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import app.account.form.ReportResultFragment;
import app.account.form.ResultFragment;
import app.account.form.StatementFragment;
import app.ui.fragments.ChangeSecondPasswordFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import host.StandIn;

/** The deposit services menu's account jobs against the bank stand-in: balance, statement, details, kinds. */
@RunWith(RobolectricTestRunner.class)
public class DepositAccountTest extends DepositRig {

    @Test
    public void balanceOfAPickedDeposit() {
        // Row 0 is deposit 100110000001. Descriptions 2 and 3 hold two amounts formatted with
        // thousands separators.
        DepositRig.depositJob(home, DepositRig.BALANCE, 0);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals("100110000001", result.descriptions.get(0));
        assertEquals(Arrays.asList("125,000,000", "120,000,000"), result.descriptions.subList(2, 4));
    }

    @Test
    public void balanceOnTheRowOfTheDepositList() {
        // TRANSFER with -1 stops at the deposit list without picking a row; the only thing needed
        // here is the list screen.
        DepositRig.depositJob(home, DepositRig.TRANSFER, -1);
        ListView deposits = home.findViewById(R.id.listView_fragment_deposit_list);
        // The balance button on row 1 requests that deposit's balance, and settle lets the reply
        // reach the adapter.
        StandIn.click(StandIn.row(deposits, 1).findViewById(R.id.balance));
        host.StandIn.settle();
        // The row is taken from the adapter again after the reply, so the text read is the one
        // built after the balance arrived.
        TextView row = deposits.getAdapter().getView(1, null, deposits).findViewById(R.id.txtBalance);
        // The actual text is passed as the assertion message, so a failure shows what the row
        // held.
        assertTrue(row.getText().toString(), row.getText().toString().contains("948,500,000"));
    }

    @Test
    public void statementForADateRange() {
        DepositRig.depositJob(home, DepositRig.STATEMENT, -1);
        // The dates must be typed before the deposit is tapped, because the tap sends the
        // statement request with whatever range the fields hold.
        DepositRig.type(home, R.id.textView_deposit_list_start_date, "1403/02/01");
        DepositRig.type(home, R.id.textView_deposit_list_end_date, "1403/12/29");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        StatementFragment statement = (StatementFragment) DepositRig.shown(home);
        // One transaction falls in the range. Its date list entry carries a time, and its amount
        // has no separators.
        assertEquals(Arrays.asList("1403/02/11 18:40"), statement.dateList);
        assertEquals(Arrays.asList("5000000"), statement.amountList);
        assertEquals(Arrays.asList("outbound"), statement.descriptionList);
    }

    /** A start after the end is refused on the device; nothing is sent. */
    @Test
    public void statementRefusesAReversedRange() {
        DepositRig.depositJob(home, DepositRig.STATEMENT, -1);
        // The start is typed later than the end, and the check runs on the row tap.
        DepositRig.type(home, R.id.textView_deposit_list_start_date, "1403/05/01");
        DepositRig.type(home, R.id.textView_deposit_list_end_date, "1403/04/01");
        DepositRig.tapRow(home, R.id.listView_fragment_deposit_list, 0);
        assertEquals(home.getString(R.string.msg_invalid_date_range), DepositRig.shownMessage());
        // The list screen is still in front, which shows the tap moved nowhere.
        assertTrue(DepositRig.shown(home) instanceof DepositListFragment);
    }

    @Test
    public void detailsOfAPickedDeposit() {
        // Row 1 this time, so the details are those of 100120000002. All six descriptions are
        // compared in order.
        DepositRig.depositJob(home, DepositRig.DETAILS, 1);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("100120000002", "1401/07/01", "1001", "فعال", "کوتاه مدت", "انفرادی"), result.descriptions);
    }

    @Test
    public void depositKindsFromTheMenu() {
        // Kinds and Sheba need no deposit pick, so the test taps the tile and the menu item
        // without depositJob.
        DepositRig.tapRow(home, R.id.homeList, 1);
        DepositRig.tapRow(home, R.id.depositList, DepositRig.KINDS);
        ReportResultFragment report = (ReportResultFragment) DepositRig.shown(home);
        assertEquals(Arrays.asList("قرض الحسنه", "جاری", "سرمایه گذاری"), report.getArguments().getStringArrayList("depositKindList"));
        // Index 2 of depositFinanceList pairs with the third entry of depositKindList.
        assertEquals("10", report.getArguments().getStringArrayList("depositFinanceList").get(2));
    }

    @Test
    public void shebaOfADepositFromTheMenu() {
        DepositRig.tapRow(home, R.id.homeList, 1);
        DepositRig.tapRow(home, R.id.depositList, DepositRig.SHEBA);
        DepositRig.type(home, R.id.editText_sheba_deposit_number, "100120000002");
        DepositRig.click(home, R.id.button_sheba_submit);
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Description 1 shows the Sheba in groups of four joined by dashes, followed by the
        // deposit number and the holder name.
        assertEquals(Arrays.asList("IR05-0610-0000-0010-0120-0000-02", "100120000002", "Customer One"), result.descriptions.subList(1, 4));
    }

    /**
     * Nothing in the app opens this screen yet (see the report); it is put in the home frame as a caller would.
     * After a change the old second password no longer works.
     */
    @Test
    public void changeTheSecondPassword() {
        // commitNow puts the fragment in place at once, so its fields exist for the findViewById
        // calls that follow.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_home_frame, new ChangeSecondPasswordFragment()).commitNow();
        changeSecondPassword("12345678", "23456789");
        assertEquals(home.getString(R.string.succes), DepositRig.shownMessage());
        DepositRig.confirmDialog();
        // A fresh instance gives empty fields for the second attempt.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_home_frame, new ChangeSecondPasswordFragment()).commitNow();
        // The first old value is used again. It no longer matches after the change, so the error
        // dialog shows.
        changeSecondPassword("12345678", "34567890");
        assertEquals("رمز دوم فعلی نادرست است", DepositRig.shownMessage());
    }

    /**
     * The new value goes into both the new and the repeat field, so any match check between those
     * two passes.
     */
    private void changeSecondPassword(String old, String now) {
        DepositRig.type(home, R.id.editText_changePass_oldPass, old);
        DepositRig.type(home, R.id.editText_changePass_newPass, now);
        DepositRig.type(home, R.id.editText_changePass_repeat_newPass, now);
        DepositRig.click(home, R.id.button_change_password_submit);
    }
}
