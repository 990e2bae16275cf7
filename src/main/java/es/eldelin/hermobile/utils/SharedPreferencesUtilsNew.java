/*
 * Wraps one private SharedPreferences file, named by PREF_FILE_NAME, with typed save, read and
 * delete helpers and the key names used with them. Each helper reopens the file by name, so every
 * caller shares the same store whichever Context it passes. Writes go through apply(), which
 * updates memory at once, so a read right after a save already sees the new value.
 * cleanSharedPreferencesOperation removes the session and registration keys. It keeps USERNAME,
 * PASS_INITIAL, the scan ids, the cached lists, the timestamps and the first-run flag.
 */
package es.eldelin.hermobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtilsNew {
    /**
     * Every helper opens the file under this name. Changing it points them all at a new empty
     * file, where each stored value reads back as its default.
     */
    public static final String PREF_FILE_NAME = "pref_teknei";

    /* Nombre de las llaves que para login */
    public static final String TOKEN_APP = "token_app";
    /**
     * These strings are the keys stored in the file. Renaming a value orphans data saved under the
     * old one.
     */
    public static final String ID_SCAN = "id_scan_val";
    public static final String SCAN_SAVE_ID = "id_scan_save_val";
    public static final String USERNAME = "username";
    public static final String PASS_INITIAL = "pass_initial";
    public static final String PHONE_INITIAL = "phone_initial";
    public static final String ICCID_INITIAL = "iccid_initial";
    public static final String TC_INITIAL = "tc_initial";
    public static final String IS_REGISTER_INITIAL = "is_register_initial";
    public static final String ID_SUBSCRIPTION_INITIAL = "id_subscription_initial";
    public static final String ID_EMPLEADO_INITIAL = "id_empleado_initial";
    public static final String IS_REPRESENTANTE_INITIAL = "is_representante_initial";
    public static final String IS_COORDINADORA_INITIAL = "is_coordinadora_initial";

    public static final String TIMESTAMP_CREDENTIALS = "timestamp_credential";
    public static final String TIMESTAMP_FACE = "timestamp_face";
    public static final String TIMESTAMP_FINGERPRINTS = "timestamp_fingerprints";
    public static final String TIMESTAMP_DOCUMENT = "timestamp_document";

    public static final String JSON_ARRAY_ALL_ORDERS_LIST = "array_orders_list_initial";
    public static final String JSON_ARRAY_ALL_SALES_ORDERS_LIST = "array_sales_orders_list_initial";
    public static final String JSON_ARRAY_ALL_ENROLMENTS_LIST = "array_enrolments_list_initial";
    public static final String JSON_ARRAY_BALANCE_LIST = "array_saldo_initial";
    public static final String JSON_ARRAY_INVENTORY_COOR_LIST = "array_inv_coor_initial";
    public static final String JSON_ARRAY_PAYMENT_HIST_LIST = "array_inv_hist_initial";
    public static final String JSON_ARRAY_PAYMENT_METHODS_RECHARGE_LIST = "array_payments_methods_recharge_initial";
    public static final String JSON_ARRAY_AMOUNT_RECHARGE_LIST = "array_amount_recharge_initial";
    public static final String JSON_ARRAY_RECHARGE_CLIENT_LIST = "array_recharge_client_list_initial";

    public static final String JSON_ARRAY_REPRE_LIST = "array_repre_initial";
    public static final String COMISSIONS_REPRE_INITIAL = "comisiones_repre_initial";

    /* Nombre de la llave para el examinar si la primera vez */
    public static final String FIRST_TIME = "first_time";

    /* Tipos de keys de operación */
    public static final String OPERATION_ID = "operation_id";
    public static final String FACE_OPERATION = "face_operation";
    public static final String FINGERS_OPERATION = "fingers_operation";
    public static final String PAY_OPERATION = "pay_operation";
    public static final String DOCUMENT_OPERATION = "document_operation";

    /* Funciones para manejar SharedPreferences */
    public static void saveToPreferencesString(Context context, String field, String value) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(field, value);
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }

    public static String readFromPreferencesString(Context context, String field, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent. A key saved with another type makes the getter
        // throw ClassCastException. Each key must be read with the type it was saved under, here
        // and in the boolean and int readers.
        return preferences.getString(field, defValue);
    }

    public static void saveToPreferencesBoolean(Context context, String field, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(field, value);
        editor.apply();
    }

    public static boolean readFromPreferencesBoolean(Context context, String field, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(field, defValue);
    }

    public static void saveToPreferencesInt(Context context, String field, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(field, value);
        editor.apply();
    }

    public static int readFromPreferencesInt(Context context, String field, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(field, defValue);
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void deleteFromPreferences(Context context, String field) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(field);
        editor.apply();
    }

    /**
     * Makes nine separate edits, each applied on its own, one per removed key.
     */
    public static void cleanSharedPreferencesOperation(Activity activity) {
        deleteFromPreferences(activity, TOKEN_APP);
        deleteFromPreferences(activity, PHONE_INITIAL);
        deleteFromPreferences(activity, ICCID_INITIAL);
        deleteFromPreferences(activity, TC_INITIAL);
        deleteFromPreferences(activity, IS_REGISTER_INITIAL);
        deleteFromPreferences(activity, IS_REPRESENTANTE_INITIAL);
        deleteFromPreferences(activity, IS_COORDINADORA_INITIAL);
        deleteFromPreferences(activity, ID_SUBSCRIPTION_INITIAL);
        deleteFromPreferences(activity, ID_EMPLEADO_INITIAL);
    }
}
