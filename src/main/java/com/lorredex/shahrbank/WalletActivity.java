/*
 * Hosts the wallet screens inside one frame container, picking the first screen from stored state
 * and swapping in other fragments as the user acts. On a fresh create, showInitialFragment reads
 * the encrypted "walletCard" value and the "newSyncPublicCard" flag to choose between adding a
 * card, logging in and setting a password. Fragments call back into the public methods
 * (showWalletFragment, setTitleRes, setButtonVisibility, onPasswordReset, reloadWalletScreen) to
 * change the title, toolbar and stack. Fingerprint unlock is switched on and off through
 * DialogHelper and recorded under "walletFingerprint" in SecurePreferences, and the toolbar icon
 * is kept in step with that stored value.
 */
package com.lorredex.shahrbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageDialog;
import app.account.form.AddEditAccountFragment;
import app.account.form.ResultFragment;
import app.ui.password.AddCardFragment;
import app.ui.password.ChangePasswordFragment;
import app.ui.password.ChangePasswordSmsFragment;
import app.ui.password.EditInfoFragment;
import app.ui.password.SetPasswordFragment;
import app.ui.password.WalletLoginFragment;
import app.ui.password.WalletScanFragment;
import app.bank.request.CommandCode;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.banking.ui.TransactionState;

public class WalletActivity extends BaseActivity {

