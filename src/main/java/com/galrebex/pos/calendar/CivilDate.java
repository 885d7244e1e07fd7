package com.galrebex.pos.calendar;

import java.util.Calendar;

/**
 * A Gregorian date. month runs from 1 (January) to 12.
 */
public class CivilDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    /**
     * Takes the date part of the calendar, in the calendar's own time zone.
     */
    public CivilDate(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }
}
