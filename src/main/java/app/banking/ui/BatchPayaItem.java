/*
 * Holds one row of a batch Paya list (id, Sheba number, owner, amount and a payment id) as public
 * fields with matching getters and setters.
 */
package app.banking.ui;

public class BatchPayaItem {
    public int id;
    public String shebaNumber;
    public String shebaOwner;
    public String amount;
    public String payId;

    /**
     * Starts with id -1 and empty strings, so an unfilled item shows blank text in the adapter;
     * payId stays null until set.
     */
    public BatchPayaItem() {
        id = -1;
        shebaNumber = "";
        shebaOwner = "";
        amount = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int _id) {
        id = _id;
    }

    public String getShebaNumber() {
        return shebaNumber;
    }

    public void setShebaNumber(String _shebaNumber) {
        shebaNumber = _shebaNumber;
    }

    public String getShebaOwner() {
        return shebaOwner;
    }

    public void setShebaOwner(String _shebaOwner) {
        shebaOwner = _shebaOwner;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String _amount) {
        amount = _amount;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }
}
