/*
 * Holds the text fields of one transfer record (description, reference ID, status, register date
 * and confirm date) as public strings with a getter and setter for each. Every field starts as an
 * empty string, so a reader gets "" rather than null until a setter runs.
 */
package app.banking.ui;

public class TransactionInfo {

    /**
     * The fields are public, so callers can read or write them directly as well as through the
     * accessors. A setter can store null here.
     */
    public String transferDesc = "", referenceID = "";
    public String payaStatus = "";
    public String registerDate = "";
    public String confirmDate = "";

    public TransactionInfo() {
    }

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }

    public void setId(int id) {
    }

    public String getTransferDesc() {
        return transferDesc;
    }

    public void setTransferDesc(String desc) {
        this.transferDesc = desc;
    }

    public String getPayaStatus() {
        return payaStatus;
    }

    public void setPayaStatus(String payaStatus) {
        this.payaStatus = payaStatus;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }
}
