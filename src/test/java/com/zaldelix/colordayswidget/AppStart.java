/*
 * The start: Robolectric plays the app's host. It launches SelectionActivity from the launcher
 * intent, draws one frame of its Panel, places one widget, and writes both pictures as PNGs under
 * target/start/. It asserts nothing; the README's test command does not run it.
 */
package com.zaldelix.colordayswidget;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetService.class)
public class AppStart {
	@Test
	public void start() throws IOException {
		File dir = new File("target/start");
		dir.mkdirs();
		ActivityController<SelectionActivity> c = Host.launch();
		write(Host.frame(c.get().panel), new File(dir, "calendar.png"));
		c.pause().stop().destroy();

		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		ImageView image = (ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.canvas);
		write(((BitmapDrawable) image.getDrawable()).getBitmap(), new File(dir, "widget.png"));
	}

	static void write(Bitmap b, File f) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + f.getAbsolutePath());
	}
}
