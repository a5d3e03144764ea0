/*
 * Callback that receives an error message when an operation fails.
 */
package app.ui.form;

public interface ErrorListener {
    void onError(String message);
}
