/*
 * Serializable record of one completed transaction's eight text fields, all null until set;
 * amounts, fees and the date stay strings and are not parsed or validated here.
 */
package app.banking.ui;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; changing the
 * field set breaks reading instances serialized before the change.
 */
public class TransactionRecord implements Serializable {

    private String amount;

    private String typeOfOperation;

    private String paidFee;

    private String referenceNumber;

    private String trackingId;

    private String recipientId;

    private String hostLocation;

    /**
     * Kept as the given text; no date format is enforced.
     */
    private String date;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaidFee() {
        return paidFee;
    }

    public void setPaidFee(String paidFee) {
        this.paidFee = paidFee;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getHostLocation() {
        return hostLocation;
    }

    public void setHostLocation(String hostLocation) {
        this.hostLocation = hostLocation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTypeOfOperation() {
        return typeOfOperation;
    }

    public void setTypeOfOperation(String typeOfOperation) {
        this.typeOfOperation = typeOfOperation;
    }

}
