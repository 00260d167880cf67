/*
 * Reads and writes strings and booleans in the private preference file "config", which is separate
 * from the "landlord" file used by SharedPreferencesUtils. A key saved here is therefore not seen
 * there.
 */
package com.minefen.landlord.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存的列表和标志，保存在偏好文件"config"中。
 */
public class SharePreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes on the calling thread and returns only when the write is done.
        preferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
