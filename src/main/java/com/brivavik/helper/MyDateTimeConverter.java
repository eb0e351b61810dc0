package com.brivavik.helper;

import org.joda.time.DateTime;

/**
 * Formats one DateTime in the app's Indonesian display styles. Times are read in the DateTime's
 * own zone, which callers set to UTC+7 (WIB).
 */
public class MyDateTimeConverter {

    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni",
            "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String[] SHORT_MONTHS = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
            "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};
    /**
     * Joda numbers the days from 1 (Monday) to 7 (Sunday).
     */
    private static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};

    private DateTime dt;

    public MyDateTimeConverter(DateTime dt) {
        this.dt = dt;
    }

    public DateTime getDT() {
        return dt;
    }

    /**
     * "07.30 WIB"
     */
    public String getTime() {
        return getTime(".") + " WIB";
    }

    /**
     * The time with the given separator, e.g. ":" gives "07:30".
     */
    public String getTime(String separator) {
        return String.format("%02d%s%02d", dt.getHourOfDay(), separator, dt.getMinuteOfHour());
    }

    /**
     * "07:30"
     */
    public String getTimeWithoutRegion() {
        return getTime(":");
    }

    /**
     * "07:30 WIB", the departure time in the trip forms.
     */
    public String getTimeFindTrip() {
        return getTimeWithoutRegion() + " WIB";
    }

    /**
     * "5 Mei, 07:30", the time of a trip discussion message.
     */
    public String getTimeDiskusi() {
        return getDateWithShortMonthName() + ", " + getTimeWithoutRegion();
    }

    /**
     * "05/05/2017"
     */
    public String getShortDate() {
        return String.format("%02d/%02d/%04d", dt.getDayOfMonth(), dt.getMonthOfYear(), dt.getYear());
    }

    /**
     * The day name, e.g. "Jumat".
     */
    public String getDateName() {
        return DAYS[dt.getDayOfWeek() - 1];
    }

    /**
     * "Jumat, 5 Mei 2017"
     */
    public String getDate() {
        return getDateName() + ", " + getDateWithMonthName();
    }

    /**
     * "5 Mei 2017"
     */
    public String getDateWithMonthName() {
        return dt.getDayOfMonth() + " " + MONTHS[dt.getMonthOfYear() - 1] + " " + dt.getYear();
    }

    /**
     * "5 Mei"
     */
    public String getDateWithShortMonthName() {
        return dt.getDayOfMonth() + " " + SHORT_MONTHS[dt.getMonthOfYear() - 1];
    }

    /**
     * "5 Mei 2017"
     */
    public String getDateWithShortMonthNameYear() {
        return getDateWithShortMonthName() + " " + dt.getYear();
    }

    /**
     * "Mei 2017", e.g. when a user joined.
     */
    public String getShortMonthAndYear() {
        return SHORT_MONTHS[dt.getMonthOfYear() - 1] + " " + dt.getYear();
    }
}
