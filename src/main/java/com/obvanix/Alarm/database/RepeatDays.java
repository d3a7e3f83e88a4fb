/*
 * Holds a repeat rule: day, week and month intervals, the chosen days of the week and of the
 * month, the weeks of the month, and a start time. It has no logic beyond plain getters and
 * setters and a toString that prints all seven fields.
 */
package com.obvanix.Alarm.database;

import java.util.List;

public class RepeatDays {
	/**
	 * 每天间隔
	 */
	private int every_day;
	/**
	 * 周间隔
	 */
	private int every_week;
	/**
	 * 月份间隔
	 */
	private int every_month;
	/**
	 * 每周哪几天
	 */
	private List<Integer> repeatDaysOfWeek;
	/**
	 * 一个月哪几天
	 */
	private List<Integer> repeatDaysOfMonth;
	
	/**
	 * No unit or reference point is fixed here; the value is stored and returned as given, and is
	 * 0 until it is set.
	 */
	private long startTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 月份中的第几周
	 */
	private List<Integer> repeatWeekOfMonth;
	
	public int getEvery_day() {
		return every_day;
	}

	public int getEvery_week() {
		return every_week;
	}

	public int getEvery_month() {
		return every_month;
	}

	public List<Integer> getRepeatDaysOfWeek() {
		return repeatDaysOfWeek;
	}

	public List<Integer> getRepeatDaysOfMonth() {
		return repeatDaysOfMonth;
	}

	public List<Integer> getRepeatWeekOfMonth() {
		return repeatWeekOfMonth;
	}

	public void setEvery_day(int every_day) {
		this.every_day = every_day;
	}

	public void setEvery_week(int every_week) {
		this.every_week = every_week;
	}

	public void setEvery_month(int every_month) {
		this.every_month = every_month;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through the getter. All
	 * three list fields stay null until they are set.
	 */
	public void setRepeatDaysOfWeek(List<Integer> repeatDaysOfWeek) {
		this.repeatDaysOfWeek = repeatDaysOfWeek;
	}

	public void setRepeatDaysOfMonth(List<Integer> repeatDaysOfMonth) {
		this.repeatDaysOfMonth = repeatDaysOfMonth;
	}

	public void setRepeatWeekOfMonth(List<Integer> repeatWeekOfMonth) {
		this.repeatWeekOfMonth = repeatWeekOfMonth;
	}

	@Override
	public String toString() {
		return "RepeatDays [every_day=" + every_day + ", every_week="
				+ every_week + ", every_month=" + every_month
				+ ", repeatDaysOfWeek=" + repeatDaysOfWeek
				+ ", repeatDaysOfMonth=" + repeatDaysOfMonth + ", startTime="
				+ startTime + ", repeatWeekOfMonth=" + repeatWeekOfMonth + "]";
	}
	

}
