/*
 * Wraps the app's single private SharedPreferences file with loosely typed access. put picks the
 * editor method from the value's runtime type. get returns the stored value only when it has the
 * same class as the default. isPaired and getTempUnit are built on get, and temperature units are
 * stored under the MAC plus a suffix.
 */
package app.bluetooth.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences存取工具
 */
public class PreferenceUtils {

    public static final String FILE_NAME = "smart_control";

    //温度单位的键：MAC加此后缀（裸MAC存的是显示名称）
    public static final String TEMP_UNIT_SUFFIX = "tempUnit";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存
     */
    public static void put(Context context, String key, Object value) {
        // Each put opens its own editor. apply() updates the in-memory values at once and writes
        // to disk in the background.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the stored value when it has the default's type, otherwise the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = getPreferences(context).getAll().get(key);
        // A null default accepts any stored type. A stored Integer 1 read with the default false
        // comes back as false.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    /**
     * 是否已配对，没有记录时为false
     */
    public static boolean isPaired(Context context, String key) {
        // The cast always succeeds, because get returns either the stored Boolean or the false
        // default.
        return (Boolean) get(context, key, false);
    }

    public static void saveTempUnit(Context context, String mac, String unit) {
        // For example, MAC "AA:BB" with unit "X" is stored under the key "AA:BBtempUnit".
        put(context, mac + TEMP_UNIT_SUFFIX, unit);
    }

    /**
     * 设备的温度单位，没有保存时为华氏度
     */
    public static String getTempUnit(Context context, String mac) {
        return (String) get(context, mac + TEMP_UNIT_SUFFIX, "\u2109");
    }
}
