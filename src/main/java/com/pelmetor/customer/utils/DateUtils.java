/*
 * Formats the device's current time and reports its time zone, both in the default zone.
 */
package com.pelmetor.customer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The device's clock time, e.g. 17:05:09.
     */
    public static String getCurrentTimeIn24Hours() {
        // Locale.US keeps the digits ASCII in any device language; a new formatter on each call
        // means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The device's time zone id, e.g. Europe/London.
     */
    public static String getCurrentTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
