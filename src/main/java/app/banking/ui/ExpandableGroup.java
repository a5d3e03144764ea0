/*
 * Holds the display strings for one expandable group together with its list of StringListPair
 * children. Every accessor only reads or writes a field. The four alias getters at the end return
 * the same values as title, description, subtitle and detail under second names.
 */
package app.banking.ui;

import java.util.ArrayList;

public class ExpandableGroup {
    public String title;
    public String description;
    public String subtitle;
    public String detail;
    public String status;
    public String topTitle;
    public String error;
    public String date;

    /**
     * Starts as an empty list, so getChildren returns non-null until setChildren stores null.
     * setChildren keeps the caller's list object itself, so later changes to that list show up
     * here.
     */
    public ArrayList<StringListPair> children = new ArrayList<>();


    public String getTitle() {
        return title;
    }

    public void setTitle(String title1) {
        this.title = title1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String des1) {
        this.description = des1;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String title2) {
        this.subtitle = title2;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String des2) {
        this.detail = des2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String top_title) {
        this.topTitle = top_title;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }


    public ArrayList<StringListPair> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<StringListPair> children) {
        this.children = children;
    }

    // Other names callers use for the getters above.
    public String getFirstTitle() {
        return getTitle();
    }

    public String getFirstDescription() {
        return getDescription();
    }

    public String getSecondTitle() {
        return getSubtitle();
    }

    public String getSecondDescription() {
        return getDetail();
    }
}
