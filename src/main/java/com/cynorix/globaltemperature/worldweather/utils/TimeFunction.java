package com.cynorix.globaltemperature.worldweather.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions for the forecast's Unix times (seconds, shown in the device's time zone),
 * temperatures, distances and wind bearings. Clock texts follow the clock setting:
 * AppController.getTimeCheck() true is 12-hour, false 24-hour.
 */
public class TimeFunction {

    private static final String[] COMPASS_POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private static String format(String pattern, int unixTime) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date((long) unixTime * 1000));
    }

    /** The day of the month, e.g. "07". */
    public static String getDayNumber(int unixTime) {
        return format("dd", unixTime);
    }

    /** The date on the card, e.g. "Thursday, 20 June". */
    public static String getDateInfo(int unixTime) {
        return format("EEEE, dd MMMM", unixTime);
    }

    /** The clock time, e.g. "3:05 PM" or "15:05". */
    public static String convertUnixTime(int unixTime) {
        return format(AppController.getTimeCheck() ? "h:mm a" : "HH:mm", unixTime);
    }

    /** The hour, e.g. "3 PM" or "15:00". */
    public static String convertUnixTimetoHour(int unixTime) {
        return format(AppController.getTimeCheck() ? "h a" : "HH:00", unixTime);
    }

    public static double ConvertFtoC(double fahrenheit) {
        return (fahrenheit - 32) * 5 / 9;
    }

    public static double ConvertMilestoKm(double miles) {
        return miles * 1.609344;
    }

    /** The compass point whose 45° sector holds the bearing; N spans 337.5° to 22.5°. */
    public static String getWindDirection(int bearing) {
        int degrees = ((bearing % 360) + 360) % 360;
        return COMPASS_POINTS[(int) Math.round(degrees / 45.0) % 8];
    }
}
