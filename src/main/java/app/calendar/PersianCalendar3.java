/*
 * Converts between Persian calendar dates and Julian day numbers using 2820-year cycles of 1029983
 * days. Months are zero-based: the first six have 31 days and the rest have 30. fromJulianDay
 * packs its result into one long.
 */
package app.calendar;

public class PersianCalendar3 {

    /**
     * Month is zero-based. Days before month m are 31*m for m below 7, and 30*m+6 otherwise. For
     * example, m=7 gives 216, which is 6*31+30.
     */
    public static long toJulianDay(long year, int month, int day) {
        long epochJulianDay = 1948320;
        long epochYear = modulo(year - 474, 2820) + 474;
        return (
                (epochYear - 1) * 365 + (long) Math.floor((epochYear * 682 - 110) / 2816.0) +
                        epochJulianDay +
                        (long) Math.floor((year - 474) / 2820.0) * 1029983 +
                        ((month < 7) ? month * 31 : month * 30 + 6) + day
        );
    }

    /**
     * Returns year<<16 | month<<8 | day. Decode with r>>16, (r>>8)&0xFF and r&0xFF. The month is
     * zero-based and the day is one-based.
     */
    public static long fromJulianDay(long julianDate) {
        long persianEpochInJulian = julianDate - toJulianDay(475, 0, 1);
        long cyear = modulo(persianEpochInJulian, 1029983);
        long ycycle;
        if (cyear == 1029982)
            ycycle = 2820;
        else
            ycycle = (long) Math.floor((cyear * 2816.0 + 1031337) / 1028522);
        long year = (long) Math.floor(persianEpochInJulian / 1029983.0) * 2820 + 474 + ycycle;
        // aux is the one-based day of the year. Past day 186, six is removed so that dividing by
        // 30 gives the month. For example, aux 187 gives 181, ceil(181/30)=7, so month 6.
        long aux = julianDate + 1 - toJulianDay(year, 0, 1);
        double div = ((aux > 186) ? 30 : 31);
        long dayOffset = (aux > 186) ? aux - 6 : aux;
        int month = (int) (Math.ceil(dayOffset / div) - 1);

        int day = (int) ((julianDate) - (toJulianDay(year, month, 1) - 1));
        return year << 16 | month << 8 | day;
    }

    /**
     * This modulo floors the quotient, so the result takes the sign of b. For example, modulo(-1,
     * 2820) is 2819, which keeps years before 474 in the cycle.
     */
    public static long modulo(double a, double b) {
        return (long) (a - b * Math.floor(a / b));
    }
}
