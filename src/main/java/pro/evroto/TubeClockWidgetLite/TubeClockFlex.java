package pro.evroto.TubeClockWidgetLite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;

/**
 * All views and settings are static, so the static methods act on whichever instance last ran
 * init(). A newer instance takes them over from an older one.
 */
public class TubeClockFlex extends LinearLayout {

	static LinearLayout 	layoutClockFlex;
	
	static ImageView  		tube_flex1 = null;
	static ImageView  		tube_flex2 = null;
	static ImageView  		tube_flex3 = null;
	static ImageView  		tube_flex4 = null;
	static ImageView  		tube_flex5 = null;
	static ImageView  		tube_flex6 = null;
	
	static ImageView		splitter_dm3   = null;
	static ImageView		splitter_d4   = null;
	

	
	static 	Timer			timerClock = null;  
	
	private static Context			MyContext;
	
	private static int confTubeType;
	private static int confBackNum;
	private static boolean confShow6Digits;
	private static boolean flagSmoothTransition;
	
	public static int[] IN12_IMAGES = new int[] {
		R.drawable.in12_0, R.drawable.in12_1, R.drawable.in12_2, R.drawable.in12_3, R.drawable.in12_4,
		R.drawable.in12_5, R.drawable.in12_6, R.drawable.in12_7, R.drawable.in12_8, R.drawable.in12_9};

	public TubeClockFlex(Context context, AttributeSet attrs) 	{
		super(context, attrs);
		
		// Inflate flex clock layout
		LayoutInflater layoutInflater = (LayoutInflater)
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tubeclock_widget_layout_flex, this);
		
		// Kept statically so the static crossFadeIN12Tube can load digit drawables.
		MyContext = context;
		
