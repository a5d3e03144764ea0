/*
 * Drives the wallet screens for the tests in fixed steps that build on each other: open registers
 * the device and presses the login screen's wallet button, loginScreen fills in and sends the
 * wallet card form and passes its result screen, and home enters the known password to reach the
 * scanning home screen. The view helpers search the fragment in the home frame before the
 * activity, so typing, clicking and reading hit the screen on top. Each click and scan is followed
 * by StandIn.settle, so a test reads the screen only after the bank's replies have arrived.
 */
package com.lorredex.shahrbank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.alert.MessageDialog;
import app.ui.password.WalletScanFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import host.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import standin.bank.BankServer;

/** The wallet tests' steps: a registered device opens the wallet from the login screen (stubs/bank-server's "wallet" data). */
final class WalletRig {

    /** Customer two already has a wallet with a password and 1,500,000 rials (bank.json). */
    static final String MOBILE = "09120000002", NATIONAL_CODE = "0023456787", PASSWORD = "Wallet2!pass";

    /**
     * Only static steps; no instance is ever made.
     */
    private WalletRig() {
    }

    /** Registers and activates the device as the system would run it, then presses the login screen's wallet button. */
    static WalletActivity open(BankServer bank, String mobile, String nationalCode) {
        LoginActivity login = StandIn.registered(bank, mobile, nationalCode);
        StandIn.click(login.findViewById(R.id.button_activity_login_wallet));
        // The login screen goes to the background as the wallet opens, and stops being the app's current screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        return StandIn.next(login, WalletActivity.class);
    }

    /** Customer two adds the wallet card on a new device: the bank knows it and asks for its password. */
    static WalletActivity loginScreen(BankServer bank) {
        // Uses this class's customer, whose wallet the bank already knows, so after the form and
        // its result screen the wallet shows its password login rather than password setup.
        WalletActivity wallet = open(bank, MOBILE, NATIONAL_CODE);
        type(wallet, R.id.edtName, "Customer");
        type(wallet, R.id.edtLastName, "Two");
        click(wallet, R.id.btnSend);
        click(wallet, R.id.button_fragment_result);
        return wallet;
    }

    /** Customer two logged in to the wallet, on its home screen. */
    static WalletScanFragment home(BankServer bank) {
        WalletActivity wallet = loginScreen(bank);
        type(wallet, R.id.edt_password, PASSWORD);
        click(wallet, R.id.btn_set_user_pass);
        // The cast throws ClassCastException if the password is refused and the login fragment
        // stays on top.
        return (WalletScanFragment) shown(wallet);
    }

    static Fragment shown(WalletActivity wallet) {
        return wallet.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    /** What the camera would hand the scanner's callback on reading this text. */
    static void scan(WalletScanFragment home, String text) {
        // The Result carries only the text and the QR format, with no raw bytes or points, and the
        // BarcodeResult no image; settle then lets any lookup the scan starts be answered.
        home.createScanListener().barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        StandIn.settle();
    }

    static void type(Activity activity, int id, String text) {
        StandIn.type(visible(activity, id), text);
    }

    /** Clicks the view of the screen on top and lets the commands it sends be answered. */
    static void click(Activity activity, int id) {
        StandIn.click(visible(activity, id));
        StandIn.settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) visible(activity, id)).getText().toString();
    }

    /** The view with this id in the fragment on top (screens added over others keep theirs below), else the activity's. */
    static View visible(Activity activity, int id) {
        if (activity instanceof WalletActivity) {
            Fragment top = shown((WalletActivity) activity);
            // A missing fragment or a fragment without a view falls through to the activity's
            // search, as does an id the top fragment lacks.
            View view = top == null || top.getView() == null ? null : top.getView().findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return activity.findViewById(id);
    }

    /** The rows of a list on screen (a receipt, a history), each row's texts joined by " | ". */
    static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) visible(activity, listId);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter with no view to reuse, so rows scrolled out
            // of sight are read too.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        // Depth-first: a TextView gives its own text, and a group joins its children's non-empty
        // texts, so a row holding a label and a value yields "label | value".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return String.join(" | ", texts);
    }

    /** Presses the confirm button of the message dialog on screen. */
    static void confirmMessage() {
        // The cast fails if the latest dialog is not a MessageDialog.
        StandIn.click(((MessageDialog) ShadowDialog.getLatestDialog()).confirmButton);
        StandIn.settle();
    }

    /** The text of the message dialog on screen. */
    static String shownMessage() {
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // Fails when the latest dialog has already been dismissed, so a message left from an
        // earlier step is not read again.
        assertTrue(dialog.isShowing());
        return dialog.contentText.getText().toString();
    }
}
