/*
 * Converts server date strings to Jalali dates by parsing digits at fixed positions and handing
 * them to JalaliDate.
 */
package app.util;

import java.util.Locale;

/**
 * Date conversions for server dates.
 */
public class DateHelper {

    /**
     * Turns a Gregorian server date that starts with "yyyy-MM-dd" (or "yyyy/MM/dd"), e.g.
     * "2019-05-12T00:00:00", into the Jalali date "yyyy/MM/dd" ("1398/02/22"). Text that does not
     * start with such a date is returned unchanged.
     */
    public static String convertDate(String gregorianDate) {
        // The pattern also accepts mixed separators such as "2019-05/12", and a null argument
        // returns null.
        if (gregorianDate == null || !gregorianDate.matches("\\d{4}[-/]\\d{2}[-/]\\d{2}.*"))
            return gregorianDate;
        JalaliDate date = new JalaliDate();
        // Year, month and day sit at offsets 0-3, 5-6 and 8-9, which skips the two separators.
        date.fromGregorian(Integer.parseInt(gregorianDate.substring(0, 4)),
                Integer.parseInt(gregorianDate.substring(5, 7)), Integer.parseInt(gregorianDate.substring(8, 10)));
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%04d/%02d/%02d", date.getYear(), date.getMonth(), date.getDay());
    }
}
