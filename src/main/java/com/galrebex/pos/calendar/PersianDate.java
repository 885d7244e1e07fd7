package com.galrebex.pos.calendar;

/**
 * A Solar Hijri date. month runs from 1 (Farvardin) to 12 (Esfand).
 */
public class PersianDate {
    private final int year;
    private final int month;
    private final int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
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
