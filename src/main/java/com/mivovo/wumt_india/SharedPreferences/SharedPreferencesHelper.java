package com.mivovo.wumt_india.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivovo.wumt_india.constants.Constants;

/**
 * App settings in the SpWumtIndia file; the attendance marks live apart in SpWumtIndiaCheckIn, so
 * clearing the settings on sign-out leaves them.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences getPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Booleans are stored as booleans, any other value as its text.
     */
    public static void addPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context, Constants.SP_WUMT_INDIA).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getPref(Context context, String key) {
        return getPrefs(context, Constants.SP_WUMT_INDIA).getString(key, "");
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return getPrefs(context, Constants.SP_WUMT_INDIA).getBoolean(key, false);
    }

    public static void clearAll(Context context) {
        getPrefs(context, Constants.SP_WUMT_INDIA).edit().clear().apply();
    }

    public static void addPrefCheckIn(Context context, String key, String value) {
        getPrefs(context, Constants.SP_WUMT_INDIA_CHECK_IN).edit().putString(key, value).apply();
    }

    public static String getPrefCheckIn(Context context, String key) {
        return getPrefs(context, Constants.SP_WUMT_INDIA_CHECK_IN).getString(key, "");
    }

    public static void removePrefCheckIn(Context context, String key) {
        getPrefs(context, Constants.SP_WUMT_INDIA_CHECK_IN).edit().remove(key).apply();
    }
}
