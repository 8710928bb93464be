/*
 * Lazily created shared player for one background track and for effects, both keyed by raw
 * resource id. Volumes are stored apart from the mute flag, and soundVolume and effectsVolume
 * yield 0 while muted, so unmuting restores the stored levels. Effects load once per resource into
 * a SoundPool made on first use. Only the latest stream of each resource is remembered, and that
 * stream is what volume changes and stopEffect reach.
 */
package com.meldator.sc.sound;

import java.util.HashMap;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * One background track on a MediaPlayer and the effects on a SoundPool, keyed by raw resource id.
 * Muting leaves everything running at volume 0.
 */
public class SoundEngine {

	private static final int MAX_STREAMS = 8;

	private static SoundEngine sInstance;

	// Background track
	private MediaPlayer mPlayer;
	/**
	 * Kept while muted so unmute can restore it.
	 */
	private float mSoundVolume = 1f;

	// Effects: resource id -> sound id, resource id -> last stream id
	private SoundPool mPool;
	private final HashMap<Integer, Integer> mEffects = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Integer> mStreams = new HashMap<Integer, Integer>();
	private float mEffectsVolume = 1f;

	private boolean mMute = false;

	public static SoundEngine sharedEngine ()
	{
		if (sInstance == null)
			sInstance = new SoundEngine();
		return sInstance;
	}

	public void setSoundVolume (final float volume)
	{
		mSoundVolume = volume;
		applyVolumes();
	}

	public void setEffectsVolume (final float volume)
	{
		mEffectsVolume = volume;
		applyVolumes();
	}

	public void mute ()
	{
		mMute = true;
		applyVolumes();
	}

	public void unmute ()
	{
		mMute = false;
		applyVolumes();
	}

	private float soundVolume ()
	{
		return mMute ? 0f : mSoundVolume;
	}

	private float effectsVolume ()
	{
		return mMute ? 0f : mEffectsVolume;
	}

	private void applyVolumes ()
	{
		// The player or pool may not exist yet; in that case its volume is set when the track is
		// created or the effect is played.
		if (mPlayer != null)
			mPlayer.setVolume(soundVolume(), soundVolume());
		if (mPool != null)
			for (int stream : mStreams.values())
				mPool.setVolume(stream, effectsVolume(), effectsVolume());
	}

	// ------------------------------------------------------------------------------------
	// Background track
	// ------------------------------------------------------------------------------------
	public void playSound (final Context context, final int resid, final boolean loop)
	{
		// The previous track is released first, so at most one MediaPlayer is held.
		releaseSound();
		// create() answers null when the resource cannot be played.
		mPlayer = MediaPlayer.create(context, resid);
		if (mPlayer == null)
			return;
		mPlayer.setLooping(loop);
		mPlayer.setVolume(soundVolume(), soundVolume());
		mPlayer.start();
	}

	public void pauseSound ()
	{
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
	}

	public void resumeSound ()
	{
		if (mPlayer != null && !mPlayer.isPlaying())
			mPlayer.start();
	}

	// Pauses at the start of the track, so resumeSound plays it from the beginning.
	public void stopSound ()
	{
		if (mPlayer != null)
		{
			mPlayer.pause();
			mPlayer.seekTo(0);
		}
	}

	public void releaseSound ()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}

	// Only one track is held at a time.
	public void releaseAllSounds ()
	{
		releaseSound();
	}

	// ------------------------------------------------------------------------------------
	// Effects
	// ------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public void preloadEffect (final Context context, final int resid)
	{
		if (mPool == null)
			mPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		// Each resource is loaded only once, and the map keeps the sound id the pool returned.
		if (!mEffects.containsKey(resid))
			mEffects.put(resid, mPool.load(context, resid, 1));
	}

	public void playEffect (final Context context, final int resid)
	{
		playEffect(context, resid, false);
	}

	public void playEffect (final Context context, final int resid, final boolean loop)
	{
		preloadEffect(context, resid);
		// A loop value of -1 repeats until stopped and 0 plays once, at priority 1 and normal
		// rate.
		int stream = mPool.play(mEffects.get(resid), effectsVolume(), effectsVolume(), 1, loop ? -1 : 0, 1f);
		// Replaces any earlier stream id recorded for the same resource.
		mStreams.put(resid, stream);
	}

	public void stopEffect (final Context context, final int resid)
	{
		// The record is removed even when the pool is gone, and the result is null if no stream
		// was recorded.
		Integer stream = mStreams.remove(resid);
		if (mPool != null && stream != null)
			mPool.stop(stream);
	}

	public void releaseAllEffects ()
	{
		if (mPool != null)
		{
			mPool.release();
			mPool = null;
		}
		// The sound ids belong to the released pool, so both maps are cleared and the next effect
		// reloads into a new pool.
		mEffects.clear();
		mStreams.clear();
	}
}
