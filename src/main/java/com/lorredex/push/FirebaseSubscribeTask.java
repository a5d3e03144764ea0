/*
 * Background task that removes this device from a Firebase Messaging topic derived from the given
 * topic string, logging any error instead of throwing it.
 */
package com.lorredex.push;

import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseSubscribeTask extends AsyncTask {
  private String topic;
  
  public FirebaseSubscribeTask(String topic) {
    this.topic = topic;
  }
  
  public final Object doInBackground(Object[] params) {
    return doSubscribe();
  }
  
  public final void onPostExecute(Object result) {}
  
  private Boolean doSubscribe() {
    try {
      // a "public/" prefix is dropped, "default" maps to the shared channel
      String[] parts = this.topic.split("public/");
      String channel = parts[0];
      // For "public/news" the split gives ["", "news"], so channel becomes "news"; a topic without
      // the prefix stays whole, and the "default" test below checks the original string ignoring
      // case.
      if (parts.length == 2)
        channel = parts[1]; 
      if (this.topic.equalsIgnoreCase("default"))
        channel = "chabok"; 
      FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
    } catch (Exception exception) {
      FileLogger.logErrorWithThrowable(ChabokFirebaseMessaging.TAG, "Error subscribing to firebase", exception);
    } 
    // Always yields true, even when the call above threw.
    return Boolean.valueOf(true);
  }
}
