/*
 * Stores login state and user settings in the private preference file "landlord", committing every
 * write synchronously. The methods without a Context reach the file through
 * LandlordApp.getInstance, so they need the Application to exist. getBoolean and saveBoolean take
 * any Context and use the same file.
 */
package com.minefen.landlord.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.minefen.landlord.LandlordApp;

/**
 * 已登录房东的设置，保存在偏好文件"landlord"中。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "landlord";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        return preferences(LandlordApp.getInstance());
    }

    /**
     * Returns an empty string when no phone number was ever saved.
     */
    public static String getUserPhoneNumber() {
        return preferences().getString("phone_number", "");
    }

    public static void setUserPhoneNumber(String phoneNumber) {
        preferences().edit().putString("phone_number", phoneNumber).commit();
    }

    public static String getUserPersistCode() {
        return preferences().getString("persist_code", "");
    }

    public static void setUserPersistCode(String persistCode) {
        preferences().edit().putString("persist_code", persistCode).commit();
    }

    public static void setUserToken(String token) {
        preferences().edit().putString("token", token).commit();
    }

    /**
     * Returns 0 when no check day was ever saved.
     */
    public static int getUserCheckDay() {
        return preferences().getInt("check_day", 0);
    }

    public static void setUserCheckDay(int checkDay) {
        preferences().edit().putInt("check_day", checkDay).commit();
    }

    /**
     * False until setLogined(true) runs, so on a fresh install LaunchActivity goes to login.
     */
    public static boolean isLogined() {
        return preferences().getBoolean("logined", false);
    }

    public static void setLogined(boolean logined) {
        preferences().edit().putBoolean("logined", logined).commit();
    }

    /**
     * Uses the same file as the other methods; LaunchActivity keeps its first-launch guide flag
     * here.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
