package pro.evroto.TubeClockWidgetLite;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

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
		shadowOf(AppWidgetManager.getInstance(context())).addInstalledProvider(info);
		shadowOf(AppWidgetManager.getInstance(context())).bindAppWidgetId(appWidgetId, component);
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
