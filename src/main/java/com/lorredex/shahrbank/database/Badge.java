/*
 * Sugar ORM entity whose only column is the public int badge. The accessors read and write that
 * same field, and Sugar needs the empty constructor to load rows.
 */
package com.lorredex.shahrbank.database;

import com.orm.SugarRecord;

/**
 * The count of unread push messages. The app keeps a single row, id 1.
 */
public class Badge extends SugarRecord {

    public int badge;

    public Badge() {
    }

    public Badge(int badge) {
        this.badge = badge;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
