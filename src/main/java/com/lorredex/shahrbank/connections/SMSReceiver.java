/*
 * Handles SMS broadcasts the same way as the other SMS receiver: the parts from a sender ending in
 * a fixed suffix are joined and the text is routed into the app. If AppApplication has a current
 * activity, an open result dialog is dismissed and CommandDispatcher.handleResult processes the
 * text directly. Otherwise the encrypted "CurrentActivity" name chooses one of five activities to
 * start, with the text in the "sms_response" extra, and an unknown name drops the message. Other
 * senders are never acted on.
 */
package com.lorredex.shahrbank.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.BaseActivity;
import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.KeyExchangeActivity;
import com.lorredex.shahrbank.LoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.RegisterActivity;

import app.banking.ui.SecurePreferences;
import app.bank.result.CommandDispatcher;
import app.ui.alert.MessageDialog;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // One byte array per message part is expected under "pdus"; without extras or without
            // this array the method does nothing.
            Object[] pdus = (Object[]) bundle.get("pdus");

            if (pdus != null) {
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                // Get each SMS
                for (int i = 0; i < msgs.length; i++) {
                    // Fill the msgs with pdus
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = bundle.getString("format");
                        // API 23 and later pass the "format" extra (3gpp or 3gpp2) so the PDU is
                        // decoded with the right encoding; below that the single-argument overload
                        // is used.
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    } else
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    // Wait until all parts of the message are collected
                    if (i < msgs.length - 1)
                        continue;

                    // Taken from the last part alone.
                    String sender = msgs[i].getOriginatingAddress();
                    // Only this sender suffix is acted on; every other SMS is left untouched.
                    if (sender.endsWith("55500123")) {
                        StringBuilder bodyBuilder = new StringBuilder();
                        // Joins the bodies in PDU order; a part whose body is null is skipped so
                        // the remaining text still joins.
                        for (SmsMessage part : msgs) {
                            if (part.getMessageBody() != null)
                                bodyBuilder.append(part.getMessageBody());
                        }
                        String messageBody = bodyBuilder.toString();

                        // AppApplication tracks the current activity; when one is present the
                        // message is handled in the running app rather than by starting a new
                        // activity.
                        if (context.getApplicationContext() != null && ((AppApplication) context.getApplicationContext()).getCurrentActivity() != null) {
                            if (((AppApplication) context.getApplicationContext()).getCurrentActivity() instanceof BaseActivity) {
                                // Only a BaseActivity can have its result dialog closed here; the
                                // dialog is dismissed only when it exists and is still showing.
                                if (((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getResultDialog() != null &&
                                        ((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getResultDialog().isShowing()) {
                                    ((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getResultDialog().dismiss();
                                }
                            }
                            // Non-empty text is handed to a new CommandDispatcher built with a
                            // null second argument; if every part had a null body the join is
                            // empty and the failure dialog is shown.
                            if (messageBody != null && !"".equals(messageBody) && !messageBody.isEmpty()) {
                                CommandDispatcher responseParser = new CommandDispatcher(context, null);
                                responseParser.handleResult(messageBody);
                            } else {
                                MessageDialog sweetDialog = new MessageDialog(context, 1);
                                sweetDialog.setTitleText(context.getString(R.string.error));
                                sweetDialog.setContentText(context.getString(R.string.msg_response_fail));
                                sweetDialog.setConfirmText(context.getString(R.string.close));
                                sweetDialog.show();
                            }
                        } else {
                            // Without a current activity, the screen name last saved under
                            // "CurrentActivity" decides where the text goes.
                            SecurePreferences tinyDB = new SecurePreferences(context);
                            int activityStateValue = -1;
                            String appState = tinyDB.getEncryptedString("CurrentActivity");
                            // Translates the stored name into 0..4; an unmatched name, the empty
                            // string included, keeps -1, so the next switch matches nothing and
                            // the SMS is ignored.
                            switch (appState) {
                                case "HomeActivity":
                                    activityStateValue = 0;
                                    break;
                                case "RegisterActivity":
                                    activityStateValue = 1;
                                    break;
                                case "KeyExchangeActivity":
                                    activityStateValue = 2;
                                    break;
                                case "LoginActivity":
                                    activityStateValue = 3;
                                    break;
                                case "BeforeLoginActivity":
                                    activityStateValue = 4;
                                    break;
                            }

                            switch (activityStateValue) {
                                case 0: //HomeActivity
                                    boolean isLogin = false;
                                    // Home receives the text only when logged in. If "isUserLogin"
                                    // is true, the flag is read under the stored NationalCode plus
                                    // "checkLogin" (for a code "123", "123checkLogin"); otherwise
                                    // under the plain "checkLogin" key.
                                    if (tinyDB.getBoolean("isUserLogin"))
                                        isLogin = tinyDB.getBoolean(tinyDB.getEncryptedString("NationalCode") + "checkLogin");
                                    else
                                        isLogin = tinyDB.getBoolean("checkLogin");
                                    if (isLogin) {
                                        Bundle params = new Bundle();
                                        params.putString("sms_response", messageBody);

                                        Intent go = new Intent();
                                        go.setClass(context, HomeActivity.class);
                                        go.putExtras(params);
                                        // Starting an activity from a receiver context needs
                                        // NEW_TASK; CLEAR_TASK replaces the task's existing
                                        // activities, and NO_HISTORY keeps HomeActivity off the
                                        // stack after the user leaves it.
                                        go.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        go.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        context.startActivity(go);
                                    }
                                    break;
                                case 1: //RegisterActivity
                                    // The register, key-exchange and login screens get the text
                                    // with no login check and without NO_HISTORY.
                                    Bundle params2 = new Bundle();
                                    params2.putString("sms_response", messageBody);

                                    Intent go2 = new Intent();
                                    go2.setClass(context, RegisterActivity.class);
                                    go2.putExtras(params2);
                                    go2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    go2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(go2);
                                    break;
                                case 2: //KeyExchangeActivity
                                    Bundle params3 = new Bundle();
                                    params3.putString("sms_response", messageBody);

                                    Intent go3 = new Intent();
                                    go3.setClass(context, KeyExchangeActivity.class);
                                    go3.putExtras(params3);
                                    go3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    go3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(go3);
                                    break;
                                case 3: //LoginActivity
                                    Bundle params4 = new Bundle();
                                    params4.putString("sms_response", messageBody);

                                    Intent go4 = new Intent();
                                    go4.setClass(context, LoginActivity.class);
                                    go4.putExtras(params4);
                                    go4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    go4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(go4);
                                    break;
                                case 4: //BeforeLoginActivity
                                    // A body beginning with "EM" goes to LoginActivity even though
                                    // the stored screen is BeforeLoginActivity; anything else goes
                                    // to BeforeLoginActivity.
                                    if (messageBody.startsWith("EM")) {
                                        Bundle params6 = new Bundle();
                                        params6.putString("sms_response", messageBody);

                                        Intent go6 = new Intent();
                                        go6.setClass(context, LoginActivity.class);
                                        go6.putExtras(params6);
                                        go6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        go6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(go6);
                                    }else {
                                        Bundle params5 = new Bundle();
                                        params5.putString("sms_response", messageBody);

                                        Intent go5 = new Intent();
                                        go5.setClass(context, BeforeLoginActivity.class);
                                        go5.putExtras(params5);
                                        go5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        go5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(go5);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
