/*
 * Plain data holder for one bill. Every value, the amount included, is kept as the string that was
 * received.
 */
package app.payment;

/**
 * One mobile-phone bill from the bill inquiry reply (phone number, bill id, payment id, amount,
 * bill type). status "0" means payable; the reply carries no status, so a bill starts payable.
 */
public class Bill {

    private String phoneNumber;
    private String billId;
    private String paymentId;
    private String amount;
    private String billType;
    /**
     * status has no setter, so a bill filled only through the setters keeps "0" here.
     */
    private String status = "0";
    private String description;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Returns the amount field. Because the getter's name differs from setAmount, bean tools that
     * pair accessors by name see payableAmount as read-only and amount as write-only.
     */
    public String getPayableAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
