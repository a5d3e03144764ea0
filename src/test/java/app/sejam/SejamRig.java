/*
 * Holds one customer's journey against a BankServer: open launches the app, registers the device,
 * logs in and opens Sejam from the home screen, keeping the SejamActivity in sejam. The step
 * methods chain, each calling the one before it, so a test asks for the screen it needs and every
 * earlier step is filled with valid values and confirmed. shown reads the fragment in the
 * activity's frame after idling the main looper. The static helpers type, click, pick and confirm
 * through StandIn, settling after each action so the next read sees its effects. sejam is set only
 * by openSejam, so the screen helpers need open or openSejam to have run first.
 */
package app.sejam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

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
import app.sejam.trading.TradingCodeFragment;
import app.ui.alert.MessageDialog;

import host.StandIn;
import host.Start;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.bank.BankServer;

/**
 * Drives the app from its start to the Sejam steps against the bank stand-in, as the user would: each step
 * method fills its screen with valid values, confirms, and returns the next screen.
 */
final class SejamRig {

    /** bank.json customers: one new to Sejam, one already in it, one registered through the bank earlier. */
    static final String[] NEW = {"09120000001", "0012345679", "customer1", "Placeholder1!"};
    /**
     * Each customer array is read by index: 0 is the phone the SMS goes to, 1 the national code
     * used when registering the device, 2 and 3 the login name and password.
     */
    static final String[] IN_SEJAM = {"09120000002", "0023456787", "customer2", "Placeholder2!"};
    static final String[] REGISTERED = {"09120000003", "0034567895", "customer3", "Placeholder3!"};

    final BankServer bank;
    final String[] customer;
    /**
     * Null until openSejam runs; shown and the tests read every screen through it.
     */
    SejamActivity sejam;

    SejamRig(BankServer bank, String[] customer) {
        this.bank = bank;
        this.customer = customer;
    }

    /** Registers and activates this device, logs in and opens Sejam from its home tile. */
    SejamRegistrationFragment open() {
        // launch(null) is a launcher start; StandIn.registered registers and activates the device
        // with the phone and national code before the login screen is filled.
        ActivityController<HomeActivity> home = logIn(StandIn.registered(launch(null), bank, customer[0], customer[1]));
        RecyclerView tiles = home.get().findViewById(R.id.homeList);
        int sejamTile = tiles.getAdapter().getItemCount() - 1; // the last tile; services the login hides drop out before it
        // Scrolling and then idling lets the list lay out the last tile, so its view holder can be
        // found and clicked.
        tiles.scrollToPosition(sejamTile);
        idle();
        StandIn.click(tiles.findViewHolderForAdapterPosition(sejamTile).itemView);
        openSejam(home);
        return shown(SejamRegistrationFragment.class);
    }

    /** Starts the app as the launcher or a link would, and lets the splash (and a registered device's check) pass. */
    static Activity launch(Uri link) {
        // Start.launch starts the app, with link as the intent data when one is given.
        Activity activity = Start.launch(link);
        StandIn.settle();
        // idleFor moves the main looper's clock two seconds ahead, running the tasks posted with
        // delays up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    ActivityController<HomeActivity> logIn(LoginActivity login) {
        type(login.findViewById(R.id.editText_activity_login_username), customer[2]);
        type(login.findViewById(R.id.editText_activity_login_password), customer[3]);
        click(login.findViewById(R.id.button_activity_login_confirm));
        // Robolectric doesn't start the next activity itself: the intent the login started must
        // name HomeActivity, and it is built into a fully set up activity.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** The SejamActivity home started, opened on top of it as the system would: home pauses first. */
    SejamActivity openSejam(ActivityController<HomeActivity> home) {
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SejamActivity.class.getName(), intent.getComponent().getClassName());
        home.pause();
        // Home is stopped only after Sejam is set up, the order the system uses when one activity
        // covers another.
        sejam = Robolectric.buildActivity(SejamActivity.class, intent).setup().get();
        home.stop();
        // Settling lets Sejam's start-up work finish before its first screen is read.
        StandIn.settle();
        return sejam;
    }

    /** The code in the bank's last SMS to this customer. */
    String lastCode() {
        // Every non-digit is stripped, so the words around the code in the SMS are dropped.
        return bank.lastSmsTo(customer[0]).replaceAll("\\D", "");
    }

    // ---------------------------------------------------------------- the steps, with valid values

    PersonalInfoFragment code() {
        // Each step method starts from the one before it, so asking for a late step replays the
        // whole flow from launch.
        SejamRegistrationFragment code = open();
        click(code.binding.btnSendSejamCode);
        type(code.binding.edtCode, lastCode());
        click(code.binding.btnConfirm);
        return shown(PersonalInfoFragment.class);
    }

    AgentConditionFragment personal() {
        PersonalInfoFragment personal = code();
        StandIn.type(personal.binding.edtIdPlace, "Tehran");
        click(personal.binding.btnConfirm);
        confirmDialog();
        return shown(AgentConditionFragment.class);
    }

    ConnectionInfoFragment agent() {
        click(view(personal(), R.id.btn_confirm));
        confirmDialog();
        return shown(ConnectionInfoFragment.class);
    }

    TradingCodeFragment connection() {
        ConnectionInfoFragment connection = agent();
        pick(connection.binding.spnCountry, "ایران");
        pick(connection.binding.spnProvince, "تهران");
        pick(connection.binding.spnCity, "تهران");
        // Picks the section listed first, while the address test picks the second.
        pick(connection.binding.spnSection, "مرکزی");
        StandIn.type(connection.binding.edtZipCode, "1416913311");
        type(connection.binding.edtStreet, "Azadi");
        type(connection.binding.edtAlley, "Bahar");
        type(connection.binding.edtPlaque, "12");
        StandIn.type(connection.binding.edtPhonePrefix, "021");
        type(connection.binding.edtPhone, "66001122");
        click(connection.binding.btnConfirm);
        confirmDialog();
        return shown(TradingCodeFragment.class);
    }

