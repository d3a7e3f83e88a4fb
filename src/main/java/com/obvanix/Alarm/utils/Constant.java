/*
 * Constants shared across alarm editing: intent action strings, extra keys and cache size limits.
 * It also holds two static mutable values that screens pass between each other.
 */
package com.obvanix.Alarm.utils;

import com.obvanix.Alarm.database.RepeatDays;

public class Constant {
    public final static String ALARM_EDIT_CREATE = "android.intent.action.alarm.edit.create";
    public final static String ALARM_EDIT_UPDATE = "android.intent.action.alarm.edit.update";
    public final static String ALARM_EIDT_MUSIC = "android.intent.action.alarm.edit.music";

    public final static String ALARM_GENRENAME = "ALARM_GENRENAME";
    public final static String ALARM_GENREID = "ALARM_GENREID";
    public final static String ALARM_SNOOZE = "ALARM_SNOOZE";
    public final static String IMAGE_URL = "IMAGE_URL";
    public final static String PREVIEW_IMAGE_URL = "PREVIEW_IMAGE_URL";
    public final static String ALARM_CLOCK_ID = "ALARM_CLOCK_ID";


    /**
     * Static and mutable, so any class may set it, and the value lasts until it is changed or the
     * process ends.
     */
    public static boolean SelectType2BackAddClock = false;

    /**
     * Repeat settings handed to and back from MoreRepeatActivity.
     */
    public static RepeatDays repeatDays = new RepeatDays();

    private static final int MAX_HEAP_SIZE = (int)Runtime.getRuntime().maxMemory();

    /**
     * For example, a 256 MB heap gives 64 MB, the same sizes that ConfigConstants computes.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
}
