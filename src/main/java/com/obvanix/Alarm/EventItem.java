/*
 * Plain holder for one clock's display data shown by ClockViewPager.
 */
package com.obvanix.Alarm;

public class EventItem {
	public long time;
	public String name;
	public String previewUrl;
	public int status;
	public String repeat;
	public String genreName;
}
