/*
 * Carries the display strings of one account transaction: date, amount, type, balance, bound and
 * description, each with a getter and setter over a public field.
 */
package app.banking.ui;

public class TransactionItem {
    /**
     * All fields default to empty strings, so an item filled only in part still yields non-null
     * text from every getter.
     */
    public String date = "";
    public String amount = "";
    public String type = "";
    public String balance = "";
    public String bound = "";
    public String desc = "";

    // Setter & Getters
    public void setId(int id) {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBound(String s){
        this.bound=s;
    }
    public String getBound(){
        return this.bound;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
