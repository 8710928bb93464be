/*
 * Static front for the shared SoundEngine: it keeps the sound on/off option, stored under "Sound"
 * in the "Options" preferences, and passes music and effect calls to the engine. init must run
 * first, because it sets the preference handle that toggleSound writes through and applies the
 * volumes and mute state. Playback calls take their context from the cocos2d director's current
 * activity, so they need a running director. playBGM releases the previous track before looping a
 * new one, and a flag records whether the bulk effect preload has run.
 */
package com.meldator.sc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldator.sc.R;
import com.meldator.sc.sound.SoundEngine;

import org.cocos2d.nodes.CCDirector;

public class SoundManager {

	// -------------------------------------------------------------------------------
	// Common
	// Logging Tag
	private static final String TAG_LOG = "SoundManager";
	
	// Options
	private static final String OPTIONS = "Options";
	/**
	 * Defaults to true, so sound is on when no value has been stored yet.
	 */
	private static final String OPT_SOUND = "Sound";
	private static final boolean OPT_SOUND_DEF = true;
	
	// Flag on/off
	private static boolean m_bSound;
	
	// Preference
	private static SharedPreferences m_Preference;
	
	// Initialization
	public static void init (final Context context)
	{
		// Get preference
		m_Preference = context.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
		
		// Decide sound on/off
		m_bSound = m_Preference.getBoolean(OPT_SOUND, OPT_SOUND_DEF);
		
		// Set default volumes
		SoundEngine.sharedEngine().setSoundVolume(0.70f);
		// Music plays at 0.7 and effects at full volume; both are set on every init, whether or
		// not sound is muted.
		SoundEngine.sharedEngine().setEffectsVolume(1f);
		
		// Set mute/unmute
		if (m_bSound) {
			SoundEngine.sharedEngine().unmute();
		} else {
			SoundEngine.sharedEngine().mute();
		}
	}
	
	// ------------------------------------------------------------------------------------
	// Sound on/off control
	// ------------------------------------------------------------------------------------
	public static boolean isSoundOn ()
	{
		return m_bSound;
	}
	
	/**
	 * Flips the flag, applies mute and the matching music pause or resume, then persists it;
	 * m_Preference is null until init runs, so calling this earlier throws NullPointerException.
	 */
	public static void toggleSound ()
	{
		// Toggle m_bSound
		m_bSound = !m_bSound;
		
		// Set mute/unmute
		if (m_bSound) {
			SoundEngine.sharedEngine().unmute();
			resumeBGM();
		} else {
			SoundEngine.sharedEngine().mute();
			// Music is paused along with muting, and resumeBGM is the counterpart when sound is
			// switched back on.
			pauseBGM();
		}
		
		// Store m_bSound in preference
		SharedPreferences.Editor preferenceEditor = m_Preference.edit();
		preferenceEditor.putBoolean(OPT_SOUND, m_bSound);
		// commit() writes synchronously and returns whether the write succeeded; that result is
		// ignored here.
		preferenceEditor.commit();
	}
	
	// ------------------------------------------------------------------------------------
	// Background Music
	// ------------------------------------------------------------------------------------
	public static final int BGM_OPENING = R.raw.bgm_opening;
	public static final int BGM_SELECT  = R.raw.bgm_select;
	public static final int BGM_STAGE1  = R.raw.bgm_stage1;
	
	/**
	 * Releasing first means a new call replaces the current track rather than playing alongside
	 * it; true asks the engine to loop.
	 */
	public static void playBGM (final int resid)
	{
		// release previous BGM
		releaseBGM();
		
		// play BGM in a loop
		SoundEngine.sharedEngine().playSound(
				CCDirector.sharedDirector().getActivity().getApplicationContext(),
				resid,
				true
				);
	}
	
	public static void pauseBGM ()
	{
		SoundEngine.sharedEngine().pauseSound();
	}
	
	public static void resumeBGM ()
	{
		SoundEngine.sharedEngine().resumeSound();
	}
	
	private static void stopBGM ()
	{
		SoundEngine.sharedEngine().stopSound();
	}
	
	private static void releaseBGM ()
	{
		SoundEngine.sharedEngine().releaseSound();
	}
	
	public static void releaseAllBGM ()
	{
		SoundEngine.sharedEngine().releaseAllSounds();
	}
	
	// ------------------------------------------------------------------------------------
	// Effect
	// ------------------------------------------------------------------------------------
	private static boolean isAllEffectLoaded = false;
	
	public static boolean isAllEffectLoaded ()
	{
		return isAllEffectLoaded;
	}
	
	public static void preloadAllEffect ()
	{
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		// Each of the 18 effect resources is handed to the engine one at a time, using the same
		// application context.
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_ready);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_shoot);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_hit_fast);		
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_hit_slow);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_bomb);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_coin);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_levelclear);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_gameover);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_pause);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_out);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_control);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_button);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_frozen);
		
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_skill_quickstop);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_skill_shield);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_skill_quickturn);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_skill_powerup);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.eff_skill_hover);
		
		// Set only after every preload call has returned, so an exception partway through leaves
		// it false.
		isAllEffectLoaded = true;
	}
	
	public static void playEffect (final int resid)
	{	
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity().getApplicationContext(),
				resid
				);
	}
	
	public static void playEffect (final int resid, final boolean isLoop)
	{
		SoundEngine.sharedEngine().playEffect(
				CCDirector.sharedDirector().getActivity().getApplicationContext(),
				resid,
				isLoop
				);
	}
	
	public static void stopEffect (final int resid)
	{
		SoundEngine.sharedEngine().stopEffect(
				CCDirector.sharedDirector().getActivity().getApplicationContext(),
				resid
				);
	}

	public static void releaseAllEffect ()
	{
		SoundEngine.sharedEngine().releaseAllEffects();
		// Cleared so that isAllEffectLoaded reports false until preloadAllEffect runs again.
		isAllEffectLoaded = false;

	}
}
