/*
 * Converts Gregorian dates to Jalali texts and gives today's Jalali year, month and day. Date
 * values pass through toJalali, which hands JalaliDate the Gregorian year, month and day, while
 * hours, minutes and seconds are copied from the Gregorian calendar unchanged. Strings are parsed
 * against the time forms first and the date-only forms second. The first form that parses decides
 * both the conversion and whether a time is shown. The remaining methods are alternate names for
 * format and the getCurrent methods.
 */
package app.banking.ui;

import app.util.JalaliDate;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Jalali (Persian calendar) texts of dates: "yyyy/MM/dd", with " HH:mm:ss" when the time is
 * wanted.
 */
public final class DateFormatter {

    /** Gregorian forms dates arrive in: the stored DateList form first, then server forms. */
    private static final String[] TIME_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
    /**
     * Date-only forms, tried only after every time form fails.
     */
    private static final String[] DATE_PATTERNS = {"yyyy/MM/dd", "yyyy-MM-dd", "yyyyMMdd"};

    private DateFormatter() {
    }

    /**
     * Calendar.MONTH counts from 0, so 1 is added before JalaliDate sees it.
     */
    private static JalaliDate toJalali(Calendar calendar) {
        JalaliDate jalali = new JalaliDate();
        jalali.fromGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return jalali;
    }

    public static String format(Date date, boolean withTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        JalaliDate jalali = toJalali(calendar);
        // Locale.US keeps the digits ASCII whatever the device language, and the padding gives
        // fixed-width text that sorts in date order.
        String text = String.format(Locale.US, "%04d/%02d/%02d", jalali.getYear(), jalali.getMonth(), jalali.getDay());
        if (withTime) {
            text += String.format(Locale.US, " %02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
        return text;
    }

    public static String formatDate(Date date, boolean withTime) {
        return format(date, withTime);
    }

    public static String formatDateTime(Date date, boolean withTime) {
        return format(date, withTime);
    }

    /**
     * A Gregorian date text ("yyyy/MM/dd HH:mm:ss" as DateList keeps it, or a server form) as
     * Jalali text, with its time when it has one. Text in no known form, or already Jalali, comes
     * back unchanged.
     */
    public static String format(String date) {
        if (date == null) {
            return "";
        }
        String text = date.trim();
        // Time forms go first because parse with a ParsePosition stops early without failing: a
        // date-only pattern would accept the date part of a date-time text and lose its time.
        for (int pass = 0; pass < 2; pass++) {
            for (String pattern : pass == 0 ? TIME_PATTERNS : DATE_PATTERNS) {
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them into the next year.
                parser.setLenient(false);
                Date parsed = parser.parse(text, new ParsePosition(0));
                if (parsed != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parsed);
                    // Jalali years are far below Gregorian ones: such text is already Jalali.
                    if (calendar.get(Calendar.YEAR) < 1700) {
                        return text;
                    }
                    // A match in the first pass means the text had a time, so the time is kept in
                    // the result.
                    return format(parsed, pass == 0);
                }
            }
        }
        // Unmatched text comes back trimmed.
        return text;
    }

    public static String formatDate(String date) {
        return format(date);
    }

    public static String parseDate(String date) {
        return format(date);
    }

    public static int getCurrentYear() {
        return toJalali(Calendar.getInstance()).getYear();
    }

    public static int getCurrentMonth() {
        return toJalali(Calendar.getInstance()).getMonth();
    }

    public static int getCurrentDay() {
        return toJalali(Calendar.getInstance()).getDay();
    }

    public static int getYear() {
        return getCurrentYear();
    }

    public static int getMonth() {
        return getCurrentMonth();
    }
}
