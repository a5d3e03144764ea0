/*
 * Receives a broadcast that carries a push topic and body as extras, builds a PushMessage from
 * them and passes its data or body to the application object. It then refreshes whichever message
 * list and home view are currently live. It reads static fields on HomeFragment, MessageFragment
 * and HomeActivity, and any of them may be null when no screen is showing. Finally it starts a
 * wakeful service for the same intent and completes it at once.
 */
package com.lorredex.shahrbank.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.lorredex.push.PushMessage;
import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;

import app.banking.ui.Refreshable;
import app.account.form.HomeFragment;
import app.account.form.MessageFragment;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both stay null when the intent has no extras, so fromJson receives nulls in that case.
		String topic = null, messageBody = null;
		
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	topic = extras.getString("com.lorredex.push.client.MSGRECVD_TOPIC");
        	messageBody = extras.getString("com.lorredex.push.client.MSGRECVD_MSGBODY");
        }
        
        PushMessage message = PushMessage.fromJson(messageBody, topic);
        
        handleMessage(message, context);
        
        // The screens are reached through static fields, so only the instances currently stored
        // there get refreshed.
        Refreshable refreshable = HomeFragment.currentInstance;

		MessageFragment messageFragment = (MessageFragment) MessageFragment.current;

		if (messageFragment != null)
			messageFragment.reloadMessages();

		// In tablet mode the badge is refreshed through the activity instead of the fragment
		if (refreshable != null && !HomeActivity.tabletMode)
			refreshable.refresh();
		else
			if (HomeActivity.refreshListener != null)
				HomeActivity.refreshListener.refresh();

        // The same intent is passed to both calls, so the wake lock taken here is released by the
        // next line before onReceive returns.
        WakefulBroadcastReceiver.startWakefulService(context, intent);
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Structured data takes priority, and the plain body is handed on only when getData returns
	 * null.
	 */
	public final void handleMessage(PushMessage message, Context context) {
		// The cast requires the application context to be an AppApplication, or it throws
		// ClassCastException.
		AppApplication app = ((AppApplication)context.getApplicationContext());
		
		if (message.getData() != null) {
			JSONObject data = message.getData();
			
			app.handlePushData(data);
		} else
			app.handlePushBody(message.getBody());
	}
}
