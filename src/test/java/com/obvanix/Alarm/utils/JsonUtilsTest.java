/*
 * Checks JsonUtils' mapping between beans and org.json objects in both directions. makeJsonObject
 * names its keys after bean properties derived from getters. parseRespInfo and parseJson2Bean fill
 * beans from JSON, including nested objects, string lists, long millisecond timestamps and Date
 * fields. The two nested classes cover a public Date field and an is-prefixed boolean getter.
 */
package com.obvanix.Alarm.utils;

import com.obvanix.Alarm.service.AlarmPreviewResp;
import com.obvanix.Alarm.service.GetContentReq;
import com.obvanix.Alarm.service.GetContentResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	/** A bean with a date, as the server sends them: epoch milliseconds. */
	public static class Stamped {
		/**
		 * A public field with no accessors; parseJson2Bean must still fill it from a number of
		 * epoch milliseconds.
		 */
		public Date updated;
	}

	/** A bean whose boolean getter has the is prefix. */
	public static class Flag {
		/**
		 * The key comes from the property name, so isOn gives on; setOn pairs with it.
		 */
		public boolean isOn() { return true; }
		public void setOn(boolean on) { }
	}

	@Test
	public void makeJsonObjectKeysEveryGetterByItsProperty() throws Exception {
		GetContentResp resp = new GetContentResp();
		resp.contentUrl = "http://h/audio/5_x.wav";
		assertEquals("http://h/audio/5_x.wav", JsonUtils.makeJsonObject(resp).getString("contentUrl"));
		// The object holds only the on key: the is prefix is dropped, and getClass from Object
		// adds no key.
		assertEquals("{\"on\":true}", JsonUtils.makeJsonObject(new Flag()).toString());
	}

	@Test
	public void parseRespInfoKeepsLongTimestamps() throws Exception {
		GetContentReq req = JsonUtils.parseRespInfo(new JSONObject("{\"genreId\":5,\"playTime\":1440864000000}"), GetContentReq.class);
		assertEquals(5, req.genreId);
		// 1440864000000 is far beyond the int maximum of 2147483647, so it must be read as a long
		// without truncation.
		assertEquals(1440864000000L, req.playTime);
	}

	@Test
	public void parseJson2BeanReadsNestedGenreAndEpochDates() throws Exception {
		JSONObject genre = new JSONObject("{\"genreInfo\":{\"genreId\":5,\"genreName\":\"雨后森林\","
				+ "\"updateStrategy\":\"weekly\",\"updateTime\":1440864000000,"
				+ "\"coverUrls\":[\"http://h/cover/5.png\",\"http://h/cover/5_preview.png\"]},"
				+ "\"contentInfo\":{\"contentUrl\":\"http://h/audio/5_preview.wav\"}}");
		// genreInfo and contentInfo fill nested beans reached through getGenreInfo and
		// getContentResp, and the coverUrls array becomes a list of strings in order.
		AlarmPreviewResp resp = JsonUtils.parseJson2Bean(genre, AlarmPreviewResp.class);
		assertEquals(5, resp.getGenreInfo().getGenreId());
		assertEquals("雨后森林", resp.getGenreInfo().getGenreName());
		assertEquals("weekly", resp.getGenreInfo().getUpdateStrategy());
		assertEquals(1440864000000L, resp.getGenreInfo().getUpdateTime());
		assertEquals(Arrays.asList("http://h/cover/5.png", "http://h/cover/5_preview.png"), resp.getGenreInfo().getCoverUrls());
		assertEquals("http://h/audio/5_preview.wav", resp.getContentResp().getContentUrl());
		// Flags absent from the JSON keep their false defaults.
		assertFalse(resp.isSelect || resp.isVoicePlay);

		Stamped stamped = JsonUtils.parseJson2Bean(new JSONObject("{\"updated\":1440864000000}"), Stamped.class);
		// A number given for a Date field becomes a Date that many milliseconds after the epoch.
		assertEquals(new Date(1440864000000L), stamped.updated);
	}
}
