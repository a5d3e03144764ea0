/*
 * Immutable snapshot that pairs the push client with a notification Intent and the ongoing and
 * canceled flags.
 */
package com.lorredex.push;

import android.content.Intent;

/**
 * Carries values to event listeners. Fields are set only in the constructor and have no setters.
 */
public class NotificationEvent {
  /**
   * getNotifBundle returns this same reference, so changes to the Intent are seen by everyone
   * holding the event.
   */
  private Intent notifBundle;
  
  private AdpPushClient client;
  
  private boolean ongoing;
  
  private boolean canceled;
  
  public NotificationEvent(AdpPushClient client, Intent notifBundle, boolean ongoing, boolean canceled) {
    this.notifBundle = notifBundle;
    this.client = client;
    this.ongoing = ongoing;
    this.canceled = canceled;
  }
  
  public final Intent getNotifBundle() {
    return this.notifBundle;
  }
  
  public final AdpPushClient getClient() {
    return this.client;
  }
  
  public final boolean isOngoing() {
    return this.ongoing;
  }
  
  public final boolean isCanceled() {
    return this.canceled;
  }
}
