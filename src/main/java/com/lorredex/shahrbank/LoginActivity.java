/*
 * A sign-in screen that turns typed or fingerprint credentials into a LoginRequest and sends it
 * online or by SMS; it also opens the services available without logging in. onCreate wires the
 * form, restores the saved username and, last of all, dispatches any SMS reply handed over in the
 * launch intent. Password login stores the username that the fingerprint path later sends, and
 * fingerprint login gets its secret from fingerprintKey. The SMS path waits on runtime
 * permissions, keeping the built request in pendingRequest until onRequestPermissionsResult
 * resumes it.
 */
package com.lorredex.shahrbank;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.account.LoginRequest;
import app.bank.request.CommandCode;
import app.bank.result.CommandDispatcher;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.crypto.AesCrypto;
import app.crypto.SecureKeyStore;
import app.net.RequestSender;
import app.ui.alert.MessageDialog;

import javax.crypto.SecretKey;

/**
 * Login with username and password, or with the fingerprint once fingerprint login is active. The
 * request goes online when the "Internet" preference is on and by SMS otherwise. Below the form,
 * the services open without login: they start BeforeLoginActivity with their action, or the
 * wallet.
 */
public class LoginActivity extends BaseActivity {

    public AppApplication app;
    public SecurePreferences tinyDB;
    public DialogHelper dialogHelper;

    public EditText usernameField, passwordField;
    public CheckBox saveUsernameBox;
    public Button fingerprintButton;

    /** The request waiting for the SMS permissions. */
    public String pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app = (AppApplication) getApplicationContext();
        app.setCurrentActivity(this);
        tinyDB = new SecurePreferences(this);
        dialogHelper = new DialogHelper(this);

        usernameField = findViewById(R.id.editText_activity_login_username);
        passwordField = findViewById(R.id.editText_activity_login_password);
        saveUsernameBox = findViewById(R.id.checkBox_activity_login_save_username);
        fingerprintButton = findViewById(R.id.button_activity_login_fingerprint);

        // The checkbox mirrors the stored choice, and the username is filled in only when that
        // choice was on, although LastUsername is saved on every password login.
        saveUsernameBox.setChecked(tinyDB.getBoolean("SaveUsername"));
        if (tinyDB.getBoolean("SaveUsername")) {
            usernameField.setText(tinyDB.getEncryptedString("LastUsername"));
        }

        findViewById(R.id.button_activity_login_confirm).setOnClickListener(v -> loginWithPassword());
        fingerprintButton.setOnClickListener(v -> loginWithFingerprint());
        // onResume recomputes this, so changes to the stored flags made while the screen was away
        // show up on return.
        updateFingerprintButton();

        findViewById(R.id.button_activity_login_card_service).setOnClickListener(v -> openBeforeLogin(CommandCode.CARD_SERVICE));
        findViewById(R.id.button_activity_login_sheba).setOnClickListener(v -> openBeforeLogin(CommandCode.SHEBA));
        findViewById(R.id.button_activity_login_branches).setOnClickListener(v -> openBeforeLogin(CommandCode.GET_BRANCH_DETAIL));
        findViewById(R.id.button_activity_login_history).setOnClickListener(v -> openBeforeLogin(CommandCode.HISTORY));
        findViewById(R.id.button_activity_login_nfc).setOnClickListener(v -> openBeforeLogin(CommandCode.NFC_PAYMENT));
        findViewById(R.id.button_activity_login_nfc_city_cards).setOnClickListener(v -> openBeforeLogin(CommandCode.NFC_PAYMENT_EXHIBITION));
        findViewById(R.id.button_activity_login_gift_card).setOnClickListener(v -> openBeforeLogin(CommandCode.GIFT_CARD_INFO));
        findViewById(R.id.button_activity_login_wallet).setOnClickListener(
                v -> startActivity(new Intent(LoginActivity.this, WalletActivity.class)));

