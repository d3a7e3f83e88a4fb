/*
 * Stores a display name and a URL for each caller-chosen key in shared preferences, writing each
 * value under the key plus a suffix and reading it back with an empty-string default. The
 * preferences and a single editor are both static. They start on the private "list_preference"
 * file, and init switches both to the app's default preferences, so values written before init
 * stay in the first file and are not read afterwards.
 */
package com.obvanix.Alarm.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvanix.Alarm.AlarmApp;

public final class MusicInfo {
    private static SharedPreferences sPreferences = AlarmApp.getInstance().getSharedPreferences(
            "list_preference",Context.MODE_PRIVATE);
    private static SharedPreferences.Editor sEditor = sPreferences.edit();

    public static void init(Context context) {
        MusicInfo.sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // writes must go to the same preferences that are read
        MusicInfo.sEditor = MusicInfo.sPreferences.edit();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    private static long getLong(Context context, String key, long defaultValue) {
        return sPreferences.getLong(key, defaultValue);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }
    
    /**
     * Suffixes keep the two values for one key apart, e.g. key "alarm1" is stored as "alarm1_name"
     * and "alarm1_url".
     */
    private static final String SUFFIX_NAME = "_name";
    private static final String SUFFIX_URL = "_url";

    
    /**
     * commit writes synchronously and returns whether the write succeeded; setName and setUrl pass
     * that result back unchanged.
     */
    public static boolean setName(String key, String name){
    	return sEditor.putString(key+SUFFIX_NAME, name).commit();
    }
    
    public static String getName(String key){
    	return getString(AlarmApp.getInstance(), key+SUFFIX_NAME, "");
    }
    
    public static boolean setUrl(String key, String url){
    	return sEditor.putString(key+SUFFIX_URL, url).commit();
    }
    
    public static String getUrl(String key){
    	return getString(AlarmApp.getInstance(), key+SUFFIX_URL, "");
    }
}
