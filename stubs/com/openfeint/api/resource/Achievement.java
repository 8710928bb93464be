// Stand-in for OpenFeint's Achievement: unlocks and progress are kept in this process by
// achievement id (an unlock is 100 percent). Answers come on the main thread.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Achievement
{
	/** achievement id -> percent complete */
	private static final Map<String, Float> sProgress = new HashMap<String, Float>();

	private final String mResourceID;
	public float percentComplete;

	public Achievement(String resourceID)
	{
		mResourceID = resourceID;
	}

	public abstract static class UnlockCB
	{
		public abstract void onSuccess(boolean newUnlock);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class UpdateProgressionCB
	{
		public abstract void onSuccess(boolean newUnlock);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class LoadCB
	{
		public abstract void onSuccess();

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public void unlock(final UnlockCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(progress(100)));
	}

	public void updateProgression(final float percent, final UpdateProgressionCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(progress(percent)));
	}

	/** Reads the kept progress into percentComplete. */
	public void load(final LoadCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			Float kept = sProgress.get(mResourceID);
			percentComplete = kept == null ? 0 : kept;
			cb.onSuccess();
		});
	}

	/** Progress only rises; returns true when this call reaches 100 for the first time. */
	private boolean progress(float percent)
	{
		Float kept = sProgress.get(mResourceID);
		float old = kept == null ? 0 : kept;
		if (percent > old)
			sProgress.put(mResourceID, percent);
		return old < 100 && percent >= 100;
	}
}
