/*
 * Drives the clock screens end to end under Robolectric. The screens are the launcher's main list,
 * the genre grid in SelectTypeActivity2 and the create/update edit screen, with a local RingServer
 * supplying the genre list, covers and audio. Robolectric records started activities and services
 * without running them. So each step opens the next screen from the recorded intent, clicks or
 * touches real views and idles the main looper. It then checks the saved AlarmClocks rows, the
 * clock id of the next scheduled alarm, toasts and started services. Results travel back to the
 * calling screen through receiveResult. setUp resets the genre list and preview files in
 * MediaStorage, since these persist from one test to the next.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.DownloadService;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.widget.TimePicker;
import com.obvanix.ringserver.RingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Creating, editing and deleting a clock, and changing its music: each from its start, with the ring server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditClockJobsTest {

	/**
	 * The clock time under which preview files are stored; setUp deletes genres 1 to 7 at this
	 * time.
	 */
	private static final long VOICE_TIME = 153331200000L; // SelectTypeActivity2's preview "day"
	/**
	 * Sunday first, the order tiles reads them in, so a tiles string runs Sunday to Saturday.
	 */
	private static final int[] DAYS = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday,
			R.id.thursday, R.id.friday, R.id.saturday};

	private RingServer server;
	private Context app;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = new RingServer(0);
		server.start();
		base = server.getBaseUrl();
		AppBuildConfig.SERVER_IP = base;
		app = RuntimeEnvironment.getApplication();
		// on Wi-Fi, so flow mode lets downloads start; the player knows any source
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// Every source reports a 5000 ms duration and no preparation delay, so any file can be
		// prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// MEDIA_ROOT outlives one test: start from the bundled list and no preview files
		for (int genre = 1; genre <= 7; genre++) {
			MediaStorage.getFile(genre, VOICE_TIME).delete();
		}
		new File(MediaStorage.MEDIA_TYPE_ROOT, "voicetype.txt").delete();
		// With voicetype.txt gone, this reloads the bundled list, which the grid shows until the
		// server's list arrives.
		MediaStorage.loadRreType(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void createClock() throws Exception {
		Activity main = launchMain();
		menu(main).performClick();
		Intent toSelect = shadowOf(main).getNextStartedActivity();
		// Opened from the main menu, the select screen gets no preselected genre name.
		assertNull(toSelect.getStringExtra("ALARM_GENRENAME"));
		Activity select = open(toSelect);
		GridView grid = awaitServerGrid(select);
		// Waiting for the server grid also means the fetched list was written to voicetype.txt and
		// holds a name only the server has.
		assertTrue(read(new File(MediaStorage.MEDIA_TYPE_ROOT, "voicetype.txt")).contains("雨后森林"));

		// every genre without a local preview file is downloaded
		Set<Integer> downloads = new HashSet<Integer>();
		Intent genre1 = null;
		// Drains every recorded service start and keeps genre 1's intent to run by hand later.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			downloads.add(s.getIntExtra("GENRE_ID", -1));
			if (s.getIntExtra("GENRE_ID", -1) == 1) genre1 = s;
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(7, 1, 2, 3, 4, 5)), downloads);

		menu(select).performClick();
		// Pressing the menu with no genre chosen only shows a toast.
		assertEquals("请选择叫醒方式", ShadowToast.getTextOfLatestToast());

		// Genre 1's row can play only once its preview file exists, so its download runs first and
		// the test waits for the file.
		Robolectric.buildIntentService(DownloadService.class, genre1).create().startCommand(0, 1);
		waitFor(() -> MediaStorage.isExists(1, VOICE_TIME));
		grid.getChildAt(1).findViewById(R.id.content_select_item).performClick(); // 清晨鸟鸣
		idle();
		// The player is private, so reflection reads it to check that it reached STARTED.
		Field player = SelectTypeActivity2.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(select)).getState());

		menu(select).performClick();
		// Advancing the looper 250 ms lets delayed work from the click run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Intent toAdd = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.alarm.edit.create", toAdd.getAction());
		assertEquals(1, toAdd.getIntExtra("ALARM_GENREID", -1));
		assertEquals(base + "/cover/1.png", toAdd.getStringExtra("IMAGE_URL"));

		Activity add = open(toAdd);
		// A new clock preselects Monday to Friday, and the delete button is hidden.
		assertEquals(".XXXXX.", tiles(add));
		assertEquals(View.GONE, add.findViewById(R.id.btn_delete_clock_edit).getVisibility());
		TimePicker picker = add.findViewById(R.id.time_picker_edit);
		picker.setHour(6);
		picker.setMinute(45);
		((EditText) add.findViewById(R.id.edt_label)).setText("早起跑步");
		((SeekBar) add.findViewById(R.id.seekbar_edit)).setProgress(83);
		menu(add).performClick();
		idle();

		AlarmClocks clock = AlarmClocks.getAll().get(0); // 06:45 sorts before the default 07:30
		assertEquals("早起跑步", clock.name);
		assertEquals(6, clock.hour);
		assertEquals(45, clock.minutes);
		// Calendar weekday codes for Monday to Friday; daysOfWeek puts Monday in bit 0, so bits 0
		// to 4 make 31.
		assertEquals("[2,3,4,5,6]", clock.repeat);
		assertEquals(31, clock.daysOfWeek);
		assertEquals(8, clock.snooze);
		assertEquals(1, clock.status);
		assertEquals(1, clock.genre_id);
		assertEquals("清晨鸟鸣", clock.genre_name);
		assertEquals(base + "/cover/1.png", clock.image_url);
		// The new clock holds the pending alarm, and the save started DownloadManager.
		assertEquals(clock.getId().longValue(), nextAlarmClockId());
		assertEquals(DownloadManager.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(add.isFinishing());
		// Handing the edit screen's result back must finish the select screen too.
		shadowOf(select).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(select.isFinishing());
	}

	@Test
	public void editClock() throws Exception {
		// days is the bit form of repeat: [2,4] is Monday (bit 0) plus Wednesday (bit 2), so 5;
		// [1,7] is Sunday (bit 6) plus Saturday (bit 5), so 96.
		AlarmClocks work = clock("上班", 8, 5, "[2,4]", 5, 0, 2, "海浪轻拍");
		clock("周末", 9, 30, "[1,7]", 96, 10, 3, "古琴晨曲");
		Activity main = launchMain();
		row(main, "上班").performClick();
		Activity edit = open(shadowOf(main).getNextStartedActivity());

		TimePicker picker = edit.findViewById(R.id.time_picker_edit);
		assertEquals(8, picker.getHour());
		assertEquals(5, picker.getMinute());
		assertEquals(".X.X...", tiles(edit));
		assertEquals("上班", ((EditText) edit.findViewById(R.id.edt_label)).getText().toString());
		// Snooze 0 shows the no-snooze label.
		assertEquals("不睡", text(edit, R.id.txt_snooze));
		assertEquals("海浪轻拍", text(edit.findViewById(R.id.btn_souce_choose), R.id.click_txt));

		picker.setHour(8);
		picker.setMinute(20);
		// Day tiles toggle: Monday goes off and Friday on, leaving Wednesday and Friday, saved as
		// [4,6] and bits 4 + 16 = 20.
		edit.findViewById(R.id.monday).findViewById(R.id.content).performClick();
		edit.findViewById(R.id.friday).findViewById(R.id.content).performClick();
		((EditText) edit.findViewById(R.id.edt_label)).setText("上班打卡");
		((SeekBar) edit.findViewById(R.id.seekbar_edit)).setProgress(100);

		// a press the list scrolls away (a cancel) picks no sound
		View sound = edit.findViewById(R.id.btn_souce_choose);
		long now = SystemClock.uptimeMillis();
		sound.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		sound.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertNull(shadowOf(edit).getNextStartedActivity());
		// A full touch opens the select screen for result with request code 202.
		touch(sound);
		IntentForResult toSelect = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(202, toSelect.requestCode);
		Activity select = open(toSelect.intent);
		awaitServerGrid(select).getChildAt(0).findViewById(R.id.content_select_item).performClick(); // 你好，一米阳光
		idle();
		select.findViewById(R.id.main_title).findViewById(R.id.btn_back).performClick();
		// The back press returns the tapped row; the second result below shows a name extra in a
		// result wins and is shown on the button.
		shadowOf(edit).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// a short name is a choice too
		shadowOf(edit).receiveResult(toSelect.intent, Activity.RESULT_OK, new Intent(shadowOf(select).getResultIntent())
				.putExtra("ALARM_GENRENAME", "晨曲"));
		assertEquals("晨曲", text(edit.findViewById(R.id.btn_souce_choose), R.id.click_txt));
		menu(edit).performClick();
		idle();

		assertEquals(3, AlarmClocks.getAll().size());
		AlarmClocks saved = AlarmClocks.getClockById(work.getId());
		assertEquals("上班打卡", saved.name);
		assertEquals(8, saved.hour);
		assertEquals(20, saved.minutes);
		assertEquals("[4,6]", saved.repeat);
		assertEquals(20, saved.daysOfWeek);
		assertEquals(10, saved.snooze);
		// Row 0 of the server grid is genre 7, and its cover URL follows the genre id.
		assertEquals(7, saved.genre_id);
		assertEquals("晨曲", saved.genre_name);
		assertEquals(base + "/cover/7.png", saved.image_url);

		// an unknown id leaves the defaults
		Activity unknown = open(new Intent("android.intent.action.alarm.edit.update").putExtra("ALARM_CLOCK_ID", 99L));
		assertEquals("", ((EditText) unknown.findViewById(R.id.edt_label)).getText().toString());
		assertEquals("5分钟", text(unknown, R.id.txt_snooze));
		// Unlike the create screen, no day tile is selected here.
		assertEquals(".......", tiles(unknown));
	}

	@Test
	public void deleteClock() throws Exception {
		// two daily clocks, the first due in two minutes, so it holds the pending alarm
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 2);
		AlarmClocks first = clock("上班", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE),
				"[1,2,3,4,5,6,7]", 127, 5, 2, "海浪轻拍");
		// One minute after the first, so this clock becomes the next alarm once the first is
		// deleted.
		soon.add(Calendar.MINUTE, 1);
		AlarmClocks second = clock("周末", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE),
				"[1,2,3,4,5,6,7]", 127, 5, 3, "古琴晨曲");
		Activity main = launchMain();
		assertEquals(first.getId().longValue(), nextAlarmClockId());
		row(main, "上班").performClick();
		Activity edit = open(shadowOf(main).getNextStartedActivity());
		// Deleting removes the row, re-arms the next alarm for the remaining clock and finishes
		// the edit screen.
		edit.findViewById(R.id.btn_delete_clock_edit).performClick();
		idle();
		assertNull(AlarmClocks.getClockById(first.getId()));
		assertEquals(second.getId().longValue(), nextAlarmClockId());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void changeMusic() throws Exception {
		clock("上班", 8, 5, "[2,4]", 5, 0, 2, "海浪轻拍");
		AlarmClocks weekend = clock("周末", 9, 30, "[1,7]", 96, 10, 3, "古琴晨曲");
		Activity main = launchMain();
		((View) row(main, "周末").getParent()).findViewById(R.id.imageClick).performClick();
		Intent toMusic = shadowOf(main).getNextStartedActivity();
		Activity select = open(toMusic);
		awaitServerGrid(select).getChildAt(1).findViewById(R.id.content_select_item).performClick(); // 清晨鸟鸣
		idle();
		// From this screen the menu saves the genre, its name and both cover URLs straight into
		// the clock.
		menu(select).performClick();
		AlarmClocks saved = AlarmClocks.getClockById(weekend.getId());
		assertEquals(1, saved.genre_id);
		assertEquals("清晨鸟鸣", saved.genre_name);
		assertEquals(base + "/cover/1.png", saved.image_url);
		assertEquals(base + "/cover/1_preview.png", saved.preview_image_url);

		// a second tap clears the choice
		Activity again = open(toMusic);
		GridView grid = awaitServerGrid(again);
		// Tapping the same row twice clears the choice, so the menu refuses to save and genre 1
		// stays.
		grid.getChildAt(2).findViewById(R.id.content_select_item).performClick();
		idle();
		grid.getChildAt(2).findViewById(R.id.content_select_item).performClick();
		idle();
		menu(again).performClick();
		assertEquals("请至少选择一首音乐", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AlarmClocks.getClockById(weekend.getId()).genre_id);
	}

	@Test
	public void controlButtonAfterStopLeavingOrNext() throws Exception {
		// Empty preview files for genres 1 and 2 let those rows play without a download.
		new java.io.FileOutputStream(MediaStorage.getFile(1, VOICE_TIME)).close();
		new java.io.FileOutputStream(MediaStorage.getFile(2, VOICE_TIME)).close();
		// as on a phone, a call in the wrong state throws
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
				ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ActivityController<SelectTypeActivity2> controller = Robolectric.buildActivity(SelectTypeActivity2.class,
				new Intent(app, SelectTypeActivity2.class)).setup();
		SelectTypeActivity2 select = controller.get();
		GridView grid = awaitServerGrid(select);
		View control = select.findViewById(R.id.btn_control_music);
		// a row tapped twice stops; the button plays it again
		grid.getChildAt(1).findViewById(R.id.content_select_item).performClick();
		idle();
		grid.getChildAt(1).findViewById(R.id.content_select_item).performClick();
		idle();
		control.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, playerState(select));
		// paused, left and back: the button resumes
		control.performClick();
		// A full leave-and-return cycle; the button must still resume the paused player
		// afterwards.
		controller.pause().stop().restart().start().resume();
		control.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, playerState(select));
		// next, then back from the create screen without a clock: no row is current
		grid.getChildAt(2).findViewById(R.id.content_select_item).performClick();
		idle();
		menu(select).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		IntentForResult toAdd = shadowOf(select).getNextStartedActivityForResult();
		controller.pause().stop();
		shadowOf(select).receiveResult(toAdd.intent, Activity.RESULT_CANCELED, null);
		controller.restart().start().resume();
		control.performClick();
		assertFalse(select.isFinishing());

		// paused, then closed with back: the progress loop is let go
		controller = Robolectric.buildActivity(SelectTypeActivity2.class, new Intent(app, SelectTypeActivity2.class)).setup();
		awaitServerGrid(controller.get()).getChildAt(1).findViewById(R.id.content_select_item).performClick();
		idle();
		controller.get().findViewById(R.id.btn_control_music).performClick();
		// SelectTypeActivity2.pause is static, so it outlives the activity; the check after
		// destroy shows that teardown clears it.
		assertTrue(SelectTypeActivity2.pause);
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertFalse(SelectTypeActivity2.pause);
	}

	private static ShadowMediaPlayer.State playerState(SelectTypeActivity2 select) throws Exception {
		// Reads the private player by reflection, as createClock does.
		Field player = SelectTypeActivity2.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		return shadowOf((MediaPlayer) player.get(select)).getState();
	}

	@Test
	public void weekdaysEncodeSundayFirstCodesAndMondayFirstBits_snoozeRoundsHalfUp() throws Exception {
		Activity add = open(new Intent("android.intent.action.alarm.edit.create")
				.putExtra("ALARM_GENREID", 2).putExtra("ALARM_GENRENAME", "海浪轻拍"));
		// Against the Monday to Friday preset, these taps turn Saturday and Sunday on and Monday,
		// Tuesday, Thursday and Friday off, leaving Sunday, Wednesday and Saturday.
		for (int day : new int[]{R.id.saturday, R.id.monday, R.id.tuesday, R.id.thursday, R.id.friday, R.id.sunday}) {
			add.findViewById(day).findViewById(R.id.content).performClick();
		}
		SeekBar bar = add.findViewById(R.id.seekbar_edit);
		// 47 rounds up to 50 and shows five minutes; 44 rounds down to 40 and shows four.
		bar.setProgress(47);
		assertEquals("5分钟", text(add, R.id.txt_snooze));
		assertEquals(50, bar.getProgress());
		bar.setProgress(44);
		assertEquals("4分钟", text(add, R.id.txt_snooze));
		assertEquals(40, bar.getProgress());
		bar.setProgress(0);
		assertEquals("不睡", text(add, R.id.txt_snooze));
		Set<Long> before = new HashSet<Long>();
		for (AlarmClocks c : AlarmClocks.getAll()) before.add(c.getId());
		menu(add).performClick();

		// the saved clock is the row that was not there before (the list is sorted by time of day)
		AlarmClocks clock = null;
		for (AlarmClocks c : AlarmClocks.getAll()) {
			if (!before.contains(c.getId())) clock = c;
		}
		assertNotNull(clock);
		assertEquals("[1,4,7]", clock.repeat); // Sunday, Wednesday, Saturday
		// Monday-first bits: Sunday is bit 6, Wednesday bit 2 and Saturday bit 5.
		assertEquals((1 << 6) | (1 << 2) | (1 << 5), clock.daysOfWeek);
		assertEquals(0, clock.snooze);
	}

	private Activity launchMain() throws Exception {
		// Resolves the launcher activity from the package's launch intent.
		Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// The main screen starts a guide first; taking that intent here leaves later starts for
		// the test.
		shadowOf(main).getNextStartedActivity(); // the guide
		return main;
	}

	/** Builds the activity an intent starts; implicit ones resolve through the manifest. */
	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		// Works on a copy, so setting a component never changes the caller's intent.
		Intent copy = new Intent(intent);
		if (copy.getComponent() == null) {
			// Implicit intents are matched against the manifest's filters to find the activity
			// class.
			copy.setClassName(app, app.getPackageManager().resolveActivity(copy, 0).activityInfo.name);
		}
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(copy.getComponent().getClassName()), copy).setup().get();
		// Lets work posted during setup run before the test reads views.
		idle();
		return activity;
	}

	private GridView awaitServerGrid(Activity select) throws Exception {
		GridView grid = select.findViewById(R.id.selecttype_gridview);
		// Six entries mean the server's list has replaced the bundled one.
		waitFor(() -> grid.getAdapter().getCount() == 6); // the bundled list has 5
		idle();
		return grid;
	}

	private AlarmClocks clock(String name, int hour, int minute, String repeat, int days, int snooze, int genre,
			String genreName) {
		AlarmClocks c = new AlarmClocks();
		Calendar time = Calendar.getInstance();
		// Month 1 is February in Calendar; seconds are zeroed, but the milliseconds of now remain.
		time.set(1980, 1, 1, hour, minute, 0);
		c.name = name;
		c.time = time.getTimeInMillis();
		c.hour = hour;
		c.minutes = minute;
		c.repeat = repeat;
		c.daysOfWeek = days;
		c.snooze = snooze;
		c.status = 1;
		c.genre_id = genre;
		c.genre_name = genreName;
		c.image_url = base + "/cover/" + genre + ".png";
		c.preview_image_url = base + "/cover/" + genre + "_preview.png";
		c.save();
		return c;
	}

	/** The clickable part of the list row showing that clock name. */
	private static View row(Activity main, String name) {
		ListView list = main.findViewById(R.id.listView);
		// Searches only the rows the ListView has laid out as children and fails with the missing
		// name.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.content_list_clocks);
			if (name.equals(text(row, R.id.name))) return row;
		}
		throw new AssertionError("no row " + name);
	}

	private static View menu(Activity activity) {
		return activity.findViewById(R.id.main_title).findViewById(R.id.btn_menu);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Sunday..Saturday, X where the tile shows selected (white text). */
	private static String tiles(Activity edit) {
		StringBuilder s = new StringBuilder();
		for (int day : DAYS) {
			// A selected tile is known by white text.
			s.append(((TextView) edit.findViewById(day).findViewById(R.id.time)).getCurrentTextColor() == 0xffffffff ? 'X' : '.');
		}
		return s.toString();
	}

	private long nextAlarmClockId() {
		// Peeking leaves the alarm scheduled, so this can be called again later in the same test.
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// -1 means the extra is absent.
		return shadowOf(alarm.operation).getSavedIntent().getLongExtra("ALARM_CLOCK_ID", -1);
	}

	/** BtnBg43 answers touches only. */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same instant and point, with nothing in between, count as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String read(File file) throws Exception {
		// Read as UTF-8, since the genre names are not ASCII.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Idles the looper and sleeps 20 ms between checks, and fails with "timed out" after 10
		// seconds.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}
}
