/*
 * Checks MediaStorage's rules for files. These cover which files in a custom ring folder count as
 * audio, how cached ring files are named, and which file is played for a genre at a given time.
 * They also cover which old files a clean removes. stamped and aged make files under MEDIA_ROOT
 * with chosen last-modified times, and the custom folder is removed after every test.
 */
package com.obvanix.Alarm.utils;

import com.obvanix.Alarm.database.CustomRing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaStorageTest {

	private static final int BAIDU = 9;
	/**
	 * The custom ring folder for id 9, deleted with all its contents by tearDown.
	 */
	private final File folder = new File(CustomRing.getRingDirectory(BAIDU));

	@After
	public void tearDown() {
		delete(folder);
	}

	@Test
	public void ringListCountsOnlyAudioFilesOfThatFolder() throws IOException {
		// Before any file is made, the list is empty and the random pick is null.
		assertTrue(MediaStorage.getLocalRingList(folder).isEmpty());
		assertNull(MediaStorage.getCustomRingRandom(BAIDU));

		File song = make(folder, "song.mp3");
		File ring = make(folder, "Ring.WAV");
		make(folder, "cover.jpg");
		make(folder, "lyric.txt");
		// Only audio files lying directly in the folder count. deep.mp3 sits in a subfolder and
		// folder.mp3 is a directory, while Ring.WAV shows that the extension check ignores case.
		make(new File(folder, "album"), "deep.mp3");
		new File(folder, "folder.mp3").mkdirs();

		HashSet<File> audio = new HashSet<File>(Arrays.asList(song, ring));
		assertEquals(audio, new HashSet<File>(MediaStorage.getLocalRingList(folder)));
		// Each of twenty random picks must be one of the two audio files.
		for (int i = 0; i < 20; i++) {
			assertTrue(audio.contains(MediaStorage.getCustomRingRandom(BAIDU)));
		}
	}

	@Test
	public void fileComparatorPutsTheOldestFirst() {
		List<MediaStorage.FileInfo> files = new ArrayList<MediaStorage.FileInfo>();
		for (long time : new long[]{300, 100, 200}) {
			MediaStorage.FileInfo info = new MediaStorage.FileInfo();
			info.lastModified = time;
			files.add(info);
		}
		// Sorted by lastModified in ascending order: 300, 100, 200 becomes 100, 200, 300.
		Collections.sort(files, new MediaStorage.FileComparator());
		assertEquals(100, files.get(0).lastModified);
		assertEquals(200, files.get(1).lastModified);
		assertEquals(300, files.get(2).lastModified);
	}

	@Test
	public void cleanKeepsRecentFilesAndBundledRings() throws Exception {
		// A clean removes the 21-day-old ring file and keeps the 19-day one, so the cutoff lies
		// between those ages.
		File old = aged("3_2026_1_1", 21);
		File recent = aged("3_2026_1_2", 19);
		// The bundled default and preview files are kept whatever their age.
		File defaultRing = aged("defalut_ring", 30);
		File preMusic = aged("pre_music", 30);
		MediaStorage.cleanSomeFile();
		assertFalse(old.exists());
		assertTrue(recent.exists());
		assertTrue(defaultRing.exists());
		assertTrue(preMusic.exists());
	}

	@Test
	public void fileNameIsGenreYearMonthDayWithoutPadding() {
		Calendar c = Calendar.getInstance();
		c.set(2021, Calendar.MARCH, 9, 7, 30);
		// The name is genre, year, month counted from 1, and day, with no zero padding.
		// Calendar.MARCH is 2, so it appears as 3, and day 9 stays 9.
		assertEquals("5_2021_3_9", MediaStorage.getFileName(5, c.getTimeInMillis()));
	}

	@Test
	public void mediaFileIsTodaysElseTheGenresOldestElseTheDefaultRing() throws Exception {
		long now = System.currentTimeMillis();
		// genres 41 and 141 are not served, so no other file of theirs is here
		assertEquals(MediaStorage.defaultFile, MediaStorage.getMediaFile(41, now));

		// The genre-141 file is older than the others yet is never picked for genre 41, so
		// matching is on the whole genre prefix, not a substring.
		stamped("141_2020_1_1", now - 4000000);
		File oldest = stamped("41_2020_1_2", now - 3000000);
		stamped("41_2020_1_3", now - 2000000);
		// With no file named for today, the genre's oldest file wins: the one modified 3000000 ms
		// before now, not 2000000.
		assertEquals(oldest, MediaStorage.getMediaFile(41, now));

		// The file named for today is chosen even though it is the newest.
		File today = stamped(MediaStorage.getFileName(41, now), now - 1000000);
		assertEquals(today, MediaStorage.getMediaFile(41, now));
	}

	private static File stamped(String name, long lastModified) throws IOException {
		File file = make(MediaStorage.MEDIA_ROOT, name);
		file.setLastModified(lastModified);
		return file;
	}

	private static File aged(String name, int daysOld) throws IOException {
		// 24L makes the product long. In int, days * 24 * 3600 * 1000 would overflow from 25 days
		// up.
		return stamped(name, System.currentTimeMillis() - daysOld * 24L * 3600 * 1000);
	}

	/**
	 * Parent directories are made first; an existing file is left as it is.
	 */
	static File make(File dir, String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// go first because a directory must be empty to delete.
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
