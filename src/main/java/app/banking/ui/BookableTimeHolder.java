/*
 * Wraps a list of BookableTime entries, and the getter hands back the stored list reference
 * itself, so edits to it show through.
 */
package app.banking.ui;

import java.util.ArrayList;

public class BookableTimeHolder {
    public ArrayList<BookableTime> list;

    public void setStatus(int status){

    }

    public ArrayList<BookableTime> getBookableTimes(){
        return this.list;
    }

    public void setBookableTimes(ArrayList<BookableTime> list) {
        this.list = list;
    }
}
