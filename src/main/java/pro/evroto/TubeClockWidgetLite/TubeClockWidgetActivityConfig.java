/*
 * Runs the setup screen shown when a tube clock widget is placed. It previews the clock, lets four
 * spinners choose the time format, style, background and a seconds option, and applies the choices
 * on OK. The choices live in static fields, so every instance of the activity shares them and they
 * survive a recreated activity; savePrefs copies them into Preferences. onCreate reads the widget
 * id and size and marks the result as cancelled. The OK listener updates the matching provider,
 * saves and returns RESULT_OK, while onDestroy deletes the widget id if the screen closes without
 * OK. Style 1 adds a one-second timer that redraws the preview.
 */
package pro.evroto.TubeClockWidgetLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TubeClockWidgetActivityConfig extends Activity implements AdapterView.OnItemSelectedListener {

	static final String  	MODULE_ID = "Config Tube";
	
	static Timer			timerClock;
	
	static String full_version_package = "pro.evroto.TubeClockWidget";

	static int confInitialOrientation;
	
	/**
	 * Defaults for a first run; a later instance in the same process starts from whatever values
	 * an earlier one left, because these fields are static.
	 */
	static 	int config_back_num = 0;
	static 	int config_DateFormat = 1;
	static 	int config_TubeType = 0;
	/**
	 * 0 selects the 4x2 provider and 1 the 2x2 provider; onCreate sets it from the widget's label.
	 */
	static 	int config_WidgetSize = 0;
	static 	int config_TimeFormat = 0;
	static 	int config_WidgetStyle = 0;
	static 	int config_ShowYear = 1;
	static 	int config_BgrIndex = 0;
	static 	int config_FSShowSeconds = 0;

	
	Button configOkButton;
	private Button get_full_button;
	
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	/**
	 * Stays true until OK is pressed; onDestroy reads it to decide whether the placed widget must
	 * be deleted.
	 */
	boolean resultCancel = true;
	
	static LinearLayout 	layoutClock;
	static ImageView		imageBatteryWarning;
	static Spinner 			spinner4;
	static Spinner 			spinner5;
	static Spinner 			spinner7;
	static Spinner 			spinner8;
	static TextView 		tvShowYear;	
	
	private View.OnClickListener configOkButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Context context = TubeClockWidgetActivityConfig.this;
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Only sizes 0 and 1 have a branch, and those are the only values onCreate assigns.
			// Each branch pushes the same settings to its provider and then persists them under
			// this widget id.
			switch (config_WidgetSize) {
				case 0: 
					TimeWidgetProvider_4x2.updateAppWidget(context, appWidgetManager, mAppWidgetId,
							config_back_num, config_DateFormat, config_TubeType, config_TimeFormat, config_WidgetStyle,
							config_ShowYear, config_BgrIndex);
					if (config_WidgetStyle == 1) {
						Utility.changeRefresh1Sec(context);
					}
					savePrefs(context, mAppWidgetId);
					break;
				case 1:
					TimeWidgetProvider_2x2.updateAppWidget(context, appWidgetManager, mAppWidgetId,
							config_back_num, config_DateFormat, config_TubeType, config_TimeFormat, config_WidgetStyle,
							config_ShowYear, config_BgrIndex);
					if (config_WidgetStyle == 1) {
						Utility.changeRefresh1Sec(context);
					}
					savePrefs(context, mAppWidgetId);
					break;
			} // switch
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);

			// Cleared before finish so that onDestroy keeps the widget instead of deleting its id.
			resultCancel = false;
			finish();
		}
	}; // configOkButtonOnClickListener

	private View.OnClickListener getfullButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// startActivity throws ActivityNotFoundException if no app handles the market scheme.
			intent.setData(Uri.parse("market://details?id=" + full_version_package));
			startActivity(intent);
		}
	}; // getfullButtonOnClickListener

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the result to CANCELED. This will cause the widget host to
		// cancel out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);

		// without title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// Set the view layout resource to use.
		setContentView(R.layout.tubeclock_widget_config);
		
		// Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// A missing extra falls back to INVALID_APPWIDGET_ID, which the next check treats like
        	// having no extras at all.
        	mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        
        // get widget name
        AppWidgetProviderInfo mAppWidgetProviderInfo = AppWidgetManager.getInstance(
        		getBaseContext()).getAppWidgetInfo(mAppWidgetId);
        String strWlabel = mAppWidgetProviderInfo.label;
        String Label2x2 = getApplicationContext().getString(R.string.widget_name_2x2);
        String Label4x2 = getApplicationContext().getString(R.string.widget_name_4x2);
        // The size is chosen by matching the provider's label against the two widget name strings.
        // If neither matches, config_WidgetSize keeps its earlier static value.
        if (strWlabel.equals(Label2x2))
        	config_WidgetSize = 1;
        if (strWlabel.equals(Label4x2)) 
        	config_WidgetSize = 0;	
        
        // onDestroy compares the current orientation with this one, so it can tell a destroy
        // caused by an orientation change from leaving the screen.
        confInitialOrientation = getResources().getConfiguration().orientation;
        
        // Widgets init
        initWidgets();
        TubeClock.setTubeType(config_TubeType);
        
        // Set digits values and Show clock
		UpdateClock(true, true);
		
	} // onCreate
		
	private void initWidgets() {

		 spinner4 = (Spinner) findViewById(R.id.spinner4);
		 spinner4.setOnItemSelectedListener(this);
		 spinner5 = (Spinner) findViewById(R.id.spinner5);
		 spinner5.setOnItemSelectedListener(this);
		 spinner7 = (Spinner) findViewById(R.id.spinner7);
		 spinner7.setOnItemSelectedListener(this);
		 spinner8 = (Spinner) findViewById(R.id.spinner8);
		 spinner8.setOnItemSelectedListener(this);
		 imageBatteryWarning = (ImageView) findViewById(R.id.imageBatteryWarning);
		 layoutClock = (LinearLayout) findViewById(R.id.layoutClock);

		 this.configOkButton = (Button) findViewById(R.id.buttonOK);
	     configOkButton.setOnClickListener(configOkButtonOnClickListener);
	     // The preview turns off smooth transitions and digit caching, so each update redraws the
	     // tubes at once.
	     TubeClock.setSmoothTransition(false);
	     TubeClock.setCacheDigits(false);
	     resultCancel = true;
			
	     // Press check full version check button
	     get_full_button = (Button) findViewById(R.id.buttonCheckFull);
		 get_full_button.setOnClickListener(getfullButtonOnClickListener);
	} // initWidgets
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) { }
	
	/**
	 * Position 0 of the style spinner hides the seconds tubes and position 1 shows them; any other
	 * value changes nothing.
	 */
	private void switchView(int type) {
		switch (type) {
		case 0:
			TubeClock.ShowSeconds(false);
			break;
		case 1:
			TubeClock.ShowSeconds(true);
			break;
		}
	} // switchView
	
	public void removeWidget(int appWidgetId) {
		// Host id 1 is passed to AppWidgetHost, and deleteAppWidgetId releases the id that was
		// allocated for the cancelled widget.
		AppWidgetHost host = new AppWidgetHost(getBaseContext(), 1);
		host.deleteAppWidgetId(appWidgetId);
	} // removeWidget

	@Override
	protected void onDestroy() {

		Utility.printLog(MODULE_ID, "ResultCancel=" + String.valueOf(resultCancel));
		int currentOrientation = getResources().getConfiguration().orientation;
		
		// The widget is deleted only when OK was never pressed and the orientation still matches
		// the one recorded in onCreate.
		if (resultCancel && (currentOrientation == confInitialOrientation)) { 
			Utility.printLog(MODULE_ID, "onDestroy called ");
			Intent intent = new Intent();
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_CANCELED, intent);
			removeWidget(mAppWidgetId);
			finish();
		}
		// The preview timer runs only with style 1 and goes with the screen, rotation included.
		if (config_WidgetStyle == 1) {stopTimer();}
		super.onDestroy();

	} // onDestroy

  	/**
  	 * tubeDate is accepted but not read; only the time tubes are refreshed, and an empty string
  	 * goes to SetDigits as its second argument.
  	 */
  	public void UpdateClock(boolean tubeTime, boolean tubeDate) {
  		if(tubeTime) { 
  			// Any format other than 1 keeps "HH". Format 1 uses "hh", so the pattern sent to
  			// Utility.getCurrentTime becomes "hh:mm:ss".
  			String time_request = "HH";  		
  			
  			switch(config_TimeFormat) {
  				case 0:
  					time_request = "HH";
  					break;
  				case 1:
  					time_request = "hh";
  					break;
  			} // switch
  			
  			TubeClock.SetDigits(Utility.getCurrentTime(time_request + ":mm:ss"), "");
  		}
  	} // UpdateClock

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		int s_id = parent.getId();

		// Each spinner is recognised by comparing view ids, so one selection event changes only
		// the setting of the spinner that fired it.
		if (s_id == spinner4.getId()) {
			switch (pos) {
				case 0:
					config_TimeFormat = 0;
					break;
				case 1:
					config_TimeFormat = 1;
					break;
			} // switch
			UpdateClock(true, false);
		} // spinner4

		if (s_id == spinner5.getId()) {
			switch (pos) {
				case 0:
					// Leaving style 1 stops the running preview timer before the style becomes 0
					// and the battery warning icon is hidden.
					if (config_WidgetStyle == 1) {stopTimer();}
						config_WidgetStyle = 0;
					    imageBatteryWarning.setVisibility(View.GONE);
					break;
				case 1:
					// The warning appears only on a change from style 0; when style 1 is selected
					// again, the running timer makes way for the new one.
					if (config_WidgetStyle == 0) {
						showBatteryAlert();
					} else {stopTimer();}
					config_WidgetStyle = 1;
					// startTimer creates a new Timer each time, so the old one is stopped first in
					// the else branch; a cancelled Timer cannot schedule again.
					startTimer();
					imageBatteryWarning.setVisibility(View.VISIBLE);
					break;
			} // switch
			switchView(pos);
		} // spinner5
		
		if (s_id == spinner7.getId()) {
			config_BgrIndex = pos;
			// The index is both stored for saving and applied at once to the preview layout.
			Utility.setBackground(layoutClock, pos);
		} // spinner7

		if (s_id == spinner8.getId()) {
			// This value does not change the preview; it is only stored and saved when OK is
			// pressed.
			config_FSShowSeconds = pos;
		} // spinner8
		
	} // onItemSelected
	
	private void showBatteryAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dlg_battery_alert_title))
		.setMessage(getResources().getString(R.string.dlg_battery_alert_prompt))
		.setIcon(R.drawable.battery_warning_64)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});	
					

		AlertDialog alert = builder.create();
		alert.show();				
	} // showBatteryAlert
	
	/**
	 * config_WidgetSize is not copied here; it is worked out again from the widget label each time
	 * onCreate runs.
	 */
	static void savePrefs (Context context, int mAppWidgetId) {
		Preferences.config_back_num = config_back_num;
		Preferences.config_DateFormat = config_DateFormat;
		Preferences.config_TubeType = config_TubeType;
		Preferences.config_TimeFormat = config_TimeFormat;
		Preferences.config_WidgetStyle = config_WidgetStyle;
		Preferences.config_ShowYear = config_ShowYear;
		Preferences.config_BgrIndex = config_BgrIndex;
		Preferences.config_FSShowSeconds = config_FSShowSeconds;
		
		Preferences.savePrefs(context, mAppWidgetId);
	} // savePrefs

	private void startTimer() {
	    // The task first runs with no delay and then every 1000 ms on the Timer's own background
	    // thread.
	    timerClock = new Timer();
		timerClock.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);
	} // startTimer

	private void stopTimer() {
		// purge drops the cancelled tasks from the queue. The field still refers to the dead Timer
		// until startTimer replaces it.
		timerClock.cancel();
        timerClock.purge();
	} // stopTimer

	private void TimerMethod() {
		// The tick arrives on the Timer thread, so the redraw is posted to the UI thread, where
		// the views may be changed.
		this.runOnUiThread(Timer_Tick);
	} // TimerMethod
	
	private Runnable Timer_Tick = new Runnable() {
		public void run() {		
				// Only the time is refreshed; with the default "HH" format, 14:05:09 shows as 14,
				// 05 and 09 on the tubes.
				UpdateClock (true, false);
		} // run		
	}; // Timer_Tick
	
	

} // TubeClockWidgetActivityConfig
