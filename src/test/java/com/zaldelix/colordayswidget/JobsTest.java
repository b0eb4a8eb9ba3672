/*
 * Drives each user-facing job of the app through Robolectric, starting it the way the system
 * would: SelectionActivity through Host.launch, widgets through the shadow AppWidgetManager,
 * receivers through broadcasts, and services through ServiceController. setUp calls Host.reset, so
 * DataSet statics left by an earlier test cannot leak into the next one. The assertions read
 * DataSet fields and the static Panel.month directly, so they depend on the app keeping this state
 * in statics. Each test that launches the activity ends with pause().stop().destroy(); the
 * persistence test relies on that pause to save its data.
 */
package com.zaldelix.colordayswidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** One test a job of ../shared/JOBS.md, each started as the host starts it. The clock: 10 March 2016. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetService.class)
public class JobsTest {
	/**
	 * The store URI that the rate button is expected to open. The paid app's page is this same
	 * string with "plus" appended, which is why several tests compare against STORE + "plus".
	 */
	static final String STORE = "market://details?id=com.zaldelix.colordayswidget";
	Application app;

	@Before
	public void setUp() {
		// Host.reset covers only the DataSet statics. Robolectric gives each test a fresh
		// application, so SharedPreferences start out empty.
		Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** A start on 1 March 2016 stored as a former run left it. */
	void storeStart() {
		// Writes a start on 1 March 2016 as the keys id=1 and year0/month0/day0. Months count from
		// 0, so 2 is March. commit writes the keys before the launch reads them.
		app.getSharedPreferences("ColorDaysPrefs", 0).edit()
				.putInt("id", 1).putInt("year0", 2016).putInt("month0", 2).putInt("day0", 1).commit();
	}

	/**
	 * Takes the next activity intent the app started. If the intent carries data, such as a store
	 * URI, this returns that URI; otherwise it returns the target class name.
	 */
	String nextStarted() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i.getData() != null ? i.getData().toString() : i.getComponent().getClassName();
	}

	@Test
	public void mainScreenShowsTheMonthColouredByPhase() {
		storeStart();
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		assertSame(panel, DataSet.panel);
		assertEquals("en", DataSet.country);
		assertEquals(2016, panel.year);
		// Panel.month is static while year belongs to the instance, hence the two ways of reading
		// them.
		assertEquals(2, Panel.month);
		Bitmap b = Host.frame(panel);
		assertEquals('R', Host.phase(b, 1));
		assertEquals('P', Host.phase(b, 7));
		assertEquals('B', Host.phase(b, 14));
		assertEquals('G', Host.phase(b, 21));
		assertEquals('R', Host.phase(b, 29)); // the predicted next start
		c.pause().stop().destroy();
	}

