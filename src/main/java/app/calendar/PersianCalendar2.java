/*
 * Adds only getNormalDate, a second name for the inherited getFormattedDate, and keeps no state of
 * its own.
 */
package app.calendar;

import app.bank.client.calendar.PersianCalendar;

/**
 * The Persian calendar under the name DepositTransferContinuouslyFragment uses. getNormalDate is
 * the Gregorian date as "yyyy/MM/dd".
 */
public class PersianCalendar2 extends PersianCalendar {
    public String getNormalDate() {
        return getFormattedDate();
    }
}
