/*
 * Runs one bank command as a GET request off the main thread and turns the outcome into UI.
 * onPreExecute looks up the command code stored alongside the tracking id, disables the card-PIN
 * confirm button and may show a progress dialog. doInBackground picks fetchHttps or fetchHttp by
 * URL scheme. onPostExecute closes the dialog and either hands a non-empty body to
 * CommandDispatcher or shows an error chosen by the command code. The sslFailed flag carries TLS
 * and certificate setup failures from the worker thread to onPostExecute, and the tracking id must
 * already be stored in the preference lists before execute is called.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import androidx.fragment.app.FragmentTransaction;

import app.bank.request.CommandCode;
import app.ui.alert.MessageDialog;
import app.bank.result.CommandDispatcher;
import app.account.form.HomeFragment;
import app.card.ui.CardPinFragment;
import app.ui.fragments.SettingsFragment;
import app.banking.ui.SecurePreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

public class HttpSenderTask extends AsyncTask<String, String, String> {

    /**
     * Cast to AppCompatActivity in getCurrentFragment and used for resources and dialogs, so it
     * must be an activity rather than an application context.
     */
    public final Context context;
    /**
     * Encrypted preference store read for the tracking and command lists, the Internet flag and
     * checkLogin.
     */
    public final SecurePreferences tinyDb;
    /**
     * Created only in onPreExecute when a dialog is wanted. It stays null for SYNC_DATA,
     * SAVE_CLIENT_INFO or showDialog false, which is why onPostExecute checks for null.
     */
    public MessageDialog mProgressDialog;
    /**
     * Key into TrackingIdList; its position there selects the command code.
     */
    public String trackingId = "";
    /**
     * Filled in onPreExecute and empty until then; every branch in onPostExecute compares against
     * it.
     */
    public String commandCode = "";
    public ErrorCallback callback;
    /**
     * Only the four-argument constructor can turn this off.
     */
    public boolean showDialog = true;
    /**
     * Set by the fetch methods on the worker thread and read in onPostExecute. When it is true,
     * the response body is ignored and only the TLS error dialog appears.
     */
    public boolean sslFailed = false;

    public HttpSenderTask(Context con, String trackingId, ErrorCallback callback) {
        context = con;
        this.trackingId = trackingId;
        this.callback = callback;
        tinyDb = new SecurePreferences(context);
    }

    public HttpSenderTask(Context con, String trackingId,boolean showDialog, ErrorCallback callback) {
        this.callback = callback;
        context = con;
        this.trackingId = trackingId;
        tinyDb = new SecurePreferences(context);
        this.showDialog = showDialog;
    }

    /**
     * Reads the application-wide preferences, not this task's tinyDb. With isUserLogin set, the
     * flag key is the stored national code followed by checkLogin; otherwise it is plain
     * checkLogin. Logged in selects the home frame and otherwise the before-login frame. Either
     * lookup may return null, which the callers' instanceof checks tolerate.
     */
    public final Fragment getCurrentFragment() {
        boolean loggedIn;
        SecurePreferences tinyDb = AppApplication.getPreferences();
        if (tinyDb.getBoolean("isUserLogin"))
            loggedIn = tinyDb.getBoolean(tinyDb.getEncryptedString("NationalCode") + "checkLogin");
        else
            loggedIn = tinyDb.getBoolean("checkLogin");

        Fragment currentFragment;
        if (loggedIn) {
            currentFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        } else {
            currentFragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
        }
        return currentFragment;
    }


    @Override
    public void onPreExecute() {
        // Disabled so the PIN screen cannot submit again while this request runs; onPostExecute
        // re-enables it only on a non-TLS outcome with the Internet flag set.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof CardPinFragment) {
            CardPinFragment fragment = (CardPinFragment) currentFragment;
            fragment.disableConfirmButton();
        }
        super.onPreExecute();
        ArrayList<String> trackingIdList = new ArrayList<>(), commandCodeList = new ArrayList<>();
        // Logged-in users keep per-user lists whose keys start with their national code; otherwise
        // the shared keys are used. The two lists are parallel: the same index holds a tracking id
        // and its command code.
        if (tinyDb.getBoolean("isUserLogin")) {
            tinyDb.getEncryptedStringList(tinyDb.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIdList = tinyDb.getEncryptedStringList(tinyDb.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            tinyDb.getEncryptedStringList("TrackingIdList");
            trackingIdList = tinyDb.getEncryptedStringList("TrackingIdList");
        }
        if (tinyDb.getBoolean("isUserLogin")) {
            tinyDb.getEncryptedStringList(tinyDb.getEncryptedString("NationalCode") + "CommandCodeList");
            commandCodeList = tinyDb.getEncryptedStringList(tinyDb.getEncryptedString("NationalCode") + "CommandCodeList");
        } else {
            tinyDb.getEncryptedStringList("CommandCodeList");
            commandCodeList = tinyDb.getEncryptedStringList("CommandCodeList");
        }
        // If the tracking id is absent, indexOf gives -1 and get throws, so the sender must store
        // both entries first; with duplicate ids the first match wins. Example: ids [a1b2, 1234]
        // and codes [SYNC_DATA, CARD_TRANSFER] with id 1234 give CARD_TRANSFER.
        this.commandCode = commandCodeList.get(trackingIdList.indexOf(this.trackingId));


        // The background commands SYNC_DATA and SAVE_CLIENT_INFO never get a progress dialog.
        if (!(commandCode.equals(CommandCode.SYNC_DATA.name()) || commandCode.equals(CommandCode.SAVE_CLIENT_INFO.name()))) {
            if (showDialog) {
                // type 5: progress dialog
                mProgressDialog = new MessageDialog(context, 5);
                mProgressDialog.setTitleText("");
                mProgressDialog.setContentText(context.getString(R.string.msg_waiting));
                mProgressDialog.setConfirmText(context.getString(R.string.close));
                // Not cancelable, so only onPostExecute closes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }
    }

    @Override
    public String doInBackground(String... uri) {
        // Only the prefix is checked: anything starting with https gets the single-certificate
        // trust path, and everything else goes to fetchHttp.
        if (uri[0].startsWith("https")) {
            return fetchHttps(uri);
        } else {
            return fetchHttp(uri);
        }

    }

    /**
     * Reads the body line by line and joins the lines with no separator, so line breaks in the
     * response are dropped. On I/O failure it returns an empty string, which onPostExecute reports
     * as no response.
     */
    public final String fetchHttp(String... uri) {
        HttpURLConnection urlConnection = null;
        StringBuilder responseString = new StringBuilder("");
        try {

            URL url = new URL(uri[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Read timeout is 50 000 ms and connect timeout is 100 000 ms. A timeout surfaces as
            // an IOException and so as an empty result.
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(100000);
            urlConnection.setRequestProperty("User-Agent", "");
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream in = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = rd.readLine()) != null) {
                responseString.append(line);
            }
        } catch (SSLException e) {
            e.printStackTrace();
            sslFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so a plain I/O failure leads to the no-response dialogs rather than the TLS
            // one.
            sslFailed = false;
            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseString.toString();
    }


    /**
     * Same GET as fetchHttp, but the connection trusts only one CA certificate loaded from a raw
     * resource. The hamrah_shahr_test resource is used for one fixed URL prefix, and
     * new_hamrah_shahr_live for every other URL.
     */
    public final String fetchHttps(String... uri) {

        HttpsURLConnection urlConnection = null;
        StringBuilder responseString = new StringBuilder("");
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca;
            InputStream stream;
            if (uri[0].startsWith("https://mobile-test.bank.example/mb-server-2/command.cmd"))
                stream = context.getResources().openRawResource(R.raw.hamrah_shahr_test);
             else
                stream = context.getResources().openRawResource(R.raw.new_hamrah_shahr_live);
            // Wraps the resource stream for generateCertificate; it is closed in the finally below
            // whether parsing succeeds or not.
            InputStream caInput = null;
            if (stream != null) {
                caInput = new BufferedInputStream(stream);
            }
            try {
                // Parses one X.509 certificate; a malformed resource throws CertificateException,
                // which is handled below as a TLS failure.
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                if (caInput != null) {
                    caInput.close();
                }
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty keystore, so the only trust anchor is the entry
            // added next under the alias ca.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers built from this keystore accept only server chains that lead to that
            // one certificate, not the platform's default CAs.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            javax.net.ssl.SSLContext sslContext = SSLContext.getInstance("TLS");
            // No client key managers and default randomness; only the trust side is customized.
            sslContext.init(null, tmf.getTrustManagers(), null);


            URL url = new URL(uri[0]);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setReadTimeout(50000);
            urlConnection.setConnectTimeout(100000);
            urlConnection.setRequestProperty("User-Agent", "");
            // Applied to this connection only, so other HTTPS connections keep the default socket
            // factory.
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream in = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = rd.readLine()) != null) {
                responseString.append(line);
            }
        } catch (SSLException e) {
            e.printStackTrace();
            sslFailed = true;
        } catch (CertificateException e) {
            sslFailed = true;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            sslFailed = true;
            e.printStackTrace();
        } catch (KeyStoreException e) {
            sslFailed = true;
            e.printStackTrace();
        } catch (KeyManagementException e) {
            sslFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseString.toString();
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (showDialog) {
            // Guarded because the dialog is null when it was never created.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        // Takes precedence over any body, so even a partially read response is discarded after a
        // TLS failure.
        if (sslFailed) {
            MessageDialog messageDialog = new MessageDialog(context, 1);
            messageDialog.setTitleText(context.getString(R.string.error));
            messageDialog.setContentText(context.getString(R.string.msg_ssl_fail));
            messageDialog.setConfirmText(context.getString(R.string.close));
            messageDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                @Override
                public void onClick(MessageDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            messageDialog.show();
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof CardPinFragment) {
                CardPinFragment fragment = (CardPinFragment) currentFragment;
                // Re-enabled only when the stored Internet flag is true; otherwise the button
                // disabled in onPreExecute stays disabled.
                if (tinyDb.getBoolean("Internet"))
                    fragment.enableConfirmButton();
            }
            String logMessage = "onPostExecute: " + result;
            // Any non-empty body goes to CommandDispatcher together with the caller's
            // ErrorCallback; its content is not inspected here.
            if (!(result == null) && !"".equals(result)) {
                CommandDispatcher commandDispatcher = new CommandDispatcher(context, callback);
                commandDispatcher.handleResult(result);
            } else if ((result != null && result.equals("")) && !(commandCode.equals(CommandCode.SYNC_DATA.name()) || commandCode.equals(CommandCode.SAVE_CLIENT_INFO.name()))) {

                // Empty result for one of the listed payment, top-up or transfer codes: shows
                // msg_no_response_check_balance. Its confirm button opens HomeFragment in the home
                // frame when checkLogin is set, then dismisses.
                if (commandCode.equals(CommandCode.CARD_PAY_BILL.name()) || commandCode.equals(CommandCode.PUBLIC_PAY_BILL.name()) || commandCode.equals(CommandCode.PAY_BILL.name()) || commandCode.equals(CommandCode.CARD_PAY_BATCH_BILL.name()) || commandCode.equals(CommandCode.CARD_TOPUP.name()) || commandCode.equals(CommandCode.TOPUP.name()) || commandCode.equals(CommandCode.DIRECT_CARD_TOPUP.name()) || commandCode.equals(CommandCode.DIRECT_PUBLIC_TOPUP.name()) || commandCode.equals(CommandCode.PUBLIC_TOPUP.name()) || commandCode.equals(CommandCode.DEPOSIT_TRANSFER.name()) || commandCode.equals(CommandCode.PAY_BILL_WITH_DEPOSIT.name()) || commandCode.equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || commandCode.equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) || commandCode.equals(CommandCode.CARD_TRANSFER.name()) || commandCode.equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) || commandCode.equals(CommandCode.DEPOSIT_PAYA.name()) || commandCode.equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || commandCode.equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name()) || commandCode.equals(CommandCode.FACILITIES_PAY.name()) || commandCode.equals(CommandCode.CHARITY_TRANSFER.name())) {
                    MessageDialog messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(context.getString(R.string.error));
                    messageDialog.setContentText(context.getString(R.string.msg_no_response_check_balance));
                    messageDialog.setConfirmText(context.getString(R.string.close));
                    messageDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(MessageDialog sweetAlertDialog) {
                            // Checks the plain checkLogin key, not the per-user key used in
                            // getCurrentFragment.
                            if (tinyDb.getBoolean("checkLogin")) {
                                AppApplication app = ((AppApplication) context.getApplicationContext());
                                // The transaction goes to the application's current activity
                                // rather than to this task's context.
                                AppCompatActivity activity = app.getCurrentActivity();
                                HomeFragment fragment = new HomeFragment();
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                // Added to the back stack so Back returns to the previous fragment
                                // in the home frame.
                                transaction.addToBackStack(null);
                                transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                                transaction.commit();
                            }
                            sweetAlertDialog.dismiss();
                        }
                    });
                    messageDialog.show();
                } else {
                    // For other commands with an empty result, a SettingsFragment in the home
                    // frame has onToggle called with the opposite of the checkbox state: checked
                    // gives onToggle(false, true), unchecked gives onToggle(true, true). Both the
                    // fragment and the static SettingsFragment.instance must be non-null.
                    if (context instanceof HomeActivity) {
                        HomeActivity activity = (HomeActivity) context;
                        if (activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame) instanceof SettingsFragment) {
                            SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                            if (fragment != null && SettingsFragment.instance != null) {
                                if (fragment.getFingerprintCheckBox() != null) {
                                    if (fragment.getFingerprintCheckBox().isChecked()) {
                                        SettingsFragment.instance.onToggle(false, true);
                                    } else {
                                        SettingsFragment.instance.onToggle(true, true);
                                    }
                                }
                            }
                        }
                    }
                    // Plain error dialog with msg_no_response and no confirm listener.
                    MessageDialog messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(context.getString(R.string.error));
                    messageDialog.setContentText(context.getString(R.string.msg_no_response));
                    messageDialog.setConfirmText(context.getString(R.string.close));
                    messageDialog.show();
                }
            } else if (!(commandCode.equals(CommandCode.SYNC_DATA.name()) || commandCode.equals(CommandCode.SAVE_CLIENT_INFO.name()))) {

                // Reached only with a null result. The list is the one above minus
                // PAY_BILL_WITH_DEPOSIT, which here takes the generic branch. Listed codes get the
                // same fingerprint reset and msg_response_fail_check_balance, whose confirm button
                // opens HomeFragment when checkLogin is set.
                if (commandCode.equals(CommandCode.CARD_PAY_BILL.name()) || commandCode.equals(CommandCode.PUBLIC_PAY_BILL.name()) || commandCode.equals(CommandCode.PAY_BILL.name()) || commandCode.equals(CommandCode.CARD_PAY_BATCH_BILL.name()) || commandCode.equals(CommandCode.CARD_TOPUP.name()) || commandCode.equals(CommandCode.TOPUP.name()) || commandCode.equals(CommandCode.DIRECT_CARD_TOPUP.name()) || commandCode.equals(CommandCode.DIRECT_PUBLIC_TOPUP.name()) || commandCode.equals(CommandCode.PUBLIC_TOPUP.name()) || commandCode.equals(CommandCode.DEPOSIT_TRANSFER.name()) || commandCode.equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || commandCode.equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) || commandCode.equals(CommandCode.CARD_TRANSFER.name()) || commandCode.equals(CommandCode.CARD_TRANSFER_WITH_OUT_LOGIN.name()) || commandCode.equals(CommandCode.DEPOSIT_PAYA.name()) || commandCode.equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || commandCode.equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name()) || commandCode.equals(CommandCode.FACILITIES_PAY.name()) || commandCode.equals(CommandCode.CHARITY_TRANSFER.name())) {
                    if (context instanceof HomeActivity) {
                        HomeActivity activity = (HomeActivity) context;
                        if (activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame) instanceof SettingsFragment) {
                            SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                            if (fragment != null && SettingsFragment.instance != null) {
                                if (fragment.getFingerprintCheckBox() != null) {
                                    if (fragment.getFingerprintCheckBox().isChecked()) {
                                        SettingsFragment.instance.onToggle(false, true);
                                    } else {
                                        SettingsFragment.instance.onToggle(true, true);
                                    }
                                }
                            }
                        }
                    }
                    MessageDialog messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(context.getString(R.string.error));
                    messageDialog.setContentText(context.getString(R.string.msg_response_fail_check_balance));
                    messageDialog.setConfirmText(context.getString(R.string.close));
                    messageDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void onClick(MessageDialog sweetAlertDialog) {
                            if (tinyDb.getBoolean("checkLogin")) {
                                AppApplication app = ((AppApplication) context.getApplicationContext());
                                AppCompatActivity activity = app.getCurrentActivity();
                                HomeFragment fragment = new HomeFragment();
                                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                                transaction.addToBackStack(null);
                                transaction.replace(R.id.frameLayout_activity_home_frame, fragment);
                                transaction.commit();
                            }
                        }
                    });
                    messageDialog.show();
                } else {
                    // Other commands with a null result get the same fingerprint reset followed by
                    // msg_response_fail.
                    if (context instanceof HomeActivity) {
                        HomeActivity activity = (HomeActivity) context;
                        if (activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame) instanceof SettingsFragment) {
                            SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
                            if (fragment != null && SettingsFragment.instance != null) {
                                if (fragment.getFingerprintCheckBox() != null) {
                                    if (fragment.getFingerprintCheckBox().isChecked()) {
                                        SettingsFragment.instance.onToggle(false, true);
                                    } else {
                                        SettingsFragment.instance.onToggle(true, true);
                                    }
                                }
                            }
                        }
                    }
                    MessageDialog messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(context.getString(R.string.error));
                    messageDialog.setContentText(context.getString(R.string.msg_response_fail));
                    messageDialog.setConfirmText(context.getString(R.string.close));
                    messageDialog.show();
                }
            }
        }
    }
}
