/*
 * Runs the registration screen. On creation it first turns the stored preferences into encrypted
 * form, once per install. It then picks a layout from the tablet flag and orientation. If an
 * encrypted "Key" is already stored, it re-sends a check for the saved registration. Otherwise it
 * waits two seconds on the splash image and then shows the mobile/national-code form in guest
 * mode. The confirm button validates both fields, checks the "Internet" preference and the
 * network, and sends a RegistrationRequest through RequestSender. A non-empty "sms_response" extra
 * goes to CommandDispatcher once and is then removed from the intent.
 */
package com.lorredex.shahrbank;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;


import app.account.RegistrationRequest;
import app.bank.request.ShahkarCheckRequest;
import app.net.RequestSender;
import app.banking.ui.SecurePreferences;
import app.banking.ui.DialogHelper;
import app.bank.result.CommandDispatcher;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RegisterActivity extends BaseActivity {

    /**
     * Cast from the application object and used to register this activity as the current one while
     * it is in front.
     */
    public AppApplication app;
    /**
     * Created again on every initViews call, so after a configuration change it is a new
     * SecurePreferences instance.
     */
    public SecurePreferences tinyDB;
    public DialogHelper connectionChecker;
    /**
     * Replaced on every send, so only the most recent RequestSender is held here.
     */
    public RequestSender pendingRequest;

    public EditText mobileNumberField, nationalCodeField;
    public LinearLayout layout;
    public ImageView imageView;

    /**
     * Re-read from the "Internet" preference on every click rather than from the checkbox itself.
     */
    public boolean internetEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so the migration dialog and the rewrite happen ahead of
        // the form being built.
        migrateEncryptedPreferences();

        // Tablets get a portrait or landscape layout and phones a single layout;
        // onConfigurationChanged repeats the same choice.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_register_port);
            } else {
                setContentView(R.layout.activity_register_land);
            }
        } else {
            setContentView(R.layout.activity_register);
        }

        // Must follow setContentView, because initViews looks up its views in the layout just
        // chosen.
        initViews();
    }

    // One-time rewrite of the stored values into their encrypted form
    public final void migrateEncryptedPreferences() {
        final SecurePreferences tinyDB = new SecurePreferences(this);
        Boolean flag = tinyDB.getBoolean("encrypt");
        if (!flag) {
            MessageDialog sed = new MessageDialog(this, 5);
            sed.setTitleText("درحال به روزرسانی اطلاعات");
            sed.setContentText("لطفا صبر کنید");
            sed.setConfirmText(getString(R.string.close));
            sed.setCancelable(false);
            sed.setCanceledOnTouchOutside(false);
            sed.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onConfirm(MessageDialog sweetAlertDialog) {
                }
            });
            sed.show();

            // Holds keys already rewritten. The list pass runs first, so a key ending in a
            // listKeys suffix keeps its list form and is skipped by the string pass, even if it
            // also ends in a keys suffix.
            Set<String> condition = new HashSet<>();
            Map<String, ?> allValues = tinyDB.getAll();
            Set<String> allKeys = allValues.keySet();

            Set<String> listString = new HashSet<>(Arrays.asList(SecurePreferences.listKeys));
            Set<String> string = new HashSet<>(Arrays.asList(SecurePreferences.keys));

            for (String prefKey : allKeys) {
                // The int counter is re-stored as an encrypted decimal string, so 9999 becomes
                // "9999". It is not added to condition, so a suffix match below can still rewrite
                // it.
                if (prefKey.equals("Counter")) {
                    int i = tinyDB.getInt(prefKey);
                    String code = String.valueOf(i);
                    tinyDB.putEncryptedString(prefKey, code);
                }
                for (String suffix : listString) {
                    if (!condition.contains(prefKey) && prefKey.endsWith(suffix)) {
                        ArrayList<String> plainList = tinyDB.getStringList(prefKey);
                        condition.add(prefKey);
                        tinyDB.putEncryptedStringList(prefKey, plainList);
                    }
                }
            }


            for (String prefKey : allKeys) {
                for (String suffix : string) {
                    if (!condition.contains(prefKey) && prefKey.endsWith(suffix)) {
                        String plainString = tinyDB.getString(prefKey);
                        condition.add(prefKey);
                        tinyDB.putEncryptedString(prefKey, plainString);
                    }
                }
            }


            // Set only after both passes have finished, so the next start skips this block.
            tinyDB.putBoolean2("encrypt", true);
            if (sed.isShowing()) {
                sed.dismissWithAnimation();
            }
        }
    }

    public final void initViews() {
        try {
            // If the cast fails, it falls back to getApplicationContext. If that cast also fails,
            // the exception is thrown from here.
            app = (AppApplication) getApplication();
            app.setCurrentActivity(this);

        } catch (ClassCastException e) {
            e.printStackTrace();
            app = (AppApplication) getApplicationContext();
            app.setCurrentActivity(this);
        }
        connectionChecker = new DialogHelper(this);
        tinyDB = new SecurePreferences(this);

        // The splash image starts visible and the form hidden; enterGuestMode swaps them.
        imageView = findViewById(R.id.imageView_activity_register_splash);
        imageView.setVisibility(View.VISIBLE);
        mobileNumberField = findViewById(R.id.editText_activity_register_number);
        nationalCodeField = findViewById(R.id.edt_national_code);
        Button button = findViewById(R.id.button_activity_register_confirm);
        CheckBox checkBox = findViewById(R.id.checkBox_activity_register_internet);
        layout = findViewById(R.id.linearLayout_register);
        layout.setVisibility(View.GONE);
        // Splash delay in milliseconds, used before guest mode is shown.
        int SPLASH_DISPLAY_LENGTH = 2000;


        tinyDB.getEncryptedString("Key");

        String key = tinyDB.getEncryptedString("Key");
        // An empty stored "Key" means no earlier registration. A non-empty one resumes the saved
        // registration, and the form stays hidden.
        if (!key.equals("")) {
            resumeSavedRegistration();
        } else {
            // A new registration resets the counter to "9999" before the splash delay starts.
            tinyDB.putEncryptedString("Counter", "9999");
            // Posted to the current thread's looper. Because onConfigurationChanged calls
            // initViews again, each rotation during the splash queues another enterGuestMode.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterGuestMode();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }

        tinyDB.getEncryptedString("Key");
        String keyKey = tinyDB.getEncryptedString("Key");
        // With no stored key, the "Internet" option is forced on; otherwise the stored choice is
        // kept.
        if (keyKey.equals("")) {
            tinyDB.putBoolean2("Internet", true);
        }
        boolean internet = tinyDB.getBoolean("Internet");

        // The checkbox is null-checked because it may be missing from a layout; the button is not,
        // so every layout must contain it.
        if (checkBox != null) {
            checkBox.setChecked(internet);
        }

        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tinyDB.putBoolean2("Internet", isChecked);
                }
            });
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetEnabled = tinyDB.getBoolean("Internet");

                // The mobile number needs at least 10 characters and must pass the helper's check.
                // The national code, after trimming, must be exactly 10 characters.
                if (mobileNumberField.getText().length() >= 10 &&
                        connectionChecker.isValidMobileNumber(mobileNumberField.getText().toString())) {

                    if (nationalCodeField.getText().toString().trim().length() != 10) {
                        MessageDialog sed = new MessageDialog(RegisterActivity.this, 1);
                        sed.setTitleText(getString(R.string.error));
                        sed.setContentText(getString(R.string.invalid_national_code));
                        sed.setConfirmText(getString(R.string.close));
                        sed.show();
                    } else if (internetEnabled) {
                        // Phones without a network get the settings dialog. On tablets the network
                        // check is skipped and the request is sent; the inner tablet check repeats
                        // the outer one.
                        if (!connectionChecker.isNetworkAvailable() &&
                                !getResources().getBoolean(R.bool.tablet)) {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                showInternetDialog();
                            }
                        } else {

                            String mobileNo = mobileNumberField.getText().toString();
                            // A leading zero is dropped, so an 11-digit "0…" entry is sent as 10
                            // digits.
                            if (mobileNo.startsWith("0")) {
                                mobileNo = mobileNo.substring(1);
                            }

                            // The stored national code is the raw text, while the request below
                            // uses the trimmed text.
                            tinyDB.putEncryptedString("NationalCode", nationalCodeField.getText().toString());
                            RegistrationRequest command = new RegistrationRequest(RegisterActivity.this,
                                    mobileNo, nationalCodeField.getText().toString().trim());
                            String request = command.buildRequest(RegisterActivity.this);

                            pendingRequest = new RequestSender(RegisterActivity.this);
                            pendingRequest.sendRequest(mobileNo,
                                    nationalCodeField.getText().toString().trim(),
                                    request,
                                    null);
                        }
                    } else {
                        // With the "Internet" option off, phones see the settings dialog and
                        // tablets get no response to the click.
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            showInternetDialog();
                            return;
                        }

                    }
                } else {
                    MessageDialog sed = new MessageDialog(RegisterActivity.this, 1);
                    sed.setTitleText(getString(R.string.error));
                    sed.setContentText(getString(R.string.invalid_mobile_number));
                    sed.setConfirmText(getString(R.string.close));
                    sed.show();
                }
            }
        });

        // A null or empty value shows the failure dialog instead of being parsed.
        if (getIntent().hasExtra("sms_response")) {
            if (getIntent().getStringExtra("sms_response") != null &&
                    !"".equals(getIntent().getStringExtra("sms_response")) &&
                    !getIntent().getStringExtra("sms_response").isEmpty()) {
                CommandDispatcher commandResponseParser = new CommandDispatcher(RegisterActivity.this , null);
                commandResponseParser.handleResult(getIntent().getStringExtra("sms_response"));
            } else {
                MessageDialog sed = new MessageDialog(this, 1);
                sed.setTitleText(getString(R.string.error));
                sed.setContentText(getString(R.string.msg_response_fail));
                sed.setConfirmText(getString(R.string.close));
                sed.show();
            }
            // Removing the extra stops a later initViews, such as after a rotation, from handling
            // the same response again.
            getIntent().removeExtra("sms_response");

        }

    }

    // Re-sends the check for the stored mobile number and national code, retrying on failure
    public final void resumeSavedRegistration() {
        // Both values are the ones stored earlier, so this works without the form being visible.
        String mobileNumber = tinyDB.getEncryptedString("MobileNo");
        String nationalCode = tinyDB.getEncryptedString("NationalCode");
        ShahkarCheckRequest command = new ShahkarCheckRequest(this, mobileNumber, nationalCode);
        pendingRequest = new RequestSender(this);
        // Every failure calls onResumeFailed, which sends again at once with a new RequestSender;
        // this code has no retry count or delay.
        pendingRequest.sendCommand(command.buildRequest(this), e -> {
            onResumeFailed(e);
        });
    }

    /**
     * Ignores the exception and starts a new attempt.
     */
    private void onResumeFailed(Exception e) {
        resumeSavedRegistration();
    }

    /**
     * After two seconds it opens LoginActivity in a cleared task, passes along this activity's
     * data URI if there is one, and finishes this screen.
     */
    public void navigateToLogin() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri uri = getIntent().getData();
                if (uri != null) {
                    i.setData(uri);
                }
                startActivity(i);
                finish();
            }
        }, 2000);
    }

    /**
     * Marks the session as "guest", clears the stored wallet card, resets the public-card sync
     * flag, and replaces the splash with the form.
     */
    public void enterGuestMode() {
        this.tinyDB.putEncryptedString("NationalCode", "guest");
        this.tinyDB.putEncryptedString("walletCard", "");
        this.tinyDB.putBoolean2("newSyncPublicCard", false);
        this.layout.setVisibility(View.VISIBLE);
        this.imageView.setVisibility(View.GONE);
    }

    /**
     * Confirm opens Wi-Fi settings and cancel opens network-operator settings; each dismisses the
     * dialog after launching the settings screen.
     */
    public final void showInternetDialog() {
        MessageDialog sed = new MessageDialog(this, 3);
        sed.setTitleText(getString(R.string.error));
        sed.setContentText(getString(R.string.turn_on_internet));
        sed.setConfirmText(getString(R.string.wifi_setting));
        sed.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sweetAlertDialog) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                sweetAlertDialog.dismiss();
            }
        });
        sed.setCancelText(getString(R.string.data_setting));
        sed.setCancelClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sweetAlertDialog) {
                startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
                sweetAlertDialog.dismiss();
            }
        });
        sed.show();
    }

    @Override
    public void onBackPressed() {
        // System.exit ends the whole process, not just this activity.
        finish();
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with clearCurrentActivity in onPause and onDestroy, so the application points here
        // only while this activity is resumed.
        app.setCurrentActivity(this);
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
        // Clears only when the application still points here, so an activity that has registered
        // itself since then stays current.
        if (this.equals(currentActivity))
            app.setCurrentActivity(null);
    }

    public final void requestSmsPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permissions are requested only when both SEND_SMS and READ_PHONE_STATE are missing;
            // in every other case the request is sent directly. Below API 23, permissions are
            // granted at install, so it sends directly.
            if (checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Code 102 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_PHONE_STATE}, 102);
            } else {
                sendRegistrationRequest();
            }
        } else {
            sendRegistrationRequest();
        }
    }

    public final void sendRegistrationRequest() {
        // Repeats the click path's sending steps: strip a leading zero, store the raw national
        // code, build the request and send it with a null last argument.
        String mobileNo = mobileNumberField.getText().toString();
        if (mobileNo.startsWith("0")) {
            mobileNo = mobileNo.substring(1);
        }

        tinyDB.putEncryptedString("NationalCode", nationalCodeField.getText().toString());
        RegistrationRequest command = new RegistrationRequest(RegisterActivity.this,
                mobileNo, nationalCodeField.getText().toString().trim());
        String request = command.buildRequest(RegisterActivity.this);

        pendingRequest = new RequestSender(RegisterActivity.this);
        pendingRequest.sendRequest(mobileNo,
                nationalCodeField.getText().toString().trim(),
                request,
                null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // All three results must be granted. An empty or shorter array, which can happen
                // when the request is cancelled, goes to the error branch.
                if (grantResults.length >= 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // Calls requestSmsPermissions again, which now finds the permissions granted
                    // and sends the request.
                    requestSmsPermissions();
                } else {
                    connectionChecker.showFingerprintPermissionError();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hides the keyboard before the content view is replaced, since the focused view is about
        // to be discarded.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_register_port);
            } else {
                setContentView(R.layout.activity_register_land);
            }
        } else {
            setContentView(R.layout.activity_register);
        }

        // The new layout has new views, so every field is rebound; the splash/resume choice and
        // the "sms_response" check run again.
        initViews();
    }

}
