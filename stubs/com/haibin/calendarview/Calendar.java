// Stand-in for haibin CalendarView's com.haibin.calendarview.Calendar (not served): one day of the
// calendar, with month 1 to 12.
package com.haibin.calendarview;

public class Calendar {
    private int year;
    private int month;
    private int day;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** yyyymmdd, which orders days as dates. */
    int key() {
        return year * 10000 + month * 100 + day;
    }
}
