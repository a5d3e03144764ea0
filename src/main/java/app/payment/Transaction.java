/*
 * A getter and setter holder for one history row. Every field is a String, so the amounts, the
 * balance and the date are display text, not numbers or dates. Sorting rows, comparing dates or
 * summing amounts therefore needs parsing first. amountWithoutDiscount sits beside amount, and
 * campaignName is kept alongside both.
 */
package app.payment;

/**
 * One row of the wallet card history reply, with its amounts already formatted for display.
 */
public class Transaction {

    private String campaignName;
    private String amount;
    private String amountWithoutDiscount;
    private String balance;
    private String transactionDateTime;
    private String transactionStatus;
    private String transactionType;
    /**
     * rrn is kept as a string like the rest, so any leading zeros survive.
     */
    private String rrn;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountWithoutDiscount() {
        return amountWithoutDiscount;
    }

    public void setAmountWithoutDiscount(String amountWithoutDiscount) {
        this.amountWithoutDiscount = amountWithoutDiscount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTransactionDateTime() {
        return transactionDateTime;
    }

    public void setTransactionDateTime(String transactionDateTime) {
        this.transactionDateTime = transactionDateTime;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }
}
