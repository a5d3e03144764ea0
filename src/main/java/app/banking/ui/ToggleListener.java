/*
 * Callback with two flags, isOn and isReset, passed on each toggle.
 */
package app.banking.ui;

public interface ToggleListener {

    void onToggle(boolean isOn, boolean isReset);
}
