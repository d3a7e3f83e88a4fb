/*
 * Exercises the ring-file download path against a local RingServer. DownloadManager works out
 * which genre files the enabled clocks need over the coming days and starts DownloadService for
 * each one still missing. DownloadService, through ClientHTTPConnection, then writes each file
 * into MediaStorage. Tests start the path from a clock save (sync), from the genre list activity
 * or directly. They then compare the started service intents, file names and file lengths. Before
 * each test the server's base URL goes into AppBuildConfig.SERVER_IP and the active network is set
 * to Wi-Fi.
 */
package com.obvanix.Alarm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.obvanix.Alarm.database.AlarmClocks;
import com.obvanix.Alarm.service.ClientHTTPConnection;
import com.obvanix.Alarm.service.DownloadListener;
import com.obvanix.Alarm.service.DownloadService;
import com.obvanix.Alarm.utils.MediaStorage;
import com.obvanix.Alarm.utils.Preferences;
import com.obvanix.ringserver.RingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Ring files fetched from the ring server stand-in for the enabled clocks and the genre list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;
	private RingServer server;
	private Application app;
	/**
	 * Fixed when the test object is built, so expected file names and the clocks' times are
	 * computed from the same instant.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		// Given port 0; the address actually bound is read back with getBaseUrl.
		server = new RingServer(0);
		server.start();
		AppBuildConfig.SERVER_IP = server.getBaseUrl();
		app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
		// MEDIA_ROOT outlives a test: drop ring files of earlier tests
		for (File f : MediaStorage.MEDIA_ROOT.listFiles()) {
			// Only names made of digits, an underscore and more are deleted, so other files in
			// MEDIA_ROOT stay.
			if (f.getName().matches("\\d+_.*")) f.delete();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected network of the given type, which flow mode consults before starting
		// a download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void clock(String repeat, int hour, int minute, int genre, int status) {
		// The calendar is not cleared, so time is today at hour:minute with the current seconds
		// and milliseconds.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		AlarmClocks clock = new AlarmClocks();
		clock.name = "c" + genre;
		// A JSON list of Calendar weekday codes, with [] for a one-time clock.
		clock.repeat = repeat;
		clock.time = c.getTimeInMillis();
		clock.genre_id = genre;
		clock.status = status;
		clock.save();
	}

	/** Runs the sync as a save does; returns the DownloadService intents it starts. */
	private List<Intent> sync(int count) throws InterruptedException {
		// This only asks for DownloadManager to start; Robolectric records that start without
		// running it, so the next line builds and runs the service from the recorded intent.
		DownloadManager.clockStateChanged(app);
		Robolectric.buildService(DownloadManager.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		return started(count);
	}

	/** Waits (up to 10 s) for count started services, and a little longer for any more. */
	private List<Intent> started(int count) throws InterruptedException {
		List<Intent> intents = new ArrayList<>();
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms and idles the main looper so posted work can start services. Once
		// count is reached, the deadline drops to 200 ms from then, so extra starts are still
		// caught and an exact size can be asserted.
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent in; (in = shadowOf(app).getNextStartedService()) != null; ) intents.add(in);
			if (intents.size() >= count) end = Math.min(end, System.currentTimeMillis() + 200);
		}
		return intents;
	}

	private static Set<String> names(List<Intent> intents) {
		// A TreeSet drops duplicates and orders the names, so the comparison ignores start order.
		Set<String> names = new TreeSet<>();
		for (Intent i : intents) {
			// Rebuilds the file name each intent downloads from its genre id and clock time
			// extras.
			names.add(MediaStorage.getFileName(i.getIntExtra(DownloadService.GENRE_ID, -1), i.getLongExtra(DownloadService.CLOCK_TIME, 0)));
		}
		return names;
	}

	@Test
	public void savedClocksGetTheirRingFiles() throws Exception {
		clock("[]", 0, 0, 7, 1); // passed today: tomorrow's file
		clock("[1,2,3,4,5,6,7]", 6, 30, 1, 1);
		clock("[1,2,3,4,5,6,7]", 6, 30, 4, 0); // off
		clock("[]", 0, 0, 99, 1); // the server knows no genre 99
		// The genre 1 daily clock needs files for today and four more days, and genre 7 needs
		// tomorrow's: six starts in total.
		List<Intent> intents = sync(6);
		assertEquals(6, intents.size());
		for (Intent i : intents) {
			// handleIntent runs the download on this thread, so each file is complete when it
			// returns.
			Robolectric.buildIntentService(DownloadService.class, i).create().handleIntent();
		}
		for (long t : new long[] {now, now + 4 * DAY}) {
			// getMediaFile gives the stored file when one exists and defaultFile otherwise, as the
			// last two assertions show.
			assertEquals(MediaStorage.getFileName(1, t), MediaStorage.getMediaFile(1, t).getName());
			// 8044 bytes is the length of the file the server sends.
			assertEquals(8044, MediaStorage.getMediaFile(1, t).length());
		}
		assertEquals(8044, MediaStorage.getMediaFile(7, now + DAY).length());
		assertEquals(MediaStorage.defaultFile, MediaStorage.getMediaFile(4, now));
		assertEquals(MediaStorage.defaultFile, MediaStorage.getMediaFile(99, now));
	}

	@Test
	public void genreListStartsDownloadsForMissingFiles() throws Exception {
		Robolectric.buildActivity(SelectTypeActivity2.class, new Intent()).setup();
		List<Intent> intents = started(6);
		assertEquals(6, intents.size());
		// Setting up the genre list alone starts the preview downloads; the first is for genre 7.
		assertEquals(server.getBaseUrl() + "/audio/7_preview.wav", intents.get(0).getDataString());
	}

	@Test
	public void fetchesOnlyTheComingDaysThatLackAFile() throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now + 2 * 60000);
		// still ahead: the day it rings (today, or tomorrow in a day's last two minutes)
		clock("[]", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 1, 1);
		clock("[]", 0, 0, 2, 1); // passed: tomorrow
		// 2 and 4 are Monday and Wednesday as Calendar weekday codes, the days the loop below
		// matches for genre 3.
		clock("[2,4]", 6, 30, 3, 1);
		c.setTimeInMillis(now + 2 * DAY);
		clock("[" + c.get(Calendar.DAY_OF_WEEK) + "]", 0, 0, 4, 1); // one weekday: the day after tomorrow
		clock("[1,2,3,4,5,6,7]", 6, 30, 5, 1);
		// An empty file counts as present, so genre 5 gets no download for today.
		assertTrue(MediaStorage.getFile(5, now).createNewFile()); // today's is there
		Set<String> expected = new TreeSet<>();
		expected.add(MediaStorage.getFileName(1, now + 2 * 60000));
		expected.add(MediaStorage.getFileName(2, now + DAY));
		expected.add(MediaStorage.getFileName(4, now + 2 * DAY));
		// Covers today and the next four days, the window the downloads span; genre 5 is skipped
		// for j = 0 only.
		for (int j = 0; j < 5; j++) {
			c.setTimeInMillis(now + j * DAY);
			int day = c.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.MONDAY || day == Calendar.WEDNESDAY) expected.add(MediaStorage.getFileName(3, now + j * DAY));
			if (j > 0) expected.add(MediaStorage.getFileName(5, now + j * DAY));
		}
		assertEquals(expected, names(sync(expected.size())));
	}

	@Test
	public void flowModeKeepsDownloadsOffMobileData() {
		// With flow mode on, mobile data blocks the start; Wi-Fi, or flow mode off, lets it
		// through.
		network(ConnectivityManager.TYPE_MOBILE);
		Preferences.setFlowMode(true);
		DownloadManager.startDownloadService(7, now, server.getBaseUrl() + "/audio/7_x.wav");
		assertNull(shadowOf(app).getNextStartedService());
		network(ConnectivityManager.TYPE_WIFI);
		DownloadManager.startDownloadService(7, now, server.getBaseUrl() + "/audio/7_x.wav");
		assertNotNull(shadowOf(app).getNextStartedService());
		network(ConnectivityManager.TYPE_MOBILE);
		Preferences.setFlowMode(false);
		DownloadManager.startDownloadService(7, now, server.getBaseUrl() + "/audio/7_x.wav");
		assertNotNull(shadowOf(app).getNextStartedService());
	}

	/** Notes whether its own file counts as queued while the download runs. */
	public static class QueueWatch extends DownloadService {
		/**
		 * Static, so the test can read it after the service instance is gone.
		 */
		static boolean queued;
		@Override
		public void start(String url, File path, long contentLength) {
			// Runs as the listener's start callback, while the download is in progress.
			queued = isQueued(path.getName());
		}
	}

	@Test
	public void aDownloadIsQueuedWhileItRuns() {
		Intent i = new Intent(DownloadService.ACTION_DOWNLOAD_GENRE, Uri.parse(server.getBaseUrl() + "/audio/7_x.wav"));
		i.putExtra(DownloadService.GENRE_ID, 7).putExtra(DownloadService.CLOCK_TIME, now);
		Robolectric.buildIntentService(QueueWatch.class, i).create().handleIntent();
		assertTrue(QueueWatch.queued);
		// Once handleIntent returns, the name is no longer queued and the whole file is on disk.
		assertFalse(DownloadService.isQueued(MediaStorage.getFileName(7, now)));
		assertEquals(8044, MediaStorage.getFile(7, now).length());
	}

	@Test
	public void failedDownloadReachesError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		// Closing a socket just bound leaves a local port with nothing listening, so connecting to
		// it is refused.
		closed.close();
		final List<String> errors = new ArrayList<>();
		DownloadListener listener = new DownloadListener() {
			public void error(String url, File path, Throwable t) { errors.add(url); }
			public void start(String url, File path, long length) { }
			public void progress(String url, File path, long read) { }
			// Any completion fails the test, since both URLs must end in error.
			public void completed(String url, String hash, File path) { fail("completed " + url); }
		};
		String missing = server.getBaseUrl() + "/audio/99_x.wav";
		String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/audio/7_x.wav";
		File file = MediaStorage.getFile(7, now);
		new ClientHTTPConnection(app, null, null).downloadFile(missing, file, listener);
		new ClientHTTPConnection(app, null, null).downloadFile(refused, file, listener);
		assertEquals(2, errors.size());
		// Neither failure leaves a file at the target path.
		assertFalse(file.exists());
	}
}
