/*
 * Drives the barcode scanner activity three ways: from the bill payment form before login, from
 * the cheque inquiry form after login, and directly with hand-built intents. In each flow the form
 * starts BarcodeScanner. scan() takes that started intent, builds the scanner from it and feeds it
 * text through barcodeResult as a decoded ITF result. It then hands the scanner's result code and
 * intent back to the form. A new BankServer is started before each test and stopped after it, so
 * no bank state carries from one test to the next. The result extras shG and shP carry the bill id
 * and the payment id.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bank.request.CommandCode;
import app.cheque.SayadChequeFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.lorredex.shahrbank.fragment.card.BarcodeScanner;

import host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;

/** The barcode scanner hands what the camera read to the form that opened it; the tests read for the camera. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    /** A water bill of bank.json: the bill id, then the payment id, each padded to 13 digits. */
    private static final String WATER_BILL = "0445566778817" + "0000012540301";

    /**
     * Set in startBank and stopped in stopBank around every test, so each test sees the bank's
     * starting data.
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

    /** Before login, a scanned bill fills the bill payment form's bill and payment ids. */
    @Test
    public void billBarcodeFillsThePayBillForm() {
        // registered() leaves the app on the login screen. ownCard then saves one card where the
        // card services read it before login.
        LoginActivity login = BranchNfcRig.registered(bank);
        BranchNfcRig.ownCard(login, "5047060000000016");
        StandIn.click(login.findViewById(R.id.button_activity_login_card_service));
        BeforeLoginActivity cards = StandIn.next(login, BeforeLoginActivity.class);
        RecyclerView tiles = cards.findViewById(R.id.card_service_list);
        // Position 3 is the tile whose screen holds the pay bill barcode button clicked below.
        // Idling the main looper lets that screen's fragment transaction run, so its views exist.
        StandIn.click(tiles.findViewHolderForAdapterPosition(3).itemView);
        shadowOf(Looper.getMainLooper()).idle();

        StandIn.click(cards.findViewById(R.id.button_pay_bill_barcode));
        // The camera grant is recorded first, so any permission check the fragment makes
        // afterwards reports it granted.
        shadowOf(cards.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the permission callback by itself. It is called here on the
        // fragment in the before-login frame, with request code 101 and one granted result for the
        // one permission.
        current(cards).onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // WATER_BILL is 26 digits. The form receives 0445566778817 and 0000012540301 with their
        // leading zeros dropped, as the asserts below expect.
        scan(cards, WATER_BILL);

        assertEquals("445566778817", text(cards, R.id.editText_pay_bill_bill_id));
        assertEquals("12540301", text(cards, R.id.editText_pay_bill_payment_id));
    }

    /** A scanned Sayad cheque fills the cheque inquiry form with its 16-digit Sayad id. */
    @Test
    public void sayadChequeFillsTheChequeForm() {
        HomeActivity home = BranchNfcRig.loggedIn(bank);
        // The form as the deposit list opens it for a chosen deposit (DepositListFragment.openNextPage).
        Bundle form = new Bundle();
        form.putString("my_account", "100110000001");
        form.putString("action", CommandCode.CHEQUE_SAYAD.name());
        SayadChequeFragment sayad = new SayadChequeFragment();
        sayad.setArguments(form);
        // commitNow attaches the fragment at once, so its barcode button is in the view tree for
        // the click below.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_activity_home_frame, sayad).commitNow();

        // Here the camera is granted before the click, so no permission callback has to be
        // delivered by hand.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandIn.click(home.findViewById(R.id.button_barcode));
        // The scanned text has three lines, and only the 16 digits of the second line are expected
        // in edtSayadId.
        scan(home, "IR0000000000000000000000\n1234567890123456\n1405/09/30");

        assertEquals("1234567890123456", text(home, R.id.edtSayadId));
    }

    /**
     * A bill barcode counts only with 26 digits and a known bill type (the bill id's 12th digit); the ids lose
     * their leading zeros; a batch payment goes on to home with the bills already taken.
     */
    @Test
    public void billBarcodeChecks() {
        // The command extra tells the scanner which form it reads for. With CARD_PAY_BILL an
        // accepted read ends in a result intent for the caller.
        Intent bill = new Intent().putExtra("command", CommandCode.CARD_PAY_BILL.name());
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, bill).setup().get();
        // Dropping the first digit leaves 25 digits, so this read is refused and the scanner stays
        // open.
        scanner.barcodeResult(read(WATER_BILL.substring(1)));
        // This one has 26 digits yet is also refused, so by the rule above its bill type is not a
        // known one.
        scanner.barcodeResult(read("1234567890173" + "0001250000160"));
        assertFalse(scanner.isFinishing());
        // An accepted read finishes the activity at once. The ids lose their leading zeros:
        // 0000012345625 becomes 12345625 and 0000000045000 becomes 45000.
        scanner.barcodeResult(read("0000012345625" + "0000000045000"));
        assertTrue(scanner.isFinishing());
        assertEquals("12345625", shadowOf(scanner).getResultIntent().getStringExtra("shG"));
        assertEquals("45000", shadowOf(scanner).getResultIntent().getStringExtra("shP"));

        // For a batch payment the form passes the bill ids already taken in bill_id_list. The
        // scanner then starts HomeActivity carrying that list unchanged and the newly read bill id
        // in shG.
        Intent batch = new Intent().putExtra("command", CommandCode.CARD_PAY_BATCH_BILL.name())
                .putStringArrayListExtra("bill_id_list", new ArrayList<>(List.of("556677889924")));
        scanner = Robolectric.buildActivity(BarcodeScanner.class, batch).setup().get();
        scanner.barcodeResult(read(WATER_BILL));
        Intent home = shadowOf(scanner).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("445566778817", home.getStringExtra("shG"));
        assertEquals(List.of("556677889924"), home.getStringArrayListExtra("bill_id_list"));
    }

    /** The scanner the form started reads this text, as the camera would, and its result goes back to the form. */
    private static void scan(Activity form, String text) {
        // getNextStartedActivity removes the form's start from the queue and checks that it
        // targets the scanner, so each scan consumes exactly one start.
        Intent asked = shadowOf(form).getNextStartedActivity();
        assertEquals(BarcodeScanner.class.getName(), asked.getComponent().getClassName());
        // Building the scanner from the very intent the form sent gives it the form's extras, and
        // receiveResult later matches the result to that request.
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, asked).setup().get();
        scanner.barcodeResult(read(text));
        // The read must be accepted here. A refused text leaves the scanner open, and the test
        // fails at this line.
        assertTrue(scanner.isFinishing());
        shadowOf(form).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Idling runs whatever the form posts from its result handling, so the filled fields can
        // be read by the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the text as a zxing Result in ITF format with no raw bytes or result points, and
     * passes no source data; barcodeResult gets nothing more.
     */
    private static BarcodeResult read(String text) {
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.ITF), null);
    }

    /**
     * The fragment now shown in the before-login activity's frame, to which the permission
     * callback is sent.
     */
    private static Fragment current(BeforeLoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
    }

    /**
     * Reads a field's current text. The view must be an EditText, or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
