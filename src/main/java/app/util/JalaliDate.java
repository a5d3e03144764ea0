/*
 * Converts between Gregorian and Jalali dates by way of an integer day number. fromGregorian goes
 * Gregorian to day number to Jalali, and fromJalali goes Jalali to day number to Gregorian. Both
 * leave the result in year, month and day, which toString formats. Intermediate values pass
 * between methods through public fields: computeLeapData writes gregorianYear, leapOffset and
 * leapYearFlag, and its callers read them right after, so it must run first.
 */
package app.util;

public class JalaliDate {
    /**
     * year, month and day hold the result of the last fromGregorian or fromJalali call, in
     * whichever calendar that call produces. The other fields are working values that each
     * conversion overwrites, so concurrent calls on one instance interfere with each other.
     */
    public int day, month, year, gregorianDay, gregorianMonth, gregorianYear, leapYearFlag, leapOffset, jalaliDay, jalaliMonth, jalaliYear;

    /**
     * Uses only integer arithmetic, and every division truncates. mutateB is -1 for January and
     * February and 0 otherwise, so those two months are counted with the previous year. When
     * dateFormat is 0, a further century-based term is subtracted; jalaliToJulianDay passes 1 and
     * skips it, while the other callers pass 0.
     */
    public final int toJulianDayNumber(int accurateYear, int accurateMonth, int accurateDay, int dateFormat) {
        int julianDayNumber = 0;
        int mutateB = (accurateMonth - 14) / 12;
        julianDayNumber = accurateDay - 32075 + 1461 * (accurateYear + 4800 + mutateB) / 4 + 367 * (accurateMonth - 2 - 12 * mutateB) / 12 - 3 * ((accurateYear + 4900 + mutateB) / 100) / 4;
        if (dateFormat == 0) {   // 0 selects the Gregorian calendar
            julianDayNumber = julianDayNumber - (100100 + accurateYear + ((accurateMonth - 8) / 6)) / 100 * 3 / 4 + 752;
        }
        return julianDayNumber;
    }

    /**
     * Works as the inverse of toJulianDayNumber but returns nothing: it writes gregorianDay,
     * gregorianMonth and gregorianYear, so callers read those fields afterwards.
     */
    public final void fromJulianDayNumber(int julianDay, int dateFormat) {
        int shiftedDay = 139361631 + 4 * julianDay;
        if (dateFormat == 0) {   // 0 selects the Gregorian calendar
            shiftedDay = shiftedDay + (183187720 + 4 * julianDay) / 146097 * 3 / 4 * 4 - 3908;
        }
        int calendarDay = 308 + 5 * ((shiftedDay % 1461) / 4);
        this.gregorianDay = 1 + ((calendarDay % 153) / 5);
        this.gregorianMonth = 1 + ((calendarDay / 153) % 12);
        this.gregorianYear = shiftedDay / 1461 - 100100 + (8 - this.gregorianMonth) / 6;
    }

    /**
     * The Jalali year is the Gregorian year minus 621. The days are then measured from that Jalali
     * year's first day, which computeLeapData places at day leapOffset of March.
     */
    public final void julianDayToJalali(int julianDayNumber) {
        fromJulianDayNumber(julianDayNumber, 0);
        jalaliYear = gregorianYear - 621;
        computeLeapData(jalaliYear);

        int startOfNYear = toJulianDayNumber(gregorianYear, 3, leapOffset, 0);
        int diffDays = julianDayNumber - startOfNYear;
        if (diffDays >= 0) {
            // The first six months have 31 days each: diffDays 40 gives month 2, day 10, and
            // diffDays 185 is month 6, day 31.
            if (diffDays <= 185) {
                jalaliMonth = 1 + (diffDays / 31);
                jalaliDay = diffDays % 31 + 1;
            } else {
                // Later months have 30 days counted from day 186: diffDays 200 becomes 14, which
                // gives month 7, day 15.
                diffDays -= 186;
                jalaliMonth = 7 + (diffDays / 30);
                jalaliDay = diffDays % 30 + 1;
            }
        } else {
            // the date falls in the previous Jalali year
            jalaliYear -= 1;
            // Counts back from the end of the previous year, using the leap flag computed before
            // the year was decremented. diffDays -1 becomes 178, which is month 12, day 29; with
            // the flag set it becomes 179, which is month 12, day 30.
            diffDays += 179;
            if (leapYearFlag == 1) {
                diffDays += 1;
            }
            jalaliMonth = 7 + (diffDays / 30);
            jalaliDay = diffDays % 30 + 1;
        }
    }

