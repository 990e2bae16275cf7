/*
 * Reads device and SIM identifiers (device ID, line number, subscriber ID, SIM serial number and
 * SIM country code) through the system TelephonyManager, which is fetched again on each call.
 */
package es.eldelin.hermobile.presentation.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneSimUtils {

    /**
     * The identifier getters need the phone-state permission, and without it Android throws
     * SecurityException; values may be null when no SIM or number is available.
     */
    public static String getImei(Context context){
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getDeviceId();
    }

    public static String getPhoneNumber(Context context){
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getLine1Number();
    }

    public static String getImsi(Context context){
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSubscriberId();
    }

    public static String getSimSerialNumber(Context context){
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimSerialNumber();
    }

    public static String getCountryIso(Context context){
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimCountryIso();
    }

    public static TelephonyManager getTelephonyManager(Context context){
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
