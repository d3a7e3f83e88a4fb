package com.obvanix.Alarm.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obvanix.Alarm.MyAlarmManager;
import com.obvanix.Alarm.database.AlarmClocks;

/**
 * Keeps exactly one system alarm armed: the next alarm due.
 */
public class AlarmService extends Service {
	private static final String TAG = "AlarmService";
	private Context mContext = null;

	public void onCreate() {

		Log.v(TAG, "onCreate==qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");

		super.onCreate();
		// Must be set before NextAlert runs, because NextAlert passes it to MyAlarmManager.
		mContext = this;

		NextAlert();

	}

	@Override
	public void onDestroy() {
		// restart the service so that alarms keep being scheduled
		Intent sevice = new Intent(this, AlarmService.class);
		startService(sevice);
		Log.v(TAG, "onDestroy==qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Notification n = new Notification();

		/* Make this service run in the foreground, supplying the ongoing
		notification to be shown to the user while in this state. */
		n.flags = Notification.FLAG_ONGOING_EVENT;

		n.flags |= Notification.FLAG_NO_CLEAR;

		n.flags |= Notification.FLAG_FOREGROUND_SERVICE;

		startForeground(1, n);//1: notification id
		// The intent content is ignored. Every start recomputes the next alarm, so the very first
		// start computes it twice: once in onCreate and once here.
		this.handleIntent(intent);

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return super.onStartCommand(intent, 1, startId);
	}


	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void handleIntent(Intent intent) {
		this.NextAlert();
	}

	private void NextAlert() {

		Log.v(TAG, "NextAlert======================");

		AlarmClocks alarm = MyAlarmManager.getInstance().calculateNextAlert(mContext);
		// When no alarm is pending, nothing is scheduled here.
		if (alarm != null) {

			Log.v(TAG, "----------alarm.status= " + alarm.status + "alarm.daysOfWeek =" + alarm.daysOfWeek + "alarm.alarmTime" + alarm.alarmTime);

			MyAlarmManager.getInstance().setAlarms(mContext, alarm.alarmTime, alarm.getId());

		}

	}

	/**
	 * Call this after alarms change. Starting an already running service again reaches
	 * onStartCommand, which reschedules the next alarm.
	 */
	public static void ScanAlarm(Context context) {

		Intent i = new Intent(context, AlarmService.class);
		context.startService(i);

	}
}
