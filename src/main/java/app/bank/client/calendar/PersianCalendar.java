package app.bank.client.calendar;

import app.calendar.PersianCalendar3;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar that also reads and sets its date in the Persian (Solar Hijri) calendar, built on the
 * Julian-day helpers of PersianCalendar3. The underlying time stays Gregorian, so getTime() can be
 * compared as usual. Persian months are counted from 0.
 */
public class PersianCalendar extends GregorianCalendar {

    /**
     * Julian day number of 1970/01/01 (Gregorian).
     */
    public static final long EPOCH_JULIAN_DAY = 2440588;

    public PersianCalendar() {
        super();
    }

    public final long getJulianDay() {
        long localMillis = getTimeInMillis() + get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET);
        return Math.floorDiv(localMillis, 86400000L) + EPOCH_JULIAN_DAY;
    }

    public final long getPackedPersianDate() {
        return PersianCalendar3.fromJulianDay(getJulianDay());
    }

    public int getYear() {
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
        long days = PersianCalendar3.toJulianDay(year, month, day) - getJulianDay();
        super.add(Calendar.DAY_OF_MONTH, (int) days);
    }

    public static int getMonthLength(int year, int month) {
        long start = PersianCalendar3.toJulianDay(year, month, 1);
        long next = (month < 11) ? PersianCalendar3.toJulianDay(year, month + 1, 1) : PersianCalendar3.toJulianDay(year + 1, 0, 1);
        return (int) (next - start);
    }

    /**
     * Adds amount of field in Persian terms: months and years move the Persian month (the day is
     * kept, or cut to the month's last day), other fields step as in GregorianCalendar (days, weeks).
     */
    @Override
    public void add(int field, int amount) {
        if (field == Calendar.MONTH || field == Calendar.YEAR) {
            int year = getYear();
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
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH));
    }
}
