/*
 * Screen where the user enters an activation code and sends a key exchange request built by
 * KeyExchangeRequest through RequestSender. The request goes out directly when the stored
 * "Internet" flag is set, and otherwise, on phones, only after SEND_SMS and READ_PHONE_STATE are
 * granted. A response passed in the "sms_response" extra is handed to CommandDispatcher during
 * setup. The activity registers itself as the application's current activity and clears that only
 * if it is still the current one. On a configuration change it re-inflates its layout and reruns
 * setupViews, so every view reference and listener is rebuilt.
 */
package com.lorredex.shahrbank;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.account.KeyExchangeRequest;
import app.bank.result.CommandDispatcher;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;

import java.util.ArrayList;

public class KeyExchangeActivity extends BaseActivity {
    public TextView registerAgainLink;
    public EditText activationCodeInput;


    public DialogHelper permissionHelper;
    public SecurePreferences tinyDb;

    public boolean internetAvailable;
    public RequestSender smsSender;
    public AppApplication appApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        // Tablets get a portrait or landscape layout from the current orientation; phones use one
        // layout, since the base class locks them to portrait.
        if (isTablet) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_key_exchange_port);
            } else {
                setContentView(R.layout.activity_key_exchange_land);
            }
        } else {
            setContentView(R.layout.activity_key_exchange);
        }
        setupViews();
    }

    /**
     * Runs from both onCreate and onConfigurationChanged, so it must be safe to repeat: it
     * re-fetches views after each setContentView and rereads the intent extras.
     */
    public final void setupViews() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        appApplication = (AppApplication) getApplicationContext();
        // Registered so code that looks up the current activity, such as refreshActiveFragment,
        // finds this screen.
        appApplication.setCurrentActivity(this);
        tinyDb = new SecurePreferences(this);
        permissionHelper = new DialogHelper(this);
        if (getIntent() != null) {
            // Any exception while reading the extras is swallowed, and setup continues with the
            // views.
            try {
                if (getIntent().hasExtra("seeds")) {
                    ArrayList seeds = (ArrayList) getIntent().getSerializableExtra("seeds");

                }
                if (getIntent().hasExtra("sms_response")) {

                    // Only a non-null, non-empty response is parsed; otherwise the
                    // response-failure dialog is shown.
                    if (getIntent().getStringExtra("sms_response") != null
                            && !"".equals(getIntent().getStringExtra("sms_response"))
                            && !getIntent().getStringExtra("sms_response").isEmpty()) {
                        CommandDispatcher parser = new CommandDispatcher(this, null);
                        parser.handleResult(getIntent().getStringExtra("sms_response"));
                    } else {
                        MessageDialog dialog = new MessageDialog(this, 1);
                        dialog.setTitleText(getString(R.string.error));
                        dialog.setContentText(getString(R.string.msg_response_fail));
                        dialog.setConfirmText(getString(R.string.close));
                        dialog.show();

                    }
                    // getIntent returns the same Intent each time, so removing the extra keeps a
                    // later setupViews run, for example after rotation, from handling the response
                    // again.
                    getIntent().removeExtra("sms_response");
                }
            } catch (Exception ignored) {

            }

        }
        activationCodeInput = (EditText) findViewById(R.id.editText_activity_keyExchange_activation_code);
        registerAgainLink = (TextView) findViewById(R.id.textView_activity_keyExchange_register_again);


        // Sets the underline flag as the only paint flag, replacing any others.
        registerAgainLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerAgainLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Button button_confirm = (Button) findViewById(R.id.button_activity_keyExchange_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on every click so a change to the preference takes effect without
                // recreating the screen.
                internetAvailable = tinyDb.getBoolean("Internet");
                // A code needs at least 4 characters: "123" shows the invalid-number dialog and
                // "1234" passes; there is no upper limit here.
                if (activationCodeInput.getText().length() < 4) {
                    MessageDialog dialog = new MessageDialog(KeyExchangeActivity.this, 1);
                    dialog.setTitleText(getString(R.string.error));
                    dialog.setContentText(getString(R.string.invalid_activation_number));
                    dialog.setConfirmText(getString(R.string.close));
                    dialog.show();
                } else if (internetAvailable) {
                    // Tablets skip the network check and always send; a phone with no network gets
                    // the internet-off dialog instead.
                    if (permissionHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                        KeyExchangeRequest requestObj = new KeyExchangeRequest(KeyExchangeActivity.this, activationCodeInput.getText().toString());
                        String request = requestObj.buildRequest(KeyExchangeActivity.this);
                        smsSender = new RequestSender(KeyExchangeActivity.this);
                        smsSender.sendCommand(request, null);
                    } else {
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            MessageDialog dialog = new MessageDialog(KeyExchangeActivity.this, 3);
                            dialog.setTitleText("");
                            dialog.setContentText(getString(R.string.internet_off));
                            dialog.setConfirmText(getString(R.string.close));
                            dialog.show();
                        }
                    }
                } else {
                    // Without the Internet flag the request is sent only on phones; on a tablet
                    // the click does nothing.
                    if (!getResources().getBoolean(R.bool.tablet)) {
                        requestSmsPermissions();
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        appApplication.setCurrentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on both pause and destroy; clearCurrentActivity checks identity first, so
        // another activity that already registered itself is not overwritten.
        clearCurrentActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    public final void clearCurrentActivity() {
        final AppCompatActivity currActivity = appApplication.getCurrentActivity();
        // Returns false when no activity is current, leaving the null value as it is.
        if (this.equals(currActivity)) {
            appApplication.setCurrentActivity(null);
        }
    }

    public final void requestSmsPermissions() {
        // From API 23 both permissions are checked at runtime, and a missing one triggers a
        // request with code 102, which onRequestPermissionsResult matches; below API 23 the
        // request is sent straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 102);
            } else {
                sendKeyExchangeSms();
            }
        } else {
            sendKeyExchangeSms();
        }
    }

    public final void sendKeyExchangeSms() {
        // The activation code is read again at send time, so text edited while the permission
        // prompt was open is what gets sent.
        KeyExchangeRequest requestObj = new KeyExchangeRequest(KeyExchangeActivity.this, activationCodeInput.getText().toString());
        String request = requestObj.buildRequest(KeyExchangeActivity.this);
        smsSender = new RequestSender(KeyExchangeActivity.this);
        smsSender.sendCommand(request, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            // Both results must be granted, and the length check guards against a short or empty
            // array; on success requestSmsPermissions runs again, finds both permissions and
            // sends.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestSmsPermissions();
            } else {
                permissionHelper.showFingerprintPermissionError();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The keyboard is hidden before the content view is replaced, while the focused view still
        // has a window token.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        if (isTablet) {
            int orientation = newConfig.orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_key_exchange_port);
            } else {
                setContentView(R.layout.activity_key_exchange_land);
            }
        } else {
            setContentView(R.layout.activity_key_exchange);
        }
        setupViews();
    }
}
