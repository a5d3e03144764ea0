/*
 * Exercises logged-in and pre-login services against a bank server started for each test, mostly
 * through HomeRig's taps and reads. Tests tap tiles, drawer rows and list rows, and settle while
 * the bank answers. They then read the shown fragment, its list rows, the encrypted preferences,
 * the Sugar ORM tables or the intents the activity started. The last two tests skip the server:
 * one starts BeforeLoginActivity directly for each action, and the other fills result screens with
 * arguments through show, as the reply handlers do.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.form.HomeFragment;
import app.account.form.ReportResultFragment;
import app.account.form.ResultFragment;
import app.account.form.StatementFragment;
import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;
import app.mobile.bank.form.ConfirmFragment;

import com.lorredex.shahrbank.database.Badge;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.orm.SugarRecord;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.bank.BankServer;

/** Sheba inquiry, the result screens jobs end on, most used, messages and the pre-login services host. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private BankServer bank;

    @Before
    public void startBank() throws Exception {
        bank = StandIn.start();
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /** Deposit services, Sheba: the bank's IBAN and owner show on the result screen, which saves and shares them. */
    @Test
    public void shebaOfADepositIsShownSavedAndShared() {
        HomeActivity home = HomeRig.logIn(bank);
        // Home tile 1 opens deposit services, and row 5 of the deposit list opens Sheba.
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 1);
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.depositList), 5);
        HomeRig.type(home, R.id.editText_sheba_deposit_number, "100120000002");
        StandIn.click(home.findViewById(R.id.button_sheba_submit));
        StandIn.settle();
        ListView rows = home.findViewById(R.id.listView_fragment_result);
        // After the label, the IBAN is shown in hyphen-separated groups of four, and rowText joins
        // label and value with a space.
        assertEquals(home.getString(R.string.title_sheba_no) + " IR05-0610-0000-0010-0120-0000-02", HomeRig.rowText(rows, 1));
        assertEquals(home.getString(R.string.sheba_name) + " Customer One", HomeRig.rowText(rows, 3));

        StandIn.click(home.findViewById(R.id.imageView_activity_home_save));
        SecurePreferences prefs = new SecurePreferences(home);
        // Saving stores the IBAN without hyphens, in a list whose key is the stored national code
        // followed by AccountNoList.
        assertEquals(Arrays.asList("IR050610000000100120000002"), prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "AccountNoList"));

        // Sharing produces an image, and storage permission is granted before the tap.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.click(home.findViewById(R.id.button_fragment_result_share));
        // The started intent is a chooser, and its EXTRA_INTENT holds the actual ACTION_SEND
        // intent.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }

    /** The most used list ranks the services sent most and opens the one tapped. */
    @Test
    public void mostUsedOpensTheServiceUsedMost() {
        HomeActivity home = HomeRig.logIn(bank);
        // Drawer row 3 opens change password. The request is sent even with a wrong current
        // password, and that send counts as a use.
        HomeRig.tapRow((ListView) home.findViewById(R.id.listView_NavigationDrawer), 3);
        AccountSettingsTest.changePassword(home, "Wrong-pass1", "Placeholder9?");
        StandIn.settle();
        HomeRig.backHome(home);
        // Home tile 0 opens the most used list. Its top row should now be change password, the
        // only service sent.
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 0);
        ListView mostUsed = home.findViewById(R.id.listView_fragment_most_usable);
        assertEquals(home.getString(R.string.change_pass), HomeRig.rowText(mostUsed, 0));
        HomeRig.tapRow(mostUsed, 0);
        assertEquals("ChangePasswordFragment", HomeRig.describe(HomeRig.shown(home)));
    }

    /** Messages that arrived show newest first; opening them clears the badge; one is shared; delete all empties the box. */
    @Test
    public void messagesAreListedSharedAndDeleted() {
        HomeActivity home = HomeRig.logIn(bank);
        AppApplication app = (AppApplication) home.getApplication();
        // Two push bodies arrive in this order, so the list shows "Your loan is due" first.
        app.handlePushBody("Your card was charged");
        app.handlePushBody("Your loan is due");
        // Tile 6 opens the messages. Opening them sets the Badge record with id 1 to zero.
        HomeRig.tapRow((RecyclerView) home.findViewById(R.id.homeList), 6);
        RecyclerView messages = home.findViewById(R.id.rcv_message);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals(0, SugarRecord.findById(Badge.class, 1).badge);

        // Row 0 is the newest message, so its share button sends the second body pushed.
        StandIn.click(messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnShare));
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your loan is due", share.getStringExtra(Intent.EXTRA_TEXT));

        // On the messages screen the save button asks for a confirmation. Confirming empties both
        // the list and the PushMessageModel table.
        StandIn.click(home.findViewById(R.id.imageView_activity_home_save));
        StandIn.click(HomeRig.dialog().confirmButton);
        assertEquals(0, messages.getAdapter().getItemCount());
        assertEquals(0, SugarRecord.count(PushMessageModel.class));
    }

    /** Each action the login screen's services (and their screens) start the pre-login host with opens its screen. */
    @Test
    public void preLoginActionsOpenTheirScreens() {
        // Only registration is needed, because each action then starts the host activity directly
        // by intent.
        LoginActivity login = HomeRig.register(bank, HomeRig.MOBILE, "0012345679");
        List<String> opened = new ArrayList<>();
        for (CommandCode action : new CommandCode[]{CommandCode.CARD_SERVICE, CommandCode.HISTORY,
                CommandCode.CARD_BALANCE_WITH_OUT_LOGIN, CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN,
                CommandCode.CARD_STATEMENT_WITH_OUT_LOGIN, CommandCode.CARD_BLOCK_WITH_OUT_LOGIN, CommandCode.CARD_TOPUP,
                CommandCode.CARD_PAY_BILL, CommandCode.CARD_PIN_WITH_OUT_LOGIN, CommandCode.SHEBA, CommandCode.FETCH_BRANCHES,
                CommandCode.NFC_PAYMENT, CommandCode.NFC_PAYMENT_EXHIBITION, CommandCode.NFC_CITY_CARD_LIST, CommandCode.GET_BRANCH_DETAIL,
                CommandCode.TOPUP_MOBILE_PUBLIC}) {
            // The top-up routers start the host with the operators' amounts and the card.
            Intent intent = new Intent(login, BeforeLoginActivity.class).putExtra("action", action.name())
                    .putStringArrayListExtra("operator_info_list", list("919", "2", "1", "10000", "2", "20000"))
                    .putExtra("my_account", "5047060000000016");
            // setup takes the activity through create to resume. The host picks its first fragment
            // from the action extra, and shown idles before reading the frame.
            BeforeLoginActivity host = Robolectric.buildActivity(BeforeLoginActivity.class, intent).setup().get();
            opened.add(HomeRig.shown(host, R.id.frameLayout_activity_before_login_frame).getClass().getSimpleName());
        }
        // Names appear in the same order as the actions. Both NFC payment actions open the phone
        // registration screen.
        assertEquals(Arrays.asList("CardServiceFragment", "BeforeLoginHistoryFragment", "CardBalanceFragment",
                "CardTransferPageFragment", "CardStatementFragment", "CardBlockFragment", "CardTopupFragment",
                "PayBillFragment", "CardChangePinFragment", "ShebaFragment", "BranchListFragment", "NfcCardListFragment",
                "NfcRegisterPhoneFragment", "NfcRegisterPhoneFragment", "BranchServiceFragment", "TopupMobileFragment"), opened);
    }

    /** Before login, the login screen's Sheba service asks PUBLIC_SHEBA and shows the IBAN without the owner. */
    @Test
    public void shebaBeforeLogin() {
        LoginActivity login = HomeRig.register(bank, HomeRig.MOBILE, "0012345679");
        // The login screen's Sheba button starts the pre-login host, so the inquiry is made
        // without a login.
        StandIn.click(login.findViewById(R.id.button_activity_login_sheba));
        BeforeLoginActivity host = StandIn.next(login, BeforeLoginActivity.class);
        HomeRig.type(host, R.id.editText_sheba_deposit_number, "200110000004");
        StandIn.click(host.findViewById(R.id.button_sheba_submit));
        StandIn.settle();
        assertTrue(HomeRig.shown(host, R.id.frameLayout_activity_before_login_frame) instanceof ResultFragment);
        ListView rows = host.findViewById(R.id.listView_fragment_result);
        // Three rows here against at least four after login, since no owner row comes back.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(host.getString(R.string.title_sheba_no) + " IR25-0610-0000-0020-0110-0000-04", HomeRig.rowText(rows, 1));
    }

    /** The report, statement and confirmation screens show the rows their handlers hand on and lead on. */
    @Test
    public void sharedResultScreensShowTheirRows() {
        HomeActivity home = HomeRig.logIn(bank);
        // Keys follow what the screens read. command names the job, title holds the row labels,
        // and each column list holds one value per row.
        Bundle report = new Bundle();
        report.putString("command", CommandCode.DEPOSIT_KIND_LIST.name());
        report.putString("top_title", home.getString(R.string.deposit_kind_list));
        report.putStringArrayList("title", list(home.getString(R.string.deposit_kind), home.getString(R.string.deposit_name),
                home.getString(R.string.finance_rate), home.getString(R.string.currency)));
        report.putStringArrayList("depositKindList", list("10", "20"));
        report.putStringArrayList("depositNameList", list("Current", "Savings"));
        report.putStringArrayList("depositFinanceList", list("0", "18"));
        report.putStringArrayList("depositCurrencyList", list("IRR", "IRR"));
        show(home, new ReportResultFragment(), report);
        // Two entries in each column list make two rows.
        assertEquals(2, ((ListView) home.findViewById(R.id.listView_fragment_cheque_result)).getAdapter().getCount());

        Bundle statement = new Bundle();
        statement.putString("command", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());
        statement.putStringArrayList("date_list", list("1403/01/02", "1403/01/03"));
        statement.putStringArrayList("amount_list", list("150000", "2500"));
        statement.putStringArrayList("transaction_type_list", list("transfer", "fee"));
        statement.putStringArrayList("description_list", list("inbound", "outbound"));
        statement.putStringArrayList("balance_list", list("125000000", "124997500"));
        statement.putStringArrayList("desc_list", list("salary", "sms"));
        show(home, new StatementFragment(), statement);
        assertEquals(2, ((ListView) home.findViewById(R.id.listView_fragment_statement)).getAdapter().getCount());
        // The statement's button leads back to the home tiles.
        StandIn.click(home.findViewById(R.id.button_fragment_statement));
        assertTrue(HomeRig.shown(home) instanceof HomeFragment);

        Bundle confirm = new Bundle();
        confirm.putString("command", CommandCode.CARD_PAY_BILL.name());
        confirm.putString("top_title", home.getString(R.string.confirm_pay_bill));
        confirm.putStringArrayList("title", list(home.getString(R.string.title_card_no), home.getString(R.string.title_bill_type),
                home.getString(R.string.title_bill_title), home.getString(R.string.bill_id), home.getString(R.string.payment_id),
                home.getString(R.string.title_amount)));
        confirm.putStringArrayList("desc", list("5047060000000016", "1", "water", "112233445510", "12503101", "125000"));
        show(home, new ConfirmFragment(), confirm);
        // Row 4 is the amount: 125000 shows as 125,000 followed by the rial label.
        assertEquals(home.getString(R.string.title_amount) + " 125,000 " + home.getString(R.string.rial),
                HomeRig.rowText((ListView) home.findViewById(R.id.listView_fragment_confirm), 4));
        StandIn.click(home.findViewById(R.id.button_fragment_confirm_yes));
        // Confirming a bill payment moves on to the card PIN screen. Any action suffix is cut off
        // before comparing.
        assertEquals("CardPinFragment", HomeRig.describe(HomeRig.shown(home)).replaceFirst(":.*", ""));
    }

    /**
     * Returns an ArrayList, because putStringArrayList takes an ArrayList and not just a List.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Puts a screen in the home frame as the reply handlers do. */
    private static void show(HomeActivity home, Fragment fragment, Bundle arguments) {
        // The fragment goes on the back stack, so a back press leaves it. replace swaps out
        // whatever fills the home frame, and the idle runs the commit before any assertion.
        fragment.setArguments(arguments);
        home.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.frameLayout_activity_home_frame, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
