/*
 * Sends the broadcasts that a launcher and the system would send to the app's receivers: alarm
 * ticks, boot, and widget update, enabled, deleted and disabled. It then checks which widgets are
 * redrawn, with what digits, and which refresh alarm is left scheduled. Settings are written
 * through the static fields of Preferences and savePrefs before each broadcast. Widgets are bound
 * with HomeScreen.place, which draws nothing until a receiver pushes views. The static now,
 * assertShowsTime, alarms and refreshPeriod helpers are also used by the setup-screen and
 * full-screen tests.
 */
package pro.evroto.TubeClockWidgetLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FLEX_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FOUR_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.SIX_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.broadcast;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.place;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.tubes;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.widgetView;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

	private final Context context = HomeScreen.context();

	/**
	 * Formats the current time in the default time zone and locale.
	 */
	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The tubes show the clock as it read just before or just after they were drawn. */
	static void assertShowsTime(String pattern, String before, String shown) {
		// Passes when shown matches the earlier reading or a fresh one. For example, with before
		// 125959 and shown 130000, a fresh 130000 passes. A draw two ticks away from both readings
		// fails.
		assertTrue(shown + " is not " + before, shown.equals(before) || shown.equals(now(pattern)));
	}

	/**
	 * Writes through shared static fields, so a field not set in this call would keep its earlier
	 * value. savePrefs then stores all four fields under the widget id.
	 */
	private void save(int appWidgetId, int style, int timeFormat, int dateFormat, int showYear) {
		Preferences.config_WidgetStyle = style;
		Preferences.config_TimeFormat = timeFormat;
		Preferences.config_DateFormat = dateFormat;
		Preferences.config_ShowYear = showYear;
		Preferences.savePrefs(context, appWidgetId);
	}

	private void alarmTick() {
		// An explicit intent to the alarm receiver, as the armed alarm delivers it. broadcast
		// idles the main looper, so drawing has finished when it returns.
		broadcast(new Intent(context, AlarmManagerBroadcastReceiver.class));
	}

	private Intent widgetEvent(String action, Class<?> provider) {
		return new Intent(action).setClass(context, provider);
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) HomeScreen.context().getSystemService(Context.ALARM_SERVICE));
	}

	/** The refresh period armed for the receiver, or null without an alarm. */
	static Long refreshPeriod() {
		// Only the next alarm is peeked, so the tests that care also check that exactly one is
		// scheduled.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// interval is the repeat period in milliseconds.
		return alarm == null ? null : alarm.interval;
	}

	@Test
	public void alarmRedrawsEveryWidgetFromItsSettings() throws Exception {
		place(TimeWidgetProvider_4x2.class, 1);
		// The arguments are style, time format, date format and show year. Style 0 with 24 h gives
		// the 4x2 widget four tubes and an empty six-tube row.
		save(1, 0, 0, 1, 1);
		place(TimeWidgetProvider_2x2.class, 2);
		// Style 1 with time format 1 gives six twelve-hour tubes, read as hhmmss.
		save(2, 1, 1, 1, 1);
		place(TimeWidgetProvider_Flex.class, 3);
		save(3, 0, 0, 1, 1);
		// All readings are taken before the tick, so each widget's digits must match either these
		// readings or a later one.
		String before = now("HHmm"), before12 = now("hhmmss"), date = now("ddMMyy");

		alarmTick();

		assertShowsTime("HHmm", before, tubes(widgetView(1), FOUR_TUBES));
		assertEquals("", tubes(widgetView(1), SIX_TUBES));
		assertShowsTime("hhmmss", before12, tubes(widgetView(2), SIX_TUBES));
		// The Flex widget's saved date format 1 shows the date, year tubes included.
		assertShowsTime("ddMMyy", date, tubes(widgetView(3), FLEX_TUBES));
		// The first date tube's resource is checked as in12_0 plus the day's tens digit. For
		// example, on the 27th, '2' gives in12_0 + 2.
		assertEquals(R.drawable.in12_0 + Character.getNumericValue(date.charAt(0)), shadowOf(
				((android.widget.ImageView) widgetView(3).findViewById(R.id.imageDigit1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void alarmWithScreenOffDrawsNothing() throws Exception {
		place(TimeWidgetProvider_4x2.class, 1);
		save(1, 0, 0, 1, 1);
		// With the screen reported off, the tick must push no views, so the widget stays undrawn.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);

		alarmTick();

		assertNull(widgetView(1));
	}

	@Test
	public void bootArmsOneSecondAlarmOnlyWithSecondsWidget() throws Exception {
		// With no widget bound, boot schedules no alarm.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(refreshPeriod());

		place(TimeWidgetProvider_4x2.class, 1);
		save(1, 0, 0, 1, 1);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With only a style-0 widget, boot schedules a 60000 ms period, and only one alarm.
		assertEquals(Long.valueOf(60000), refreshPeriod());
		assertEquals(1, alarms().getScheduledAlarms().size());

		place(TimeWidgetProvider_Flex.class, 2);
		// A single style-1 widget switches the period to 1000 ms. The count still being one shows
		// the alarm was replaced, not added.
		save(2, 1, 0, 0, 0);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(Long.valueOf(1000), refreshPeriod());
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void updateRedrawsAllWidgetsOfItsSizeAndRearmsAlarm() throws Exception {
		place(TimeWidgetProvider_2x2.class, 4);
		save(4, 0, 1, 1, 1);
		place(TimeWidgetProvider_2x2.class, 5);
		// The 24 h reading is for widget 5, which has no saved settings.
		String before = now("hhmm"), before24 = now("HHmmss");

		// Only id 4 is in the extra, yet widget 5 is checked too. The update draws every bound
		// widget of this provider.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, TimeWidgetProvider_2x2.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {4}));

		assertShowsTime("hhmm", before, tubes(widgetView(4), FOUR_TUBES));
		// Never saved: every setting reads -1, so 24 h and, as the style is not 0, six tubes.
		assertShowsTime("HHmmss", before24, tubes(widgetView(5), SIX_TUBES));
		// After the update a 60000 ms alarm is scheduled.
		assertEquals(Long.valueOf(60000), refreshPeriod());
	}

	@Test
	// Instrumented, the app's classes read the host's clock, which stands still until the test
	// moves it: both widgets are drawn in the same millisecond, as can happen on a device.
	@Config(instrumentedPackages = "pro.evroto.TubeClockWidgetLite")
	public void tapOnEachWidgetOpensTheClockForThatWidget() throws Exception {
		place(TimeWidgetProvider_4x2.class, 1);
		place(TimeWidgetProvider_4x2.class, 2);
		// Both widgets of the same provider are drawn in one update.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, TimeWidgetProvider_4x2.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1, 2}));

		widgetView(1).performClick();

		// The started intent must carry the tapped widget's id, 1, and not the id of the other
		// widget drawn in the same update.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void flexTimeInStyle0HidesTubesFiveAndSix() throws Exception {
		place(TimeWidgetProvider_Flex.class, 7);
		// The settings are style 0, 24 h, date format 0 (the time) and no year.
		save(7, 0, 0, 0, 0);
		String before = now("HHmm");

		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, TimeWidgetProvider_Flex.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));

		assertShowsTime("HHmm", before, tubes(widgetView(7), FLEX_TUBES));
		// The splitter named d4 is gone, and tubes skipped the hidden fifth and sixth tubes,
		// leaving four digits.
		assertEquals(View.GONE, widgetView(7).findViewById(R.id.splitter_d4).getVisibility());
	}

	@Test
	public void enabledArmsMinuteAlarmOnlyWithoutSecondsWidget() throws Exception {
		place(TimeWidgetProvider_4x2.class, 1);
		save(1, 0, 0, 1, 1);
		// ENABLED, with only a style-0 widget saved, schedules the 60000 ms alarm.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_ENABLED, TimeWidgetProvider_4x2.class));
		assertEquals(Long.valueOf(60000), refreshPeriod());

		// Cleared, so the next check sees only what the second ENABLED schedules.
		Utility.deleteAlarm(context);
		save(1, 1, 0, 1, 1);
		// Widget 1 now has style 1, and with a seconds widget present ENABLED schedules no alarm.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_ENABLED, TimeWidgetProvider_Flex.class));
		assertNull(refreshPeriod());
	}

	@Test
	public void deletedDropsSettingsAndFallsBackToMinuteAlarm() throws Exception {
		place(TimeWidgetProvider_2x2.class, 1);
		save(1, 1, 0, 1, 1);
		// Set to 1000 ms before the delete, so the 60000 ms seen afterwards shows that the delete
		// rescheduled it.
		Utility.changeRefresh1Sec(context);

		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_DELETED, TimeWidgetProvider_2x2.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));

		// A deleted widget's keys read -1, the same as settings that were never saved.
		assertEquals(-1, Preferences.loadPrefs(context, 1, "style"));
		assertEquals(-1, Preferences.loadPrefs(context, 1, "fs_showseconds"));
		assertEquals(Long.valueOf(60000), refreshPeriod());
	}

	@Test
	public void disabledCancelsAlarmOnlyWhenNoWidgetIsLeft() throws Exception {
		Utility.changeRefresh60Sec(context);
		// With no widget bound, DISABLED cancels the alarm that was just scheduled.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_DISABLED, TimeWidgetProvider_Flex.class));
		assertNull(refreshPeriod());

		place(TimeWidgetProvider_4x2.class, 1);
		Utility.changeRefresh60Sec(context);
		// With a widget still bound, DISABLED, even from another provider, keeps the minute alarm.
		broadcast(widgetEvent(AppWidgetManager.ACTION_APPWIDGET_DISABLED, TimeWidgetProvider_2x2.class));
		assertEquals(Long.valueOf(60000), refreshPeriod());
	}
}
