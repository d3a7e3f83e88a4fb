/*
 * Wraps one SharedPreferences file, named by a SettingActivity constant, in static getters and
 * setters. They cover first launch, the stored version code, flow mode and clean mode. init must
 * run before any other method, since every read and write goes through the static sPreferences it
 * sets. Setters use commit, which writes at once and returns whether the write succeeded.
 */
package com.obvanix.Alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sPreferences = context.getSharedPreferences(com.obvanix.Alarm.SettingActivity.SharedPreferences_Setting, Context.MODE_PRIVATE);
    }

    public final static String pref_ver_num = "pref_ver_num";

    private static boolean getBoolean(Context context, String name,
                                      boolean defaultRet) {
        return sPreferences.getBoolean(name, defaultRet);
    }

    private static long getLong(Context context, String name, long defaultRet) {
        return sPreferences.getLong(name, defaultRet);
    }

    private static String getString(Context context, String name,
                                    String defaultRet) {
        return sPreferences.getString(name, defaultRet);
    }

    private static int getInt(Context context, String name, int defaultRet) {
        return sPreferences.getInt(name, defaultRet);
    }

    private final static String IS_FIRST_IN = "is_first_in";
    public static boolean isFirstIn(Context ct) {
        // This reads true until setFirstIn stores false, so a fresh install counts as a first
        // launch.
        return getBoolean(ct, IS_FIRST_IN, true);
    }

    public static boolean setFirstIn(Context ct, boolean isFirstIn) {
        return sPreferences.edit().putBoolean(IS_FIRST_IN,isFirstIn).commit();
    }


    public static boolean setVerNumber(Context ct, int verCode) {
        return sPreferences.edit().putInt(pref_ver_num,verCode).commit();
    }

    public static int getVerNumber(Context ct) {
        // Returns 0 when nothing is stored, so a first comparison with
        // VersionProxy.getVersionNumber sees a stored code of 0.
        return getInt(ct, pref_ver_num, 0);
    }


    public final static String flow_name = "flow_name";
    public static boolean getFlowMode() {
        // Flow mode and clean mode both read as true until a setter stores false.
        return sPreferences.getBoolean(flow_name, true);
    }

    public static boolean setFlowMode(boolean isFlowMode) {
        return sPreferences.edit().putBoolean(flow_name,isFlowMode).commit();
    }


    public final static String clean_name = "clean_name";
    public static boolean getCleanMode() {
        return sPreferences.getBoolean(clean_name, true);
    }

    public static boolean setCleanMode(boolean isCleanMode) {
        return sPreferences.edit().putBoolean(clean_name,isCleanMode).commit();
    }

}
