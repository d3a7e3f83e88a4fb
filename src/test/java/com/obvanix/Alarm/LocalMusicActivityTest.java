/*
 * Exercises LocalMusicActivity, which lists one row per CustomRing type with the count of files in
 * that type's ring directory and plays the tapped folder. make creates files on disk before the
 * activity starts, and tearDown removes them after each test. ShadowMediaPlayer is given a 3000 ms
 * duration for any source, and each created player is collected in order, so players.get(0) is the
 * first track played. Rows are read through the adapter, not from laid-out children. On back press
 * the chosen type comes back in the result.
 */
package com.obvanix.Alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanix.Alarm.database.CustomRing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

	/**
	 * Type ids passed to CustomRing; the same ids pick folders, rows and the expected result
	 * extra.
	 */
	private static final int QQ = 1, KUGOU = 2, WANGYI = 7;
	/**
	 * Built from CustomRing.getRingDirectory when the test object is made, so tearDown empties
	 * exactly the folders make writes into.
	 */
	private final File[] folders = {folder(QQ), folder(KUGOU), folder(WANGYI)};

	@After
	public void tearDown() {
		for (File folder : folders) {
			File[] files = folder.listFiles();
			// listFiles gives null for a folder that was never made, and the loop treats that as
			// empty; only files are deleted, the folders stay.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	@Test
	public void listsFoldersAndPlaysTheTappedOne() throws Exception {
		// The app hands the player a file descriptor: answer every source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		make(KUGOU, "a.mp3", "b.mp3");
		make(WANGYI, "c.ogg");
		// The QQ folder holds only a non-audio file, yet every row past the first two must read
		// 共0首, so such a file is not counted.
		make(QQ, "cover.jpg");

		ActivityController<LocalMusicActivity> controller = start(new Intent());
		LocalMusicActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.listView);
		assertEquals(CustomRing.getTypeList().length, list.getCount());
		// Types with files come first here: KUGOU with two, then WANGYI with one, both drawn in
		// #111111, while the empty rows are grey.
		assertRow(list, 0, KUGOU, 2);
		assertRow(list, 1, WANGYI, 1);
		for (int i = 2; i < list.getCount(); i++) {
			assertEquals("共0首", text(row(list, i), R.id.textView_count));
			assertEquals(Color.parseColor("#c8c8c9"),
					((TextView) row(list, i).findViewById(R.id.textView_name)).getCurrentTextColor());
		}

		tap(list, 1);
		assertChecked(list, 1);
		assertEquals(CustomRing.getName(WANGYI), text(activity.getWindow().getDecorView(), R.id.name_select_music));
		assertEquals(CustomRing.getSmallIconRes(WANGYI), iconRes(activity.findViewById(R.id.music_icon)));
		// The first player created belongs to the tap on the WANGYI row, and it has already
		// started.
		ShadowMediaPlayer player = players.get(0);
		assertEquals(State.STARTED, player.getState());

		View button = activity.findViewById(R.id.btn_control_music);
		button.performClick();
		assertEquals(State.PAUSED, player.getState());
		button.performClick();
		assertEquals(State.STARTED, player.getState());

		// The last row has no files, so tapping it keeps the WANGYI selection and leaves the
		// player running.
		tap(list, list.getCount() - 1); // an empty row: nothing changes
		assertChecked(list, 1);
		assertEquals(State.STARTED, player.getState());

		assertResult(activity, WANGYI);
		controller.destroy();

		// Started with a type, its row is checked; tapped again, nothing is.
		controller = start(new Intent().putExtra(LocalMusicActivity.CUSTOM_RING_TYPE, KUGOU));
		list = controller.get().findViewById(R.id.listView);
		assertChecked(list, 0);
		tap(list, 0);
		assertChecked(list, -1);
		// With no row checked, the result extra is -1.
		assertResult(controller.get(), -1);
		controller.destroy();
	}

	@Test
	public void aTrackThatFailsOrEndsIsReleasedAndThePlayButtonShows() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		make(KUGOU, "a.mp3");
		LocalMusicActivity activity = start(new Intent()).get();
		ListView list = activity.findViewById(R.id.listView);
		ImageView button = activity.findViewById(R.id.btn_control_music);

		tap(list, 0);
		// An error with what 1 and extra 0 makes the activity release the player, which leaves its
		// shadow in END.
		players.get(0).invokeErrorListener(1, 0);
		assertEquals(State.END, players.get(0).getState());
		// Pressing the button after a failure creates a second player, players.get(1); the stop
		// icon shows once pending work runs.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_stop_select_music, iconRes(button));
		// Advancing 3000 ms, the duration the media info provider gave, lets the track complete;
		// the activity releases the player and shows the play icon again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
		assertEquals(State.END, players.get(1).getState());
		assertEquals(R.drawable.ic_play_select_music, iconRes(button));
	}

	private static File folder(int type) {
		return new File(CustomRing.getRingDirectory(type));
	}

	/**
	 * Creates the type's folder if needed and empty files with the given names; their content
	 * doesn't matter because the player shadow answers with fixed media info.
	 */
	private static void make(int type, String... names) throws Exception {
		folder(type).mkdirs();
		for (String name : names) {
			new File(folder(type), name).createNewFile();
		}
	}

	/**
	 * setClass points the intent at LocalMusicActivity and keeps its extras; setup runs create,
	 * start and resume.
	 */
	private static ActivityController<LocalMusicActivity> start(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), LocalMusicActivity.class);
		return Robolectric.buildActivity(LocalMusicActivity.class, intent).setup();
	}

	/**
	 * Asks the adapter for a fresh view with nothing to reuse, so checks see adapter state even
	 * for rows that are not laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the resource id that the ImageView's drawable was created from, as Robolectric's
	 * drawable shadow records it.
	 */
	private static int iconRes(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks with a freshly made row as the item view and the position as its id. It then runs
	 * queued main-looper work so playback and redraws finish before the asserts.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertRow(ListView list, int position, int type, int count) {
		View row = row(list, position);
		assertEquals(CustomRing.getName(type), text(row, R.id.textView_name));
		assertEquals("共" + count + "首", text(row, R.id.textView_count));
		assertEquals(CustomRing.getListIconRes(type), iconRes(row.findViewById(R.id.imageView_icon)));
		assertEquals(Color.parseColor("#111111"),
				((TextView) row.findViewById(R.id.textView_name)).getCurrentTextColor());
	}

	/**
	 * Passing -1 matches no row, so every status image must be invisible.
	 */
	private static void assertChecked(ListView list, int checked) {
		for (int i = 0; i < list.getCount(); i++) {
			int status = row(list, i).findViewById(R.id.imageView_status).getVisibility();
			assertEquals("row " + i, i == checked ? View.VISIBLE : View.INVISIBLE, status);
		}
	}

	/**
	 * Back press ends the screen with RESULT_OK. The -2 default tells a missing extra apart from
	 * one set to -1.
	 */
	private static void assertResult(Activity activity, int type) {
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(type, shadowOf(activity).getResultIntent().getIntExtra(LocalMusicActivity.CUSTOM_RING_TYPE, -2));
	}
}
