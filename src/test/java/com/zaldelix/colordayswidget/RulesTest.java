/*
 * Checks the rules the jobs depend on by calling Panel, DayDialog, Preferences, UpdateService and
 * ReminderDlgFragment members directly, with DataSet statics set by hand. Every test that rewrites
 * DataSet.starts also sets DataSet.lastIndex back to -1, just as Host.reset does. Tests that need
 * real dialogs still enter through Host.launch and Host.openDay. launchChecking counts the dialogs
 * shown before and after a launch to prove that each launch shows at most one prompt, and which
 * one.
 */
package com.zaldelix.colordayswidget;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The rules that the jobs rest on. The clock: 10 March 2016, 10:00. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetService.class)
public class RulesTest {
	Application app;

	@Before
	public void setUp() {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Shorthand for a day with no time of day; months count from 0.
	 */
	static DataSet.Date d(int year, int month, int day) {
		return new DataSet.Date(year, month, day);
	}

	/**
	 * Replaces the whole start list. lastIndex is reset with it, so no index left from the
	 * previous list is used.
	 */
	static void starts(DataSet.Date... dates) {
		DataSet.starts.clear();
		DataSet.starts.addAll(Arrays.asList(dates));
		DataSet.lastIndex = -1;
	}

	@Test
	public void computeDayTagsEachPhase() {
		Panel panel = new Panel(app);
		starts(d(2016, 2, 1));
		assertEquals(2001, panel.computeDay(2016, 2, 1));
		assertEquals(1002, panel.computeDay(2016, 2, 7));
		assertEquals(4014, panel.computeDay(2016, 2, 14));
		assertEquals(4016, panel.computeDay(2016, 2, 16));
		assertEquals(1019 - 5, panel.computeDay(2016, 2, 19));
		assertEquals(3002, panel.computeDay(2016, 2, 20));
		assertEquals(3, panel.computeDay(2016, 1, 20)); // before the first start
		assertEquals(3, panel.computeDay(2017, 3, 20)); // past the window
		Preferences.setLength(app, 7);
		DataSet.lastIndex = -1;
		assertEquals(2007, panel.computeDay(2016, 2, 7));
		DataSet.period = 32;
		assertEquals(1023 - 7, panel.computeDay(2016, 2, 23)); // the fertile window ends at period/2+7
	}

	@Test
	public void dayOfCycleCountsFromTheLastStart() {
		assertEquals(-1, Panel.getDayOfCycle());
		starts(d(2016, 2, 1), d(2016, 2, 29));
		assertEquals(9, Panel.getDayOfCycle());
		starts(d(2015, 11, 20));
		assertEquals(81, Panel.getDayOfCycle());
	}

	@Test
	public void compareOrdersByDayAlone() {
		assertEquals(0, Panel.compare(new DataSet.Date(2016, 2, 1, 9, 0), d(2016, 2, 1)));
		assertEquals(-1, Panel.compare(d(2016, 2, 1), d(2016, 2, 2)));
		assertEquals(1, Panel.compare(d(2016, 3, 1), d(2016, 2, 30)));
		assertEquals(-1, Panel.compare(d(2015, 11, 31), d(2016, 0, 1)));
		assertTrue(DataSet.tabletDates.add(new DataSet.Date(2016, 2, 1, 9, 0)));
		assertTrue(DataSet.tabletDates.contains(d(2016, 2, 1)));
	}

	@Test
	public void periodAndNearestStartWithinAYearAndAcrossItsEnd() {
		Panel panel = new Panel(app);
		starts(d(2016, 0, 5), d(2016, 1, 2));
		assertEquals(28, Panel.computePeriod(1));
		assertEquals(28, Panel.computePeriod(0)); // the first start: DataSet.period
		starts(d(2015, 11, 20), d(2016, 0, 17));
		assertEquals(28, Panel.computePeriod(1));
		assertEquals(0, panel.findNearestStart(d(2015, 11, 25)));
		assertEquals(1, panel.findNearestStart(d(2016, 0, 10)));
		assertEquals(-1, panel.findNearestStart(d(2016, 0, 18)));
		starts(d(2016, 1, 1), d(2016, 1, 29), d(2016, 2, 28));
		assertEquals(1, panel.findNearestStart(d(2016, 2, 10)));
	}

	@Test
	public void fillCalendarPredictsUntilAprilOfNextYear() {
		starts(d(2016, 2, 1));
		DayDialog.fillCalendar(28, 2016, 2, 1);
		List<DataSet.Date> s = DataSet.starts;
		assertEquals(d(2016, 2, 29), s.get(1));
		assertEquals(d(2016, 11, 6), s.get(10));
		assertEquals(d(2017, 0, 3), s.get(11)); // across the year's end
		assertEquals(d(2017, 2, 28), s.get(14));
		assertEquals(15, s.size());
		starts(d(2016, 11, 20));
		DayDialog.fillCalendar(30, 2016, 11, 20);
		assertEquals(d(2017, 0, 19), DataSet.starts.get(1));
	}

	@Test
	public void saveAndLoadKeepOnlyTheStartsNearThisYear() {
		starts(d(2015, 8, 30), d(2015, 9, 1), d(2016, 2, 1), d(2017, 2, 20), d(2017, 3, 10));
		DataSet.tabletDates.add(new DataSet.Date(2016, 2, 12, 9, 30));
		DataSet.tabletDates.add(new DataSet.Date(2014, 0, 1, 8, 0));
		DataSet.period = 30;
		DataSet.isViewed = true;
		Preferences.setLength(app, 7);
		Panel.saveYear(app);
		Host.reset();
		Panel.loadYear(app);
		Panel.loadPeriod(app);
		assertEquals(Arrays.asList(d(2015, 9, 1), d(2016, 2, 1), d(2017, 2, 20)), DataSet.starts);
		assertEquals(1, DataSet.tabletDates.size());
		assertEquals(9, DataSet.tabletDates.get(0).getHour());
		assertEquals(30, DataSet.period);
		assertTrue(DataSet.isViewed);
		assertEquals(7, Preferences.loadLength(app));
	}

	/**
	 * Returns the one dialog shown after the first `before` dialogs, or null if none was shown; it
	 * fails if two or more were shown.
	 */
	Dialog shownAfter(int before) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertTrue("at most one prompt", shown.size() <= before + 1);
		return shown.size() == before + 1 ? shown.get(before) : null;
	}

