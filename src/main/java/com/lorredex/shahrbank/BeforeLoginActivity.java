/*
 * Hosts the card, branch, gift-card and NFC screens reachable without logging in, swapping
 * fragments in one frame and reacting to intent extras. onCreate picks a layout and calls
 * initViews, which registers the activity with AppApplication, sets up the image loader and the
 * action-bar controls, then acts on the "action", "Barcode" and "sms_response" extras by placing a
 * fragment or sending a request. updateActionBar records the visible screen's name and title in
 * fragmentName and midText, and the sync, info, map and back handlers branch on those. The
 * fingerprint toggle's state lives in SecurePreferences under "fingerprintRegistered". initViews
 * runs again after configuration changes, so each step in it must tolerate repetition.
 */
package com.lorredex.shahrbank;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.bank.result.CommandDispatcher;
import app.bank.request.CommandCode;
import app.card.request.CharityListRequest;
import app.card.request.GiftCardInfoRequest;
import app.account.NfcCityCardListRequest;
import app.account.form.BeforeLoginFragment;
import app.card.fragment.BranchServiceFragment;
import app.card.fragment.CardBalanceFragment;
import app.card.fragment.CardBlockFragment;
import app.card.fragment.CardChangePinFragment;
import app.card.fragment.CardServiceFragment;
import app.card.fragment.CardStatementFragment;
import app.card.fragment.CardTransferPageFragment;
import app.history.BeforeLoginHistoryFragment;
import app.ui.fragments.BranchListFragment;
import app.ui.fragments.ShebaFragment;
import app.nfc.cardlist.NfcCardListFragment;
import app.nfc.cardlist.NfcRegisterPhoneFragment;
import app.nfc.cardlist.NfcShowMapImageFragment;
import app.card.ui.CardTopupFragment;
import app.card.ui.GiftCardHistoryFragment;
import app.card.ui.PayBillFragment;
import app.card.ui.TopupMobileFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.ResultListener;
import app.banking.ui.SecurePreferences;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Views and helpers are public fields so the static peek accessors and the anonymous listeners
 * created in initViews can reach them. Each field is reassigned whenever initViews reruns after a
 * layout change.
 */
public class BeforeLoginActivity extends BaseActivity {


    /**
     * Title text last passed to updateActionBar. onBackPressed compares it with R.string.sheba to
     * decide whether a ResultFragment returns to the card service list.
     */
    public String midText;
    /**
     * Assigned only when the launch action is something other than CARD_SERVICE, so it stays null
     * otherwise. updateActionBar checks it for null before disabling it.
     */
    public RelativeLayout syncLayout;
    public RelativeLayout infoLayout;
    public RelativeLayout mapLayout;
    /**
     * Plays a different role depending on the launch action. For CARD_SERVICE it toggles
     * fingerprint login and its icon shows the stored state. Otherwise it refreshes the NFC card
     * list or map, opens gift-card history, or deletes that history, depending on fragmentName.
     */
    public ImageView syncButton;
    public ImageView infoButton;
    public ImageView mapButton;
    /**
     * Starts empty, which matches none of the names the click handlers and onBackPressed test, so
     * until updateActionBar runs every name-based branch falls through to its default.
     */
    public String fragmentName = "";
    /**
     * Supplies the warning and error dialogs, the app typeface for the showcase, fingerprint
     * authentication and dismissDialog. It is recreated on every initViews call.
     */
    public DialogHelper operationManager;
    public AppApplication app;
    /**
     * Holds both plain flags ("NFCInitializer", "Internet") and encrypted strings
     * ("fingerprintShowcase", "fingerprintRegistered", "NFCMobileNo", "MobileNo") that gate most
     * of the handlers in this class.
     */
    public SecurePreferences appPreferences;
    public TextView textViewActionBar;
    /**
     * Non-null only after the first CARD_SERVICE launch has shown the fingerprint hint.
     * onBackPressed uses it to close the hint instead of navigating.
     */
    public TapTargetView fingerprintShowcase;

