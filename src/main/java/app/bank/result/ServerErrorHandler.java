/*
 * Turns a failed server reply into an error dialog and follow-up navigation, and marks the
 * matching stored command as failed. The constructor picks the current activity as the context,
 * builds the preference store and derives status from the reply prefix. handleResponse then parses
 * the reply and picks a branch by error code. It builds the dialog through showErrorDialog and
 * replaces its default button listeners where a branch needs logout, re-registration, closing an
 * activity or back-stack changes. The tracking-id and command-JSON lists live in preferences,
 * keyed by the stored national code while a user is logged in.
 */
package app.bank.result;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorredex.push.AdpPushClient;
import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.MapsActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.RegisterActivity;
import com.lorredex.shahrbank.SejamActivity;

import androidx.core.app.ActivityCompat;

import app.mobile.bank.form.ConfirmFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;
import app.card.ui.CardMenuFragment;
import app.deposit.DepositFragment;
import app.net.ErrorCallback;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance works on one reply string, and its fields keep the parsed pieces and the dialog
 * that showErrorDialog built last.
 */
public class ServerErrorHandler {

    /**
     * Holds the activity the application reports as current when there is one, otherwise the
     * context given to the constructor. Strings, dialogs and navigation all go through it.
     */
    public final Context context;

    /**
     * When non-null, showErrorDialog adds retry and close buttons, and retry ends in onError(null)
     * on this callback.
     */
    public ErrorCallback callback;

    public String response = "";

    /**
     * Set to "1" for an "SM" prefix and "0" for an "EM" prefix, and stays empty for any other
     * prefix.
     */
    public String status = "";

    /**
     * Filled by handleResponse from the text after the tracking id: the code comes before the
     * first "~" and the message after it.
     */
    public String errorCode = "";

    public String errorMessage = "";

    /**
     * Maps an error code, or raw server text, to the message shown, through getErrorMessage.
     */
    public final DialogHelper errorMessageProvider;

    public String[] errorParts;

    /** The names subclasses read errorParts by; EncryptedResultHandler sets all of them to the one array. */
    public String[] parts, resultParts, shebaParts;

    /**
     * Replaced on each showErrorDialog call. Each branch configures the new instance and then
     * calls show.
     */
    public MessageDialog errorDialog;

    /**
     * Built from the context passed to the constructor, which may differ from the activity chosen
     * for the context field.
     */
    public final SecurePreferences preferenceStore;

    /** The names subclasses read preferenceStore by; all refer to the same object. */
    public final SecurePreferences securePreferences, preferences, PreferenceStore, SharedPrefs, sharedPrefs;

    /**
     * Set when the text to show contains a fixed mismatch phrase. The register-again listeners
     * reset it after logging out.
     */
    public boolean mobileNumberMismatch = false;

    public ServerErrorHandler(Context context, String response) {
        this(context, response, null);
    }

    public ServerErrorHandler(Context context, String response, ErrorCallback callback) {

        this.callback = callback;
        // Needs the application context to be an AppApplication, because getCurrentActivity casts
        // it. The current activity is fetched twice, once for the null check and once for the
        // assignment.
        if (context.getApplicationContext() != null && getCurrentActivity(context)!=null)
            this.context = getCurrentActivity(context);
        else
            this.context = context;


        // Here the name context means the constructor parameter, not the field, so the preferences
        // and the DialogHelper use the raw context.
        preferenceStore = securePreferences = preferences = PreferenceStore = SharedPrefs = sharedPrefs = new SecurePreferences(context);
        errorMessageProvider = new DialogHelper(context);
        this.response = response;
        // Only the first two characters are checked, so a reply starting with anything else leaves
        // status empty.
        if(response.startsWith("SM"))
            this.status = "1";
        else if(response.startsWith("EM"))
            this.status = "0";
    }


