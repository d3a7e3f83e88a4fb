package com.obvanix.Alarm.utils;

import java.util.Calendar;

/**
 * Weekdays as a bit set: Monday is bit 0 through Sunday bit 6, so 31 is Monday to Friday and 0
 * means no repeat.
 */
public class DaysOfWeek {

    private int mDays;

    public DaysOfWeek(int days) {
        mDays = days;
    }

    public void set(int day, boolean set) {
        if (set) {
            mDays |= (1 << day);
        } else {
            mDays &= ~(1 << day);
        }
    }

    public int getCoded() {
        return mDays;
    }

    /**
     * Days from c's day to the next set day, 0 when c's day is set, -1 when no day is set.
     */
    public int getNextAlarm(Calendar c) {
        return getNextAlarm(c, 1);
    }

    /**
     * Like getNextAlarm(c), but once this week (Monday to Sunday) has no set day left from c's
     * day on, the first set day of the week everyWeeks weeks later is taken. For example, Mondays
     * every two weeks from a Tuesday: 6 days to next week's Monday, 7 more: 13.
     */
    public int getNextAlarm(Calendar c, int everyWeeks) {
        if (mDays == 0) {
            return -1;
        }
        // Calendar.MONDAY (2) becomes 0 and Calendar.SUNDAY (1) becomes 6.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int day = today; day < 7; day++) {
            if ((mDays & (1 << day)) != 0) {
                return day - today;
            }
        }
        int first = Integer.numberOfTrailingZeros(mDays);
        return (7 - today) + 7 * (everyWeeks - 1) + first;
    }
}