	@Test
	public void launchPromptRateOpensTheStoreAndIsNotShownAgain() {
		// Five stored launches make this launch show RateDlg. The rate click is expected to close
		// the dialog, set the never-again flag, open STORE and leave the launch count at 1.
		Preferences.setLaunches(app, 5);
		ActivityController<SelectionActivity> c = Host.launch();
		RateDlg rate = (RateDlg) ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rateBtn).performClick();
		assertFalse(rate.isShowing());
		assertTrue(Preferences.getDoNotShowRateDlg(app));
		assertEquals(STORE, nextStarted());
		assertEquals(1, Preferences.getLaunches(app));
		c.pause().stop().destroy();
	}

	@Test
	public void optionsMenuShowsHelpAndOpensThePaidApp() {
		ActivityController<SelectionActivity> c = Host.launch();
		// Help opens an alert whose message is R.string.help, and the noads item opens the paid
		// app's store page.
		shadowOf(c.get()).clickMenuItem(R.id.help);
		assertEquals(app.getString(R.string.help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(c.get()).clickMenuItem(R.id.noads);
		assertEquals(STORE + "plus", nextStarted());
		c.pause().stop().destroy();
	}

	@Test
	public void settingsTouchStoresTheLengthAndRecolours() {
		storeStart();
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		assertEquals('P', Host.phase(Host.frame(panel), 7));
		// The touch at the bottom-right corner opens SettingsDlg. After seven and OK store a
		// length of 7, day 7, which is purple with the default length, is drawn red.
		Host.touch(panel, Host.W - 20, Host.H - 10);
		SettingsDlg dlg = (SettingsDlg) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.seven).performClick();
		dlg.findViewById(R.id.ok).performClick();
		assertEquals(7, Preferences.loadLength(app));
		assertEquals('R', Host.phase(Host.frame(panel), 7));
		c.pause().stop().destroy();
	}

	@Test
	public void arrowsShowTheMonthBeforeAndAfter() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		// (60, 60) is the back arrow and (W - 60, 60) the forward arrow. From March (2), one step
		// back gives February (1), and two steps forward give April (3) of the same year.
		Host.touch(panel, 60, 60);
		assertEquals(1, Panel.month);
		Host.touch(panel, Host.W - 60, 60);
		Host.touch(panel, Host.W - 60, 60);
		assertEquals(3, Panel.month);
		assertEquals(2016, panel.year);
		c.pause().stop().destroy();
	}

	@Test
	public void periodMinusPredictsFromTheNearestPastStart() {
		// The stored start is 1 February, so with 28 days the launch predicts 29 February and 28
		// March. The touch at (250, H - 50) lowers the period to 27: 29 February, the nearest past
		// start to 10 March, stays, and the next start becomes 27 March. The touch at (500, H -
		// 50) raises the period back, giving 29 February + 28 = 28 March.
		app.getSharedPreferences("ColorDaysPrefs", 0).edit()
				.putInt("id", 1).putInt("year0", 2016).putInt("month0", 1).putInt("day0", 1).commit();
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		Host.touch(panel, 250, Host.H - 50);
		assertEquals(27, DataSet.period);
		assertEquals(new DataSet.Date(2016, 1, 29), DataSet.starts.get(1));
		assertEquals(new DataSet.Date(2016, 2, 27), DataSet.starts.get(2));
		Host.touch(panel, 500, Host.H - 50);
		assertEquals(28, DataSet.period);
		assertEquals(new DataSet.Date(2016, 2, 28), DataSet.starts.get(2));
		c.pause().stop().destroy();
	}

	@Test
	public void dayDialogRecordsAStartAndPredictsTheNext() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		// Day 1 has no start yet, so the title is "March, 1" and the text is empty. Checking the
		// box and pressing OK records 1 March and predicts 29 March (1 + 28). Reopening the day
		// then shows its phase text.
		DayDialog dlg = Host.openDay(panel, 1);
		assertEquals("March, 1", shadowOf(dlg).getTitle().toString());
		assertEquals("", ((TextView) dlg.findViewById(R.id.text)).getText().toString());
		((CheckBox) dlg.findViewById(R.id.checkbox)).setChecked(true);
		dlg.findViewById(R.id.ok).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(new DataSet.Date(2016, 2, 1), DataSet.starts.get(0));
		assertEquals(new DataSet.Date(2016, 2, 29), DataSet.starts.get(1));
		assertEquals("Menstruation Infertile", ((TextView) Host.openDay(panel, 1).findViewById(R.id.text)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void reminderOkOffersThePaidApp() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		// On 12 March with no reminder, the "cancel all" button is hidden. OK opens PaidDlg
		// instead of saving. Its buy button opens the paid app's page, and the reminder dialog
		// stays open until its own cancel closes it.
		Host.openDay(panel, 12).findViewById(R.id.tabletBtn).performClick();
		ReminderDlgFragment reminder = (ReminderDlgFragment) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, reminder.findViewById(R.id.cancelAllReminders).getVisibility());
		reminder.findViewById(R.id.okReminder).performClick();
		PaidDlg paid = (PaidDlg) ShadowDialog.getLatestDialog();
		paid.findViewById(R.id.buyBtn).performClick();
		assertEquals(STORE + "plus", nextStarted());
		assertTrue(reminder.isShowing());
		reminder.findViewById(R.id.cancelReminder).performClick();
		assertFalse(reminder.isShowing());
		c.pause().stop().destroy();
	}

	@Test
	public void pauseKeepsTheDataForTheNextLaunch() {
		// These values are set after the launch, so only the pause can have saved them before
		// Host.reset wipes the statics. The second start, 31 March, is 1 March + 30, which shows
		// that the relaunch predicts with the saved period.
		ActivityController<SelectionActivity> c = Host.launch();
		DataSet.starts.add(new DataSet.Date(2016, 2, 1));
		DataSet.tabletDates.add(new DataSet.Date(2016, 2, 12, 9, 30));
		DataSet.period = 30;
		DataSet.isViewed = true;
		c.pause().stop().destroy();
		Host.reset();
		c = Host.launch();
		assertEquals(new DataSet.Date(2016, 2, 1), DataSet.starts.get(0));
		assertEquals(new DataSet.Date(2016, 2, 31), DataSet.starts.get(1));
		assertEquals(30, DataSet.period);
		assertEquals(30, DataSet.tabletDates.get(0).getMinutes());
		assertTrue(DataSet.isViewed);
		c.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "ru")
	public void languageFollowsTheLocale() {
		// Each supported code must have its own R.string.country value. The class-level "ru"
		// qualifier then makes the launch set DataSet.country to "ru" and show the day dialog in
		// Russian.
		String[] codes = { "en", "da", "de", "es", "fr", "it", "nl", "pl", "ru", "sv" };
		for (String code : codes) {
			Configuration conf = new Configuration(app.getResources().getConfiguration());
			conf.setLocale(new Locale(code));
			assertEquals(code, app.createConfigurationContext(conf).getString(R.string.country));
		}
		ActivityController<SelectionActivity> c = Host.launch();
		assertEquals("ru", DataSet.country);
		DayDialog dlg = Host.openDay(c.get().panel, 1);
		assertEquals("Март, 1", shadowOf(dlg).getTitle().toString());
		assertEquals("Начало цикла", ((CheckBox) dlg.findViewById(R.id.checkbox)).getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void widgetShowsTheDialAndOpensTheCalendar() {
		// Placing the widget runs the provider's update. The drawn dial is 105 px wide and is the
		// very Bitmap held in AlarmManagerBroadcastReceiver.bitmap. Clicking the dial opens the
		// calendar, and an alarm aimed at UpdateService is scheduled.
		storeStart();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		assertTrue(DataSet.isInstalled);
		ImageView image = (ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.canvas);
		Bitmap dial = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(105, dial.getWidth());
		assertSame(AlarmManagerBroadcastReceiver.bitmap, dial);
		image.performClick();
		assertEquals(SelectionActivity.class.getName(), nextStarted());
		assertEquals(UpdateService.class.getName(), Host.updateAlarm().getComponent().getClassName());
	}

	@Test
	public void disablingTheWidgetCancelsTheAlarmThatAnotherInstanceSet() {
		// ENABLED reaches the provider registered in the manifest, which sets the alarm. DISABLED
		// is handed to a brand-new MyWidgetProvider, so cancelling the alarm must not depend on
		// fields of the instance that set it.
		ComponentName provider = new ComponentName(app, MyWidgetProvider.class);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(Host.updateAlarm());
		new MyWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(Host.updateAlarm());
		assertFalse(DataSet.isInstalled);
	}

	@Test
	public void updateServiceRedrawsOnlyWhenTheDayChanges() {
		// The first start sees no recorded day, so it redraws and records 10 March 2016. After the
		// bitmap is cleared, a second start on the same day leaves it null. destroy must shut down
		// the private scheduler, which the test reads by reflection.
		DataSet.isInstalled = true;
		ServiceController<UpdateService> s = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertEquals(2016, DataSet.lastYear);
		assertEquals(10, DataSet.lastDate);
		assertNotNull(AlarmManagerBroadcastReceiver.bitmap);
		AlarmManagerBroadcastReceiver.bitmap = null;
		s.startCommand(0, 2);
		assertNull(AlarmManagerBroadcastReceiver.bitmap);
		s.destroy();
		assertTrue(((java.util.concurrent.ScheduledExecutorService) ReflectionHelpers.getField(s.get(), "scheduler")).isShutdown());
	}

	@Test
	public void bootStartsTheUpdateService() {
		// Boot must start UpdateService; the main looper is idled so the receiver runs before the
		// check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void shutdownIsRegisteredAndDoesNothing() {
		// The manifest must route ACTION_SHUTDOWN to ShutdownReceiver, and handling it must start
		// neither a service nor an activity.
		Intent shutdown = new Intent(Intent.ACTION_SHUTDOWN);
		assertEquals(ShutdownReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(shutdown, 0).get(0).activityInfo.name);
		app.sendBroadcast(shutdown);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void infoScreenClosesOnItsButtonAndOnATouchOutside() {
		// The info screen shows R.string.info and must finish either on its button or on an
		// ACTION_OUTSIDE touch. A second instance is used for the touch because the first is
		// already finishing.
		WidgetDlgActivity info = Robolectric.buildActivity(WidgetDlgActivity.class).setup().get();
		assertEquals(app.getString(R.string.info), ((TextView) info.findViewById(R.id.text)).getText().toString());
		info.findViewById(R.id.btn).performClick();
		assertTrue(info.isFinishing());
		WidgetDlgActivity other = Robolectric.buildActivity(WidgetDlgActivity.class).setup().get();
		other.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(other.isFinishing());
	}

	@Test
	public void alarmReceiverKeepsTheContext() {
		// A direct broadcast to the alarm receiver must leave its private static context set.
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, AlarmManagerBroadcastReceiver.class)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(ReflectionHelpers.getStaticField(AlarmManagerBroadcastReceiver.class, "context"));
	}
}
