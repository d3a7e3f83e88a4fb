package com.obvanix.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvanix.Alarm.utils.Constant;

/**
 * Target of every alarm and snooze broadcast. Keeps the CPU awake (RingActivity.onPause releases
 * the lock) and hands the clock id to MyAlarmManager, which opens the ring screen.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(Constant.ALARM_CLOCK_ID, 0);
        Log.v(TAG, "AlarmReceiver id==" + id);
        MyAlarmManager.getInstance().acquireWakeLock();
        MyAlarmManager.getInstance().alarmreceiver(id);
    }
}
