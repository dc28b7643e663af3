package pro.evroto.TubeClockWidgetLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

/**
 * The launcher's part under Robolectric, the Android host here: it places widgets the way a home
 * screen does and reads back what their tubes show. It holds no app logic.
 */
public class HomeScreen {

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
			if (!shown(tube, root)) continue;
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
