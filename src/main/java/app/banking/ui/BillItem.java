/*
 * Mutable holder for one bill row shown by BatchBillAdapter: a numeric id, plus bill id, payment
 * code, type and amount kept as strings.
 */
package app.banking.ui;

@SuppressWarnings("unchecked")
public class BillItem
{
    /**
     * -1 until setId is called. The string fields start empty, not null, so the adapter never sets
     * null text unless a setter passes null.
     */
    public int id = -1;
    public String billId = "";
    public String paymentCode = "";
    public String billType = "";
    public String amount = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
