/*
 * Holds the four display strings for one facility row, which FacilityAdapter reads through the
 * getters.
 */
package app.banking.ui;

public class FacilityItem {
    /**
     * Fields start as empty strings, so any value that was never set renders as blank text.
     */
    public String facilityNo = new String();
    public String amount = new String();
    public String installmentNum = new String();
    public String remainAmount = new String();

    // Setter & Getters
    public void setId(int id) {

    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInstallmentNum() {
        return installmentNum;
    }

    public void setInstallmentNum(String installmentNum) {
        this.installmentNum = installmentNum;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getFacilityNo() {
        return facilityNo;
    }

    public void setFacilityNo(String facilityNo) {
        this.facilityNo = facilityNo;
    }
}