        // Runs last, once the views and helpers are set up, since the dispatcher is given this
        // activity.
        handleSmsResponse();
    }

    /** A reply that came by SMS while the app was closed; NewSMSReceiver passes it here. */
    public final void handleSmsResponse() {
        if (getIntent().hasExtra("sms_response")) {
            String response = getIntent().getStringExtra("sms_response");
            if (response != null && !response.isEmpty()) {
                // The raw reply text goes to CommandDispatcher as if it had arrived online; a null
                // or empty value shows the failure message instead.
                new CommandDispatcher(this, null).handleResult(response);
            } else {
                showError(getString(R.string.msg_response_fail));
            }
            // Removed from the intent so the same reply is not dispatched a second time from it.
            getIntent().removeExtra("sms_response");
        }
    }

    /** The fingerprint button shows only while fingerprint login is on and a username is known. */
    public final void updateFingerprintButton() {
        // Both conditions are needed: the fingerprint path sends LastUsername, so with no stored
        // username there is nothing to log in as.
        boolean available = tinyDB.getBoolean("FingerPrintActivated") && !tinyDB.getEncryptedString("LastUsername").isEmpty();
        fingerprintButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    public final void loginWithPassword() {
        // Only the username is trimmed and has its digits normalised; the password is sent exactly
        // as typed, spaces included.
        String username = dialogHelper.toEnglishDigits(usernameField.getText().toString().trim());
        String password = passwordField.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.fill_values));
            return;
        }
        tinyDB.putBoolean2("SaveUsername", saveUsernameBox.isChecked());
        // Stored even when saving is unchecked, because the fingerprint button and fingerprint
        // login both read LastUsername.
        tinyDB.putEncryptedString("LastUsername", username);
        // Records which method produced this attempt; the fingerprint path sets it to true.
        tinyDB.putBoolean2("viaFingerprint", false);
        sendLogin(new LoginRequest(username, password, false));
    }

    /** After the finger is recognised, the stored fingerprint key stands for the password. */
    public final void loginWithFingerprint() {
        // A failure with a null message is ignored without showing anything.
        dialogHelper.startFingerprintAuth((success, message, identify) -> {
            if (success) {
                // This is an empty string when no key was stored, and the request is still sent
                // with it.
                String key = fingerprintKey(LoginActivity.this);
                tinyDB.putBoolean2("viaFingerprint", true);
                sendLogin(new LoginRequest(tinyDB.getEncryptedString("LastUsername"), key, true));
            } else if (message != null) {
                showError(message);
            }
        });
    }

    /**
     * The key that FingerprintActivationHandler stored, decrypted with the key store entry it was
     * encrypted with.
     */
    public static String fingerprintKey(Context context) {
        SecurePreferences preferences = new SecurePreferences(context);
        String mobileNo = preferences.getEncryptedString("MobileNo");
        // Both passphrases come from the stored mobile number: x_key opens the key store, and
        // s_key, with the number on both sides, unlocks the SecureKey entry.
        String x_key = mobileNo + "KEYSTORE_PASSPHRASE_PLACEHOLDER";
        String s_key = mobileNo + "KEYSTORE_PASSPHRASE_PLACEHOLDER" + mobileNo;
        String storedKey = preferences.getEncryptedString("FingerPrintKey");
        SecureKeyStore keyStore = new SecureKeyStore(context, "SecureKey", x_key.toCharArray());
        // Without a stored encrypted key or the key store entry, an empty string is returned
        // instead of attempting decryption.
        if (storedKey.isEmpty() || !keyStore.hasKey("SecureKey")) {
            return "";
        }
        SecretKey key = keyStore.getKey("SecureKey", s_key.toCharArray());
        // Decrypts with AES in CBC mode with PKCS7 padding, using the recovered secret key.
        return new AesCrypto("AES/CBC/PKCS7Padding").decrypt(storedKey, key);
    }

    /** LoginRequest picks LOGIN or LOGIN_SMS from the Internet preference; the send follows it. */
    public final void sendLogin(LoginRequest loginRequest) {
        String request = loginRequest.buildRequest(this);
        // Online requests are sent at once. SMS needs runtime permissions whose answer comes back
        // asynchronously, so the request is kept in pendingRequest first.
        if (tinyDB.getBoolean("Internet")) {
            new RequestSender(this).sendCommandWithDialog(request, true, null);
        } else {
            pendingRequest = request;
            requestSmsPermissions();
        }
    }

    public final void requestSmsPermissions() {
        // Below Android 6.0, permissions are granted at install, so the request goes straight out;
        // otherwise it is sent only while both SEND_SMS and READ_PHONE_STATE are held. Request
        // code 102 must match the check in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
        } else {
            new RequestSender(this).sendCommandWithDialog(pendingRequest, true, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            // Both results must be granted; the length check covers the empty result array the
            // system delivers when the request is interrupted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Calling back into requestSmsPermissions re-checks, finds both permissions
                // granted and sends pendingRequest.
                requestSmsPermissions();
            } else {
                dialogHelper.showFingerprintPermissionError();
            }
        }
    }

    public final void openBeforeLogin(CommandCode action) {
        Intent intent = new Intent(this, BeforeLoginActivity.class);
        // The enum constant's name travels as the action string extra, so CommandCode.SHEBA
        // becomes "SHEBA".
        intent.putExtra("action", action.name());
        startActivity(intent);
    }

    /**
     * Called by LoginResultHandler after a successful login. The link this screen was started
     * with (a Sejam payment return) goes on to HomeActivity when none is given.
     */
    public void openHomeWithUri(Uri uri) {
        Intent intent = new Intent(this, HomeActivity.class);
        if (uri == null) {
            // An explicit uri wins; otherwise the data of the intent that opened login is
            // forwarded.
            uri = getIntent().getData();
        }
        if (uri != null) {
            intent.setData(uri);
        }
        startActivity(intent);
        // Finishing removes login from the back stack, so Back on HomeActivity does not return
        // here.
        finish();
    }

    public final void showError(String message) {
        MessageDialog dialog = new MessageDialog(this, 1);
        dialog.setTitleText(getString(R.string.error));
        dialog.setContentText(message);
        dialog.setConfirmText(getString(R.string.close));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        app.setCurrentActivity(this);
        updateFingerprintButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        clearCurrentActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    public final void clearCurrentActivity() {
        AppCompatActivity currentActivity = app.getCurrentActivity();
        // Clears only this screen's own registration, so a screen that has already made itself
        // current is not wiped.
        if (this.equals(currentActivity)) {
            app.setCurrentActivity(null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
