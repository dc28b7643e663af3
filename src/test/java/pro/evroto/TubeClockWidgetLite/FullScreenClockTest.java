/*
 * Tests the full-screen clock that opens when a placed widget is tapped. Each test places a
 * widget, presses OK on its setup screen, taps the widget and reads the clock's digits back from
 * the tube images. Every test stores the tapped activity's controller in clock, and the After
 * method pauses it. Times are checked with assertShowsTime against a reading taken before drawing
 * and one taken after. A second boundary crossed in between therefore still passes. Sleeps of just
 * over a second, followed by settle, let the clock's real-time ticks run on the main looper.
 */
package pro.evroto.TubeClockWidgetLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.choose;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.openSetup;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.place;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.settle;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.tap;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.tubes;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FLEX_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.FOUR_TUBES;
import static pro.evroto.TubeClockWidgetLite.HomeScreen.SIX_TUBES;
import static pro.evroto.TubeClockWidgetLite.WidgetProvidersTest.assertShowsTime;
import static pro.evroto.TubeClockWidgetLite.WidgetProvidersTest.now;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FullScreenClockTest {

	/**
	 * Controller of the most recently tapped clock. Each tap replaces it, so stopClock pauses only
	 * the last one.
	 */
	private ActivityController<? extends Activity> clock;

	@After
	public void stopClock() {
		// Pausing stops the clock's timer, so no ticks carry on after the test.
		clock.pause();
	}

	/** Places the widget and presses OK on its setup screen, choosing the given spinner positions. */
	private static void placeAndSetUp(Class<?> provider, int appWidgetId, int... spinnerIdsAndPositions) throws Exception {
		place(provider, appWidgetId);
		Activity setup = openSetup(appWidgetId).get();
		// The varargs come in pairs, a spinner id and then a position. For example,
		// (R.id.spinner7, 4, R.id.spinner8, 1) makes two choices, so the count must be even.
		for (int i = 0; i < spinnerIdsAndPositions.length; i += 2) {
			choose(setup, spinnerIdsAndPositions[i], spinnerIdsAndPositions[i + 1]);
		}
		// OK is what saves the choices and draws the widget. Without it the widget has no view,
		// and tap cannot click anything.
		setup.findViewById(R.id.buttonOK).performClick();
	}

	/**
	 * The 4x2 and 2x2 clocks keep their tubes under this layout. The Flex tests search the whole
	 * decor view instead.
	 */
	private View clockView() {
		return clock.get().findViewById(R.id.tcViewClock);
	}

	@Test
	public void tapOn4x2OpensClockWhoseDigitsFollowTheTime() throws Exception {
		placeAndSetUp(TimeWidgetProvider_4x2.class, 31);
		// Read before tapping, so a second that ticks over while the clock draws still matches one
		// of the two readings.
		String before = now("HHmmss");

		clock = tap(31);

		// The click intent of a 4x2 widget names this activity class.
		assertTrue(clock.get() instanceof TubeClockWidgetActivityProg);
		assertShowsTime("HHmmss", before, tubes(clockView(), SIX_TUBES));
		// Sleeping past one second lets the timer post a tick, and settle runs it, so the digits
		// are checked after a real redraw.
		Thread.sleep(1100);
		before = now("HHmmss");
		settle();
		assertShowsTime("HHmmss", before, tubes(clockView(), SIX_TUBES));
		// The last seconds tube has changed by now, so its drawable is a transition whose first
		// layer must be a plain image.
		assertFadesFromPlainImage(clockView(), R.id.imageSeconds2);
	}

	@Test
	public void tapOnFlexShowsTimeOrDateAsSaved() throws Exception {
		placeAndSetUp(TimeWidgetProvider_Flex.class, 32);
		String before = now("HHmmss");
		clock = tap(32);
		assertShowsTime("HHmmss", before, tubes(clock.get().getWindow().getDecorView(), FLEX_TUBES));
		// This is a longer wait than in the 4x2 test, so more than one redraw can pass before the
		// first tube's layers are checked.
		Thread.sleep(2100);
		settle();
		assertFadesFromPlainImage(clock.get().getWindow().getDecorView(), R.id.imageDigit1);
		// Paused by hand because clock is about to be replaced, and stopClock pauses only the last
		// controller.
		clock.pause();

		// Preferences keeps its settings in static fields, and savePrefs writes them under the
		// widget id. Date format 1 makes the Flex clock show ddMMyy.
		Preferences.config_DateFormat = 1;
		Preferences.savePrefs(clock.get(), 32);
		String date = now("ddMMyy");
		clock = tap(32);
		assertShowsTime("ddMMyy", date, tubes(clock.get().getWindow().getDecorView(), FLEX_TUBES));
		clock.pause();

		// Without the year the date keeps to four tubes, whatever the full-screen seconds say.
		Preferences.config_ShowYear = 0;
		Preferences.savePrefs(clock.get(), 32);
		date = now("ddMM");
		clock = tap(32);
		assertShowsTime("ddMM", date, tubes(clock.get().getWindow().getDecorView(), FLEX_TUBES));
	}

	/** A tube that changes again fades from the image it showed, not from the fade before. */
	private static void assertFadesFromPlainImage(View root, int tubeId) {
		// The tube must already hold a TransitionDrawable. A tube that has never faded makes the
		// cast throw ClassCastException.
		Drawable image = ((ImageView) root.findViewById(tubeId)).getDrawable();
		// Layer 0 is the image the tube fades from; tubes reads layer 1, the new image.
		assertFalse(((TransitionDrawable) image).getDrawable(0) instanceof TransitionDrawable);
	}

	@Test
	public void exitInTheOptionsMenuCloses() throws Exception {
		placeAndSetUp(TimeWidgetProvider_2x2.class, 33);
		clock = tap(33);
		// RoboMenu lets the test build and query the options menu without a real menu on screen.
		Menu menu = new RoboMenu(clock.get());
		clock.get().onCreateOptionsMenu(menu);

		assertEquals("Exit", menu.findItem(R.id.item_exit).getTitle().toString());
		// Selecting exit must call finish. isFinishing then reads true even though the controller
		// has not destroyed the activity.
		clock.get().onOptionsItemSelected(menu.findItem(R.id.item_exit));

		assertTrue(clock.get().isFinishing());
	}

	@Test
	public void timerStopsOnPauseAndStartsAgainOnResume() throws Exception {
		placeAndSetUp(TimeWidgetProvider_4x2.class, 34);
		clock = tap(34);

		// The test pauses and then settles, so any tick posted before the pause has run before the
		// reading is taken.
		clock.pause();
		settle();
		String paused = tubes(clockView(), SIX_TUBES);
		// If the timer were still running, a wait past one second would have moved the seconds
		// tube.
		Thread.sleep(1100);
		settle();
		assertEquals(paused, tubes(clockView(), SIX_TUBES));

		// Read before resuming, so the redraw that settle runs matches either reading.
		String before = now("HHmmss");
		clock.resume();
		settle();
		assertShowsTime("HHmmss", before, tubes(clockView(), SIX_TUBES));
	}

	@Test
	@Config(qualifiers = "w400dp-h900dp-port")
	public void savedStyleBackgroundAndCaseShowWhenFullScreenFollowsTheWidget() throws Exception {
		// These two spinner choices are expected to give back_blue_black on layoutProg and
		// box_wood_light on the date box, as the assertions below check.
		placeAndSetUp(TimeWidgetProvider_2x2.class, 35, R.id.spinner7, 4, R.id.spinner8, 1);
		String before = now("HHmm");

		clock = tap(35);

		// With no seconds chosen on a 2x2 widget, the six-tube row stays hidden and reads back as
		// empty.
		assertShowsTime("HHmm", before, tubes(clockView(), FOUR_TUBES));
		assertEquals("", tubes(clockView(), SIX_TUBES));
		assertEquals(R.drawable.back_blue_black,
				shadowOf(clock.get().findViewById(R.id.layoutProg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.box_wood_light,
				shadowOf(clockView().findViewById(R.id.linearLayoutTubesDate).getBackground()).getCreatedFromResId());
		// A tall portrait screen gives the clock three times the weight of each empty row.
		assertEquals(3.0f, ((LinearLayout.LayoutParams) clockView().getLayoutParams()).weight, 0);
	}
}
