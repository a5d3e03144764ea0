/*
 * Sugar ORM entity holding a message's text, its date string and a read flag. The three-argument
 * constructor sets all three together, and the empty one serves Sugar when it loads rows.
 */
package com.lorredex.shahrbank.database;

import com.orm.SugarRecord;

/**
 * One received push message, stored in PUSH_MESSAGE_MODEL. date is a Persian date written as
 * yyyy/MM/dd HH:mm, so its first 10 characters give the day.
 */
public class PushMessageModel extends SugarRecord {

    public String message;
    public String date;
    public boolean isRead;

    public PushMessageModel() {
    }

    public PushMessageModel(String message, String date, boolean isRead) {
        this.message = message;
        this.date = date;
        this.isRead = isRead;
    }
}
