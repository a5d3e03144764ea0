/*
 * Callback for handing one branch's detail, as a JSON string, to a screen.
 */
package app.bank.ui;

/**
 * Receives the detail JSON of one branch.
 */
public interface OnGetBranchDetailListener {

    void showBranchDetails(String detail);
}