    /**
     * Tablets choose between portrait and landscape layouts through the R.bool.tablet resource;
     * phones always use one layout. Every layout must contain the view ids that initViews
     * dereferences without null checks, such as the back button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.tablet))
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setContentView(R.layout.activity_before_login_port);
            else
                setContentView(R.layout.activity_before_login_land);
        else
            setContentView(R.layout.activity_before_login);
        // Has to run after setContentView, because every findViewById in initViews searches the
        // layout installed there.
        initViews();
    }

    /**
     * Called from onCreate, from reloadLayout after a tablet rotation, and directly after a phone
     * configuration change. One-shot work is therefore guarded: the action dispatch checks a
     * marker extra, and the Barcode and sms_response extras are removed once handled.
     */
    public final void initViews() {
        // Registers this instance as the app's current activity. onResume repeats the registration
        // and onDestroy clears it only if it still points here.
        app = (AppApplication) getApplicationContext();
        app.setCurrentActivity(this);
        // Keeps the soft keyboard closed when the window first gains focus, including after the
        // layout is reinstalled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Universal Image Loader is a process-wide singleton that keeps its first configuration.
        // Later initViews calls build a new configuration, but the library ignores it with a
        // warning once the loader is initialized.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // Priority 3 sits below Thread.NORM_PRIORITY (5), so image decoding yields to the UI
        // thread.
        config.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache, so a new size replaces
        // the old bitmap instead of being held alongside it.
        config.denyCacheImageMultipleSizesInMemory();
        // The disk cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes. The product is computed
        // in long and then cast, and the value fits in an int.
        config.diskCacheSize((int) (10 * 1024L * 1024L));
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.writeDebugLogs();
        // Together with the size cap above, the disk cache is bounded both by bytes and by a count
        // of 100 files.
        config.diskCacheFileCount(100);
        // Cache files are named from the hash code of the image URI. The map refresh later clears
        // this disk cache so that a fresh download replaces these files.
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator());
        config.imageDownloader(new BaseImageDownloader(this));
        // The false argument turns off the decoder's verbose logging.
        config.imageDecoder(new BaseImageDecoder(false));
        config.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
        ImageLoaderConfiguration imageLoaderConfiguration = config.build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        // Both helpers must exist before any listener below fires and before the CARD_SERVICE
        // showcase, which reads the typeface from operationManager.
        appPreferences = new SecurePreferences(this);
        operationManager = new DialogHelper(this);
        // One Bundle is shared by several switch cases and the Barcode branch, so keys put by a
        // case remain in it when the Barcode branch adds its own and passes the same object to
        // another fragment.
        final Bundle bundle = new Bundle();
        textViewActionBar = (TextView) findViewById(R.id.textView_activity_before_login_actionbar);
        ImageButton imageButton_actionbar_back = (ImageButton) findViewById(R.id.imageButton_activity_before_login_actionbar_back);
        // Routes the action-bar back arrow through onBackPressed, so all screen-specific back
        // behaviour lives in one method.
        imageButton_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts disabled, so touches on the icon itself are not delivered. The surrounding
        // infoLayout carries an identical listener and receives those touches.
        infoButton = (ImageView) findViewById(R.id.imageView_activity_before_login_info);
        infoButton.setEnabled(false);
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help dialog opens only while the NFC card list is visible and the phone has
                // completed NFC registration; in every other state a click does nothing.
                if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                    // The text list and the icon list are parallel: the icon at index i belongs to
                    // the text at index i, so both lists must gain or lose entries together. The
                    // first two entries use 0 instead of a drawable id.
                    ArrayList<String> securityWarningDesc = new ArrayList<String>();
                    ArrayList<Integer> securityWarningIcon = new ArrayList<Integer>();
                    securityWarningDesc.add(getString(R.string.help_nfc_des1));
                    securityWarningDesc.add(getString(R.string.help_nfc_des2));
                    securityWarningDesc.add(getString(R.string.help_nfc_des3));
                    securityWarningDesc.add(getString(R.string.help_nfc_des4));
                    securityWarningIcon.add(0);
                    securityWarningIcon.add(0);
                    securityWarningIcon.add(R.drawable.ic_refresh_red);
                    securityWarningIcon.add(R.drawable.ico_shoab_iran_red);
                    peekOperationManager(BeforeLoginActivity.this).showWarningDialog(getString(R.string.help), securityWarningDesc, securityWarningIcon);
                }
            }
        });

        infoLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_info);
        // Duplicates the infoButton handler exactly, so a change to the help content has to be
        // made in both places.
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                    ArrayList<String> securityWarningDesc = new ArrayList<String>();
                    ArrayList<Integer> securityWarningIcon = new ArrayList<Integer>();
                    securityWarningDesc.add(getString(R.string.help_nfc_des1));
                    securityWarningDesc.add(getString(R.string.help_nfc_des2));
                    securityWarningDesc.add(getString(R.string.help_nfc_des3));
                    securityWarningDesc.add(getString(R.string.help_nfc_des4));
                    securityWarningIcon.add(0);
                    securityWarningIcon.add(0);
                    securityWarningIcon.add(R.drawable.ic_refresh_red);
                    securityWarningIcon.add(R.drawable.ico_shoab_iran_red);
                    peekOperationManager(BeforeLoginActivity.this).showWarningDialog(getString(R.string.help), securityWarningDesc, securityWarningIcon);
                }
            }
        });


        // Disabled like infoButton, so mapLayout's matching handler is the one that reacts to
        // taps.
        mapButton = (ImageView) findViewById(R.id.imageView_activity_before_login_map);
        mapButton.setEnabled(false);
        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    // The "NfcShowMapImageFragment" tag is how the sync handler later finds this
                    // fragment to refresh it. Adding the transaction to the back stack lets back
                    // return to the card list.
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, new NfcShowMapImageFragment(), "NfcShowMapImageFragment");
                    transaction.commit();
                }
            }
        });

        // Mirrors the mapButton handler and must be kept in step with it.
        mapLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_map);
        mapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, new NfcShowMapImageFragment(), "NfcShowMapImageFragment");
                    transaction.commit();
                }
            }
        });
        // Gets a listener only when an "action" extra is present. With no action the button stays
        // visible per updateActionBar but has no click handler.
        syncButton = (ImageView) findViewById(R.id.imageView_activity_before_login_sync);


        // CommandCode.valueOf throws IllegalArgumentException if the extra does not name a
        // constant exactly, which would abort initViews at this point.
        if (getIntent().getStringExtra("action") != null) {
            CommandCode commandCode = CommandCode.valueOf(getIntent().getStringExtra("action"));
            // CARD_SERVICE turns the sync button into the fingerprint-login toggle; any other
            // action makes it a context-dependent refresh or gift-card control.
            if (commandCode.name().equals(CommandCode.CARD_SERVICE.name())) {
                // The hint is shown at most once. Storing the class's simple name as the marker,
                // either on tap or right after showing, keeps later launches from showing it
                // again.
                if (!appPreferences.getEncryptedString("fingerprintShowcase").equals(BeforeLoginActivity.class.getSimpleName())) {
                    // Highlights syncButton with fixed title and description literals. The styling
                    // calls below only affect how the overlay looks.
                    TapTarget config1 = TapTarget.forView(syncButton, "\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc / \u063a\u06cc\u0631\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a", "\u062f\u0631 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0628\u0631\u0627\u06cc \u0648\u0631\u0648\u062f \u0628\u0647 \u0634\u0647\u0631 \u06a9\u0627\u0631\u062a \u060c \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0631\u0627 \u0641\u0639\u0627\u0644 \u06cc\u0627 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644 \u06a9\u0646\u06cc\u062f");
                    config1.outerCircleColor(R.color.showcase_outer_circle_color);
                    config1.descriptionTextAlpha(0.9f);
                    config1.outerCircleAlpha(0.9f);
                    config1.targetCircleColor(R.color.red);
                    config1.titleTextColor(R.color.white);
                    config1.descriptionTextColor(R.color.white);
                    config1.textColor(R.color.white);
                    config1.textTypeface(operationManager.getAppTypeface());
                    config1.dimColor(R.color.black);
                    config1.drawShadow(true);
                    config1.cancelable(true);
                    config1.transparentTarget(false);
                    // TapTargetView measures this radius in dp.
                    config1.targetRadius(60);
                    // Tapping the highlighted target runs the same register-or-remove flow as a
                    // click on syncButton, so the two branches below repeat the syncButton
                    // listener's logic.
                    fingerprintShowcase = TapTargetView.showFor(this, config1, new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            peekAppPreferences(BeforeLoginActivity.this).putEncryptedString("fingerprintShowcase", BeforeLoginActivity.class.getSimpleName());
                            // The stored value equal to CardServiceFragment's simple name means a
                            // fingerprint is registered. That leads to a removal confirmation;
                            // anything else leads straight to enrollment.
                            if (peekAppPreferences(BeforeLoginActivity.this).getEncryptedString("fingerprintRegistered").equals(CardServiceFragment.class.getSimpleName())) {
                                peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                // A yes/no confirmation. The yes path asks for a fingerprint
                                // before clearing the registration, and the no path only closes
                                // the dialog.
                                MessageDialog sweetAlertDialog = new MessageDialog(BeforeLoginActivity.this, 3);
                                sweetAlertDialog.setTitle("\u062d\u0630\u0641 \u0627\u062b\u0631\u0627\u0646\u06af\u0634\u062a");
                                sweetAlertDialog.setContent("\u0627\u0632 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u062b\u0631\u0627\u0646\u06af\u0634\u062a \u062e\u0648\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f");

                                sweetAlertDialog.setIcon(R.drawable.ic_fingerprint_black_24dp);
                                sweetAlertDialog.setConfirmText(getString(R.string.yes));
                                sweetAlertDialog.setConfirmListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(MessageDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        sweetAlertDialog.cancel();

                                        // Removal needs a successful scan. On success the stored
                                        // value is replaced with an empty string, which no longer
                                        // matches the class name, so the next toggle takes the
                                        // enrollment path.
                                        peekOperationManager(BeforeLoginActivity.this).startFingerprintAuth(new ResultListener() {
                                            @Override
                                            public void onResult(boolean isSuccess, String result, com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify) {
                                                if (isSuccess) {
                                                    peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                                    MessageDialog pDialog = new MessageDialog(BeforeLoginActivity.this, 2);
                                                    pDialog.setTitle("");
                                                    pDialog.setContent("\u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f.");
                                                    pDialog.setConfirmText(getString(R.string.close));
                                                    pDialog.setCancelable(false);
                                                    pDialog.show();
                                                    peekAppPreferences(BeforeLoginActivity.this).putEncryptedString("fingerprintRegistered", "");
                                                } else {
                                                    // A failed scan shows the library's message only
                                                    // when it supplied one. The icon is reset either
                                                    // way, so it reflects that the registration is still
                                                    // in place.
                                                    if (result != null) {
                                                        MessageDialog fingerprintErrorDialog = new MessageDialog(BeforeLoginActivity.this, 1);
                                                        fingerprintErrorDialog.setTitle("");
                                                        fingerprintErrorDialog.setConfirmText(getString(R.string.close));
                                                        fingerprintErrorDialog.setCancelable(false);
                                                        fingerprintErrorDialog.setContent(result);
                                                        fingerprintErrorDialog.show();
                                                    }
                                                    peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.ic_unlock_icon);
                                                }
                                            }
                                        });


                                    }
                                });
                                sweetAlertDialog.setCancelText(getString(R.string.no));
                                sweetAlertDialog.setCancelListener(new MessageDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(MessageDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        sweetAlertDialog.cancel();
                                        peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                    }
                                });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            } else {
                                // No fingerprint is registered yet, so a successful scan stores
                                // CardServiceFragment's simple name, and that value switches the
                                // icon to the unlocked image in updateActionBar.
                                peekOperationManager(BeforeLoginActivity.this).startFingerprintAuth(new ResultListener() {
                                    @Override
                                    public void onResult(boolean isSuccess, String result, com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify) {
                                        if (isSuccess) {
                                            peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.ic_unlock_icon);
                                            MessageDialog pDialog = new MessageDialog(BeforeLoginActivity.this, 2);
                                            pDialog.setTitle("");
                                            pDialog.setContent(getString(R.string.fingerprint_activated_successfully));
                                            pDialog.setConfirmText(getString(R.string.close));
                                            pDialog.setCancelable(false);
                                            pDialog.show();
                                            peekAppPreferences(BeforeLoginActivity.this).putEncryptedString("fingerprintRegistered", CardServiceFragment.class.getSimpleName());
                                        } else {
                                            if (result != null) {
                                                MessageDialog fingerprintErrorDialog = new MessageDialog(BeforeLoginActivity.this, 1);
                                                fingerprintErrorDialog.setTitle("");
                                                fingerprintErrorDialog.setConfirmText(getString(R.string.close));
                                                fingerprintErrorDialog.setCancelable(false);
                                                fingerprintErrorDialog.setContent(result);
                                                fingerprintErrorDialog.show();
                                            }
                                            peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Written right after the hint is shown, not only on tap, so dismissing the
                    // hint with back or a touch outside still stops it from appearing on the next
                    // launch.
                    appPreferences.putEncryptedString("fingerprintShowcase", BeforeLoginActivity.class.getSimpleName());
                }

                // Same toggle as the showcase target: check the stored registration, confirm
                // removal or start enrollment, and update the icon to match the result.
                syncButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Registered fingerprint: ask for confirmation, then require a successful
                        // scan before clearing the stored value.
                        if (peekAppPreferences(BeforeLoginActivity.this).getEncryptedString("fingerprintRegistered").equals(CardServiceFragment.class.getSimpleName())) {
                            peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                            MessageDialog sweetAlertDialog = new MessageDialog(BeforeLoginActivity.this, 3);
                            sweetAlertDialog.setTitle("\u062d\u0630\u0641 \u0627\u062b\u0631\u0627\u0646\u06af\u0634\u062a");
                            sweetAlertDialog.setContent("\u0627\u0632 \u063a\u06cc\u0631\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u062b\u0631\u0627\u0646\u06af\u0634\u062a \u062e\u0648\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f");

                            sweetAlertDialog.setIcon(R.drawable.ic_fingerprint_black_24dp);
                            sweetAlertDialog.setConfirmText(getString(R.string.yes));
                            sweetAlertDialog.setConfirmListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(MessageDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    sweetAlertDialog.cancel();

                                    // The stored value is cleared only after a successful scan, so
                                    // a failed scan keeps the registration and shows the unlocked
                                    // icon again.
                                    peekOperationManager(BeforeLoginActivity.this).startFingerprintAuth(new ResultListener() {
                                        @Override
                                        public void onResult(boolean isSuccess, String result, com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify) {
                                            if (isSuccess) {
                                                MessageDialog pDialog = new MessageDialog(BeforeLoginActivity.this, 2);
                                                pDialog.setTitle("");
                                                pDialog.setContent("\u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u0634\u062f.");
                                                pDialog.setConfirmText(getString(R.string.close));
                                                pDialog.setCancelable(false);
                                                pDialog.show();
                                                peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                                peekAppPreferences(BeforeLoginActivity.this).putEncryptedString("fingerprintRegistered", "");
                                            } else {
                                                if (result != null) {
                                                    MessageDialog fingerprintErrorDialog = new MessageDialog(BeforeLoginActivity.this, 1);
                                                    fingerprintErrorDialog.setTitle("");
                                                    fingerprintErrorDialog.setConfirmText(getString(R.string.close));
                                                    fingerprintErrorDialog.setCancelable(false);
                                                    fingerprintErrorDialog.setContent(result);
                                                    fingerprintErrorDialog.show();
                                                }
                                                peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.ic_unlock_icon);
                                            }
                                        }
                                    });


                                }
                            });
                            sweetAlertDialog.setCancelText(getString(R.string.no));
                            sweetAlertDialog.setCancelListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(MessageDialog sweetAlertDialog) {
                                    // Declining removal leaves the registration in place, so the
                                    // icon returns to the unlocked image that updateActionBar
                                    // shows for a registered fingerprint.
                                    peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.ic_unlock_icon);
                                    sweetAlertDialog.dismiss();
                                    sweetAlertDialog.cancel();
                                }
                            });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        } else {
                            // Enrollment: a successful scan writes CardServiceFragment's simple
                            // name as the registration marker, and the icon then switches to the
                            // unlocked image.
                            peekOperationManager(BeforeLoginActivity.this).startFingerprintAuth(new ResultListener() {
                                    @Override
                                    public void onResult(boolean isSuccess, String result, com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintIdentify) {
                                        if (isSuccess) {
                                            MessageDialog pDialog = new MessageDialog(BeforeLoginActivity.this, 2);
                                            pDialog.setTitle("");
                                            pDialog.setContent("\u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0639\u0645\u0627\u0644 \u0634\u062f.");
                                            pDialog.setConfirmText(getString(R.string.close));
                                            pDialog.setCancelable(false);
                                            pDialog.show();
                                            peekAppPreferences(BeforeLoginActivity.this).putEncryptedString("fingerprintRegistered", CardServiceFragment.class.getSimpleName());
                                            peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.ic_unlock_icon);
                                        } else {
                                            if (result != null) {
                                                MessageDialog fingerprintErrorDialog = new MessageDialog(BeforeLoginActivity.this, 1);
                                                fingerprintErrorDialog.setTitle("");
                                                fingerprintErrorDialog.setConfirmText(getString(R.string.close));
                                                fingerprintErrorDialog.setCancelable(false);
                                                fingerprintErrorDialog.setContent(result);
                                                fingerprintErrorDialog.show();
                                            }
                                            peekSyncButton(BeforeLoginActivity.this).setImageResource(R.drawable.fingerprint_icon);
                                        }
                                    }
                                });
                            }


                    }
                });
            } else {
                // The button's meaning depends on fragmentName when clicked: refresh the NFC card
                // list, refresh the map image, open gift-card history, or delete that history. Any
                // other screen gets a generic failure dialog.
                syncButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                            // Refreshing needs the stored "Internet" flag; without it the user is
                            // told to enable internet and no request is built.
                            boolean gprs = peekAppPreferences(BeforeLoginActivity.this).getBoolean("Internet");
                            if (!gprs) {
                                MessageDialog c1 = new MessageDialog(BeforeLoginActivity.this, 1);
                                c1.setTitle(BeforeLoginActivity.this.getString(R.string.error));
                                c1.setContent(BeforeLoginActivity.this.getString(R.string.msg_plz_enable_your_internet_refresh_card));
                                c1.setConfirmText(BeforeLoginActivity.this.getString(R.string.close));
                                c1.show();

                            } else {
                                // Builds the NFC city-card list request from the mobile number
                                // saved during NFC registration and hands it to RequestSender with
                                // null as the second argument. The reply is not processed in this
                                // handler.
                                NfcCityCardListRequest nfcCityCardListCommand = new NfcCityCardListRequest(peekAppPreferences(BeforeLoginActivity.this).getEncryptedString("NFCMobileNo"));
                                String command = nfcCityCardListCommand.buildRequest(BeforeLoginActivity.this);
                                RequestSender connectionManager = new RequestSender(BeforeLoginActivity.this);
                                connectionManager.sendCommand(command, null);
                            }
                        } else if (getFragmentName().equals("NfcShowMapImageFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                            // Refreshing the map stops pending loads and clears both caches so the
                            // image has to be downloaded again. Detaching and reattaching the
                            // tagged fragment in one transaction destroys and rebuilds its view,
                            // which reloads the image.
                            if (ImageLoader.getInstance().isInited()) {
                                ImageLoader.getInstance().stop();
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().clearDiskCache();
                                final NfcShowMapImageFragment f1 = (NfcShowMapImageFragment) getSupportFragmentManager().findFragmentByTag("NfcShowMapImageFragment");
                                if (f1 != null) {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.detach(f1);
                                    ft.attach(f1);
                                    // commitAllowingStateLoss lets the refresh go through even if
                                    // the activity has already saved its state, at the cost of the
                                    // change not surviving a restore.
                                    ft.commitAllowingStateLoss();
                                }
                            }
                        } else if (getFragmentName().equals("GiftCardListFragment")) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.addToBackStack(null);
                            // Tagged "GiftCardHistoryListFragment", the same name the next branch
                            // checks, so once the history screen reports itself a second click
                            // deletes instead of opening.
                            transaction.replace(R.id.frameLayout_activity_before_login_frame, new GiftCardHistoryFragment(), "GiftCardHistoryListFragment");
                            transaction.commit();
                        } else if (getFragmentName().equals("GiftCardHistoryListFragment")) {
                            // Reaches the history screen through its static instance; the null
                            // check skips the delete prompt if no instance is set.
                            if (GiftCardHistoryFragment.instance != null)
                                ((GiftCardHistoryFragment) GiftCardHistoryFragment.instance).confirmDeleteAll();
                        } else {
                            MessageDialog c1 = new MessageDialog(BeforeLoginActivity.this, 1);
                            c1.setTitle(BeforeLoginActivity.this.getString(R.string.error));
                            c1.setContent(BeforeLoginActivity.this.getString(R.string.msg_request_send_fail));
                            c1.setConfirmText(BeforeLoginActivity.this.getString(R.string.close));
                            c1.show();
                        }
                    }
                });

                // Covers only the NFC refresh and map cases. On gift-card screens a tap on this
                // layout area falls to the failure dialog instead of the gift-card actions.
                syncLayout = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_sync);
                syncLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getFragmentName().equals("NfcCardListFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                            boolean gprs = peekAppPreferences(BeforeLoginActivity.this).getBoolean("Internet");
                            if (!gprs) {
                                MessageDialog c1 = new MessageDialog(BeforeLoginActivity.this, 1);
                                c1.setTitle(BeforeLoginActivity.this.getString(R.string.error));
                                c1.setContent(BeforeLoginActivity.this.getString(R.string.msg_plz_enable_your_internet_refresh_card));
                                c1.setConfirmText(BeforeLoginActivity.this.getString(R.string.close));
                                c1.show();

                            } else {
                                NfcCityCardListRequest nfcCityCardListCommand = new NfcCityCardListRequest(peekAppPreferences(BeforeLoginActivity.this).getEncryptedString("NFCMobileNo"));
                                String command = nfcCityCardListCommand.buildRequest(BeforeLoginActivity.this);
                                RequestSender connectionManager = new RequestSender(BeforeLoginActivity.this);
                                connectionManager.sendCommand(command, null);
                            }
                        } else if (getFragmentName().equals("NfcShowMapImageFragment") && peekAppPreferences(BeforeLoginActivity.this).getBoolean("NFCInitializer")) {
                            if (ImageLoader.getInstance().isInited()) {
                                ImageLoader.getInstance().stop();
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().clearDiskCache();
                                final NfcShowMapImageFragment f1 = (NfcShowMapImageFragment) getSupportFragmentManager().findFragmentByTag("NfcShowMapImageFragment");
                                if (f1 != null) {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.detach(f1);
                                    ft.attach(f1);
                                    ft.commitAllowingStateLoss();
                                }
                            }
                        } else {
                            MessageDialog c1 = new MessageDialog(BeforeLoginActivity.this, 1);
                            c1.setTitle(BeforeLoginActivity.this.getString(R.string.error));
                            c1.setContent(BeforeLoginActivity.this.getString(R.string.msg_request_send_fail));
                            c1.setConfirmText(BeforeLoginActivity.this.getString(R.string.close));
                            c1.show();
                        }
                    }
                });
            }
        }

        // Same routing as the back arrow, so the whole back area of the action bar behaves like
        // the system back key.
        RelativeLayout relativeLayout_back = (RelativeLayout) findViewById(R.id.relativeLayout_activity_before_login_actionbar_back);
        relativeLayout_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The action extra stays in the intent for the sync wiring above. A marker extra records
        // that this dispatch has run, so later initViews calls, such as the ones made after a
        // configuration change, do not repeat it or any request it sends.
        if (getIntent().getStringExtra("action") != null && !getIntent().getBooleanExtra("action_dispatched", false)) {
            getIntent().putExtra("action_dispatched", true);
            // Because routing uses ordinal(), inserting, removing or reordering CommandCode
            // constants silently changes which branch each action runs.
            CommandCode commandCode = CommandCode.valueOf(getIntent().getStringExtra("action"));
            // dispatches on the action's position in CommandCode
            switch (commandCode.ordinal()) {
                // Ordinal 30 opens no fragment here; it sends a charity list request built with
                // "-" as its argument.
                case 30:
                    CharityListRequest cardCharityListCommand = new CharityListRequest("-");
                    String charityCommand = cardCharityListCommand.buildRequest(BeforeLoginActivity.this);
                    RequestSender connectionManager = new RequestSender(BeforeLoginActivity.this);
                    connectionManager.sendCommand(charityCommand, null);
                    break;
                // Ordinal 49 declares the transaction variable. Later cases in the same switch
                // block reuse it, so moving this case below them or removing it breaks their
                // compilation.
                case 49:
                    ShebaFragment shebaFragment = new ShebaFragment();
                    bundle.putBoolean("before_login", true);
                    shebaFragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, shebaFragment);
                    transaction.commit();
                    break;
                case 56:
                    // Ordinal 56 uses its own Bundle instead of the shared one, so only the
                    // before_login flag reaches the branch list.
                    BranchListFragment branchListFragment = new BranchListFragment();
                    Bundle arg = new Bundle();
                    arg.putBoolean("before_login",true);
                    branchListFragment.setArguments(arg);
                    FragmentTransaction branchListTransaction = getSupportFragmentManager().beginTransaction();
                    branchListTransaction.addToBackStack(null);
                    branchListTransaction.replace(R.id.frameLayout_activity_before_login_frame, branchListFragment);
                    branchListTransaction.commit();
                    break;
                case 97:
                    // Ordinal 97 opens the branch service screen with no arguments.
                    BranchServiceFragment branchServiceFragment = new BranchServiceFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, branchServiceFragment);
                    transaction.commit();
                    break;
                case 111:
                    // Ordinal 111 sends a gift-card info request keyed by "MobileNo", not the NFC
                    // number used by the sync refresh.
                    GiftCardInfoRequest giftCardInfoCommand = new GiftCardInfoRequest(appPreferences.getEncryptedString("MobileNo"));
                    String command = giftCardInfoCommand.buildRequest(BeforeLoginActivity.this);
                    RequestSender manager = new RequestSender(BeforeLoginActivity.this);
                    manager.sendCommand(command, null);
                    break;
                case 23:
                    // Ordinal 23 opens the PIN-change screen with the before_login flag.
                    CardChangePinFragment cardChangeSecondPinPageFragment = new CardChangePinFragment();
                    bundle.putBoolean("before_login", true);
                    cardChangeSecondPinPageFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardChangeSecondPinPageFragment);
                    transaction.commit();
                    break;
                case 109:
                    // Ordinal 109 forwards the operator list and account extras.
                    // getStringArrayListExtra and getStringExtra return null when an extra is
                    // absent, and that null is stored in the bundle as is.
                    TopupMobileFragment topupMobileFragment = new TopupMobileFragment();
                    bundle.putStringArrayList("operator_info_list", getIntent().getStringArrayListExtra("operator_info_list"));
                    bundle.putString("my_account", getIntent().getStringExtra("my_account"));
                    bundle.putBoolean("before_login", true);
                    topupMobileFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, topupMobileFragment);
                    transaction.commit();

                    break;
                case 19:
                    // Ordinal 19 passes the same three keys as ordinal 109 but to
                    // CardTopupFragment.
                    CardTopupFragment topupFragment = new CardTopupFragment();
                    bundle.putStringArrayList("operator_info_list", getIntent().getStringArrayListExtra("operator_info_list"));
                    bundle.putString("my_account", getIntent().getStringExtra("my_account"));
                    bundle.putBoolean("before_login", true);
                    topupFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, topupFragment);
                    transaction.commit();
                    break;
                case 10:
                    // Ordinals 10, 14, 16 and 18 each open one card screen with only the
                    // before_login flag added to the shared bundle.
                    CardBalanceFragment cardBalanceFragment = new CardBalanceFragment();
                    bundle.putBoolean("before_login", true);
                    cardBalanceFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardBalanceFragment);
                    transaction.commit();
                    break;
                case 14:
                    CardTransferPageFragment cardTransferPageFragment = new CardTransferPageFragment();
                    bundle.putBoolean("before_login", true);
                    cardTransferPageFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardTransferPageFragment);
                    transaction.commit();
                    break;
                case 16:
                    CardStatementFragment cardStatementFragment = new CardStatementFragment();
                    bundle.putBoolean("before_login", true);
                    cardStatementFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardStatementFragment);
                    transaction.commit();
                    break;
                case 18:
                    CardBlockFragment cardBlockFragment = new CardBlockFragment();
                    bundle.putBoolean("before_login", true);
                    cardBlockFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardBlockFragment);
                    transaction.commit();
                    break;
                case 20:
                    // Ordinal 20 also passes CARD_PAY_BILL's name as "action" so the bill screen
                    // knows which payment flow it serves.
                    PayBillFragment payBillFragment = new PayBillFragment();
                    bundle.putBoolean("before_login", true);
                    bundle.putString("action", CommandCode.CARD_PAY_BILL.name());
                    payBillFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, payBillFragment);
                    transaction.commit();
                    break;
                case 2:
                    // Ordinal 2 opens the card service list with the operator list but without the
                    // before_login flag.
                    CardServiceFragment cardServiceFragment = new CardServiceFragment();
                    bundle.putStringArrayList("operator_info_list", getIntent().getStringArrayListExtra("operator_info_list"));
                    cardServiceFragment.setArguments(bundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, cardServiceFragment);
                    transaction.commit();
                    break;
                // Ordinal 3 opens the pre-login history with no arguments.
                case 3:
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, new BeforeLoginHistoryFragment());
                    transaction.commit();
                    break;
                case 80:
                    // Ordinal 80 opens the NFC card list in non-exhibition mode, tagged
                    // "NfcCardListFragment" like the other NFC list entries.
                    Bundle nfcBundle = new Bundle();
                    nfcBundle.putBoolean("exhibition",false);
                    NfcCardListFragment nfcCardListFragment = new NfcCardListFragment();
                    nfcCardListFragment.setArguments(nfcBundle);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, nfcCardListFragment,"NfcCardListFragment");
                    transaction.commit();
                    break;
                case 81:
                    // Ordinal 81 prepares the exhibition-mode card list, and the code below
                    // decides which screen is actually shown.
                    Bundle nfcExhibitionBundle = new Bundle();
                    nfcExhibitionBundle.putBoolean("exhibition",true);
                    NfcCardListFragment nfcExhibitionCardListFragment = new NfcCardListFragment();
                    nfcExhibitionCardListFragment.setArguments(nfcExhibitionBundle);

                    // Sets AppApplication.exhibitionCode to one of two values depending on whether
                    // the current time is before a fixed instant. The literal is parsed in the
                    // device's default time zone, so the cut-over moves with that setting.
                    Date currentDate = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date bookFairEndTime = null;
                    try {
                        bookFairEndTime = sdf.parse("2019-05-7 00:00:00");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (currentDate.before(bookFairEndTime)) {
                        AppApplication.exhibitionCode = "";
                    } else{
                        AppApplication.exhibitionCode = "00";
                    }

                    // Phones that have not completed NFC registration get the phone registration
                    // screen instead of the card list; the same check applies to ordinal 82.
                    if(appPreferences.getBoolean("NFCInitializer")) {
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, nfcExhibitionCardListFragment,"NfcCardListFragment");
                        transaction.commit();
                    }
                    else {
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, new NfcRegisterPhoneFragment());
                        transaction.commit();
                    }
                    break;
                case 82:
                    // Ordinal 82 resets exhibitionCode unconditionally and asks the list to show
                    // its extra icon through "visibleIcon".
                    AppApplication.exhibitionCode = "";
                    NfcCardListFragment nfcCardListExhibition = new NfcCardListFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("visibleIcon",true);
                    nfcCardListExhibition.setArguments(bundle1);

                    if(appPreferences.getBoolean("NFCInitializer")) {
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, nfcCardListExhibition,"NfcCardListFragment");
                        transaction.commit();
                    }
                    else {
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, new NfcRegisterPhoneFragment());
                        transaction.commit();
                    }
                    break;
            }
        }
        // A barcode launch forwards the command, shG and shP extras to BeforeLoginFragment.
        // Removing the flag afterwards keeps a later initViews call from pushing the screen again.
        if (getIntent().getBooleanExtra("Barcode", false)) {
            bundle.putString("command", getIntent().getStringExtra("command"));
            bundle.putString("shG", getIntent().getStringExtra("shG"));
            bundle.putString("shP", getIntent().getStringExtra("shP"));
            BeforeLoginFragment beforeLoginFragment = new BeforeLoginFragment();
            beforeLoginFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_before_login_frame, beforeLoginFragment);
            transaction.commit();
            getIntent().removeExtra("Barcode");
        }

        if (getIntent().hasExtra("sms_response")) {
            // Any non-null, non-empty reply is parsed by CommandDispatcher; a null or empty one
            // produces the response-failure dialog.
            if (getIntent().getStringExtra("sms_response") != null && !"".equals(getIntent().getStringExtra("sms_response")) && !getIntent().getStringExtra("sms_response").isEmpty()) {
                CommandDispatcher responseParser = new CommandDispatcher(BeforeLoginActivity.this, null);
                responseParser.handleResult(getIntent().getStringExtra("sms_response"));
            } else {
                MessageDialog c1 = new MessageDialog(this, 1);
                c1.setTitle(this.getString(R.string.error));
                c1.setContent(this.getString(R.string.msg_response_fail));
                c1.setConfirmText(this.getString(R.string.close));
                c1.show();
            }
            // Removed after handling so a rerun of initViews does not process the same reply
            // twice.
            getIntent().removeExtra("sms_response");
        }
    }

    /**
     * Checks three tiers in order: static filter state on NfcCardListFragment, then exhibition
     * mode, then the current fragmentName. Only the last tier looks at which screen is showing.
     */
    @Override
    public void onBackPressed() {
        // When the card-number filter holds NfcCardListFragment's simple name, back rebuilds the
        // exhibition list and resets both static fields, so the next back press takes the later
        // branches.
        if (NfcCardListFragment.cardNoFilter.equals(NfcCardListFragment.class.getSimpleName())) {
            Bundle nfcExhibitionBundle = new Bundle();
            nfcExhibitionBundle.putBoolean("exhibition",true);
            NfcCardListFragment nfcExhibitionCardListFragment = new NfcCardListFragment();
            nfcExhibitionCardListFragment.setArguments(nfcExhibitionBundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.frameLayout_activity_before_login_frame, nfcExhibitionCardListFragment);
            transaction.commit();
            NfcCardListFragment.cardNoFilter = "";
            NfcCardListFragment.exhibitionFlag = false;
        }else if(NfcCardListFragment.exhibitionFlag){
            NfcCardListFragment.exhibitionFlag = false;
            if (NfcCardListFragment.cardTokenFilter.equals(CommandCode.NFC_CITY_CARD_LIST.name())) {
                Intent intent = new Intent(BeforeLoginActivity.this, BeforeLoginActivity.class);
                intent.putExtra("action", CommandCode.NFC_CITY_CARD_LIST.name());
                startActivity(intent);
            } else if (NfcCardListFragment.cardTokenFilter.equals(CommandCode.NFC_PAYMENT.name())) {
                Intent intent = new Intent(BeforeLoginActivity.this, BeforeLoginActivity.class);
                intent.putExtra("action", CommandCode.NFC_PAYMENT.name());
                startActivity(intent);
            }

        }else {
            // finish() is not followed by a return, so the checks below still run.
            // GiftCardListFragment matches none of them and reaches the final branch.
            if (getFragmentName().equals("GiftCardListFragment")) {
                finish();
            }
            // These screens pop the back stack through the default handling, returning to whatever
            // transaction pushed them.
            if (getFragmentName().equals("ConfirmFragment") || getFragmentName().equals("CardPinFragment") || getFragmentName().equals("BranchDetailFragment")
                    || getFragmentName().equals("NfcEnterCodeFragment") || getFragmentName().equals("CardTransferPageFragment")
                    || getFragmentName().equals("CardStatementFragment") || getFragmentName().equals("CardBlockFragment") || getFragmentName().equals("PayBillFragment")
                    || getFragmentName().equals("BeforeLoginHistoryFragment") || getFragmentName().equals("CardChangeSecondPinPageFragment") || getFragmentName().equals("NfcShowMapImageFragment")
                    || getFragmentName().equals("CardBalanceFragment") || getFragmentName().equals("GiftCardDetailListFragment") || getFragmentName().equals("TopupMobileFragment")
                    || getFragmentName().equals("CardTopupMobileFragment") || getFragmentName().equals("TransferFragment") || getFragmentName().equals("PublicMobileBillPaymentFragment")
                    || getFragmentName().equals("CardMobileBillPaymentFragment") || getFragmentName().equals("GiftCardHistoryListFragment")) {
                super.onBackPressed();
            } else if (getFragmentName().equals("BranchListFragment")) {
                BeforeLoginActivity.this.finish();
            } else if ((getFragmentName().equals("ResultFragment") && !midText.equals(getString(R.string.sheba))) || getFragmentName().equals("StatementResultFragment") || getFragmentName().equals("CardTopupFragment")) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_before_login_frame, new CardServiceFragment());
                transaction.commit();
            } else {
                // A visible fingerprint hint is closed first and its marker stored. Otherwise
                // LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP, so if an instance of it
                // is already in the task, every activity above it, this one included, is finished.
                if (fingerprintShowcase != null && fingerprintShowcase.isVisible()) {
                    fingerprintShowcase.dismiss(false);
                    appPreferences.putEncryptedString("fingerprintShowcase", BeforeLoginActivity.class.getSimpleName());
                } else {
                    Intent intent = new Intent(BeforeLoginActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BeforeLoginActivity.this.startActivity(intent);
                }
            }
        }

    }

    /**
     * Stores the name and title before touching any view, so even an unlisted name updates what
     * the click handlers and onBackPressed see while leaving the action bar unchanged. The view
     * fields may still be null if this runs before initViews, hence the checks.
     */
    public void updateActionBar(String fragmentName, String mid_text) {
        midText = mid_text;
        this.fragmentName = fragmentName;
        switch (fragmentName) {
            case "CardServiceFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null) {
                    syncButton.setVisibility(View.VISIBLE);
                    // The icon reflects the stored registration: the unlocked image when
                    // CardServiceFragment's simple name is stored, the fingerprint image
                    // otherwise. The toggle handlers keep the same convention.
                    if (appPreferences.getEncryptedString("fingerprintRegistered").equals(CardServiceFragment.class.getSimpleName()))
                        syncButton.setImageResource(R.drawable.ic_unlock_icon);
                    else
                        syncButton.setImageResource(R.drawable.fingerprint_icon);
                }
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
            case "BeforeLoginHistoryFragment":
            case "BranchListFragment":
            case "BranchDetailFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null)
                    syncButton.setVisibility(View.GONE);
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
            // The map screen shows the sync button, which the sync listener then treats as an
            // image refresh.
            case "NfcShowMapImageFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null)
                    syncButton.setVisibility(View.VISIBLE);
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
            case "ShebaFragment":
            case "GiftCardFragment":
            case "GiftCardDetailListFragment":
            case "PayBillFragment":
            case "CardChangeSecondPinPageFragment":
            case "CardTopupFragment":
            case "CardTopupMobileFragment":
            case "CardBalanceFragment":
            case "CardPinFragment":
            case "ConfirmFragment":
            case "ResultFragment":
            case "BeforeLoginFragment":
            case "NfcEnterCodeFragment":
            case "CardTransferPageFragment":
            case "NfcRegisterPhoneFragment":
            case "CardStatementFragment":
            case "CardBlockFragment":
            case "TransferFragment":
            case "CardTransferPagerFragment":
            case "CardMobileBillPaymentFragment":
            case "BranchServiceFragment":
            case "CardTransferToDepositPageFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null)
                    syncButton.setVisibility(View.GONE);
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
            // Besides hiding the three icons, disables the three tap areas around them so they
            // receive no clicks on the card list.
            case "NfcCardListFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null)
                    syncButton.setVisibility(View.GONE);
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                if (infoLayout != null)
                    infoLayout.setEnabled(false);
                if (mapLayout != null)
                    mapLayout.setEnabled(false);
                if (syncLayout != null)
                    syncLayout.setEnabled(false);

                break;
            // The title is left as it was. syncButton becomes the history shortcut that the sync
            // listener handles for this name.
            case "GiftCardListFragment":
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null) {
                    syncButton.setVisibility(View.VISIBLE);
                    syncButton.setImageResource(R.drawable.gift_card_history_icon);
                    // -1 is 0xFFFFFFFF as an ARGB int, so the icon is tinted opaque white.
                    // getDrawable returns the drawable just set, so the tint applies to the new
                    // image.
                    DrawableCompat.setTint(syncButton.getDrawable(), -1);
                }
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
            case "GiftCardHistoryListFragment":
                if (textViewActionBar != null)
                    textViewActionBar.setText(mid_text);
                if (mapButton != null)
                    mapButton.setVisibility(View.GONE);
                if (syncButton != null) {
                    syncButton.setVisibility(View.VISIBLE);
                    // The same button now carries the delete icon, and the sync listener maps this
                    // name to confirmDeleteAll.
                    syncButton.setImageResource(R.drawable.white_delete);
                    DrawableCompat.setTint(syncButton.getDrawable(), -1);
                }
                if (infoButton != null)
                    infoButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The static peek accessors read fields of a given activity. The listeners call them with
     * BeforeLoginActivity.this, so they always see the values set by the latest initViews run.
     */
    public static String peekFragmentName(BeforeLoginActivity beforeLoginActivity) {
        return beforeLoginActivity.fragmentName;
    }

    public static SecurePreferences peekAppPreferences(BeforeLoginActivity beforeLoginActivity) {
        return beforeLoginActivity.appPreferences;
    }

    public static DialogHelper peekOperationManager(BeforeLoginActivity beforeLoginActivity) {
        return beforeLoginActivity.operationManager;
    }

    public static ImageView peekSyncButton(BeforeLoginActivity beforeLoginActivity) {
        return beforeLoginActivity.syncButton;
    }

    /**
     * Read by every click handler at click time, not when the listener is attached, so it always
     * reflects the most recent updateActionBar call.
     */
    public String getFragmentName() {
        return fragmentName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers on every resume, because another activity may have registered itself while
        // this one was in the background.
        app.setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    /**
     * Clears the registration only while it still points at this instance, so an older instance
     * destroyed after a newer one has registered does not wipe the newer entry.
     */
    public final void clearCurrentActivity() {
        final AppCompatActivity currActivity = app.getCurrentActivity();
        if (this.equals(currActivity))
            app.setCurrentActivity(null);
    }

    /**
     * Android calls this instead of recreating the activity for changes the activity declares it
     * handles, so the instance, its fields and its intent survive and initViews has to rebuild the
     * views.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the keyboard and closes any open dialog first, because the views they are attached
        // to are about to be replaced.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        operationManager.dismissDialog();

        // Posting to a Handler bound to the main looper defers the swap until this callback
        // returns. commit only schedules the transaction, so it runs after setContentView has
        // installed the new layout containing the frame.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every tablet rotation resets the frame to BeforeLoginFragment and pushes
                        // it onto the back stack, whatever screen was showing before.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, new BeforeLoginFragment());
                        transaction.commit();
                        setContentView(R.layout.activity_before_login_land);
                        reloadLayout(BeforeLoginActivity.this);
                    }
                });

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack(null);
                        transaction.replace(R.id.frameLayout_activity_before_login_frame, new BeforeLoginFragment());
                        transaction.commit();
                        setContentView(R.layout.activity_before_login_port);
                        reloadLayout(BeforeLoginActivity.this);
                    }
                });
            }
        } else {
            // Phones reload the same layout immediately without posting. The fragment is not
            // reset, and initViews skips the action dispatch that has already run.
            setContentView(R.layout.activity_before_login);
            initViews();
        }
    }

    /**
     * Static entry point used by the posted tablet rotation runnables to rerun initViews on the
     * given activity after its layout has been replaced.
     */
    public static void reloadLayout(BeforeLoginActivity beforeLoginActivity) {
        beforeLoginActivity.initViews();
    }

}
