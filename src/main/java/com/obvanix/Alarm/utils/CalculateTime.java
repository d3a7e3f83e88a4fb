/*
 * Works out the next ring time of an alarm in milliseconds, stores it in alarm.alarmTime, then
 * saves the alarm. CalculateTime parses the alarm's repeat JSON into a RepeatDays and puts the
 * supplied current time in the static systemCurrentTime. It then hands off to one helper, chosen
 * by which repeat field is set: days, weeks, days of the month, weeks of the month, or a single
 * ring. The helpers read systemCurrentTime instead of taking it as a parameter, so they only make
 * sense after CalculateTime has set it. calculateCurrent formats a time as a month-day reminder
 * string.
 */
package com.obvanix.Alarm.utils;

import android.util.Log;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.database.RepeatDays;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 计算 闹钟 开始时间的毫秒数
 * <p/>
 * (1)周期 是 以 天  为单位 ;;  dayStart.[每天]
 * (2)周期是 以周为单位.
 * (3)周期是 以月为单位
 */
public class CalculateTime {
    private static final String TAG = "CalculateTime";

    /**系统传入的当前时间毫秒*/
    public static long systemCurrentTime = 0L;


    /**
     * 根据 AlarmClocks中   hour  minutes     每天|每周|每月duration  startDate
     * <p/>
     * 计算出闹钟的 开始毫秒数
     */
    public static void CalculateTime(AlarmClocks alarm , long currentTime) {
        // An alarm with status 0 or without repeat JSON returns before save, so neither alarmTime
        // nor its stored row changes.
        if (0 == alarm.status) {
            return;
        }
        if (alarm.repeat == null) {
            return;

        }
        // Helpers read this shared field as now, and each later call overwrites it.
        systemCurrentTime = currentTime;
        // Any parse or calculation exception is printed and swallowed, and control falls through
        // to save. The alarm is then stored with whatever alarmTime it held at that moment.
        try {
            RepeatDays mRepeatDays = new RepeatDays();
            JSONObject jsonObject = new JSONObject(alarm.getRepeat());
            mRepeatDays = JsonUtils.parseJson2Bean(jsonObject, RepeatDays.class);
            Log.v(TAG, "RepeatDays==" + mRepeatDays.toString());

            Log.v(TAG, "getStartTime==" + calculateCurrent(mRepeatDays.getStartTime()));

            // Branches are tried in order: a positive every_day wins over every_week, and a
            // non-null day-of-month list wins over a week-of-month list. With no positive interval
            // the alarm rings once.
            if (mRepeatDays.getEvery_day() > 0) {
                /* (1)周期 是 以 天  为单位 ;;  dayStart.[每天]*/
                calculateAlarmForDays(alarm, mRepeatDays);
            } else if (mRepeatDays.getEvery_week() > 0) {
                /* (2)周期是 以周为单位.*/
                calculateAlarmForWeeks(alarm ,mRepeatDays);

            } else if (mRepeatDays.getEvery_month() > 0 && mRepeatDays.getRepeatDaysOfMonth() != null) {
                /* (3)周期是 以月内天数*/
                calculateAlarmForDaysOfMonth(alarm ,mRepeatDays);

            } else if (mRepeatDays.getEvery_month() > 0 && mRepeatDays.getRepeatWeekOfMonth() != null) {
                /* (3)周期是 以月内周数*/
                calculateAlarmForWeekOfMonth(alarm ,mRepeatDays);
            }else{
                /* (3)只响应一次，不循环*/
                calculateAlarmOnce(alarm ,mRepeatDays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*更新时间 到 闹铃表*/
        alarm.save();
    }

    /**
     * 只响应一次
     * */
    private static void calculateAlarmOnce(AlarmClocks alarm , RepeatDays mRepeatDays){
        // The single ring is the start date at the alarm's hour and minute, with no check against
        // now, so it can lie in the past.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mRepeatDays.getStartTime());
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        alarm.alarmTime = c.getTimeInMillis();
    }

    /**
     * 计算 每天
     * */
    private static void calculateAlarmForDays(AlarmClocks alarm , RepeatDays mRepeatDays){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mRepeatDays.getStartTime());
        // 开始日期的 闹钟时分
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // If the first ring on the start date is still ahead, it is used as is.
        if (systemCurrentTime < c.getTimeInMillis()) {
            alarm.alarmTime = c.getTimeInMillis();
        } else {
            // 计算当前时间 与开始日期闹钟时刻 相差 的 天数
            int days = (int) ((systemCurrentTime - c.getTimeInMillis()) / 1000 / 3600 / 24);
            // Rounds up to the next multiple of the interval past the whole days elapsed. For
            // example, first ring day 1 at 08:00, every_day 3 and now day 5 at 10:00 give days 4
            // and days_jump (4/3+1)*3 = 6, so day 7 at 08:00. A now exactly on a ring moves a full
            // interval on.
            int days_jump = (days / mRepeatDays.getEvery_day() + 1) * mRepeatDays.getEvery_day();
            c.add(Calendar.DAY_OF_YEAR, days_jump);
        }

        alarm.alarmTime = c.getTimeInMillis();
    }



    /**
     *
     * 按周重复
     * */
    private static void calculateAlarmForWeeks(AlarmClocks alarm ,  RepeatDays mRepeatDays) {
        // Bits are set only for entries 1 to 7; any other value is ignored.
        DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(0);
        // Same object as mRepeatDays, not a copy.
        RepeatDays mNewRepeatDays = mRepeatDays ;
        // 1(周日)..7(周六) 映射为 DaysOfWeek 的位: 0(周一)..6(周日)
        for (int i = 0; i < mRepeatDays.getRepeatDaysOfWeek().size(); i++) {
            switch (mRepeatDays.getRepeatDaysOfWeek().get(i)) {
                case 1:
                    mNewDaysOfWeek.set(6, true);
                    break;
                case 2:
                    mNewDaysOfWeek.set(0, true);
                    break;
                case 3:
                    mNewDaysOfWeek.set(1, true);
                    break;
                case 4:
                    mNewDaysOfWeek.set(2, true);
                    break;
                case 5:
                    mNewDaysOfWeek.set(3, true);
                    break;
                case 6:
                    mNewDaysOfWeek.set(4, true);
                    break;
                case 7:
                    mNewDaysOfWeek.set(5, true);
                    break;
            }
        }

        long currentTime = 0;
        // The search starts from the later of now and the start time, so a future start date gives
        // a first ring on or after that date.
        if (systemCurrentTime >= mRepeatDays.getStartTime()) {
            currentTime = systemCurrentTime;
        } else {
            currentTime = mRepeatDays.getStartTime();
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // 今天的闹钟时刻已过, 从明天开始计算
        if (alarm.hour < nowHour || (alarm.hour == nowHour && alarm.minutes <= nowMinute)) {
            // Equal hour and minute also count as passed, because the minute test is <=.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The day offset from the candidate day comes from DaysOfWeek.getNextAlarm with the chosen
        // weekdays and the week interval. A result of zero or less leaves the candidate day as the
        // ring.
        int addDays = mNewDaysOfWeek.getNextAlarm(c,mNewRepeatDays.getEvery_week());
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        alarm.alarmTime = c.getTimeInMillis();
    }


    /**计算  每月天数;;; 需要考虑  先取最小的时间  x.5-x.31   x.29? */
    private static void calculateAlarmForDaysOfMonth(AlarmClocks alarm ,  RepeatDays mRepeatDays){
        // 0 marks that no candidate has been taken yet, so an empty day list leaves alarmTime at
        // 0.
        long nextTime = 0;
        long now ;
        Calendar c = Calendar.getInstance();;
        if (systemCurrentTime >= mRepeatDays.getStartTime()) {//开始时间在当前时间之后，说明还没开始，第一次就根据开始时间来算。
            now = systemCurrentTime;
        } else {
            now = mRepeatDays.getStartTime();
        }

        // Each listed day is worked out on its own and the earliest wins. Take now January 20,
        // days 5 and 32, every_month 1 and an alarm at 08:00. Day 5 gives February 5, because
        // January 5 has passed, while 32 gives January 31, so the result is January 31 at 08:00.
        for (int i = 0; i < mRepeatDays.getRepeatDaysOfMonth().size(); i++) {

            // c is reset to now for each entry, so one entry's month changes do not carry into the
            // next.
            c.setTimeInMillis(now);
            // 32 表示 当前月 的最后一天
            int TimeDay ;
            if(mRepeatDays.getRepeatDaysOfMonth().get(i) == 32){
                //设置天数 为下月的第0天,则为本月的最后一天
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, -1);
                TimeDay = c.get(Calendar.DAY_OF_MONTH);

            }else{
                // 设置 xxxx年XX月[m]X日
                TimeDay = mRepeatDays.getRepeatDaysOfMonth().get(i);
            }
            // A month without that day is skipped, so day 31 in April gives May 31 rather than
            // rolling over to May 1.
            while (TimeDay > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                c.add(Calendar.MONTH, 1);
            }
            c.set(Calendar.DAY_OF_MONTH, TimeDay);
            c.set(Calendar.HOUR_OF_DAY, alarm.hour);
            c.set(Calendar.MINUTE, alarm.minutes);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long triggerAtTime = c.getTimeInMillis();
            // Moved forward by one period, once only. Adding months clamps the day, so the day is
            // set again: the last day of that month for 32, else the chosen day, in that month or
            // the next one that has it.
            if (triggerAtTime <= now) {
                c.add(Calendar.MONTH, mRepeatDays.getEvery_month());
                if (mRepeatDays.getRepeatDaysOfMonth().get(i) == 32) {
                    TimeDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                while (TimeDay > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    c.add(Calendar.MONTH, 1);
                }
                c.set(Calendar.DAY_OF_MONTH, TimeDay);
                triggerAtTime = c.getTimeInMillis();
            }
            if (0 == nextTime) {
                nextTime = triggerAtTime;
            } else {
                nextTime = Math.min(triggerAtTime, nextTime);
            }
        }
        alarm.alarmTime = nextTime;
    }

    /**
     * 每月的月中 第几周 每周的 几
     * <p/>
     * *计算 按月 -周数日期*/
    private static void calculateAlarmForWeekOfMonth(AlarmClocks alarm ,  RepeatDays mRepeatDays) {
        long now ;
        // The list must hold exactly two values: a week number below 6, or 6 for the last week,
        // and a Calendar day-of-week from 1 (Sunday) to 7 (Saturday). Otherwise alarmTime is left
        // as it was.
        if (mRepeatDays.getRepeatWeekOfMonth() == null || mRepeatDays.getRepeatWeekOfMonth().size() != 2) {
            return;
        }

        Calendar c = Calendar.getInstance();// 今天开始时间
        if (systemCurrentTime >= mRepeatDays.getStartTime()) {//开始时间在当前时间之后，说明还没开始，第一次就根据开始时间来算。
            now = systemCurrentTime;
        } else {
            now = mRepeatDays.getStartTime();
        }

        c.setTimeInMillis(now);
        // Runs only while the stored alarmTime is before now, so a time already at or after now is
        // kept. Each pass builds a candidate in c's month; every_month is positive by the dispatch
        // in CalculateTime, so c always moves forward.
        while (alarm.alarmTime < now) {
            int curretnMonth = c.get(Calendar.MONTH);
            // 每月的最后一周
            if (mRepeatDays.getRepeatWeekOfMonth().get(0) == 6) {
                // 先将其设置为当月的第一天
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, 1);// 下个月
                c.add(Calendar.DATE, -1);// 下个月第 0天 -->本月的最后1天
                // The last day's week number marks the month's last week. If setting the weekday
                // in that week lands in the following month, the week number drops by one.
                int weeks = c.get(Calendar.WEEK_OF_MONTH);
                c.set(Calendar.DAY_OF_WEEK,mRepeatDays.getRepeatWeekOfMonth().get(1) );
                if (c.get(Calendar.MONTH) != curretnMonth) {
                    weeks--;
                }
                c.set(Calendar.WEEK_OF_MONTH, weeks);
                c.set(Calendar.DAY_OF_WEEK,mRepeatDays.getRepeatWeekOfMonth().get(1) );
            } else if (mRepeatDays.getRepeatWeekOfMonth().get(0) < 6) {// 每月的第几周
                c.set(Calendar.DAY_OF_WEEK, mRepeatDays.getRepeatWeekOfMonth().get(1));
                c.set(Calendar.WEEK_OF_MONTH, 1);
                int weeks;
                // Week 1 can start before the 1st; if its matching weekday falls in another month,
                // the month's first such weekday is in week 2, so the target week is raised by
                // one.
                if (c.get(Calendar.MONTH) != curretnMonth) {
                    weeks = mRepeatDays.getRepeatWeekOfMonth().get(0) + 1;
                } else {
                    weeks = mRepeatDays.getRepeatWeekOfMonth().get(0);
                }
                c.set(Calendar.DAY_OF_WEEK, mRepeatDays.getRepeatWeekOfMonth().get(1));
                c.set(Calendar.WEEK_OF_MONTH, weeks);
            }
            c.set(Calendar.HOUR_OF_DAY, alarm.hour);
            c.set(Calendar.MINUTE, alarm.minutes);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            alarm.alarmTime = c.getTimeInMillis();
            // A candidate still before now moves one full interval of months, and the loop tries
            // again.
            if (alarm.alarmTime < now) {
                c.add(Calendar.MONTH, mRepeatDays.getEvery_month());
            }
        }
    }







    /**
     * Logs a fixed value and changes no alarm state.
     */
    public static void calculateAlarmForWeekOfMonth() {
        Log.v(TAG, "本周第几周?=" + String.valueOf(0));

    }


    /**
     * 输入 mills毫秒数。
     * <p/>
     * 输出  xx月xx日再响
     * */
    public static String calculateCurrent(long mtime) {
        System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mtime);
        StringBuffer buf = new StringBuffer();
        // Calendar.MONTH counts from 0, hence the +1, so a time on March 5 gives 3月5日再响.
        buf.append(c.get(Calendar.MONTH) + 1).append("月");
        buf.append(c.get(Calendar.DATE)).append("日");
        buf.append("再响");
        return buf.toString();
    }
}