    JobInfoFragment trading() {
        TradingCodeFragment trading = connection();
        // Type position 3, with a five-character second part and a three-character third part, the
        // lengths that type accepts.
        pick(trading.binding.typeSpinner, 3);
        type(trading.binding.secondPartInput, "ABCDE");
        type(trading.binding.thirdPartInput, "123");
        click(trading.binding.confirmButton);
        confirmDialog();
        return shown(JobInfoFragment.class);
    }

    FinancialInfoFragment job() {
        JobInfoFragment job = trading();
        pick(job.binding.spnJobsTitle, "کارمند");
        type(job.binding.edtAddress, "Vanak Square");
        StandIn.type(job.binding.edtPhonePrefix, "021");
        StandIn.type(job.binding.edtPhone, "88776655");
        type(job.binding.edtZipCode, "1513613311");
        type(job.binding.edtEmail, "work@example.com");
        click(job.binding.btnConfirm);
        confirmDialog();
        return shown(FinancialInfoFragment.class);
    }

    BankAccountFragment financial() {
        FinancialInfoFragment financial = job();
        // Fills both levels; the asset value is typed after them, and the field reformats it as it
        // is typed.
        pick(financial.binding.spnKnowledgeLevel, 2);
        pick(financial.binding.spnTransactionLevel, 1);
        type(financial.binding.edtAssetsValue, "500000000");
        click(financial.binding.btnConfirm);
        confirmDialog();
        return shown(BankAccountFragment.class);
    }

    /** Fills the account form (province and city Tehran, a short-term account) and saves it. */
    void saveAccount(Fragment form, String bank, String branch, String account, String sheba) {
        // The city is picked after the province, the same order the address test uses for lists
        // that depend on each other.
        pick(view(form, R.id.spn_bank), bank);
        type(view(form, R.id.edt_branch_name), branch);
        pick(view(form, R.id.spn_province), "تهران");
        pick(view(form, R.id.spn_city), "تهران");
        type(view(form, R.id.edt_branch_code), "101");
        type(view(form, R.id.edt_account_no), account);
        pick((Spinner) view(form, R.id.spn_account_type), 1);
        type(view(form, R.id.edt_shaba_no), sheba);
        click(view(form, R.id.btn_save));
        // The save question is confirmed inside this method, so callers go on from the screen the
        // save left in front.
        confirmDialog();
    }

    BankAccountListFragment accounts() {
        BankAccountFragment form = financial();
        // One account is saved, then save-and-continue on the form moves on to the account list.
        saveAccount(form, "بانک شهر", "Central", "100110000001", "470610000000100110000001");
        click(view(form, R.id.btn_save_continue));
        confirmDialog();
        return shown(BankAccountListFragment.class);
    }

    ConfirmInformationFragment accountList() {
        // Save-and-continue on the list goes on to the review.
        click(view(accounts(), R.id.btn_save_continue));
        confirmDialog();
        return shown(ConfirmInformationFragment.class);
    }

    SejamCommitmentsFragment confirmAll() {
        // Confirming the review's question leads to the commitments screen.
        click(accountList().binding.btnConfirm);
        confirmDialog();
        return shown(SejamCommitmentsFragment.class);
    }

    // ---------------------------------------------------------------- screen helpers

    /** The screen in front in the Sejam frame. */
    Fragment shown() {
        // Idles first, so pending fragment transactions are committed before the frame is read.
        idle();
        return sejam.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    <T extends Fragment> T shown(Class<T> expected) {
        Fragment fragment = shown();
        // Fails with both class names, so a flow that stopped on the wrong step shows where it
        // stopped.
        assertTrue("expected " + expected.getSimpleName() + ", got " + fragment, expected.isInstance(fragment));
        return expected.cast(fragment);
    }

    /** A view of one screen (the frame stacks the steps' views, so ids repeat across them). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(Fragment screen, int id) {
        // The screen's own root view is searched, so a view with the same id on another step is
        // not found.
        return (T) screen.requireView().findViewById(id);
    }

    /** Presses the confirm button of the dialog in front (the steps' "do you confirm" question). */
    static void confirmDialog() {
        StandIn.click(dialog().confirmButton);
        // Settles once after the press, so the step the answer starts has finished before the next
        // read.
        StandIn.settle();
    }

    static MessageDialog dialog() {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // Fails with a message when there is no dialog or the latest one is closed, rather than
        // acting on a dismissed dialog.
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    static void type(View field, String text) {
        StandIn.type(field, text);
    }

    static void click(View view) {
        StandIn.click(view);
        StandIn.settle();
    }

    /** Picks the spinner entry whose text is the given one, as a tap in its list would. */
    static void pick(Spinner spinner, String text) {
        // Compares each item through String.valueOf, so items that aren't strings match on their
        // toString; the first match wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                pick(spinner, i);
                return;
            }
        }
        // The failure lists every entry the spinner offers, so a missing or misspelled text is
        // easy to see.
        throw new AssertionError("no entry " + text + " in " + entries(spinner));
    }

    static void pick(Spinner spinner, int position) {
        // setSelection without animation, then settle, so the work the selection starts has
        // finished before the next read.
        spinner.setSelection(position, false);
        StandIn.settle();
    }

    /** The texts a spinner offers. */
    static String entries(Spinner spinner) {
        // Includes position 0, the prompt in these screens, and joins with ", ": a prompt P and
        // entries A and B give "P, A, B".
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            texts.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
        }
        return texts.toString();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock ahead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