    public void handleResponse() {

        // Runs before any parsing, so a visible ConfirmFragment gets its confirm button re-enabled
        // even when a later step throws.
        refreshConfirmFragment();

        // response layout: two-character prefix, four-character tracking id, then "code~message"
        String localTrackingId = response.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        // While logged in, the list key is the stored national code followed by "TrackingIdList",
        // which gives each user a separate list. Otherwise the shared key is used.
        if (preferenceStore.getBoolean("isUserLogin")) {
            trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode")+"TrackingIdList");
            trackingIdList = preferenceStore.getStringList(preferenceStore.getString("NationalCode")+"TrackingIdList");
        } else {
            trackingIdList = preferenceStore.getStringList("TrackingIdList");
            trackingIdList = preferenceStore.getStringList("TrackingIdList");
        }

        // indexOf gives the first position holding this id, or -1 when the id is absent. The same
        // index is used in the JSON list further down.
        int trackingIndex = trackingIdList.indexOf(localTrackingId);

        // For a reply "EM1234CODE~text", the tracking id is "1234", errorCode becomes "CODE" and
        // errorMessage becomes "text". Only the first two "~" pieces are used.
        String[] responseParts = response.substring(6).split("~");
        errorCode = responseParts[0];
        String content = errorCode + "\n" + errorMessage;
        // Without a "~", errorMessage keeps its earlier value, which is empty on a new instance.
        if (responseParts.length > 1)
            errorMessage = responseParts[1];
        String error;
        // Only "F" is an exact match. Every later test uses contains, and the first test that
        // matches wins, so the order of the branches decides which handling a code gets.
        if (errorCode.equals("F")) {
            error = errorMessage;
            // This branch translates the server message and makes the dialog non-cancelable. Its
            // close button calls finishSejamActivity. The return skips the stored-command update
            // at the end.
            if (errorMessage.contains("limitprofile")||errorMessage.contains("profile")) {
                String translatedError = errorMessageProvider.getErrorMessage(errorMessage);
                showErrorDialog(translatedError, 1);
                errorDialog.setConfirmText(context.getString(R.string.close));
                errorDialog.setCancelable(false);
                errorDialog.setConfirmClickListener(sweetAlertDialog -> finishSejamActivity(sweetAlertDialog));
                errorDialog.show();
                return;
            } else if (errorMessage.contains("payment")) {
                // Unlike the profile case, this branch translates errorCode, which is "F" here,
                // and it also returns before the stored command is updated.
                String translatedError = errorMessageProvider.getErrorMessage(errorCode);

                showErrorDialog(translatedError, 1);
                errorDialog.setConfirmText(context.getString(R.string.close));
                errorDialog.setCancelable(false);
                errorDialog.show();
                return;
            } else {

                // This path shows the raw server message untranslated and raises the mismatch flag
                // when the text contains the fixed phrase.
                if (error.contains("عدم تطبیق شماره موبایل"))
                    mobileNumberMismatch = true;

                showErrorDialog(error, 1);

                if (mobileNumberMismatch) {
                    errorDialog.setConfirmText("ثبت نام مجدد");
                    errorDialog.setCancelText(context.getString(R.string.close));
                    errorDialog.setCancelClickListener(MessageDialog::dismissWithAnimation);
                    errorDialog.setCancelable(false);
                }


                // Only the mismatch case replaces the confirm listener. In the other case the
                // button keeps showErrorDialog's default, which dismisses the dialog and calls the
                // callback if there is one.
                if (mobileNumberMismatch)
                    errorDialog.setConfirmClickListener(sweetAlertDialog -> restartRegistration(sweetAlertDialog));
                else
                    errorDialog.setConfirmText(context.getString(R.string.close));

                errorDialog.show();
            }

        } else if (errorCode.contains("RESET_COUNTER")) {
            // Clears both stored keys and then sets the login-check flag to false, under the
            // per-user key while logged in and the shared key otherwise.
            preferenceStore.putString("Key", "");
            preferenceStore.putString("TempKey", "");
            if (preferenceStore.getBoolean("isUserLogin"))
                preferenceStore.putBoolean(preferenceStore.getString("NationalCode")+"checkLogin", false);
            else
                preferenceStore.putBoolean("checkLogin", false);
            error = context.getString(R.string.msg_reset_counter);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));

            errorDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onConfirm(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    AppApplication app = (AppApplication) context.getApplicationContext();
                    AdpPushClient pushClient = app.getPushClient();
                    pushClient.logout();
                    Intent registrationIntent = new Intent(context, RegisterActivity.class);
                    registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(registrationIntent);
                    // The context must be an AppCompatActivity here, because the cast throws for
                    // any other context. finishAffinity closes this activity and the ones below it
                    // in the same task.
                    ActivityCompat.finishAffinity((AppCompatActivity) context);
                }
            });
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("MISMATCH_MOBILE_NO")) {
            error = context.getString(R.string.msg_mismatch_mobile_no_nationalCode_and_core_bank_information);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(Dialog::dismiss);
            errorDialog.show();
        } else if (errorCode.contains("CAN_NOT_REGISTER_MORE_THAN_TWO_TIMES")) {
            error = context.getString(R.string.msg_can_not_register_more_than_twice);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(sweetAlertDialog -> exitHostActivity(sweetAlertDialog));
            errorDialog.show();
        }
        else if (errorCode.contains("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE")
                || errorCode.contains("NOT_MATCHING_NATIONAL_CODE_AND_MOBILE_PLEASE_GO_TO_BRANCH")) {
            // Both tests route through DialogHelper. Its confirm button only dismisses the dialog,
            // while its cancel button, shown by showCancelButton, closes the host activity.
            error = errorMessageProvider.getErrorMessage(errorCode);
            showErrorDialog(error, 1);
            MessageDialog localDialog = errorDialog;
            localDialog.showCancelButton(true);
            localDialog.setConfirmText(context.getString(R.string.edit_informaton));
            localDialog.setCancelText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
            errorDialog.setCancelClickListener(sweetAlertDialog -> finishHostActivity(sweetAlertDialog));
            errorDialog.show();
        } else if (errorCode.contains("INVALID_SESSION")) {
            // Unlike RESET_COUNTER, this branch leaves the stored keys alone and only clears the
            // login-check flag before the user is sent to LoginActivity.
            if (preferenceStore.getBoolean("isUserLogin"))
                preferenceStore.putBoolean(preferenceStore.getString("NationalCode")+"checkLogin", false);
            else
                preferenceStore.putBoolean("checkLogin", false);
            error = context.getString(R.string.msg_invalid_session);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onConfirm(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent registrationIntent = new Intent(context, LoginActivity.class);
                    registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(registrationIntent);

                    // This branch checks the type before finishing the task, so a non-activity
                    // context just starts LoginActivity.
                    if (context instanceof AppCompatActivity) {
                        ActivityCompat.finishAffinity((AppCompatActivity) context);
                    }
                }
            });
            errorDialog.setCancelable(false);
            errorDialog.show();

        } else if (errorCode.contains("ACTIVATION_CODE_EXPIRED")) {
            // This branch does the same key and flag reset as RESET_COUNTER. On confirm it opens
            // RegisterActivity and finishes the task, without logging out the push client.
            preferenceStore.putString("Key", "");
            preferenceStore.putString("TempKey", "");
            if (preferenceStore.getBoolean("isUserLogin"))
                preferenceStore.putBoolean(preferenceStore.getString("NationalCode")+"checkLogin", false);
            else
                preferenceStore.putBoolean("checkLogin", false);

            error = context.getString(R.string.msg_expired_activation_code);

            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onConfirm(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent registrationIntent = new Intent(context, RegisterActivity.class);
                    registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(registrationIntent);
                    ActivityCompat.finishAffinity((AppCompatActivity) context);
                }
            });
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("INVALID_YAGHUT_VALIDATOR")) {

            // The close button pops the ConfirmFragment, if it is on top, through
            // popConfirmFragment. The return means the stored command is not marked as failed.
            String translatedError = errorMessageProvider.getErrorMessage(errorCode);
            showErrorDialog(translatedError, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.setConfirmClickListener(sweetAlertDialog -> popConfirmFragment(sweetAlertDialog));
            errorDialog.show();
            return;
        } else if (errorCode.contains("NOT_MATCHING_NATIONAL_CODE_AND_CARD_NUMBER")) {
            error = context.getString(R.string.msg_not_matching_nationalcode_card_number);

            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.setConfirmClickListener(Dialog::dismiss);
            errorDialog.show();
        } else if (errorCode.contains("UNKNOWN_ERR")) {
            error = context.getString(R.string.msg_unknown_err);
            showErrorDialog(error, 1);
            // Inside SejamActivity the confirm text stays as showErrorDialog set it, which is
            // retry when a callback exists.
            if (!(context instanceof SejamActivity))
                errorDialog.setConfirmText(context.getString(R.string.close));


            if (context instanceof MapsActivity) {
                // In MapsActivity both buttons reset the static locationCommandSent flag and
                // finish the activity. The cancel button is visible only when a callback made
                // showErrorDialog show it.
                errorDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        MapsActivity mapsActivity = (MapsActivity) context;
                        if (mapsActivity != null) {
                            MapsActivity.locationCommandSent = false;
                            mapsActivity.finish();
                        }
                    }
                });
                errorDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(MessageDialog sweetAlertDialog) {
                        MapsActivity mapsActivity = (MapsActivity) context;
                        if (mapsActivity != null) {
                            MapsActivity.locationCommandSent = false;
                            mapsActivity.finish();
                        }
                    }
                });
            }
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("AUTHENTICATION_ERR")) {
            // This and the next three branches only swap in a fixed message. They keep the default
            // listeners from showErrorDialog.
            error = context.getString(R.string.msg_authentication_err);

            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("DEPRECATED_VERSION")) {
            error = context.getString(R.string.msg_deprecated_version);

            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("REGISTRATION_LIMIT_COUNT_EXCEEDED")) {

            error = context.getString(R.string.msg_registration_limit_exceeded);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("INVALID_MOBILE_NO")) {

            error = context.getString(R.string.msg_invalid_mobile_number);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("INVALID_MESSAGE")) {

            // This branch resets the keys and flag the same way as RESET_COUNTER, and on confirm
            // it also calls clear2 on the store before it logs out and opens RegisterActivity.
            preferenceStore.putString("Key", "");
            preferenceStore.putString("TempKey", "");
            if (preferenceStore.getBoolean("isUserLogin"))
                preferenceStore.putBoolean(preferenceStore.getString("NationalCode")+"checkLogin", false);
            else
                preferenceStore.putBoolean("checkLogin", false);

            error = context.getString(R.string.msg_invalid_message);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onConfirm(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();

                    preferenceStore.clear2();

                    AppApplication app = (AppApplication) context.getApplicationContext();
                    AdpPushClient pushClient = app.getPushClient();
                    pushClient.logout();

                    Intent registrationIntent = new Intent(context, RegisterActivity.class);
                    registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(registrationIntent);

                    if (context instanceof AppCompatActivity) {
                        ActivityCompat.finishAffinity((AppCompatActivity) context);
                    }

                    else if(context instanceof MapsActivity)
                        ActivityCompat.finishAffinity((MapsActivity) context);

                }
            });
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else if (errorCode.contains("INVALID_FINGERPRINT_TOKEN")) {
            error = context.getString(R.string.please_active_your_fingerprint_again);
            // Sets the FingerPrintActivated flag to false, so the stored fingerprint state is
            // cleared along with the message.
            preferenceStore.putBoolean("FingerPrintActivated", false);
            showErrorDialog(error, 1);
            errorDialog.setConfirmText(context.getString(R.string.close));
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else {
            // Any code that no branch above matches is translated by DialogHelper. From there the
            // handling is the same as the plain "F" case, except that confirm calls
            // logoutToRegister.
            error = errorMessageProvider.getErrorMessage(errorCode);

            if (error.contains("عدم تطبیق شماره موبایل"))
                mobileNumberMismatch = true;

            showErrorDialog(error, 1);


            if (mobileNumberMismatch) {
                errorDialog.setConfirmText("ثبت نام مجدد");
                errorDialog.setCancelText(context.getString(R.string.close));
                errorDialog.setCancelClickListener(MessageDialog::dismissWithAnimation);
                errorDialog.setCancelable(false);
            }


            if (mobileNumberMismatch)
                errorDialog.setConfirmClickListener(sweetAlertDialog -> logoutToRegister(sweetAlertDialog));
            else
                errorDialog.setConfirmText(context.getString(R.string.close));

            errorDialog.show();
        }
        // The branches that did not return mark the stored command for this tracking id as failed,
        // and the shown error text is saved with it.
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                // Uses the same per-user or shared key choice as the tracking-id list.
                preferenceStore.getStringList(preferenceStore.getString("NationalCode")+"JsonObjectList");
                jsonObjectList = preferenceStore.getStringList(preferenceStore.getString("NationalCode")+"JsonObjectList");
            } else {
                preferenceStore.getStringList("JsonObjectList");
                jsonObjectList = preferenceStore.getStringList("JsonObjectList");
            }

            // Relies on the JSON list being index-aligned with the tracking-id list. Entry n of
            // one describes the command whose id is entry n of the other.
            JSONObject commandJsonObject = new JSONObject(jsonObjectList.get(trackingIndex));
            // Sets status "0" and error to the text shown. The whole list is then written back
            // under the key it was read from.
            commandJsonObject.put("status", "0");
            commandJsonObject.put("error", error);
            jsonObjectList.set(trackingIndex, String.valueOf(commandJsonObject));
            if (preferenceStore.getBoolean("isUserLogin"))
                preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferenceStore.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            // Only a JSON parse or put failure is caught here. Such a failure leaves the stored
            // list unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Does not dismiss the dialog. It finishes the activity only when the context is a
     * SejamActivity and otherwise does nothing.
     */
    private void finishSejamActivity(MessageDialog sweetAlertDialog) {
        if (context instanceof SejamActivity)
            ((SejamActivity) context).finish();
    }

    /**
     * Confirm handler for the "F" mismatch case. When the flag is set, it clears storage, logs out
     * the push client, opens RegisterActivity and finishes the task. The fragment handling after
     * that runs whatever the flag was.
     */
    private void restartRegistration(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();

        if (mobileNumberMismatch) {
            preferenceStore.clear2();

            AppApplication app = (AppApplication) context.getApplicationContext();
            AdpPushClient pushClient = app.getPushClient();
            pushClient.logout();

            Intent registrationIntent = new Intent(context, RegisterActivity.class);
            registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(registrationIntent);
            if (context instanceof AppCompatActivity) {
                ActivityCompat.finishAffinity((AppCompatActivity) context);
            } else if (context instanceof MapsActivity)
                ActivityCompat.finishAffinity((MapsActivity) context);

            // The flag is reset so the next run of the listeners starts clear.
            mobileNumberMismatch = false;
        }


        // The fragment handling below runs only when a ConfirmFragment is in the activity's main
        // frame. The command it reports decides where the user goes next.
        if (context instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) context;
            Fragment currentFragment = homeActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
            if (currentFragment instanceof ConfirmFragment) {
                ConfirmFragment fragment = (ConfirmFragment) currentFragment;
                if (fragment != null) {
                    CommandCode command = fragment.currentCommand();
                    if (command.name().contains("CARD")) {
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_home_frame, new CardMenuFragment());
                            transaction.commitAllowingStateLoss();
                        }
                        // drop the confirmation flow from the back stack
                        FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
                        // Pops every entry from the fourth-from-top entry upward, that entry
                        // included. With six entries, the entry at index 2 and all above it are
                        // popped. Needs at least four entries, or getBackStackEntryAt throws.
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 4).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        // commands that return to the deposit screen
                        int ordinal = command.ordinal();
                        // Only non-card commands whose ordinal is one of these six values go to
                        // DepositFragment. Any other command leaves the back stack as it is.
                        if (ordinal == 33 || ordinal == 35 || ordinal == 37 || ordinal == 39 || ordinal == 41
                                || ordinal == 43) {
                            if (!((AppCompatActivity) context).isFinishing()) {
                                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                                transaction.addToBackStack(null);
                                transaction.replace(R.id.frameLayout_activity_home_frame, new DepositFragment());
                                transaction.commitAllowingStateLoss();
                            }
                            FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
                            // Here the pop starts three entries from the top. With five entries,
                            // index 2 and everything above it are popped.
                            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                }
            }

        } else if (context instanceof BeforeLoginActivity) {
            BeforeLoginActivity beforeLoginActivity = (BeforeLoginActivity) context;
            Fragment currentFragment = beforeLoginActivity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
            if (currentFragment instanceof ConfirmFragment) {
                ConfirmFragment fragment = (ConfirmFragment) currentFragment;
                if (fragment != null) {
                    CommandCode command = fragment.currentCommand();
                    if (command.name().contains("CARD")) {
                        if (!((AppCompatActivity) context).isFinishing()) {
                            FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            transaction.replace(R.id.frameLayout_activity_before_login_frame, new CardMenuFragment());
                            transaction.commitAllowingStateLoss();
                        }
                        FragmentManager fragmentManager = beforeLoginActivity.getSupportFragmentManager();
                        // Before login, only card commands are handled, and the pop again starts
                        // three entries from the top.
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }

        }
    }

    /**
     * Dismisses the dialog, then finishes the host. The context must be an AppCompatActivity, or
     * the cast throws.
     */
    private void exitHostActivity(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        ((AppCompatActivity) context).finish();
    }

    /**
     * Does the same as exitHostActivity and is used as the cancel handler of the national-code and
     * mobile mismatch dialog.
     */
    private void finishHostActivity(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        ((AppCompatActivity) context).finish();
    }

    /**
     * Looks up the activity that is current when the button is pressed, not when the dialog was
     * built. It pops one entry only if that activity's screen tag is "ConfirmFragment".
     */
    private void popConfirmFragment(MessageDialog sweetAlertDialog) {

        AppCompatActivity activeActivity = getCurrentActivity(context);

        String currentFragTag = getCurrentScreenTag(activeActivity);

        if (currentFragTag != null && currentFragTag.equals("ConfirmFragment")) {
            activeActivity.getSupportFragmentManager().popBackStack();
        }

        sweetAlertDialog.dismiss();

    }

    /**
     * Runs the same logout as restartRegistration, but without its check of the flag and without
     * any fragment navigation afterwards.
     */
    private void logoutToRegister(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();

        preferenceStore.clear2();

        AppApplication app = (AppApplication) context.getApplicationContext();
        AdpPushClient pushClient = app.getPushClient();
        pushClient.logout();

        Intent registrationIntent = new Intent(context, RegisterActivity.class);
        registrationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(registrationIntent);
        if (context instanceof AppCompatActivity) {
            ActivityCompat.finishAffinity((AppCompatActivity) context);
        }
        else if(context instanceof MapsActivity)
            ActivityCompat.finishAffinity((MapsActivity) context);

        mobileNumberMismatch = false;
    }


    /**
     * Names the subclasses call or override for the default failure handling. Each runs
     * handleResponse() itself, so an override that calls another of them does not loop.
     */
    public void handleFailure() { handleResponse(); }
    public void onFailure() { handleResponse(); }
    public void handleError() { handleResponse(); }
    public void runBaseAction() { handleResponse(); }
    public void showErrorMessage() { handleResponse(); }
    public void reportFailure() { handleResponse(); }
    public void showEmptyResult() { handleResponse(); }
    public void showError() { handleResponse(); }
    public void showFailure() { handleResponse(); }
    public void handleResult() { handleResponse(); }
    public void showConfirmation() { handleResponse(); }

    /**
     * Builds a new dialog and stores it in errorDialog but does not show it, so callers can adjust
     * it first. The type is passed straight to MessageDialog, and every call here uses 1.
     */
    public final void showErrorDialog(String content, Integer type) {

        errorDialog = new MessageDialog(context, type);
        errorDialog.setTitleText(context.getString(R.string.error));
        errorDialog.setContentText(content);

        if (callback != null) {
            MessageDialog localDialog = errorDialog;
            localDialog.showCancelButton(true);
            localDialog.setConfirmText(context.getString(R.string.retry));
            localDialog.setCancelText(context.getString(R.string.close));
        }

        // These are the default listeners. Cancel goes to onErrorDismiss and confirm goes to
        // onErrorCancel, and any later set call on the dialog replaces them.
        errorDialog.setCancelClickListener(sweetAlertDialog -> onErrorDismiss(sweetAlertDialog));
        errorDialog.setConfirmClickListener(sweetAlertDialog -> onErrorCancel(sweetAlertDialog));
    }

    /**
     * Used for the cancel button. It dismisses errorDialog and then, only in SejamActivity, steps
     * back one screen.
     */
    private void onErrorDismiss(MessageDialog sweetAlertDialog) {
        errorDialog.dismissWithAnimation();
        if (context instanceof SejamActivity) {
            SejamActivity sejamActivity = (SejamActivity) context;
            // With one back-stack entry or none, the activity finishes. With three entries, one
            // pop leaves two.
            if (sejamActivity.getSupportFragmentManager().getBackStackEntryCount() <= 1)
                sejamActivity.finish();
            else ((SejamActivity) context).getSupportFragmentManager().popBackStack();

        }


    }
    /**
     * Casts the application context to AppApplication and returns the activity it reports, which
     * may be null.
     */
    public AppCompatActivity getCurrentActivity(Context context){
        AppApplication app = (AppApplication) context.getApplicationContext();
        AppCompatActivity currentActivity = app.getCurrentActivity();
        return currentActivity;
    }
    /**
     * Asks the activity for its own record of the current screen, and only HomeActivity and
     * BeforeLoginActivity are asked. A null activity or any other type gives null.
     */
    public String getCurrentScreenTag(AppCompatActivity currentActivity) {


        if (currentActivity instanceof HomeActivity) {
            return ((HomeActivity) currentActivity).getCurrentFragment();
        }

        if (currentActivity instanceof BeforeLoginActivity) {
            return ((BeforeLoginActivity) currentActivity).getFragmentName();
        }

        return null;
    }
    /**
     * Used for the confirm button. After dismissing, it calls onError(null) on the callback if
     * there is one, so a confirm press without a callback just closes the dialog.
     */
    private void onErrorCancel(MessageDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();

        if (callback != null)
            callback.onError(null);
    }


    /**
     * Finds the fragment by the tag "ConfirmFragment" in the current activity and calls
     * enableConfirmButton only while that fragment is visible. A null tag ends the call early.
     */
    public final void refreshConfirmFragment() {
        AppCompatActivity activeActivity = getCurrentActivity(context);

        String currentFragTag = getCurrentScreenTag(activeActivity);
        if (currentFragTag == null) return;

        if (currentFragTag.equals("ConfirmFragment")) {
            ConfirmFragment confirmFragment = (ConfirmFragment) activeActivity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
            if (confirmFragment != null && confirmFragment.isVisible()) {
                confirmFragment.enableConfirmButton();
            }
        }
    }


}
