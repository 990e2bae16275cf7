/*
 * Static helpers that turn day/month/year values or epoch-millisecond timestamps into
 * dd/MM/yyyy-style strings, compute an age from a birth date, and build a compact timestamp for
 * image file names. All values are read in the device's default time zone.
 */
package es.eldelin.hermobile.presentation.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String dateFormat = "dd/MM/yyyy";
    private static final String timeFormat = "HH:mm:ss";
    private static final String dateTimeFormat = "dd/MM/yyyy HH:mm:ss";
    private static final String dateTimeFormat2 = "dd/MM/yyyy";
    private static final String imageTimestampFormat = "yyyyMMdd_HHmmss";

    /**
     * The month is zero-based as in java.util.Date, so (5, 0, 2024) formats as 05/01/2024;
     * out-of-range values roll over, so day 32 of month 0 becomes 01/02.
     */
    public static String dateValuesToString(int day, int month, int year) {
        Date date = new Date(year - 1900, month, day);

        return DateFormat.format(dateFormat, date).toString();
    }

    /**
     * Returns the epoch milliseconds of local midnight on that date, with the same zero-based
     * month.
     */
    public static long dateValuesToDate(int day, int month, int year) {
        Date date = new Date(year - 1900, month, day);

        return date.getTime();
    }

    public static int getAgeFromBirthday(int day, int month, int year){
        // Date of birth built with the deprecated Date constructor
        Date dateOfBirth =   new Date(year - 1900, month, day);
        Calendar birth = Calendar.getInstance();
        birth.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        // Whole calendar years, so leap days count; one less while this year's birthday is ahead.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // For a birth on 15 March 2000 (month 2) checked on 10 March 2024: 2024 - 2000 = 24, the
        // month is the same and 10 < 15, so the result is 23.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age;
    }

    public static String getStringDateFromTimeStamp(long timestamp){
        Date date = new Date(timestamp);
        return DateFormat.format(dateFormat, date).toString();
    }
    public static String getStringTimeFromTimeStamp(long timestamp){
        Date date = new Date(timestamp);
        return DateFormat.format(timeFormat, date).toString();
    }
    public static String getStringDateTimeFromTimeStamp(long timestamp){
        Date date = new Date(timestamp);
        return DateFormat.format(dateTimeFormat, date).toString();
    }

    /**
     * Current local time as yyyyMMdd_HHmmss, so two calls within the same second return the same
     * string.
     */
    public static String getStringDateFromImageTimeStamp(){
        SimpleDateFormat sdf = new SimpleDateFormat(imageTimestampFormat);
        return sdf.format(new Date());
    }
}
