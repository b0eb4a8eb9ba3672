/*
 * The state shared by the calendar screen, its dialogs, the widget and UpdateService: the cycle
 * starts and reminders, the period, the language code and the widget's flags. Everything is static,
 * so it lives as long as the process; DataSet.lock guards loading and drawing the widget.
 */
package com.zaldelix.colordayswidget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataSet {
	/** Five-second ticks of UpdateService between two date checks while the widget is installed. */
	public static final int COUNT_MAX = 12;

	static boolean watchdog = false;
	static boolean isInstalled = false;
	static boolean isViewed = false;
	static Context context;

	static int period = 28;
	static int minPeriod = 28;
	static int maxPeriod = 28;
	static int lastIndex = -1;

	static AtomicInteger attempts = new AtomicInteger(0);
	static int lastYear, lastMonth, lastDate;

	/** Recorded and predicted cycle starts, oldest first. */
	static List<Date> starts = new ArrayList<Date>();
	/** Reminders; each carries its hour and minutes. */
	static List<Date> tabletDates = new ArrayList<Date>();
	static Lock lock = new ReentrantLock();

	static String country = "en";
	static Panel panel;
	static Date notifiedDate = new Date(-1, -1, -1, -1, -1);

	/** A calendar day, month 0 to 11 as Calendar.MONTH, with an optional time of day. */
	public static class Date {
		private int year, month, date, hour, minutes;

		public Date(int year, int month, int date) {
			this(year, month, date, 0, 0);
		}

		public Date(int year, int month, int date, int hour, int minutes) {
			this.year = year;
			this.month = month;
			this.date = date;
			this.hour = hour;
			this.minutes = minutes;
		}

		public int getYear() { return year; }
		public int getMonth() { return month; }
		public int getDate() { return date; }
		public int getHour() { return hour; }
		public int getMinutes() { return minutes; }

		/** Two Dates are equal when they fall on the same day, whatever their time. */
		@Override
		public boolean equals(Object o) {
			return o instanceof Date && Panel.compare(this, (Date) o) == 0;
		}

		@Override
		public int hashCode() {
			return (year * 12 + month) * 31 + date;
		}
	}
}
