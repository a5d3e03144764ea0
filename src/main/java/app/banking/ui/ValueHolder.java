/*
 * A mutable holder for a text and a number, starting as an empty string and 0.
 */
package app.banking.ui;

public class ValueHolder {
    public String text = "";
    public Integer number = 0;

    public String getText() {
        return text;
    }

    public void setText(String desc) {
        this.text = desc;
    }

    public void setId(int id){
        // The id is ignored.
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer image) {
        this.number = image;
    }
}
