/*
 * Holds two string lists, titles and descriptions, and getKeys and getValues return those same
 * lists under other names. Both lists start empty, and the setters store the caller's list object
 * itself.
 */
package app.banking.ui;

import java.util.ArrayList;

public class StringListPair {
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> descriptions = new ArrayList<>();

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> title) {
        this.titles = title;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(ArrayList<String> des) {
        this.descriptions = des;
    }

    public ArrayList<String> getKeys() {
        return getTitles();
    }

    public ArrayList<String> getValues() {
        return getDescriptions();
    }
}
