package com.galrebex.pos.calendar;

/**
 * Gregorian to Solar Hijri conversion through Julian day numbers. The Persian leap years follow
 * the 33-year cycles with the break years of Borkowski's method, valid for the Persian years 1 to
 * 3177.
 */
public class DateConverter {

    /**
     * Persian years at which the leap-year cycle restarts.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    public static PersianDate civilToPersian(CivilDate civil) {
        int gy = civil.getYear();
        long jdn = civilToJdn(gy, civil.getMonth(), civil.getDayOfMonth());

        // Farvardin 1 falls in March of the Gregorian year gy, in Persian year gy - 621.
        int py = gy - 621;
        long farvardin1 = civilToJdn(gy, 3, farvardinFirstInMarch(py));
        long k = jdn - farvardin1;
        if (k < 0) {
            // Before Nowruz: a day of the last months of the previous Persian year, counted from
            // Mehr 1 of that year (186 days after its Farvardin 1).
            py--;
            k = jdn - civilToJdn(gy - 1, 3, farvardinFirstInMarch(py)) - 186;
        } else if (k <= 185) {
            // The first six months have 31 days.
            return new PersianDate(py, (int) (k / 31) + 1, (int) (k % 31) + 1);
        } else {
            k -= 186;
        }
        // The next months have 30 days; Esfand has 29, or 30 in a leap year.
        return new PersianDate(py, (int) (k / 30) + 7, (int) (k % 30) + 1);
    }

    /**
     * Julian day number of a Gregorian date (month 1 to 12).
     */
    private static long civilToJdn(long year, int month, int day) {
        long a = (14 - month) / 12;
        long y = year + 4800 - a;
        long m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * The day of March (Gregorian year py + 621) that is Farvardin 1 of Persian year py. It is
     * the count of Persian leap days minus the count of Gregorian leap days since a common start,
     * moved to the March calendar.
     */
    private static int farvardinFirstInMarch(int py) {
        int gy = py + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump;
        int i = 1;
        do {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (py < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
            i++;
        } while (i < BREAKS.length);
        int n = py - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        return 20 + leapJ - leapG;
    }
}