    /**
     * Toolbar buttons. fingerprintButton and editButton are only looked up inside
     * initFingerprintButton and initEditButton, so they stay null until onCreate has run those two
     * methods.
     */
    public ImageButton moreButton, fingerprintButton, addCardButton, editButton;
    /**
     * Encrypted preference store holding the wallet card, the password-flow flag and the
     * fingerprint marker; every screen decision in this class reads from it.
     */
    public SecurePreferences tinyDB;
    /**
     * Action-bar title view, written only through setTitleRes and setTitleText.
     */
    public TextView titleText;
    /**
     * Runs the fingerprint prompt for both enabling and disabling; its callback gives a success
     * flag, an error message and an identifier that this class never reads.
     */
    public DialogHelper fingerprintHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        titleText = findViewById(R.id.textView_activity_home_actionbar_mid);
        addCardButton = findViewById(R.id.add_card);
        // Must exist before initFingerprintButton runs on the next line, because that method reads
        // "walletFingerprint" from it to choose the icon.
        tinyDB = new SecurePreferences(this);
        initFingerprintButton();
        initEditButton();
        moreButton = findViewById(R.id.iv_more);
        // More, fingerprint and edit start hidden and only showWalletFragment makes all three
        // visible; add-card is left visible at this point.
        moreButton.setVisibility(View.GONE);
        fingerprintButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(this::showMoreMenu);
        fingerprintHelper = new DialogHelper(this);
        // Only on a first create; after recreation the fragment manager restores the fragments it
        // already had, and adding the start screen again would put a second one in the frame.
        if (savedInstanceState == null) {
            showInitialFragment();
        }
        addCardButton.setOnClickListener(this::showAddCardFragment);
    }

    /**
     * Opens the account form in add-my-card mode; "action" and "top_title" are the arguments the
     * form receives. It replaces the frame and records a back-stack entry, so Back returns to the
     * covered screen. All four toolbar buttons are hidden here and stay hidden until
     * setButtonVisibility or showWalletFragment runs.
     */
    private void showAddCardFragment(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "AddMyCard");
        bundle.putString("top_title", getString(R.string.my_card_add));
        AddEditAccountFragment fragment = new AddEditAccountFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, fragment);
        fragmentTransaction.commit();
        addCardButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        fingerprintButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    /**
     * Picks the icon from the stored marker: the unlock icon when "walletFingerprint" equals
     * "WalletFragment", the fingerprint icon otherwise, which includes the empty string written
     * after disabling.
     */
    public final void initFingerprintButton() {
        fingerprintButton = findViewById(R.id.iv_fingerprint);
        if (tinyDB.getEncryptedString("walletFingerprint").equals("WalletFragment")) {
            fingerprintButton.setImageResource(R.drawable.ic_unlock);
        } else {
            fingerprintButton.setImageResource(R.drawable.fingerprint_icon);
        }
        fingerprintButton.setOnClickListener(view -> onFingerprintToggle());
    }

    /**
     * The edit button replaces the frame with EditInfoFragment and adds a back-stack entry, so
     * Back returns to the screen it covered.
     */
    public final void initEditButton() {
        editButton = findViewById(R.id.iv_edit);
        editButton.setOnClickListener(view -> {
            FragmentManager fragmentManager1 = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
            fragmentTransaction1.addToBackStack(null);
            fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, EditInfoFragment.newInstance());
            fragmentTransaction1.commit();
        });
    }

    /**
     * Checks in a fixed order: an empty "walletCard" always leads to adding a card; with a card
     * stored, a true "newSyncPublicCard" leads to login; otherwise to setting a password. Example:
     * a stored card with the flag false sets the title to wallet_set_password and adds
     * SetPasswordFragment tagged "setWalletPassword". Each branch uses add without a back-stack
     * entry, so the chosen screen is the base and Back from it leaves the activity.
     */
    public void showInitialFragment() {
        if (tinyDB.getEncryptedString("walletCard").equals("")) {
            setTitleRes(R.string.wallet_add_card);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frameLayout_activity_home_frame, AddCardFragment.newInstance(), "addWallet");
            fragmentTransaction.commit();
        } else if (tinyDB.getBoolean("newSyncPublicCard")) {
            setTitleRes(R.string.wallet_login);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frameLayout_activity_home_frame, WalletLoginFragment.newInstance(), "walletLogin");
            fragmentTransaction.commit();
        } else {
            setTitleRes(R.string.wallet_set_password);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frameLayout_activity_home_frame, SetPasswordFragment.newInstance(), "setWalletPassword");
            fragmentTransaction.commit();
        }
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Reveals the more, fingerprint and edit buttons, then adds the scan fragment tagged "wallet"
     * with add rather than replace and without a back-stack entry, so the fragment already in the
     * frame stays attached beneath it.
     */
    public void showWalletFragment() {
        moreButton.setVisibility(View.VISIBLE);
        fingerprintButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frameLayout_activity_home_frame, WalletScanFragment.newInstance(), "wallet");
        fragmentTransaction.commit();
    }

    /**
     * Shows a dropdown menu under the tapped view; its change-password row opens that screen, and
     * a touch on the menu view closes it.
     */
    public final void showMoreMenu(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.wallet_more_menu_layout, null);
        // The final true makes the popup focusable, so a touch outside it or Back dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchorView);
        TextView txtChangePassword = popupView.findViewById(R.id.changePassword);
        txtChangePassword.setOnClickListener(view1 -> openChangePasswordFragment(popupWindow, view1));
        popupView.setOnTouchListener((v, event) -> dismissOnTouch(popupWindow, v, event));
    }

    /**
     * Replaces the frame with ChangePasswordFragment on the back stack, then closes the popup that
     * opened it; the clicked view is not used.
     */
    private void openChangePasswordFragment(PopupWindow popupWindow1, View view1) {
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
        fragmentTransaction1.addToBackStack(null);
        fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, ChangePasswordFragment.newInstance());
        fragmentTransaction1.commit();
        popupWindow1.dismiss();
    }

    /**
     * Closes the popup on any touch and returns true so the touch is consumed; the view and event
     * are not inspected.
     */
    public static boolean dismissOnTouch(final PopupWindow popupWindow, View v, MotionEvent event) {
        popupWindow.dismiss();
        return true;
    }

    /**
     * Stored marker present means the next step is a confirmation dialog before disabling; any
     * other value starts enrolment right away.
     */
    public final void onFingerprintToggle() {
        // The stored value "WalletFragment" marks fingerprint unlock as enabled
        if (tinyDB.getEncryptedString("walletFingerprint").equals("WalletFragment")) {
            confirmDisableFingerprint();
        } else {
            enableFingerprint();
        }
    }

    /**
     * Starts a fingerprint prompt and hands its result to onFingerprintEnabled.
     */
    public final void enableFingerprint() {
        fingerprintHelper.startFingerprintAuth((succeeded, errorMessage, identifier) -> onFingerprintEnabled(succeeded, errorMessage, identifier));
    }

    /**
     * On success, shows a non-cancelable notice, stores the marker and swaps the icon, so the next
     * tap on the button goes to the disable path. On failure with a message, only that message is
     * shown; failure with a null message shows nothing, and the stored state is unchanged in both
     * failure cases.
     */
    private void onFingerprintEnabled(boolean succeeded, String errorMessage, Object identifier) {
        if (succeeded) {
            MessageDialog pDialog = new MessageDialog(this, 2);
            pDialog.setTitleText("");
            pDialog.setContentText(getString(R.string.fingerprint_activated_successfully));
            pDialog.setConfirmText(getString(R.string.close));
            pDialog.setCancelable(false);
            pDialog.show();
            // This exact value is what onFingerprintToggle and initFingerprintButton compare
            // against.
            tinyDB.putEncryptedString("walletFingerprint", "WalletFragment");
            fingerprintButton.setImageResource(R.drawable.ic_unlock);
        } else if (errorMessage != null) {
            MessageDialog fingerprintErrorDialog = new MessageDialog(this, 1);
            fingerprintErrorDialog.setTitleText("");
            fingerprintErrorDialog.setConfirmText(getString(R.string.close));
            fingerprintErrorDialog.setCancelable(false);
            fingerprintErrorDialog.setContentText(errorMessage);
            fingerprintErrorDialog.show();
        }
    }

    /**
     * Asks before disabling. Yes goes on to onDisableConfirmed; No closes the dialog and changes
     * nothing. setCancelable(false) keeps Back and outside touches from closing it, so one of the
     * two buttons must be chosen.
     */
    public final void confirmDisableFingerprint() {
        MessageDialog sweetAlertDialog = new MessageDialog(this, 3);
        sweetAlertDialog.setTitleText("حذف اثرانگشت");
        sweetAlertDialog.setContentText("از غیرفعالسازی اثرانگشت خود اطمینان دارید؟");
        sweetAlertDialog.setCustomImage(R.drawable.ic_fingerprint_black_24dp);
        sweetAlertDialog.setConfirmText(getString(R.string.yes));
        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> onDisableConfirmed(sweetAlertDialog1));
        sweetAlertDialog.setCancelText(getString(R.string.no));
        sweetAlertDialog.setCancelClickListener(sweetAlertDialog12 -> {
            sweetAlertDialog12.dismiss();
            sweetAlertDialog12.cancel();
        });
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    /**
     * Closes the confirmation and then requires a fresh successful fingerprint read, so confirming
     * the dialog alone never clears the marker.
     */
    private void onDisableConfirmed(MessageDialog sweetAlertDialog1) {
        sweetAlertDialog1.dismiss();
        sweetAlertDialog1.cancel();
        fingerprintHelper.startFingerprintAuth((succeeded, errorMessage, identifier) -> onFingerprintDisabled(succeeded, errorMessage, identifier));
    }

    /**
     * Mirrors onFingerprintEnabled. Success writes an empty string, which no longer equals
     * "WalletFragment", so the icon and the next tap revert to enabling. A failure with a message
     * shows it, a failure with a null message shows nothing, and the marker stays as it was.
     */
    private void onFingerprintDisabled(boolean succeeded, String errorMessage, Object identifier) {
        if (succeeded) {
            MessageDialog pDialog = new MessageDialog(this, 2);
            pDialog.setTitleText("");
            pDialog.setContentText("اثر انگشت با موفقیت حذف شد.");
            pDialog.setConfirmText(getString(R.string.close));
            pDialog.setCancelable(false);
            pDialog.show();
            tinyDB.putEncryptedString("walletFingerprint", "");
            fingerprintButton.setImageResource(R.drawable.fingerprint_icon);
        } else if (errorMessage != null) {
            MessageDialog fingerprintErrorDialog = new MessageDialog(this, 1);
            fingerprintErrorDialog.setTitleText("");
            fingerprintErrorDialog.setConfirmText(getString(R.string.close));
            fingerprintErrorDialog.setCancelable(false);
            fingerprintErrorDialog.setContentText(errorMessage);
            fingerprintErrorDialog.show();
        }
    }

    /**
     * Runs the start-screen choice again so a changed card or flag takes effect;
     * showInitialFragment adds a new fragment rather than replacing the current one.
     */
    public void reloadWalletScreen() {
        showInitialFragment();
    }

    /**
     * Replaces the frame with ChangePasswordSmsFragment and records the step on the back stack, so
     * Back returns to the screen it covered.
     */
    public void showWalletHome() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new ChangePasswordSmsFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Confirms the reset with a long toast, then pops one back-stack entry to leave the screen
     * that was pushed for it.
     */
    public void onPasswordReset() {
        Toast.makeText(this, R.string.wallet_password_reset_successfully, Toast.LENGTH_LONG).show();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Back on a ResultFragment for the add-balance, financial or taxi-info wallet commands
     * discards the whole back stack and shows a fresh scan screen instead of returning into the
     * finished flow. Any other fragment, or any other command code, falls through to the default
     * Back.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof ResultFragment) {
            // The command code comes from the shared TransactionState instance, not from the
            // fragment itself.
            if (TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_ADD_BALANCE) ||
                    TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_FINANCIAL) ||
                    TransactionState.getInstance().getCommandCode().equals(CommandCode.WALLET_TAXI_INFO)) {
                // The pops are queued before this transaction is committed, so they run first and
                // the new scan screen ends up with no back-stack entries beneath it; a further
                // Back then leaves the activity.
                clearBackStack();
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.frameLayout_activity_home_frame, WalletScanFragment.newInstance());
                fragmentTransaction1.commit();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * popBackStack only queues a pop, so getBackStackEntryCount does not fall while the loop runs;
     * it queues exactly one pop per entry. Example: with 3 entries, i runs 0, 1 and 2, three pops
     * are queued and the stack is empty once they execute.
     */
    public final void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Lets fragments set the add-card and more buttons separately; both arguments are View
     * visibility constants such as View.VISIBLE or View.GONE.
     */
    public void setButtonVisibility(int addCardVisibility, int moreButtonVisibility) {
        addCardButton.setVisibility(addCardVisibility);
        moreButton.setVisibility(moreButtonVisibility);
    }
}
