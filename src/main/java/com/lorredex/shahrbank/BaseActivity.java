/*
 * Base activity that locks phones to portrait, hides the soft keyboard on resume and, while
 * resumed, listens for "SMS_SENT" and "SMS_DELIVERED" broadcasts, turning their result codes into
 * message dialogs. Subclasses share progressDialog and resultDialog with the two receivers: a sent
 * report dismisses the progress dialog and sets resultDialog on success, and onPause dismisses
 * whichever is still showing. Receivers are registered in onResume and unregistered in onPause, so
 * the two calls must stay paired. refreshActiveFragment works on the application's current
 * activity, not necessarily this one, and re-enables a visible confirm or card PIN fragment's
 * button when the stored "Internet" flag is set.
 */
package com.lorredex.shahrbank;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageDialog;
import app.mobile.bank.form.ConfirmFragment;
import app.account.form.HomeFragment;
import app.card.ui.CardPinFragment;
import app.banking.ui.SecurePreferences;
import app.util.SecurityGuard;

public class BaseActivity extends AppCompatActivity {


    /**
     * Progress dialog shown by subclasses while a request is sent; the sent receiver dismisses it
     * when a report arrives, and onPause dismisses it if still showing.
     */
    public MessageDialog progressDialog;

    /**
     * Replaced by a new success dialog on every successful sent report; only the latest one is
     * dismissed by onPause.
     */
    public MessageDialog resultDialog;


    public MessageDialog getResultDialog() {
        return resultDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet flag comes from a configuration-dependent resource; only non-tablet devices
        // are forced to portrait, so tablets may rotate.
        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            SecurityGuard.getInstance(this);
            // Hide the soft keyboard if a view has focus
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Registered on every resume and removed in onPause, so sent and delivered reports are
            // handled only while an activity of this type is in the foreground.
            registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
            registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));
        } catch (Exception ignored) {
            // Any exception in the steps above, including from super.onResume, is printed and
            // swallowed, so the steps after the failing one are skipped.
            ignored.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(smsSentReceiver);
        unregisterReceiver(smsDeliveredReceiver);
        // Showing dialogs are dismissed here so they do not stay attached to a window that is
        // leaving the foreground.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }


    public MessageDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(MessageDialog pDialog) {
        this.progressDialog = pDialog;
    }


    // Re-enables the confirm button of the visible confirm or card PIN fragment when internet mode is on
    public void refreshActiveFragment(Context context) {
        // Assumes the application object is AppApplication; the activity it reports as current can
        // differ from the context passed in.
        AppApplication appApplication = (AppApplication) context.getApplicationContext();
        AppCompatActivity activeActivity = appApplication.getCurrentActivity();
        SecurePreferences tinyDB = new SecurePreferences(context);
        if (activeActivity instanceof com.lorredex.shahrbank.HomeActivity) {

            // The stored fragment name must not be null, since a switch on a null String throws
            // NullPointerException; any name other than the two cases does nothing.
            String activeFragment = ((HomeActivity) activeActivity).getCurrentFragment();
            switch (activeFragment) {
                case "ConfirmFragment":
                    ConfirmFragment confirmFragment = (ConfirmFragment) activeActivity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
                    if (confirmFragment != null && confirmFragment.isVisible()) {
                        // The button is re-enabled only when the "Internet" preference is true;
                        // otherwise the fragment is left as it is.
                        if (tinyDB.getBoolean("Internet"))
                            confirmFragment.enableConfirmButton();
                    }
                    break;
                case "CardPinFragment":
                    CardPinFragment cardPinFragment = (CardPinFragment) activeActivity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");
                    if (cardPinFragment != null && cardPinFragment.isVisible()) {
                        if (tinyDB.getBoolean("Internet"))
                            cardPinFragment.enableConfirmButton();
                    }
                    break;
            }
        } else if (activeActivity instanceof BeforeLoginActivity) {
            // Same lookup for the pre-login activity, which exposes its fragment name through
            // getFragmentName; any other current activity is left untouched.
            String activeFragment = ((BeforeLoginActivity) activeActivity).getFragmentName();
            switch (activeFragment) {
                case "ConfirmFragment":
                    ConfirmFragment confirmFragment = (ConfirmFragment) activeActivity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
                    if (confirmFragment != null && confirmFragment.isVisible()) {
                        if (tinyDB.getBoolean("Internet"))
                            confirmFragment.enableConfirmButton();
                    }
                    break;
                case "CardPinFragment":
                    CardPinFragment cardPinFragment = (CardPinFragment) activeActivity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");
                    if (cardPinFragment != null && cardPinFragment.isVisible()) {
                        if (tinyDB.getBoolean("Internet"))
                            cardPinFragment.enableConfirmButton();
                    }
                    break;
            }
        }
    }

    /**
     * Reads the result code set for the sent report: RESULT_OK shows a success dialog,
     * RESULT_ERROR_RADIO_OFF a radio-off error, and every other code a generic send failure.
     */
    public final BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    resultDialog = new MessageDialog(context, 2);
                    resultDialog.setTitleText("");
                    resultDialog.setContentText(context.getString(R.string.msg_request_sent_success));
                    resultDialog.setConfirmText(context.getString(R.string.close));
                    // Not cancelable, so the dialog closes only through the confirm button, which
                    // always runs the listener below.
                    resultDialog.setCancelable(false);
                    resultDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(MessageDialog sweetAlertDialog) {
                            AppApplication appApplication = (AppApplication) context.getApplicationContext();
                            // The current activity is read when the user taps close, not when the
                            // broadcast arrived.
                            final AppCompatActivity mCurrentActivity = appApplication.getCurrentActivity();
                            if (mCurrentActivity instanceof HomeActivity) {
                                sweetAlertDialog.dismiss();
                                HomeFragment homeFragment = new HomeFragment();
                                Fragment activeFragment = mCurrentActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                                // If the home frame shows the card PIN fragment, the dialog is
                                // dismissed and navigation stays where it is; otherwise a new home
                                // fragment replaces the frame and the transaction is put on the
                                // back stack, so back returns to the previous screen.
                                if (activeFragment instanceof CardPinFragment) {
                                    return;
                                }
                                FragmentTransaction transaction = mCurrentActivity.getSupportFragmentManager().beginTransaction();
                                transaction.addToBackStack(null);
                                transaction.replace(R.id.frameLayout_activity_home_frame, homeFragment);
                                transaction.commit();

                            } else {
                                sweetAlertDialog.dismiss();
                            }
                        }
                    });
                    resultDialog.show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    MessageDialog dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(context.getString(R.string.error));
                    dialog.setContentText(context.getString(R.string.msg_request_radio_off));
                    dialog.setConfirmText(context.getString(R.string.close));
                    dialog.show();
                    break;
                default:
                    dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(context.getString(R.string.error));
                    dialog.setContentText(context.getString(R.string.msg_request_send_fail));
                    dialog.setConfirmText(context.getString(R.string.close));
                    dialog.show();
                    break;

            }
        }
    };
    /**
     * RESULT_OK on a delivery report does nothing and RESULT_CANCELED shows the send-failure
     * dialog; every other code is ignored.
     */
    public final BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    break;
                case Activity.RESULT_CANCELED:
                    MessageDialog dialog = new MessageDialog(context, 1);
                    dialog.setTitleText(context.getString(R.string.error));
                    dialog.setContentText(context.getString(R.string.msg_request_send_fail));
                    dialog.setConfirmText(context.getString(R.string.close));
                    dialog.show();
                    break;
            }
        }
    };

}
