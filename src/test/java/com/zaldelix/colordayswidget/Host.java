/*
 * The host's part that Robolectric leaves out, for the tests and the start: it fires the Panel's
 * surface callbacks, hands the Panel a frame's canvas as CanvasThread does, and hands the widget's
 * RemoteViews to the placed widgets as the widget service does.
 */
package com.zaldelix.colordayswidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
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

	/** Starts the launcher activity and creates the Panel's surface. */
	static ActivityController<SelectionActivity> launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zaldelix.colordayswidget", SelectionActivity.class.getName());
		ActivityController<SelectionActivity> c = Robolectric.buildActivity(SelectionActivity.class, main).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(c.get().panel).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
		return c;
	}

	/** One frame of the Panel on a bitmap, as CanvasThread draws it. */
	static Bitmap frame(Panel panel) {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		panel.doDraw(new Canvas(b));
		return b;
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
