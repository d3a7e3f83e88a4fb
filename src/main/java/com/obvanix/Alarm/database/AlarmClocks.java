/*
 * Maps alarm clocks to the AlarmClocks table through ActiveAndroid's Model. Each annotated public
 * field is one column. The static helpers read rows back, either all of them ordered by time or
 * one by its database id. The constants give the stored codes for days of the week, snooze choices
 * and on/off status.
 */
package com.obvanix.Alarm.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Alarm clock表
 */
@Table(name="AlarmClocks")
public class AlarmClocks extends Model{

    /**
     * Days run from 1 for Sunday to 7 for Saturday, the same numbering as java.util.Calendar's
     * DAY_OF_WEEK.
     */
    public final static int WEEK_SUNDAY = 1;
    public final static int WEEK_MONDAY = 2;
    public final static int WEEK_TUESDAY = 3;
    public final static int WEEK_WEDNESDAY = 4;
    public final static int WEEK_THURSDAY = 5;
    public final static int WEEK_FRIDAY = 6;
    public final static int WEEK_SATURDAY = 7;

    /**
     * Codes for zero, five and ten minutes of snooze. The value is a code, not a minute count:
     * TEN_MINUTE is 0x03, not 10.
     */
    public final static int FIVE_MINUTE = 0x02;
    public final static int TEN_MINUTE = 0x03;
    public final static int ZERO_MINUTE = 0x01;


    /**
     * Values for the status column: 0 for off, 1 for on.
     */
    public final static int STATUS_OFF = 0;
    public final static int STATUS_ON = 1;

    @Column(name = "Name")
    public String name;

    @Column(name = "Time")
    public long time;

    @Column(name = "Ring")
    public String ring;

    @Column(name = "Exception")
    public String exception;

    @Column(name = "Repeat")
    public String repeat;

    @Column(name = "Snooze")
    public int snooze;

    @Column(name = "status")
    public int status;

    @Column(name = "alarmTime")
    public long alarmTime;

    @Column(name = "daysOfWeek")
    public int daysOfWeek;

    @Column(name = "hour")
    public int hour;

    @Column(name = "minutes")
    public int minutes;

    @Column(name = "genre_id")
    public int genre_id;

    @Column(name = "genre_name")
    public String genre_name;

    @Column(name = "preview_image_url")
    public String preview_image_url;

    @Column(name = "image_url")
    public String image_url;

    @Column(name = "sync_time")
    public String sync_time;


    public String getRepeat() {
        return repeat;
    }

    /**
     * 获取所有的Alarm clock
     * @return Alarm clock的列表
     */
    public static List<AlarmClocks> getAll() {
        // orderBy gives no direction, so SQL sorts ascending and the smallest Time comes first.
        return new Select().from(AlarmClocks.class).orderBy("Time").execute();
    }

    /**
     * 通过指定的ID获取指定的Alarm clock
     * @param clockId 数据库ID
     * @return Alarm clock object
     */
    public static AlarmClocks getClockById(long clockId) {
        // The id is the primary key ActiveAndroid's Model assigns on save, not any column declared
        // here.
        return AlarmClocks.load(AlarmClocks.class, clockId);
    }
}
