/*
 * Receives alarm-related broadcasts and hands them to the shared MyAlarmManager.
 */
package com.obvanix.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmInitReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmInitReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v(TAG, "Alarm InitReceiver==" + action);

        // A cancelSnap action cancels the nap of the clock named by ALARM_CLOCK_ID, or 0 when that
        // extra is absent; every other action disables expired alarms first and then schedules the
        // next alert.
        if ("cancelSnap".equals(action) && intent != null) {
            MyAlarmManager.getInstance().cancelNap(context, intent.getLongExtra("ALARM_CLOCK_ID", 0));
        } else {
            MyAlarmManager.getInstance().disableExpiredAlarms(context);
            MyAlarmManager.getInstance().setNextAlert(context);
        }
    }
}
