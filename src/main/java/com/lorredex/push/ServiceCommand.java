/*
 * Wraps one immutable action string for the event bus; toString shows it in parentheses, so a log
 * line reads ServiceCommand(action).
 */
package com.lorredex.push;

/**
 * A command for the push service posted on the EventBus; PushServiceManager only logs it.
 */
public class ServiceCommand {

    private final String action;

    public ServiceCommand(String action) {
        this.action = action;
    }

    public final String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ServiceCommand(" + action + ")";
    }
}
