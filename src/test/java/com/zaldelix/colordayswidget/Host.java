/*
 * The host's part that Robolectric leaves out, for the tests and the start: it fires the Panel's
 * surface callbacks, hands the Panel a frame's canvas as CanvasThread does, and hands the widget's
 * RemoteViews to the placed widgets as the widget service does.
 */
package com.zaldelix.colordayswidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

class Host {
	static final int W = 600, H = 948;

	/** Hands RemoteViews given for a provider to each of its widgets, as the widget service does. */
	@Implements(AppWidgetManager.class)
	public static class WidgetService extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The app's statics outlive a test: back to a fresh process's values. */
	static void reset() {
		DataSet.starts.clear();
		DataSet.tabletDates.clear();
		DataSet.period = 28;
		DataSet.lastIndex = -1;
		DataSet.isViewed = false;
		DataSet.isInstalled = false;
		DataSet.attempts = new AtomicInteger(0);
		DataSet.lastYear = DataSet.lastMonth = DataSet.lastDate = 0;
		DataSet.country = "en";
		DataSet.panel = null;
	}

	/** Starts the launcher activity, creates the Panel's surface and draws its first frame. */
	static ActivityController<SelectionActivity> launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zaldelix.colordayswidget", SelectionActivity.class.getName());
		ActivityController<SelectionActivity> c = Robolectric.buildActivity(SelectionActivity.class, main).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(c.get().panel).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		frame(c.get().panel);
		return c;
	}

	/** One frame of the Panel on a bitmap, as CanvasThread draws it. */
	static Bitmap frame(Panel panel) {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		panel.doDraw(new Canvas(b));
		return b;
	}

	static float cellX(int k) { return 10 + (k % 7) * (W - 20) / 7f; }
	static float cellY(int k) { return 150 + (k / 7) * (H * 2 / 3) / 6f; }

	/**
	 * The phase colour of the cell of day d of March 2016 (its first cell is a Tuesday, the third):
	 * R red, P purple, B blue, G green, K black.
	 */
	static char phase(Bitmap b, int d) {
		int c = b.getPixel((int) cellX(d + 1) + 40, (int) cellY(d + 1) + 6);
		int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
		if (r + g + bl < 150) return 'K';
		if (r > g + 60 && r > bl + 60) return 'R';
		if (g > r + 60 && g > bl + 20) return 'G';
		return r > g ? 'P' : 'B';
	}

	/** Touches the cell of day d of March 2016 and returns the day dialog it opens. */
	static DayDialog openDay(Panel panel, int d) {
		touch(panel, cellX(d + 1) + 40, cellY(d + 1) + 50);
		return (DayDialog) ShadowDialog.getLatestDialog();
	}

	/** The intent of the alarm set for UpdateService, or null. */
	static Intent updateAlarm() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (UpdateService.class.getName().equals(i.getComponent().getClassName())) return i;
		}
		return null;
	}

	/** A touch at (x, y), down and up; it takes effect in the next frame. */
	static void touch(Panel panel, float x, float y) {
		long t = SystemClock.uptimeMillis();
		panel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		frame(panel);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