	/**
	 * Records how many dialogs were shown before the launch, so that only this launch's dialog is
	 * checked against expected.
	 */
	ActivityController<SelectionActivity> launchChecking(Class<?> expected) {
		int before = ShadowDialog.getShownDialogs().size();
		ActivityController<SelectionActivity> c = Host.launch();
		Dialog dlg = shownAfter(before);
		assertEquals(expected, dlg == null ? null : dlg.getClass());
		return c;
	}

	@Test
	public void launchCountersAndFlagsChooseAtMostOnePrompt() {
		ActivityController<SelectionActivity> c = launchChecking(InstallDlg.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.donotshow).performClick();
		assertTrue(Preferences.getDoNotShowInstall(app));
		assertEquals(0, Preferences.getLaunches(app));
		c.pause().stop().destroy();
		launchChecking(null).pause().stop().destroy();

		DataSet.starts.add(d(2016, 2, 1));
		Preferences.setNewPaidLaunches(app, 5);
		c = launchChecking(NewPaidDlg.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.remindMeLaterPaid).performClick();
		assertFalse(Preferences.getDoNotShowNewPaidDlg(app));
		assertEquals(1, Preferences.getNewPaidLaunches(app));
		c.pause().stop().destroy();

		Preferences.setLaunches(app, 5);
		Preferences.setNewPaidLaunches(app, 5);
		c = launchChecking(RateDlg.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.NoThanks).performClick();
		assertTrue(Preferences.getDoNotShowRateDlg(app));
		c.pause().stop().destroy();
		c = launchChecking(NewPaidDlg.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.NoThanksPaid).performClick();
		assertTrue(Preferences.getDoNotShowNewPaidDlg(app));
		c.pause().stop().destroy();
		Preferences.setLaunches(app, 5);
		launchChecking(null).pause().stop().destroy();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), because the service's ticks arrive
	 * asynchronously. It then asserts the condition once more, so a timeout fails the test.
	 */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void updateServiceTicksCheckTheDateOnlyEveryCountMaxWhileInstalled() throws InterruptedException {
		DataSet.isInstalled = true;
		UpdateService s = Robolectric.buildService(UpdateService.class).create().get();
		await(() -> DataSet.attempts.get() == 1);
		assertEquals(0, DataSet.lastYear);
		s.onDestroy();

		DataSet.attempts.set(DataSet.COUNT_MAX);
		s = Robolectric.buildService(UpdateService.class).create().get();
		await(() -> DataSet.lastYear == 2016);
		assertEquals(0, DataSet.attempts.get());
		s.onDestroy();

		Host.reset(); // not installed: a check on every tick
		s = Robolectric.buildService(UpdateService.class).create().get();
		await(() -> DataSet.lastYear == 2016);
		s.onDestroy();
	}

	@Test
	public void aNewDayMarksTheReminderUnviewedAndRedraws() {
		DataSet.lastYear = 2016;
		DataSet.lastMonth = 2;
		DataSet.lastDate = 9;
		DataSet.isViewed = true;
		UpdateService s = Robolectric.buildService(UpdateService.class).get();
		s.onStartCommand(null, 0, 1);
		assertFalse(DataSet.isViewed);
		assertEquals(10, DataSet.lastDate);
		assertNotNull(AlarmManagerBroadcastReceiver.bitmap);
	}

