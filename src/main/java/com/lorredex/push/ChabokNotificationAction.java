/*
 * Plain mutable holder for a user's response to a notification. Its fields are public and stay
 * null until assigned.
 */
package com.lorredex.push;

/**
 * What the user did with a notification: opened it, dismissed it or tapped one of its action
 * buttons (actionID, with the button's url in actionUrl).
 */
public class ChabokNotificationAction {

    public enum ActionType {
        Opened,
        Dismissed,
        ActionTaken
    }

    public ActionType type;
    public String actionID;
    public String actionUrl;

    public ChabokNotificationAction() {
    }
}
