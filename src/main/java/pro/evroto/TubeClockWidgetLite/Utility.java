/*
 * Static helpers for a clock widget that schedule a repeating broadcast to
 * AlarmManagerBroadcastReceiver and set background drawables on local layouts or RemoteViews. Each
 * alarm method builds the same PendingIntent (request code 0, same intent, flags 0), so
 * deleteAlarm cancels whatever the schedule methods registered, and a new setRepeating replaces
 * the previous one. fixAlarmAfterReboot picks the one-second or one-minute rate from the widget
 * counts held in Preferences.
 */
package pro.evroto.TubeClockWidgetLite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

	public static final String MODULE_ID = "Utility";
	// get current time - pattern according to Java documentation
	public static String getCurrentTime(String timeformat) {
		// Formats with the default locale and time zone; an invalid pattern makes SimpleDateFormat
		// throw IllegalArgumentException.
		Format formatter = new SimpleDateFormat(timeformat);
		// get current time in the given format
		return formatter.format(new Date());
	}

	// just call it whenever you want to start the 1 second alarm
	public static void changeRefresh1Sec(Context context) {
		//1) delete previous alarm
		deleteAlarm(context);
		//2)set to 1 sec
		printLog(MODULE_ID, "ChangeRefresh1sec called");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Request code 0 and an identical intent make this PendingIntent match the one deleteAlarm
		// cancels.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		// RTC does not wake a sleeping device; the first broadcast is due now, then one every 1000
		// ms.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000, pi);
	}

	public static void changeRefresh60Sec(Context context) {
		//1) delete previous alarm
		deleteAlarm(context);		
		//2) restart alarm
		printLog(MODULE_ID, "ChangeRefresh60sec called");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				intent, 0); // Clock pi
		// seconds alignment with 1 minute - grab seconds
		String seconds = Utility.getCurrentTime("ss");
		// Delay to the next whole minute, e.g. at second 45 the offset is 15, so the first tick
		// comes 15 s later; at second 00 it is 60, a full minute away. Milliseconds are ignored,
		// so the tick can land up to a second past the boundary.
		int time_offset = 60 - Integer.parseInt(seconds);
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ time_offset * 1000, 60 * 1000, pi); 
	}
	
	public static void deleteAlarm(Context context){
		//delete existing alarm
		printLog(MODULE_ID, "deleteAlarm called");
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// Must equal the PendingIntent used when scheduling, otherwise cancel finds no matching
		// alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);		
		}
	
	/**
	 * Does not call deleteAlarm first; AlarmManager replaces an alarm already set for an equal
	 * PendingIntent, so the rate still switches.
	 */
	public static void setAlarm60sec(Context context){
		printLog(MODULE_ID, "setAlarm60sec  called");		
		//start 60 seconds alarm
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				intent, 0); 
		// seconds alignment with 1 minute - grab seconds
		String seconds = Utility.getCurrentTime("ss");
		int time_offset = 60 - Integer.parseInt(seconds);
		am.setRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + time_offset * 1000,
				60 * 1000, pi); // Clock
	}	

	
	public static void updateCaseInLayout(int caseIndex, LinearLayout layout) {
		layout.setBackgroundResource(R.drawable.box_wood_light);
	}	
	
	
	public static void updateCaseInRemoteView(RemoteViews remoteViews, int config_back_num) {	
		remoteViews.setInt(R.id.linearLayoutTubesDate, "setBackgroundResource", R.drawable.box_wood_light);
	}	
	
	public static void updateCaseFlexInRemoteView(RemoteViews remoteViews, int config_back_num) {
		remoteViews.setInt(R.id.layoutClockFlexBox, "setBackgroundResource", R.drawable.box_wood_light);
	}		
	
	
	
	/**
	 * With no widgets nothing is scheduled; a single one-second widget is enough to choose the
	 * one-second rate for all.
	 */
	public static void fixAlarmAfterReboot(Context context) {
		if (Preferences.getNumberOfWidgets(context) > 0) {
			if (Preferences.getNumberOf1SecWidgets(context) == 0) {
				Utility.changeRefresh60Sec(context);
			} /* getNumberOf1SecWidgets */	 else {
				Utility.changeRefresh1Sec(context);
			} /* getNumberOf1SecWidgets */
		} /* getNumberOfWidgets */
	}	


	
	public static void printLog(String ID, String text) {
		// logging disabled
	}

	/**
	 * Maps config_back_num 0 to 5 to a background; any other value leaves the current background
	 * unchanged.
	 */
	public static void setBackground(LinearLayout layoutClock, int config_back_num) {
		switch (config_back_num) {
		case 0:
			layoutClock.setBackgroundResource(R.drawable.back_none);
			// The colour call replaces the drawable set just before, leaving the layout
			// transparent.
			layoutClock.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 1:
			layoutClock.setBackgroundResource(R.drawable.back_black);
			break;
		case 2:
			layoutClock.setBackgroundResource(R.drawable.back_white);
			break;
		case 3:
			layoutClock.setBackgroundResource(R.drawable.back_grey);
			break;
		case 4:
			layoutClock.setBackgroundResource(R.drawable.back_blue_black);
			break;
		case 5:
			layoutClock.setBackgroundResource(R.drawable.back_blue_white);
			break;
		}
	}

	/**
	 * RemoteViews counterpart of setBackground applied to R.id.layoutClock; case 0 sets only the
	 * transparent colour and values outside 0 to 5 add no action to the RemoteViews.
	 */
	public static void setBackGroundRV(Context context, RemoteViews remoteViews,
			int config_back_num) {
		switch (config_back_num) {
		case 0:// back_none - TRANSPARENT
			remoteViews.setInt(R.id.layoutClock, "setBackgroundColor", Color.TRANSPARENT);
			break;
		case 1:// back_black - DARK
			remoteViews.setInt(R.id.layoutClock, "setBackgroundResource",
					R.drawable.back_black);

			break;

		case 2:// back_white - LIGHT
			remoteViews.setInt(R.id.layoutClock, "setBackgroundResource",
					R.drawable.back_white);

			break;

		case 3:// back_grey - GREY
			remoteViews.setInt(R.id.layoutClock, "setBackgroundResource",
					R.drawable.back_grey);

			break;

		case 4:// back_blue_black - BLUEBLACK
			remoteViews.setInt(R.id.layoutClock, "setBackgroundResource",
					R.drawable.back_blue_black);

			break;

		case 5:// back_blue_white - BLUEWHITE
			remoteViews.setInt(R.id.layoutClock, "setBackgroundResource",
					R.drawable.back_blue_white);

			break;

		}

	}

} // end Utility
