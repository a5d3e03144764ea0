/*
 * Declares one no-argument refresh method for implementers to supply.
 */
package app.banking.ui;

public interface Refreshable {
    public void refresh();
}
