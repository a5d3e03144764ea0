/*
 * Walks the credit file screens under home tile 5: the file list, one file's bills, one bill's
 * card operations and their amount search, and paying part of a file's debt from a deposit. The
 * list, bills and operations screens all use R.id.facility_list, so a tap on row 0 goes one level
 * deeper each time. One test first stores a service-name list in SecurePreferences, which changes
 * which menu rows appear. creditFileMenu opens the chosen menu row.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorredex.shahrbank.R;

import androidx.fragment.app.Fragment;

import app.account.form.CreditCardOperationFragment;
import app.account.form.CreditFileBillsFragment;
import app.account.form.CreditFileListFragment;
import app.account.form.DepositFileFragment;
import app.account.form.ResultFragment;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionRecord;
import host.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Credit files against the bank stand-in: the list, a file's bills, a bill's card operations, paying a debt. */
@RunWith(RobolectricTestRunner.class)
public class CreditFileTest extends DepositRig {

    @Test
    public void creditFileBillsAndCardOperations() {
        // Three row-0 taps go from the list to the bills to the operations. Bill 0 is expected to
        // be NO_SETTLED. The operations reach the fragment as a serialized List of
        // TransactionRecord under the key creditCardOperationModels.
        creditFileMenu(0);
        CreditFileListFragment files = (CreditFileListFragment) DepositRig.shown(home);
        assertEquals("500110000001", files.creditFiles.get(0).getFileNumber());
        DepositRig.tapRow(home, R.id.facility_list, 0);
        CreditFileBillsFragment bills = (CreditFileBillsFragment) DepositRig.shown(home);
        assertEquals(2, bills.bills.size());
        assertEquals("NO_SETTLED", bills.bills.get(0).getClearingStatus());
        DepositRig.tapRow(home, R.id.facility_list, 0);
        CreditCardOperationFragment operations = (CreditCardOperationFragment) DepositRig.shown(home);
        List<TransactionRecord> rows = (List<TransactionRecord>) operations.getArguments().getSerializable("creditCardOperationModels");
        assertEquals(Arrays.asList("فروشگاه نمونه", "داروخانه نمونه"), Arrays.asList(rows.get(0).getRecipientId(), rows.get(1).getRecipientId()));
    }

    /** A card-operation search that matches nothing (no operation of the bill is 5,000,000 or more) shows an empty list. */
    @Test
    public void cardOperationSearchThatMatchesNothing() {
        creditFileMenu(0);
        DepositRig.tapRow(home, R.id.facility_list, 0);
        DepositRig.tapRow(home, R.id.facility_list, 0);
        // This fragment is kept to prove that the search replaces the screen with a new instance
        // instead of filtering the one shown.
        Fragment before = DepositRig.shown(home);
        DepositRig.click(home, R.id.add_card);
        // Only the lower bound is filled. With 5000000, no operation of bill 0 qualifies, so the
        // new list has size 0.
        DepositRig.type(home, R.id.fromAmount, "5000000");
        DepositRig.click(home, R.id.btnSearch);
        CreditCardOperationFragment operations = (CreditCardOperationFragment) DepositRig.shown(home);
        assertTrue(operations != before);
        assertEquals(0, ((List<?>) operations.getArguments().getSerializable("creditCardOperationModels")).size());
        StandIn.shown(operations.getView().findViewById(R.id.list_status_text));
    }

    /** With the list entry hidden by the stored service names, the one row left is payment: its file opens the pay form. */
    @Test
    public void paymentRowWhenTheListEntryIsHidden() {
        // The list must be stored before the menu opens, so the menu is built with the list entry
        // already hidden and item 0 becomes the payment row.
        new SecurePreferences(home).putEncryptedStringList("servicesName", new ArrayList<>(Arrays.asList("creditFileList")));
        creditFileMenu(0);
        DepositRig.tapRow(home, R.id.facility_list, 0);
        assertEquals(DepositFileFragment.class, DepositRig.shown(home).getClass());
    }

    /** A part of the debt is paid from the picked deposit; more than the debt is refused. */
    @Test
    public void payPartOfACreditFilesDebt() {
        // With nothing stored, item 1 is the payment row, and its first file opens
        // DepositFileFragment.
        creditFileMenu(1);
        DepositRig.tapRow(home, R.id.facility_list, 0);
        pay("5,000,000");
        // 5,000,000 is more than the file's debt, so the error dialog appears instead of a result.
        assertEquals("مبلغ از بدهی پرونده بیشتر است", DepositRig.shownMessage());

        // Popping the screen pushed by the first attempt brings the pay form back, so pay's
        // instanceof check holds again and the fields are typed afresh.
        home.getSupportFragmentManager().popBackStackImmediate();
        pay("1,000,000");
        ResultFragment result = (ResultFragment) DepositRig.shown(home);
        // Descriptions 1 to 3 hold the file number, the deposit paid from and the amount without
        // separators.
        assertEquals(Arrays.asList("500110000001", "100110000001", "1000000"), result.descriptions.subList(1, 4));
    }

    private void pay(String amount) {
        // This requires the pay form to be showing. The second confirm click answers the step that
        // the first click opens.
        assertTrue(DepositRig.shown(home) instanceof DepositFileFragment);
        DepositRig.type(home, R.id.edtDepositNumber, "100110000001");
        DepositRig.type(home, R.id.edtAmount, amount);
        DepositRig.click(home, R.id.button_confirm);
        DepositRig.click(home, R.id.button_confirm);
    }

    /** Home tile 5 (credit files), then the menu item. */
    private void creditFileMenu(int item) {
        // Which item is which depends on the stored service names, as
        // paymentRowWhenTheListEntryIsHidden shows.
        DepositRig.tapRow(home, R.id.homeList, 5);
        DepositRig.tapRow(home, R.id.listView_activity_home, item);
    }
}
