/*
 * Builds the bank command URL from the stored mobile number and national code and starts an
 * HttpSenderTask for it. When sendRequestWithDialog finds the Internet flag off, it starts an
 * SmsSendTask instead. sendCommand, send and sendCommandWithDialog read the encrypted credentials
 * and delegate to sendRequest or sendRequestWithDialog. Those methods check connectivity,
 * URL-encode the command, derive a four-character tracking id from it and execute the task. When
 * the network is down, showNoInternet shows a toast or a retry dialog and nothing is sent.
 */
package app.net;

import android.content.Context;
import android.widget.Toast;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.SejamActivity;

import app.ui.alert.MessageDialog;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestSender {
    /** The bank's command server; the system property bank.command.url points it elsewhere (the local stand-in). */
    public static String commandUrl = System.getProperty("bank.command.url", "https://mobile.bank.example/mb-server-v2/command.cmd");

    public final Context context;
    public final SecurePreferences tinyDb;
    /**
     * Used only for the isNetworkAvailable check before each request.
     */
    public final DialogHelper network;

    public RequestSender(Context context, boolean showLoading) {
        this.context = context;
        this.tinyDb = new SecurePreferences(context);
        this.network = new DialogHelper(context);
    }

    public RequestSender(Context context) {
        this.context = context;
        this.tinyDb = new SecurePreferences(context);
        this.network = new DialogHelper(context);
    }

    public void sendCommand(String command, final ErrorCallback errorCallback) {
        // The stored values go into the query string unencoded, so they must contain no '&' or
        // '='.
        String mobile = tinyDb.getEncryptedString("MobileNo");
        String nationalCode = tinyDb.getEncryptedString("NationalCode");
        sendRequest(mobile, nationalCode, command, errorCallback);
    }

    /** Same as sendCommand; some callers use this name. */
    public void send(String command, final ErrorCallback errorCallback) {
        sendCommand(command, errorCallback);
    }

    /**
     * Like sendCommand, but honours the stored Internet flag and lets the caller hide the progress
     * dialog.
     */
    public void sendCommandWithDialog(String command,boolean showLoading, final ErrorCallback errorCallback) {
        String mobile = tinyDb.getEncryptedString("MobileNo");
        String nationalCode = tinyDb.getEncryptedString("NationalCode");
        sendRequestWithDialog(mobile, nationalCode, command,showLoading, errorCallback);
    }

    /**
     * Always takes the network path; a missing connection ends in showNoInternet.
     */
    public void sendRequest(String mobileNo, String nationalCode, String command, final ErrorCallback errorCallback) {
        try {
            String url;
            String viaFingerprint = "false";
            final String trackingId;
            tinyDb.getBoolean("Internet");
            // the stored "Internet" flag is read but the request always goes over the network
            boolean internetAccess = true;

            if (internetAccess) {

                if (!network.isNetworkAvailable()) {
                    showNoInternet(errorCallback);
                    return;
                }

                // The viaFingerprint query value mirrors the stored flag and defaults to false.
                if (tinyDb.getBoolean("viaFingerprint")) {
                    viaFingerprint = "true";
                }


                // URLEncoder turns '=' and '&' in the command into %3D and %26, which keeps the
                // split below aligned.
                String commandToSend = URLEncoder.encode(command, "UTF-8");

                url = commandUrl + "?nationalCode=" + nationalCode + "&mobile=" + mobileNo + "&viaTablet=" + context.getResources().getBoolean(R.bool.tablet) + "&command=" + commandToSend + "&viaFingerprint=" + viaFingerprint;

                String[] params = url.split("=");
                // Splitting on '=' gives pieces ending in ?nationalCode, &mobile, &viaTablet and
                // &command, so piece 4 starts with the encoded command; its characters 2 to 5
                // become the tracking id. Example: an encoded command beginning XY1234 yields
                // 1234. An encoded command shorter than six characters throws
                // StringIndexOutOfBoundsException, which is not caught here.
                trackingId = params[4].substring(2, 6);

                // HttpSenderTask expects this id already stored in TrackingIdList with its command
                // code, or its onPreExecute throws.
                HttpSenderTask task = new HttpSenderTask(context, trackingId, errorCallback);
                task.execute(url);
            } else {
                if (!context.getResources().getBoolean(R.bool.tablet)) {

                    SmsSendTask smsSendTask = new SmsSendTask(context);
                    smsSendTask.execute(command);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendRequestWithDialog(String mobileNo, String nationalCode, String command, boolean showLoading, final ErrorCallback errorCallback) {
        try {
            String url;
            String viaFingerprint = "false";
            final String trackingId;
            // Unlike sendRequest, a false flag skips the network path.
            boolean internetAccess = tinyDb.getBoolean("Internet");

            if (internetAccess) {

                if (!network.isNetworkAvailable()) {
                    showNoInternet(errorCallback);
                    return;
                }

                if (tinyDb.getBoolean("viaFingerprint")) {
                    viaFingerprint = "true";
                }


                String commandToSend = URLEncoder.encode(command, "UTF-8");

                url = commandUrl + "?nationalCode=" + nationalCode + "&mobile=" + mobileNo + "&viaTablet=" + context.getResources().getBoolean(R.bool.tablet) + "&command=" + commandToSend + "&viaFingerprint=" + viaFingerprint;

                String[] params = url.split("=");
                trackingId = params[4].substring(2, 6);

                // The four-argument constructor passes showLoading on as showDialog, so false
                // suppresses the progress dialog.
                HttpSenderTask task = new HttpSenderTask(context, trackingId,showLoading, errorCallback);
                task.execute(url);
            } else {
                // On a tablet build nothing is sent and no message is shown; otherwise the raw,
                // unencoded command goes to SmsSendTask.
                if (!context.getResources().getBoolean(R.bool.tablet)) {
                    SmsSendTask smsSendTask = new SmsSendTask(context);
                    smsSendTask.execute(command);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no callback there is nothing to retry, so only a toast appears. Otherwise a
     * non-cancelable dialog offers retry, which dismisses and calls onError(null), and close,
     * which dismisses and also finishes the activity when it is a SejamActivity.
     */
    public final void showNoInternet(final ErrorCallback errorCallback) {
        if (errorCallback == null) {
            Toast.makeText(context, R.string.msg_no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            // type 1: error dialog
            final MessageDialog sweetAlertDialog = new MessageDialog(context, 1);
            sweetAlertDialog.setTitleText(context.getString(R.string.error));
            sweetAlertDialog.setContentText(context.getString(R.string.msg_no_internet_connection));
            sweetAlertDialog.setConfirmText(context.getString(R.string.retry));
            sweetAlertDialog.setCancelText(context.getString(R.string.close));
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.setCancelClickListener(sweetAlertDialog1 -> {
                if (context instanceof SejamActivity) {
                    sweetAlertDialog.dismissWithAnimation();
                    ((SejamActivity) context).finish();
                } else {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
                sweetAlertDialog.dismissWithAnimation();
                // Callbacks receive null here, so implementations must not assume a non-null
                // exception; the callback itself decides how to resend.
                errorCallback.onError(null);
            });
            sweetAlertDialog.show();
        }
    }
}
