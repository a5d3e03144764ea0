/*
 * Keeps the Gregorian time of GregorianCalendar and converts to and from Persian dates on each
 * call, storing no Persian fields. Reads go through getPackedPersianDate, which getYear, getMonth
 * and getDay unpack. Writes go through setDate, and add moves months and years by those same
 * calls.
 */
package app.bank.client.calendar;

import app.util.JalaliDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar that also reads and sets its date in the Persian (Solar Hijri) calendar, converted by
 * JalaliDate (the 33-year leap rule, right for the years in use; PersianCalendar3's 2820-year
 * arithmetic puts 1404 a day off). The underlying time stays Gregorian, so getTime() can be
 * compared as usual. Persian months are counted from 0.
 */
public class PersianCalendar extends GregorianCalendar {

    public PersianCalendar() {
        super();
    }

    /**
     * The Persian date packed as year<<16 | month<<8 | day, month from 0.
     */
    public final long getPackedPersianDate() {
        JalaliDate jalali = new JalaliDate();
        jalali.fromGregorian(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH));
        // The year is cast to long before shifting, and month and day each fit in eight bits. For
        // example, month index 11 and day 30 give (year << 16) | 2816 | 30.
        return (long) jalali.getYear() << 16 | (jalali.getMonth() - 1) << 8 | jalali.getDay();
    }

    public int getYear() {
        // Every getter converts again, so reading year, month and day separately does three
        // conversions.
        return (int) (getPackedPersianDate() >> 16);
    }

    /**
     * Zero-based Persian month.
     */
    public int getMonth() {
        return (int) ((getPackedPersianDate() >> 8) & 0xff);
    }

    public int getDay() {
        return (int) (getPackedPersianDate() & 0xff);
    }

    /**
     * Sets the Persian date (month zero-based); the time of day is kept.
     */
    public void setDate(int year, int month, int day) {
        JalaliDate jalali = new JalaliDate();
        jalali.fromJalali(year, month + 1, day);
        set(jalali.getYear(), jalali.getMonth() - 1, jalali.getDay());
    }

    public static int getMonthLength(int year, int month) {
        // Only the last month, index 11, depends on the leap rule; indices 0 to 5 have 31 days and
        // 6 to 10 have 30.
        if (month < 11) {
            return month < 6 ? 31 : 30;
        }
        JalaliDate jalali = new JalaliDate();
        jalali.computeLeapData(year);
        // leapYearFlag 0 marks a leap year, whose last month has 30 days.
        return jalali.leapYearFlag == 0 ? 30 : 29;
    }

    /**
     * Adds amount of field in Persian terms: months and years move the Persian month (the day is
     * kept, or cut to the month's last day), other fields step as in GregorianCalendar (days, weeks).
     */
    @Override
    public void add(int field, int amount) {
        if (field == Calendar.MONTH || field == Calendar.YEAR) {
            int year = getYear();
            // Years become twelve months each, and floorDiv and floorMod carry into the year, even
            // for negative amounts. Month index 0 plus -1 gives -1, so the year drops by one and
            // the month becomes 11. A day 31 moved into a 30-day month becomes day 30.
            int month = getMonth() + (field == Calendar.MONTH ? amount : amount * 12);
            year += Math.floorDiv(month, 12);
            month = Math.floorMod(month, 12);
            setDate(year, month, Math.min(getDay(), getMonthLength(year, month)));
        } else {
            super.add(field, amount);
        }
    }

    public void addPersianDate(int field, int amount) {
        add(field, amount);
    }

    /**
     * The Gregorian date as "yyyy/MM/dd".
     */
    public String getFormattedDate() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH));
    }
}
