/*
 * Keeps one system alarm armed for the earliest enabled clock, and turns a fired alarm into the
 * ringing screen. `setNextAlert` computes each enabled clock's next time, saves it, and arms an
 * exact RTC wakeup broadcast for the earliest one. When that broadcast arrives, `alarmreceiver`
 * posts the clock id to a handler. `sycnRing` then checks the clock is still on, starts
 * `RingActivity`, and schedules the following alert. Every broadcast uses the same receiver and
 * request code, so arming a new alarm replaces the previous one instead of adding a second.
 */
package com.obvanix.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.utils.DaysOfWeek;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class MyAlarmManager {
	private static MyAlarmManager sInstance;
	private static final String TAG = "AlarmManager";
	private List<AlarmClocks> alarms;
	private JSONArray jsonArray = null;
	private int mDayOfWeek;
	private AlarmClocks mAlarmClocks;
	private boolean isOnce = false;
	/**
	 * Static, so it is shared by every caller; non-null means a lock is currently held.
	 */
	static PowerManager.WakeLock wakeLock = null;
	public static final int MESSAGE_ALARM_RECEIVER = 0;

	public static MyAlarmManager getInstance() {
		// Creates the singleton lazily under a lock held on the platform `AlarmManager` class
		// object.
		synchronized (AlarmManager.class) {
			if (sInstance == null) {
				sInstance = new MyAlarmManager();
			}
			return sInstance;
		}
	}

	/**
	 * Bound to the looper of whichever thread first builds the singleton, so `sycnRing` runs on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_ALARM_RECEIVER:
				sycnRing((Long) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does no work itself: it posts the id so the ring check runs later on the handler's thread.
	 */
	public void alarmreceiver(long id) {
		Message msg = new Message();
		msg.what = MESSAGE_ALARM_RECEIVER;
		msg.obj = id;
		mHandler.sendMessage(msg);
	}

	private void sycnRing(long mId) {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		mDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
		mAlarmClocks = AlarmClocks.getClockById(mId);
		alarms = AlarmClocks.getAll();
		// Returns before rescheduling if the clock was deleted.
		if (alarms == null || (mAlarmClocks == null)) {
			return;
		}
		Log.v(TAG, "sycnRing id==" + mId);
		for (int i = 0; i < alarms.size(); i++) {
			Log.v(TAG, String.valueOf(alarms.get(i).getId()));
			if (mId != alarms.get(i).getId()) {
				continue;
			}
			// A disabled clock stops the search without ringing; the next alert is still scheduled
			// below.
			if (alarms.get(i).status == AlarmClocks.STATUS_OFF) {
				break;
			}
			boolean isSend = isCurrentTime(alarms.get(i).time);
			if (isSend) {
				Intent intent = new Intent(AlarmApp.getInstance(),
						RingActivity.class);
				// Needed because the activity is started from the application context, which has
				// no task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ALARM_GENREID", alarms.get(i).genre_id);
				intent.putExtra("ALARM_CLOCK_ID", mId);
				intent.putExtra("ALARM_SNOOZE", alarms.get(i).snooze);
				AlarmApp.getInstance().startActivity(intent);
			}
			break;
		}
		// Runs after every ring attempt, so a repeating clock gets its next occurrence armed.
		getInstance().setNextAlert(AlarmApp.getInstance());
	}

	public static String[] convertStrToArray(String str) {
		String[] strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}

	private boolean isCurrentTime(long mTime) {
		Calendar mCalendar = Calendar.getInstance();
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Calendar mCurrentCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(mTime);
		mCurrentCalendar.setTimeInMillis(System.currentTimeMillis());

		c1.set(Calendar.HOUR_OF_DAY, mCalendar.get(Calendar.HOUR_OF_DAY));
		c1.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE));
		c1.set(Calendar.SECOND, 0);
		c2.set(Calendar.HOUR_OF_DAY, mCurrentCalendar.get(Calendar.HOUR_OF_DAY));
		c2.set(Calendar.MINUTE, mCurrentCalendar.get(Calendar.MINUTE));
		c2.set(Calendar.SECOND, 0);
		long mTime1 = c1.getTimeInMillis();
		long mTime2 = c2.getTimeInMillis();
		// Both times are moved onto today's date with seconds set to zero, so only hour and minute
		// are compared.
		if ((mTime1 >= (mTime2 - 60000L))
				|| (mTime1 <= (60000L + mTime2))) {
			return true;
		}
		return false;
	}

	public void setAlarms(Context mContext, long mTime, long mClockId) {
		AlarmManager am = (AlarmManager) AlarmApp.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("ALARM_CLOCK_ID", mClockId);
		// Extras do not make two PendingIntents distinct, so every clock shares this one (request
		// code 0). `FLAG_UPDATE_CURRENT` overwrites the clock id, leaving at most one alarm
		// pending.
		PendingIntent pi = PendingIntent.getBroadcast(AlarmApp.getInstance(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// From API 19, `set` may deliver late; `setExact` keeps the wakeup on the chosen minute.
		if (isKitKatOrLater()) {
			am.setExact(AlarmManager.RTC_WAKEUP, mTime, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, mTime, pi);
		}

	}

	public void cancelAlarm(Context mContext, long mClockId) {
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("ALARM_CLOCK_ID", mClockId);
		// Matches the PendingIntent created in `setAlarms`, whatever the clock id, so this cancels
		// whichever alarm is pending. `setNextAlert` then re-arms the earliest enabled clock.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		setNextAlert(mContext);
	}

	/**
	 * Saves a weekday 07:30 clock in the off state, so it appears in the list without ringing
	 * until the user enables it. Only the hour and minute fields take part in scheduling.
	 */
	public void addDefaultClcok() {
		DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(31);
		AlarmClocks clock = new AlarmClocks();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 7);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.YEAR, 1980);
		// `Calendar` months start at zero.
		c.set(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		long time = c.getTimeInMillis();
		Log.d(TAG, "add time:" + time);
		clock.name = "起床闹钟";
		clock.repeat = "[2,3,4,5,6]";
		clock.ring = "0";
		clock.time = time;
		clock.snooze = 5;// 延时默认为五分钟
		clock.status = AlarmClocks.STATUS_OFF;
		clock.genre_id = 7;
		clock.genre_name = "你好，一米阳光";
		clock.hour = 7;
		clock.minutes = 30;
		clock.daysOfWeek = mNewDaysOfWeek.getCoded();

		clock.image_url = "http://media.example/group1/M00/00/03/Cv7ev1W3TdWAazqoAATbwnqpgQg388.png";
		clock.preview_image_url = "http://media.example/group1/M00/00/03/Cv7ev1W3TdaAf7SUAATbwnqpgQg468.png";
		clock.save();
	}

	public void acquireWakeLock() {
		// A second call while a lock is held acquires nothing more, so one `releaseWakeLock`
		// undoes any number of acquires.
		if (wakeLock == null) {
			// 电源管理
			PowerManager powerManager = (PowerManager) AlarmApp.getInstance()
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.ON_AFTER_RELEASE
							| PowerManager.PARTIAL_WAKE_LOCK,
					"PostLocationService");
			if (wakeLock != null)
				wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			// Cleared so the next acquire creates a fresh lock.
			wakeLock = null;
		}
	}

	public static boolean isKitKatOrLater() {
        // Greater than JELLY_BEAN_MR2 (18) means API 19 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
	
	private long calculateAlarm(AlarmClocks alarm) {
		return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
	}
	
	/**
	 * If the alarm minute has already come today, including this exact minute, the candidate moves
	 * to tomorrow. It then moves forward by the days that `DaysOfWeek.getNextAlarm` returns. For
	 * example, at 08:00 a 07:30 alarm gives tomorrow's date at 07:30.
	 */
	private Calendar calculateAlarm(int hour, int minute,
            int daysOfWeek) {
        // start with now
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        DaysOfWeek mDaysOfWeek = new DaysOfWeek(daysOfWeek);

        // if alarm is behind current time, advance one day
        if (hour < nowHour  ||
            hour == nowHour && minute <= nowMinute ) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int addDays = mDaysOfWeek.getNextAlarm(c);
        if (addDays > 0) c.add(Calendar.DAY_OF_WEEK, addDays);
        return c;
    }

	/**
	 * Returns the enabled clock with the smallest next time, the first one in list order on a tie,
	 * or null if none is enabled. Every clock is saved, including disabled ones, which keep their
	 * old `alarmTime`.
	 */
	public  AlarmClocks calculateNextAlert(Context context) {
		AlarmClocks alarm = null;
        long minTime = Long.MAX_VALUE;
        List<AlarmClocks> alarms = AlarmClocks.getAll();
        for (int i = 0; i < alarms.size(); i++ ) {
        	if (alarms.get(i).status == AlarmClocks.STATUS_ON) {
        		alarms.get(i).alarmTime = calculateAlarm(alarms.get(i));

                if (alarms.get(i).alarmTime < minTime) {
                    minTime = alarms.get(i).alarmTime;
                    alarm = alarms.get(i);
                }
        	}
        	alarms.get(i).save();
        }
		return alarm;
        
	}

	/**
	 * Does nothing when no clock is enabled, so any alarm armed earlier stays pending.
	 */
	public void setNextAlert(Context context) {
		AlarmClocks alarm = calculateNextAlert(context);
        if (alarm != null) {
        	Log.v(TAG,"----------alarm.status= "+ alarm.status + "alarm.daysOfWeek ="+alarm.daysOfWeek+"alarm.alarmTime"+alarm.alarmTime);
            setAlarms(context, alarm.alarmTime,alarm.getId());
        }
	}
	/**
	 * `alarmTime` is the value last saved by `calculateNextAlert`; zero means it has never been
	 * computed, so such clocks are skipped.
	 */
	public static void disableExpiredAlarms(Context context) {
		List<AlarmClocks> mAlarms = AlarmClocks.getAll();
        long now = System.currentTimeMillis();

        for (int i = 0; i < mAlarms.size(); i++) {
            // an enabled one-time alarm whose time has passed gets disabled
            if (mAlarms.get(i).status == AlarmClocks.STATUS_ON &&
                mAlarms.get(i).daysOfWeek == 0 &&
                mAlarms.get(i).alarmTime!= 0 &&
                mAlarms.get(i).alarmTime < now) {
            	AlarmClocks mAlarmClocks = mAlarms.get(i);
            	mAlarmClocks.status = AlarmClocks.STATUS_OFF;
            	mAlarmClocks.save();
            }
        }
    }
	
	/**
	 * Uses request code 1, so it cancels only a PendingIntent made with that code and leaves the
	 * main alert from `setAlarms` in place. It also saves the clock as off.
	 */
	public void cancelNap(Context mContext, long mClockId) {
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra("ALARM_CLOCK_ID", mClockId);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		AlarmClocks mAlarm = AlarmClocks.getClockById(mClockId);
		if (mAlarm != null) {
			mAlarm.status = AlarmClocks.STATUS_OFF;
			mAlarm.save();
		}
	}
	
}