	@Test
	public void dayCountFilterTakesOnlyOneToHundred() {
		ReminderDlgFragment.InputFilterMinMax f = new ReminderDlgFragment.InputFilterMinMax("1", "100");
		assertNull(f.filter("5", 0, 1, new SpannableString(""), 0, 0));
		assertNull(f.filter("0", 0, 1, new SpannableString("10"), 2, 2));
		assertEquals("", f.filter("0", 0, 1, new SpannableString(""), 0, 0));
		assertEquals("", f.filter("1", 0, 1, new SpannableString("10"), 2, 2));
		assertNull(f.filter("5", 0, 1, new SpannableString("20"), 0, 2)); // "20" selected and replaced by "5"
		assertEquals("", f.filter("", 0, 0, new SpannableString(""), 0, 0));
		assertEquals("", f.filter("x", 0, 1, new SpannableString(""), 0, 0));
		assertNull(new ReminderDlgFragment.InputFilterMinMax(100, 1).filter("50", 0, 2, new SpannableString(""), 0, 0));
	}

	@Test
	public void settingsCancelKeepsTheLengthAndOkStoresThePick() {
		ActivityController<SelectionActivity> c = Host.launch();
		c.get().onSettings();
		SettingsDlg dlg = (SettingsDlg) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.eight).performClick();
		dlg.findViewById(R.id.cancel).performClick();
		assertFalse(dlg.isShowing());
		assertEquals(5, Preferences.loadLength(app));
		c.get().onSettings();
		dlg.findViewById(R.id.three).performClick();
		dlg.findViewById(R.id.ok).performClick();
		assertEquals(3, Preferences.loadLength(app));
		c.pause().stop().destroy();
	}

	@Test
	public void panelTouchesStopAtTheirBounds() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		DataSet.period = 20;
		Host.touch(panel, 250, Host.H - 50);
		assertEquals(20, DataSet.period);
		DataSet.period = 46;
		Host.touch(panel, 500, Host.H - 50);
		assertEquals(46, DataSet.period);
		panel.year = 2012;
		Panel.month = 0;
		Host.touch(panel, 60, 60);
		assertEquals(0, Panel.month);
		assertEquals(2012, panel.year);
		Panel.month = 11;
		Host.touch(panel, Host.W - 60, 60);
		assertEquals(0, Panel.month);
		assertEquals(2013, panel.year);
		c.pause().stop().destroy();
	}

	@Test
	public void dayDialogMovesOrRemovesAStart() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		starts(d(2016, 1, 2), d(2016, 2, 1));
		DayDialog.fillCalendar(28, 2016, 2, 1);
		DayDialog dlg = Host.openDay(panel, 3); // moves the nearest start, 1 March
		assertEquals("Menstruation Infertile", ((TextView) dlg.findViewById(R.id.text)).getText().toString()); // on its first showing too
		((CheckBox) dlg.findViewById(R.id.checkbox)).setChecked(true);
		dlg.findViewById(R.id.ok).performClick();
		assertEquals(d(2016, 2, 3), DataSet.starts.get(1));
		assertEquals(d(2016, 3, 2), DataSet.starts.get(2)); // by the new period, 2 February to 3 March
		assertEquals(30, DataSet.period);
		dlg = Host.openDay(panel, 3);
		CheckBox box = (CheckBox) dlg.findViewById(R.id.checkbox);
		assertTrue(box.isChecked());
		box.setChecked(false);
		dlg.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList(d(2016, 1, 2)), DataSet.starts);
		c.pause().stop().destroy();
	}

	@Test
	public void dueReminderOffersTheViewedBoxAndOpensInEditMode() {
		ActivityController<SelectionActivity> c = Host.launch();
		Panel panel = c.get().panel;
		DataSet.tabletDates.add(new DataSet.Date(2016, 2, 10, 9, 15));
		DayDialog dlg = Host.openDay(panel, 10);
		CheckBox viewed = (CheckBox) dlg.findViewById(R.id.viewed);
		assertEquals(View.VISIBLE, viewed.getVisibility());
		viewed.setChecked(true);
		Button reminderBtn = (Button) dlg.findViewById(R.id.tabletBtn);
		assertEquals(app.getString(R.string.edit_reminder), reminderBtn.getText().toString());
		reminderBtn.performClick();
		ReminderDlgFragment reminder = (ReminderDlgFragment) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, reminder.findViewById(R.id.cancelAllReminders).getVisibility());
		assertEquals(15, (int) ((TimePicker) reminder.findViewById(R.id.timePicker1)).getCurrentMinute());
		reminder.findViewById(R.id.cancelReminder).performClick();
		dlg.findViewById(R.id.ok).performClick();
		assertTrue(DataSet.isViewed);

		DataSet.tabletDates.set(0, new DataSet.Date(2016, 2, 10, 23, 0)); // due later today
		DataSet.isViewed = false;
		dlg = Host.openDay(panel, 10);
		assertEquals(View.GONE, dlg.findViewById(R.id.viewed).getVisibility());
		c.pause().stop().destroy();
	}
}
