/*
 * Drives both setup screens the way a launcher does. A widget is placed, its configure activity is
 * opened with the widget id, spinners are chosen, and OK, back or the full-version button is
 * pressed. The tests then check the drawn widget, the saved settings, the scheduled refresh alarm
 * and the activity result. HomeScreen binds the ids and reads tube digits, and WidgetProvidersTest
 * supplies the time and alarm checks. Each test uses its own widget ids, from 21 to 28. The last
 * test builds the screens with no intent extras at all.
 */
package pro.evroto.TubeClockWidgetLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.choose;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.openSetup;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.place;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.settle;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.tubes;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.widgetView;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FLEX_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FOUR_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.SIX_TUBES;
import static pro.evroto.TubeClockWidgetLite.WidgetProvidersTest.assertShowsTime;
import static pro.evroto.TubeClockWidgetLite.WidgetProvidersTest.now;
import static pro.evroto.TubeClockWidgetLite.WidgetProvidersTest.refreshPeriod;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	/**
	 * This is the same application the screens save into, so Preferences.loadPrefs here sees what
	 * OK stored.
	 */
	private final Context context = HomeScreen.context();

	private static void press(Activity screen, int buttonId) {
		// performClick runs the click listener at once, on this thread, so its effects can be
		// checked on the next line.
		screen.findViewById(buttonId).performClick();
	}

	private static void assertResult(int resultCode, int appWidgetId, Activity screen) {
		// Both OK and cancel must finish the screen. The result intent must carry the widget id
		// back; a missing extra reads 0, which no test id uses.
		assertTrue(screen.isFinishing());
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		assertEquals(appWidgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	/** Once the screen is gone, its 1 s preview timer moves the preview's tubes no more. */
	private static void assertPreviewStopsWhenClosed(ActivityController<? extends Activity> setup) throws Exception {
		// Runs the full lifecycle through destroy, as when the screen closes for good.
		setup.pause().stop().destroy();
		settle();
		View preview = setup.get().getWindow().getDecorView();
		// Both tube sets are read because the 4x2 screen fills SIX_TUBES and the Flex screen fills
		// FLEX_TUBES. An id the screen lacks simply adds nothing.
		String shown = tubes(preview, SIX_TUBES) + tubes(preview, FLEX_TUBES);
		// This wait is longer than the preview's one-second period, so a timer still running would
		// change the seconds tube.
		Thread.sleep(1100);
		settle();
		assertEquals(shown, tubes(preview, SIX_TUBES) + tubes(preview, FLEX_TUBES));
	}

	@Test
	public void okOn4x2WithTwelveHoursAndSecondsDrawsSixTubes() throws Exception {
		place(TimeWidgetProvider_4x2.class, 21);
		ActivityController<? extends Activity> setup = openSetup(21);
		Activity screen = setup.get();
		assertTrue(screen instanceof TubeClockWidgetActivityConfig);
		// Position 1 of spinner4 is saved as time_format 1, which is why the time below is read
		// with hh.
		choose(screen, R.id.spinner4, 1);
		// Position 1 of spinner5 is saved as style 1, the seconds style, and leads to the 1000 ms
		// refresh checked below.
		choose(screen, R.id.spinner5, 1);
		String before = now("hhmmss");

		press(screen, R.id.buttonOK);

		assertShowsTime("hhmmss", before, tubes(widgetView(21), SIX_TUBES));
		assertEquals(1, Preferences.loadPrefs(context, 21, "style"));
		assertEquals(1, Preferences.loadPrefs(context, 21, "time_format"));
		// This is the period in milliseconds of the next scheduled alarm: 1000 with a seconds
		// widget.
		assertEquals(Long.valueOf(1000), refreshPeriod());
		assertResult(Activity.RESULT_OK, 21, screen);
		assertPreviewStopsWhenClosed(setup);
	}

	@Test
	public void secondsStyleWarnsOfBatteryAndTicksThePreview() throws Exception {
		place(TimeWidgetProvider_4x2.class, 22);
		Activity screen = openSetup(22).get();
		// Choosing seconds shows the battery alert dialog at once. No button on it is pressed
		// here, and the screen stays usable.
		choose(screen, R.id.spinner5, 1);

		assertEquals(context.getString(R.string.dlg_battery_alert_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imageBatteryWarning).getVisibility());
		// The test sleeps first so the preview has a tick pending, then reads the time just before
		// settle runs that tick.
		Thread.sleep(1100);
		String before = now("HHmmss");
		settle();
		assertShowsTime("HHmmss", before, tubes(screen.findViewById(R.id.tcViewClock), SIX_TUBES));

		// Back to no seconds: the warning goes and OK keeps the minute refresh.
		choose(screen, R.id.spinner5, 0);
		assertEquals(View.GONE, screen.findViewById(R.id.imageBatteryWarning).getVisibility());
		press(screen, R.id.buttonOK);
		assertEquals(0, Preferences.loadPrefs(context, 22, "style"));
		// Null means no alarm at all is scheduled after OK with style 0.
		assertNull(refreshPeriod());
	}

	@Test
	public void okOn2x2DrawsItWithTheChosenBackground() throws Exception {
		place(TimeWidgetProvider_2x2.class, 23);
		Activity screen = openSetup(23).get();
		// The preview background changes as soon as the choice is made, before OK, and the same
		// resource must later appear on the placed widget.
		choose(screen, R.id.spinner7, 1);
		assertEquals(R.drawable.back_black,
				shadowOf(screen.findViewById(R.id.layoutClock).getBackground()).getCreatedFromResId());
		String before = now("HHmm");

		press(screen, R.id.buttonOK);

		assertShowsTime("HHmm", before, tubes(widgetView(23), FOUR_TUBES));
		assertEquals(R.drawable.back_black,
				shadowOf(widgetView(23).findViewById(R.id.layoutClock).getBackground()).getCreatedFromResId());
		// Position 1 of spinner7 is stored as bgr_index 1.
		assertEquals(1, Preferences.loadPrefs(context, 23, "bgr_index"));
		assertResult(Activity.RESULT_OK, 23, screen);
	}

	@Test
	public void okOnFlexWithSecondsDrawsSixTubes() throws Exception {
		place(TimeWidgetProvider_Flex.class, 24);
		ActivityController<? extends Activity> setup = openSetup(24);
		Activity screen = setup.get();
		// The Flex widget's metadata names its own configure activity, distinct from the 4x2 one.
		assertTrue(screen instanceof TubeClockWidgetActivityConfigFlex);
		choose(screen, R.id.spinner5, 1);
		String before = now("HHmmss");

		press(screen, R.id.buttonOK);

		assertShowsTime("HHmmss", before, tubes(widgetView(24), FLEX_TUBES));
		assertEquals(1, Preferences.loadPrefs(context, 24, "style"));
		// date_format is saved as 0 without its spinner being touched, and the tubes then show the
		// time, HHmmss.
		assertEquals(0, Preferences.loadPrefs(context, 24, "date_format"));
		assertEquals(Long.valueOf(1000), refreshPeriod());
		assertResult(Activity.RESULT_OK, 24, screen);
		assertPreviewStopsWhenClosed(setup);
	}

	@Test
	public void leavingWithoutOkCancelsTheWidget() throws Exception {
		place(TimeWidgetProvider_4x2.class, 25);
		place(TimeWidgetProvider_Flex.class, 26);
		for (int appWidgetId : new int[] {25, 26}) {
			ActivityController<? extends Activity> setup = openSetup(appWidgetId);
			// The screen is left with back and never OK. It must cancel, and since nothing drew
			// the widget, its view stays null.
			setup.get().onBackPressed();
			setup.pause().stop().destroy();

			assertResult(Activity.RESULT_CANCELED, appWidgetId, setup.get());
			assertNull(widgetView(appWidgetId));
		}
	}

	@Test
	public void fullVersionButtonOpensTheMarketPage() throws Exception {
		place(TimeWidgetProvider_2x2.class, 27);
		place(TimeWidgetProvider_Flex.class, 28);
		for (int appWidgetId : new int[] {27, 28}) {
			Activity screen = openSetup(appWidgetId).get();
			press(screen, R.id.buttonCheckFull);

			// The screen starts the activity itself, and its shadow records the intent instead of
			// launching anything.
			Intent market = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			// The whole data string is compared, so any change to the link's package id breaks
			// this test.
			assertEquals("market://details?id=pro.evroto.TubeClockWidget", market.getDataString());
		}
	}

	@Test
	public void withoutWidgetIdEitherScreenClosesAtOnce() {
		// Built without an intent, so there is no widget id. Each screen must finish during setup
		// instead of staying open.
		assertTrue(Robolectric.buildActivity(TubeClockWidgetActivityConfig.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TubeClockWidgetActivityConfigFlex.class).setup().get().isFinishing());
	}
}
