/*
 * Static helper for the device vibrator and the vibrate option, which is stored as "Vibrate" in
 * the same "Options" preferences file that SoundManager uses. Every call looks up the vibrator or
 * the preferences through the cocos2d director's current activity. The flag starts false and
 * reflects the stored value only after init(); vibrate() and cancel() never check it, so gating on
 * the option is left to callers.
 */
package com.meldator.sc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.cocos2d.nodes.CCDirector;

public class VibratorManager {
	// Options
	private static final String OPTIONS = "Options";
	private static final String OPT_VIBRATE = "Vibrate";
	private static final boolean OPT_VIBRATE_DEF = true;

	private static boolean isVibrate = false;

	public static void vibrate (final int ms)
	{
		Vibrator vibrator = (Vibrator) CCDirector.sharedDirector().getActivity()
				.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(ms);
	}
	
	public static void cancel ()
	{
		Vibrator vibrator = (Vibrator) CCDirector.sharedDirector().getActivity()
				.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
	
	public static void init ()
	{
		SharedPreferences pref = CCDirector.sharedDirector().getActivity()
				.getApplicationContext().getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		isVibrate = pref.getBoolean(OPT_VIBRATE, OPT_VIBRATE_DEF);
	}
	
	public static boolean isVibrate () {
		return isVibrate;
	}
	
	public static void toggleVibrate ()
	{
		// Flipped in memory first, then written with a synchronous commit whose result is ignored.
		isVibrate = !isVibrate;
		
		SharedPreferences pref = CCDirector.sharedDirector().getActivity()
				.getApplicationContext().getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(OPT_VIBRATE, isVibrate);
		editor.commit();
	}
}
