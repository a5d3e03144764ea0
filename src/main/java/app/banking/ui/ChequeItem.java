/*
 * Holds the four text values shown in one cheque book row; the getters and setters read and write
 * the public fields directly.
 */
package app.banking.ui;

public class ChequeItem {
    /**
     * Each field starts as an empty string, not null, so a row built from a partly filled item
     * shows blanks.
     */
    public String bookNo = new String();
    public String returned = new String();
    public String used = new String();
    public String unused = new String();

    // Setter & Getters
    public void setId(int id) {

    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getReturned() {
        return returned;
    }

    public void setUnused(String unused) {
        this.unused = unused;
    }

    public String getUnused() {
        return unused;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getUsed() {
        return used;
    }

    public void setReturned(String returned) {
        this.returned = returned;
    }
}