		init();
	} // TubeClockFlex constructor

	//------------------------------------------------
	// init all views
	//------------------------------------------------
	public void init() {
		
		layoutClockFlex = (LinearLayout)	findViewById(R.id.layoutClockFlexBox);
		  
		tube_flex1 = (ImageView) 	findViewById(R.id.imageDigit1);
		tube_flex2 = (ImageView) 	findViewById(R.id.imageDigit2);
		tube_flex3 = (ImageView) 	findViewById(R.id.imageDigit3);
		tube_flex4 = (ImageView) 	findViewById(R.id.imageDigit4);
		tube_flex5 = (ImageView) 	findViewById(R.id.imageDigit5);
		tube_flex6 = (ImageView) 	findViewById(R.id.imageDigit6);
		
		splitter_dm3 = (ImageView) 	findViewById(R.id.splitter_dm3);
		splitter_d4 = (ImageView) 	findViewById(R.id.splitter_d4);
		
		// Each new instance resets these to defaults, discarding anything set earlier through the
		// static setters.
		confTubeType = 0;
		confBackNum = 0;
		confShow6Digits = false;
		flagSmoothTransition = false;
		
	} // init

	/**
	 * Needs init() to have run, otherwise the view fields are still null. Digits 5 and 6 and both
	 * splitters are shown or hidden together.
	 */
	public static void Show6Digits(boolean value) {
		if (!value) {
			tube_flex5.setVisibility(View.GONE);
			tube_flex6.setVisibility(View.GONE);
			splitter_dm3.setVisibility(View.GONE);
			splitter_d4.setVisibility(View.GONE);
			
		} else {
			tube_flex5.setVisibility(View.VISIBLE);
			tube_flex6.setVisibility(View.VISIBLE);
			splitter_dm3.setVisibility(View.VISIBLE);
			splitter_d4.setVisibility(View.VISIBLE);
			
		}
		confShow6Digits = value;
	}
	
	public static void setSmoothTransition(boolean flag) {
		flagSmoothTransition = flag;
	}
	
	public static void setTubeType(int type) {
		confTubeType = type;
	}
	
	/**
	 * Expects at least eight characters with separators at indexes 2 and 5. For example,
	 * "12:34:56" gives the digits 1,2,3,4,5,6. A non-digit in a digit position throws
	 * NumberFormatException. Digits 5 and 6 are set even while they are hidden.
	 */
	public static void SetDigits(String timedateCode) {
		
		String d1 = timedateCode.substring(0, 1);
		String d2 = timedateCode.substring(1, 2);
		String d3 = timedateCode.substring(3, 4);
		String d4 = timedateCode.substring(4, 5);
		String d5 = timedateCode.substring(6, 7);
		String d6 = timedateCode.substring(7, 8);
		
		// Only tube type 0 is drawn; any other type leaves every tube unchanged.
		switch (confTubeType) {
			case 0:
				crossFadeIN12Tube(Integer.parseInt(d1), tube_flex1);
				crossFadeIN12Tube(Integer.parseInt(d2), tube_flex2);
				crossFadeIN12Tube(Integer.parseInt(d3), tube_flex3);
				crossFadeIN12Tube(Integer.parseInt(d4), tube_flex4);
				crossFadeIN12Tube(Integer.parseInt(d5), tube_flex5);
				crossFadeIN12Tube(Integer.parseInt(d6), tube_flex6);
			break;
		}			
	} // SetDigits
	
	public static void updateCase(int caseIndex) {
		// Set background case
		Utility.updateCaseInLayout(caseIndex, layoutClockFlex);
		confBackNum = caseIndex;
	}
	
	//------------------------------------------------
	// cross fade tube effect while digit change
	//------------------------------------------------
	private static void crossFadeIN12Tube(int digit, ImageView imageView) {
		
		// digit indexes IN12_IMAGES, so it must be 0 to 9.
		if (flagSmoothTransition) { 
			Drawable drw = MyContext.getResources().getDrawable(IN12_IMAGES[digit]);
			
			setIN12ImageDrawableWithFade(imageView, drw);
		} else {
			imageView.setImageResource(IN12_IMAGES[digit]);
		}
	} // crossFadeIN12Tube

	//------------------------------------------------
	// animate imageview with fade Drawable
	//------------------------------------------------
	public static void setImageDrawableWithFade(ImageView imageView, Drawable drawable) {

		// Fades the new drawable in over whatever the view shows. With nothing shown it just sets
		// the drawable.
		TransitionDrawable transitionDrawable;

		// Get the current imageView drawable
		Drawable currentDrawable = imageView.getDrawable();

		// If there is a drawable in imageView - transition it otherwise just set
		// the new drawable
		if (currentDrawable != null) {

			// Set up the TransitionDrawable
			Drawable[] arrayDrawable = new Drawable[2];
			arrayDrawable[0] = currentDrawable;
			arrayDrawable[1] = drawable;
			transitionDrawable = new TransitionDrawable(arrayDrawable);
			// With cross-fade off, layer 0 stays fully drawn and only layer 1 fades from
			// transparent to opaque over the 400 ms transition.
			transitionDrawable.setCrossFadeEnabled(false);

			// Make sure the alpha is set for the topmost drawable, or you
			// won't see the transition
			transitionDrawable.setAlpha(0xFF);

			// Set the TransitionDrawable to the view
			imageView.setImageDrawable(transitionDrawable);

			// Start the animation
			transitionDrawable.startTransition(400);

		} else {

			imageView.setImageDrawable(drawable);

		} // if

	} // setImageDrawableWithFade
	
	//------------------------------------------------
	// animate IN12 imageview with fade Drawable
	//------------------------------------------------
	public static void setIN12ImageDrawableWithFade(ImageView imageView, Drawable drawable) {

		// Same steps as setImageDrawableWithFade; SetDigits reaches this one through
		// crossFadeIN12Tube.
		TransitionDrawable transitionDrawable;

		// Get the current imageView drawable
		Drawable currentDrawable = imageView.getDrawable();
		// A tube still fading from an earlier change fades on from the image it shows at the end
		if (currentDrawable instanceof TransitionDrawable) currentDrawable = ((TransitionDrawable) currentDrawable).getDrawable(1);

		// If there is a drawable in imageView - transition it otherwise just set
		// the new drawable
		if (currentDrawable != null) {

			// Set up the TransitionDrawable
			Drawable[] arrayDrawable = new Drawable[2];
			// The image shown now, or the one an earlier change fades to, is the bottom layer.
			arrayDrawable[0] = currentDrawable;
			arrayDrawable[1] = drawable;
			transitionDrawable = new TransitionDrawable(arrayDrawable);
			transitionDrawable.setCrossFadeEnabled(false);

			// Make sure the alpha is set for the topmost drawable, or you
			// won't see the transition
			transitionDrawable.setAlpha(0xFF);

			// Set the TransitionDrawable to the view
			imageView.setImageDrawable(transitionDrawable);

			// Start the animation
			transitionDrawable.startTransition(400);

		} else {

			imageView.setImageDrawable(drawable);

		} // if

	} // setIN12ImageDrawableWithFade
	
} // TubeClockFlex
