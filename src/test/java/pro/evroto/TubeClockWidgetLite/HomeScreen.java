package pro.evroto.TubeClockWidgetLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

/**
 * The launcher's stand-in under Robolectric, the Android host here: it places widgets the way a
 * home screen does and reads back what their tubes show. It holds no app logic. Run on its own
 * (mvn -B test -Dtest=HomeScreen), it places one widget of each size the manifest declares, sets
 * each up with OK, fires the refresh alarm, taps the first widget and watches its full-screen clock.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	static final int[] FOUR_TUBES = {R.id.imageHours1, R.id.imageHours2, R.id.imageMinutes1, R.id.imageMinutes2};
	static final int[] SIX_TUBES = {R.id.imageHours1_6, R.id.imageHours2_6, R.id.imageMinutes1_6,
			R.id.imageMinutes2_6, R.id.imageSeconds1, R.id.imageSeconds2};
	static final int[] FLEX_TUBES = {R.id.imageDigit1, R.id.imageDigit2, R.id.imageDigit3,
			R.id.imageDigit4, R.id.imageDigit5, R.id.imageDigit6};

	@Test
	public void run() throws Exception {
		PackageManager pm = context().getPackageManager();
		List<Integer> placed = new ArrayList<>();
		for (ActivityInfo receiver : pm.getPackageInfo(context().getPackageName(),
				PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
			if (receiver.metaData == null || !receiver.metaData.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) continue;
			int appWidgetId = placed.size() + 1;
			Class<?> provider = Class.forName(receiver.name);
			place(provider, appWidgetId);
			// The host tells the provider of its first widget, then asks for the new widget's views.
			broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context(), provider));
			broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context(), provider)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId}));
			openSetup(appWidgetId).get().findViewById(R.id.buttonOK).performClick();
			placed.add(appWidgetId);
		}

		// The alarm service fires the refresh alarm that the app armed.
		shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		settle();
		for (int appWidgetId : placed) {
			show(AppWidgetManager.getInstance(context()).getAppWidgetInfo(appWidgetId).label + " widget " + appWidgetId,
					widgetView(appWidgetId));
		}

		ActivityController<? extends Activity> clock = tap(placed.get(0));
		for (int tick = 0; tick < 3; tick++) {
			show("Full-screen clock of widget " + placed.get(0), clock.get().getWindow().getDecorView());
			Thread.sleep(1000);
			settle();
		}
		clock.pause();
	}

	private static void show(String what, View view) {
		System.out.println(what + " at " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ": tubes "
				+ tubes(view, FOUR_TUBES) + tubes(view, SIX_TUBES) + tubes(view, FLEX_TUBES));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Binds the widget id to the provider as the manifest declares it, label included. */
	static void place(Class<?> provider, int appWidgetId) throws Exception {
		ComponentName component = new ComponentName(context(), provider);
		PackageManager pm = context().getPackageManager();
		ActivityInfo receiver = pm.getReceiverInfo(component, PackageManager.GET_META_DATA);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = component;
		info.providerInfo = receiver;
		info.label = receiver.loadLabel(pm).toString();
		XmlResourceParser metadata = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		while (metadata.next() != XmlPullParser.START_TAG) { }
		info.configure = new ComponentName(context(),
				metadata.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		shadowOf(AppWidgetManager.getInstance(context())).addInstalledProvider(info);
		shadowOf(AppWidgetManager.getInstance(context())).bindAppWidgetId(appWidgetId, component);
	}

	/** Opens the setup screen that the widget's metadata names, with the widget's id. */
	static ActivityController<? extends Activity> openSetup(int appWidgetId) throws Exception {
		return start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setComponent(AppWidgetManager.getInstance(context()).getAppWidgetInfo(appWidgetId).configure)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
	}

	/** Taps the widget and starts the activity that its click intent names. */
	static ActivityController<? extends Activity> tap(int appWidgetId) throws Exception {
		widgetView(appWidgetId).performClick();
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return controller;
	}

	/** Picks an entry of a spinner on the screen, as a person would. */
	static void choose(Activity screen, int spinnerId, int position) throws InterruptedException {
		((Spinner) screen.findViewById(spinnerId)).setSelection(position);
		settle();
	}

	/**
	 * Lets the main thread run what is due: spinner choices, and the ticks that the clocks' timers
	 * post from their own threads in real time.
	 */
	static void settle() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Sends a broadcast as the system would and lets the receivers run. */
	static void broadcast(Intent intent) {
		context().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View widgetView(int appWidgetId) {
		return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(appWidgetId);
	}

	/**
	 * The digit of each shown tube, read from its image's resource name (n5, in12_5); a fading
	 * tube shows its new image, layer 1. Hidden tubes are left out.
	 */
	static String tubes(View root, int... ids) {
		StringBuilder digits = new StringBuilder();
		for (int id : ids) {
			ImageView tube = (ImageView) root.findViewById(id);
			if (tube == null || !shown(tube, root)) continue;
			Drawable image = tube.getDrawable();
			if (image instanceof TransitionDrawable) image = ((TransitionDrawable) image).getDrawable(1);
			String name = context().getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
			digits.append(name.charAt(name.length() - 1));
		}
		return digits.toString();
	}

	private static boolean shown(View view, View root) {
		for (View v = view; ; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) return false;
			if (v == root) return true;
		}
	}
}
