/*
 * Callback that reports a chosen item by its index.
 */
package app.sejam.bankaccount;

public interface SelectionListener {

    void onSelected(int index);
}
