/*
 * A plain pair of display strings, both null until set, with no formatting applied here.
 */
package app.payment;

/**
 * A title/value row of the wallet payment confirmation list.
 */
public class TitledValue {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
