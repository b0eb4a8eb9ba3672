package com.zaldelix.colordayswidget;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetService.class)
public class JobsTest {
	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void mainScreenShowsTheCurrentMonth() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		assertSame(panel, DataSet.panel);
		assertEquals("en", DataSet.country);
		Bitmap b = Host.frame(panel);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), panel.year);
		assertEquals(Color.parseColor("#cc0000"), b.getPixel(20, Host.H - 120));
		c.pause().stop().destroy();
	}
}
