/*
 * Sends one text message to a fixed destination number on a background task, with a wait dialog
 * shown before it starts. onPreExecute runs first on the UI thread and, only when the context is a
 * BaseActivity, puts that dialog into progressDialog. sendSms then reads the field from the worker
 * thread. A text longer than 160 characters is not sent; an error dialog is shown instead.
 * onFinished is the hook run at the end.
 */
package app.net;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import com.lorredex.shahrbank.BaseActivity;
import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;

public class SmsSendTask extends AsyncTask<String, Void, String> {

    public final Context context;
    public MessageDialog progressDialog;

    public SmsSendTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setProgressDialog(new MessageDialog(context, 5));
            progressDialog = ((BaseActivity) context).getProgressDialog();
            progressDialog.setTitleText("");
            progressDialog.setMessage(context.getString(R.string.msg_waiting));
            progressDialog.setButtonText(context.getString(R.string.close));
            // Not cancelable, so the user cannot close the wait dialog by pressing back.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ((BaseActivity) context).refreshActiveFragment(context);
        }
    }

    @Override
    public String doInBackground(String... params) {
        // Runs on the worker thread. Only the first argument is used, as the message text.
        return sendSms(params);
    }

    @Override
    public void onPostExecute(String s) {
        onFinished();
    }

    public String sendSms(String... data) {
        String sms = data[0];

        // for sending sms
        SmsManager smsManager = SmsManager.getDefault();
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both intents use request code 0 and are told apart by their action strings.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);

        int maxSMSMessageLength = 160;
        // Example: a 161-character text takes the error branch and nothing is sent. A
        // 160-character text is sent as one message.
        if (sms.length() > maxSMSMessageLength) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // This code runs on the worker thread, so the error dialog is posted to the UI thread.
            // With a context that is not an Activity, no error is shown.
            if (context instanceof Activity) ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialog messageDialog = new MessageDialog(context, 1);
                    messageDialog.setTitleText(context.getString(R.string.error));
                    messageDialog.setMessage(context.getString(R.string.sms_error_size));
                    messageDialog.setButtonText(context.getString(R.string.close));
                    messageDialog.show();
                }
            });
        } else {
            // A null service-center argument makes SmsManager use the device default.
            smsManager.sendTextMessage("20000000", null, sms, sentPI, deliveredPI);
        }

        // Both branches return the same string, and onPostExecute does not read it.
        return "true";
    }

    /**
     * Empty hook called on the UI thread after sendSms returns. Subclasses can override it to
     * react to completion.
     */
    public void onFinished() {

    }
}