    /**
     * Adds the offset within the year to the first day's number. Months 1 to 6 step by 31 days,
     * and (month / 7) * (month - 7) takes off one day for each month past 7, so month 8 starts at
     * offset 216 and month 12 at 336.
     */
    public final int jalaliToJulianDay(int accurateJalaliYear, int accurateJalaliMonth, int accurateJalaliDay) {
        computeLeapData(accurateJalaliYear);
        int gDay = toJulianDayNumber(gregorianYear, 3, leapOffset, 1) + (accurateJalaliMonth - 1) * 31 - (accurateJalaliMonth / 7) * (accurateJalaliMonth - 7) + accurateJalaliDay - 1;
        return gDay;
    }

    /**
     * Walks the breaks table and adds the leap days of each whole interval the year has passed. In
     * the interval that contains the year, it counts the remaining leap years and turns their
     * difference from a Gregorian leap count into leapOffset. If the year is not below any break,
     * the loop ends without reaching the else branch and both values stay 0.
     */
    public final void computeLeapData(int accurateJalaliYear) {
        int jp, jump, leapJ;
        leapJ = -14;
        // years at which the Jalali leap cycle changes
        int[] breaks = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
        this.leapOffset = 0;
        this.leapYearFlag = 0;

        this.gregorianYear = accurateJalaliYear + 621;
        jp = breaks[0];
        for (int j = 1; j <= 19; j++) {
            int jm = breaks[j];
            jump = jm - jp;
            if (accurateJalaliYear >= jm) {
                leapJ += (jump / 33 * 8) + ((jump % 33) / 4);
                jp = jm;
            } else {
                int n = accurateJalaliYear - jp;
                leapJ += ((n / 33 * 8) + ((n % 33 + 3) / 4));
                if ((jump % 33) == 4 && (jump - n == 4)) {
                    leapJ += 1;
                }
                int leapGregorian = this.gregorianYear / 4 - ((this.gregorianYear / 100 + 1) * 3 / 4) - 150;
                this.leapOffset = 20 + leapJ - leapGregorian;
                // Fewer than 6 years before the next break, n is re-based by jump before the
                // position is taken.
                if (jump - n < 6) {
                    n = n - jump + ((jump + 4) / 33 * 33);
                }
                // Examples: n 0 gives 0, n 1 gives 1, and n 32 gives -1, which is then mapped to
                // 4.
                int leapSep = ((((n + 1) % 33) - 1) % 4);
                if (leapSep == -1) {
                    leapSep = 4;
                }
                this.leapYearFlag = leapSep;
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Zero-pads each part, as in 1402-01-05.
        return String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }

    public void fromGregorian(int accurateYear, int accurateMonth, int accurateDay) {
        int julianDay = toJulianDayNumber(accurateYear, accurateMonth, accurateDay, 0);
        julianDayToJalali(julianDay);
        this.year = jalaliYear;
        this.month = jalaliMonth;
        this.day = jalaliDay;
    }

    public void fromJalali(int accurateJalaliYear, int accurateJalaliMonth, int accurateJalaliDay) {
        int julianDay = jalaliToJulianDay(accurateJalaliYear, accurateJalaliMonth, accurateJalaliDay);
        fromJulianDayNumber(julianDay, 0);
        this.year = gregorianYear;
        this.month = gregorianMonth;
        this.day = gregorianDay;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
