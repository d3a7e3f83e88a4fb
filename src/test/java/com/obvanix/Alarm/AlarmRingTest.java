/*
 * Runs the ring path end to end under Robolectric. A fired AlarmManager broadcast goes to the
 * manifest's receivers, the ring screen opens and plays its media, and it is then snoozed or
 * dismissed by tap, pull, the Home key or a fling. Each step checks the snooze notification, the
 * scheduled alarms, the saved clock status and the stats sent to a local RingServer. Alarms are
 * found by PendingIntent request code, 0 for the next clock and 1 for the snooze, and every media
 * file must have info registered before it is played.
 */
package com.obvanix.Alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.ringserver.RingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm rings, a snooze is cancelled, and the snooze delay. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

	/**
	 * System services of the Robolectric application, so shadowOf can read what the code scheduled
	 * or posted.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** An enabled clock at now + minutes; daysOfWeek 0 is a one-time clock. */
	static AlarmClocks clock(String name, int daysOfWeek, int genre, int minutes) {
		// Time, hour and minute all come from now plus the offset, so they agree; close to
		// midnight the clock falls on the next day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		AlarmClocks clock = new AlarmClocks();
		clock.name = name;
		clock.time = c.getTimeInMillis();
		clock.hour = c.get(Calendar.HOUR_OF_DAY);
		clock.minutes = c.get(Calendar.MINUTE);
		clock.daysOfWeek = daysOfWeek;
		clock.genre_id = genre;
		clock.genre_name = "genre" + genre;
		clock.snooze = 5;
		// 1 marks the clock enabled; the dismissal checks below read 0 as off and 1 as still on.
		clock.status = 1;
		// Saved so MyAlarmManager and AlarmClocks.getClockById can find the clock by its id.
		clock.save();
		return clock;
	}

	/** Delivers a broadcast as the system does: to the receivers the manifest names for it. */
	static void deliver(Context app, Intent intent) throws Exception {
		// Resolving through the package manager tests the manifest registration as well as the
		// receiver code.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertFalse(receivers.isEmpty());
		// Each receiver is created by reflection, so it needs a public no-argument constructor.
		for (ResolveInfo info : receivers) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		// Runs whatever the receivers posted to the main looper before the test looks at the
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ShadowMediaPlayer cannot play a source it has no info for; this registers a duration in ms
	 * and a preparation delay of 10 ms.
	 */
	static void play(File file, int duration) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(duration, 10));
	}

	/**
	 * Scans the scheduled alarms for the one whose PendingIntent has this request code, or returns
	 * null when that slot is empty.
	 */
	private ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				return alarm;
			}
		}
		return null;
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart, so PullDoorView sees no move and treats it as
		// a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static String text(RingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Stats arrive from RingProxy's worker threads, so this polls every 20 ms for up to 500 rounds
	 * (about 10 s), idling the main looper each time, and returns what has arrived even if fewer
	 * than count.
	 */
	private static List<Map<String, String>> awaitStats(RingServer server, int count) throws InterruptedException {
		for (int i = 0; i < 500 && server.getStats().size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return server.getStats();
	}

	@Test
	public void alarmRingsSnoozesAndIsDismissed() throws Exception {
		RingServer server = new RingServer(0);
		server.start();
		// RingProxy reads SERVER_IP on every request, so it must point at the local server before
		// anything rings.
		AppBuildConfig.SERVER_IP = server.getBaseUrl();
		// Comma-separated fields; the assertions below show the second as the weather text and the
		// third and fourth as the day and night temperatures.
		System.setProperty("amap.weather", "北京,晴,25,15");
		// daysOfWeek 0 makes a one-time clock due in 2 minutes; 127 sets all seven day bits, and
		// that clock is due in 3, so the one-time clock fires first.
		AlarmClocks once = clock("单次闹钟", 0, 2, 2);
		AlarmClocks daily = clock("每天闹钟", 127, 4, 3);
		// An empty file is enough, because playback is simulated from the registered info alone.
		File today = MediaStorage.getFile(2, System.currentTimeMillis());
		new FileOutputStream(today).close();
		play(MediaStorage.getRreMusicFile(), 3000);
		play(today, 3000);

		// AlarmManager fires the alarm MyAlarmManager set; a clock id that is gone rings nothing
		MyAlarmManager.getInstance().setNextAlert(app);
		// The intent the alarm in slot 0 would send when it fires.
		Intent fired = shadowOf(alarm(0).operation).getSavedIntent();
		// Clock id 999 matches no saved clock, so no activity must start.
		deliver(app, new Intent(fired).putExtra("ALARM_CLOCK_ID", 999L));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		deliver(app, fired);
		// The wake lock taken by AlarmReceiver is still held once the ring screen has started.
		assertTrue(MyAlarmManager.wakeLock.isHeld());
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The ring intent carries the clock's id, genre and snooze minutes.
		assertEquals(once.getId().longValue(), ring.getLongExtra("ALARM_CLOCK_ID", 0));
		assertEquals(2, ring.getIntExtra("ALARM_GENREID", 0));
		assertEquals(5, ring.getIntExtra("ALARM_SNOOZE", 0));

		final ShadowMediaPlayer[] players = new ShadowMediaPlayer[1];
		// Captures the shadow of the player the activity creates, so its source and state can be
		// checked.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players[0] = shadow);
		ActivityController<RingActivity> controller = Robolectric.buildActivity(RingActivity.class, ring).setup();
		RingActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The ring window is flagged to show over the lock screen.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertEquals("单次闹钟", text(activity, R.id.clock_name));
		assertEquals("晴", text(activity, R.id.weather_text));
		assertEquals("25°", text(activity, R.id.day_temp_text));
		assertEquals("/  15°", text(activity, R.id.night_temp_text));
		assertEquals(R.drawable.weather_5,
				shadowOf(((ImageView) activity.findViewById(R.id.weather_image)).getDrawable()).getCreatedFromResId());
		assertNotNull(activity.findViewById(R.id.tvHint).getAnimation());
		assertTrue(((AnimationDrawable) activity.findViewById(R.id.ic_pull).getBackground()).isRunning());
		// pre_music first, then today's file of the genre
		ShadowMediaPlayer player = players[0];
		assertEquals(DataSource.toDataSource(MediaStorage.getRreMusicFile().getAbsolutePath()), player.getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(DataSource.toDataSource(today.getAbsolutePath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		// a tap snoozes
		tap(activity.findViewById(R.id.ring_main));
		// A tap finishes the screen instead of dismissing the clock.
		assertTrue(activity.isFinishing());
		// Notification 110 is the snooze notice; its title must begin with a two-digit hour and
		// minute followed by fixed text.
		Notification snooze = shadowOf(nm).getNotification(110);
		assertTrue(shadowOf(snooze).getContentTitle().toString().matches("\\d\\d:\\d\\d再响\\(点击取消再响\\)"));
		// The snooze alarm sits in slot 1 and counts elapsed time, not wall-clock time.
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm(1).type);
		// The first stat reports snap "1" for the snooze.
		assertEquals("1", awaitStats(server, 1).get(0).get("snap"));
		// Tears the activity down so the next build starts from a fresh screen.
		controller.pause().stop().destroy();

		// rung again, pulling the door up dismisses: the one-time clock goes off, the next clock is set
		controller = Robolectric.buildActivity(RingActivity.class, ring).setup();
		View door = controller.get().findViewById(R.id.ring_main);
		long t = SystemClock.uptimeMillis();
		// Pulls up from y 450 to 50, a 400-pixel move well beyond the touch slop, so the door
		// slides away rather than snoozing.
		door.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 450, 0));
		door.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		door.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 50, 0));
		// Waits out the 300 ms slide animation so OnFinished has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(controller.get().isFinishing());
		// The one-time clock is switched off once dismissed.
		assertEquals(0, AlarmClocks.getClockById(once.getId()).status);
		// Dismissing also removes the snooze notice.
		assertNull(shadowOf(nm).getNotification(110));
		// Slot 0 now holds the daily clock, the next one due.
		assertEquals(daily.getId().longValue(), shadowOf(alarm(0).operation).getSavedIntent().getLongExtra("ALARM_CLOCK_ID", 0));
		// The second stat is the dismissal, with snap "0" and the clock's name and genre.
		Map<String, String> stats = awaitStats(server, 2).get(1);
		assertEquals("0", stats.get("snap"));
		assertEquals("单次闹钟", stats.get("clockName"));
		assertEquals("genre2", stats.get("genreName"));
		assertNotNull(stats.get("duration"));
		// A four-digit year and two-digit month and day, then the clock's hour and minute as
		// unpadded integers, each followed by a fixed character.
		assertTrue(stats.get("time").matches("\\d{4}年\\d\\d月\\d\\d日" + once.hour + "时" + once.minutes + "分"));
		controller.pause().stop().destroy();

		// without weather the screen shows none; Home dismisses, a repeating clock stays on
		System.clearProperty("amap.weather");
		// The same ring intent, with the clock id swapped for the daily clock's.
		controller = Robolectric.buildActivity(RingActivity.class,
				new Intent(ring).putExtra("ALARM_CLOCK_ID", daily.getId())).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Without the weather property, the text stays empty and no image is set.
		assertEquals("", text(controller.get(), R.id.weather_text));
		assertNull(((ImageView) controller.get().findViewById(R.id.weather_image)).getDrawable());
		// ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast the system sends for
		// the Home key.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		// A repeating clock stays enabled after a dismissal.
		assertEquals(1, AlarmClocks.getClockById(daily.getId()).status);
		controller.pause().stop().destroy();

		// a fling that reaches the screen itself (not the door) dismisses too
		RingActivity flung = Robolectric.buildActivity(RingActivity.class, ring).setup().get();
		t = SystemClock.uptimeMillis();
		// Calls the activity's onTouchEvent directly, bypassing the door, with a 300-pixel upward
		// move in 20 ms.
		flung.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		flung.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		flung.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(flung.isFinishing());
		// Stops the local server once the last request has been checked.
		server.stop();
	}

	@Test
	public void tappingTheSnoozeNotificationCancelsTheSnooze() throws Exception {
		AlarmClocks daily = clock("每天闹钟", 127, 4, 3);
		play(MediaStorage.getRreMusicFile(), 3000);
		RingActivity activity = Robolectric.buildActivity(RingActivity.class, new Intent(app, RingActivity.class)
				.putExtra("ALARM_CLOCK_ID", daily.getId()).putExtra("ALARM_SNOOZE", 10)).setup().get();
		// A tap snoozes, which puts an alarm in slot 1.
		tap(activity.findViewById(R.id.ring_main));
		assertNotNull(alarm(1));

		// Delivers the notification's content intent as the system would; it cancels the snooze
		// and switches the clock off, even though it repeats daily.
		deliver(app, shadowOf(shadowOf(nm).getNotification(110).contentIntent).getSavedIntent());
		assertNull(alarm(1));
		assertEquals(0, AlarmClocks.getClockById(daily.getId()).status);
	}

	/** Snoozed after ringing `rang` ms: the delay of the snooze alarm, or -1 when none is set. */
	private long snoozeDelay(int snooze, long rang) {
		// Clock id 999 has no saved clock, so only the snooze delay is measured.
		RingActivity activity = Robolectric.buildActivity(RingActivity.class, new Intent(app, RingActivity.class)
				.putExtra("ALARM_CLOCK_ID", 999L).putExtra("ALARM_SNOOZE", snooze)).setup().get();
		activity.firstTime = System.currentTimeMillis() - rang; // as if it rang that long
		tap(activity.findViewById(R.id.ring_main));
		ScheduledAlarm alarm = alarm(1);
		if (alarm == null) {
			return -1;
		}
		// Cancelled so the next call's slot-1 lookup cannot find this alarm.
		am.cancel(alarm.operation);
		// The remaining delay, measured on the same elapsed-time clock the alarm uses.
		return alarm.triggerAtTime - SystemClock.elapsedRealtime();
	}

	@Test
	public void snoozeAlignsToWholeIntervalsFromTheRingStart() {
		// A very long track, so playback cannot end while the snooze delays are measured.
		play(MediaStorage.getRreMusicFile(), 1000000);
		// A snooze of 0 minutes schedules no snooze alarm.
		assertEquals(-1, snoozeDelay(0, 1000));
		// the ring time is wall-clock time, so allow for the few ms the tap takes
		assertEquals(230000, snoozeDelay(5, 70000), 1000);
		// With a 5-minute snooze, alarms fall on whole multiples of 300000 ms from the ring start:
		// 70000 ms in gives 300000 - 70000 = 230000, and at exactly 300000 the next boundary is
		// 600000, so the delay is a full 300000 again.
		assertEquals(300000, snoozeDelay(5, 300000), 1000);
	}
}
