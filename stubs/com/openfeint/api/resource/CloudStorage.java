// Stand-in for OpenFeint's CloudStorage: the blobs are kept by key in this process. Answers come
// on the main thread.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStorage
{
	private static final Map<String, byte[]> sBlobs = new HashMap<String, byte[]>();

	public abstract static class SaveCB
	{
		public abstract void onSuccess();

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class LoadCB
	{
		public abstract void onSuccess(byte[] data);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class ListCB
	{
		public abstract void onSuccess(List<String> keys);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public static void save(final String key, byte[] data, final SaveCB cb)
	{
		final byte[] copy = data.clone();
		new Handler(Looper.getMainLooper()).post(() -> {
			sBlobs.put(key, copy);
			cb.onSuccess();
		});
	}

	public static void load(final String key, final LoadCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			byte[] data = sBlobs.get(key);
			if (data == null)
				cb.onFailure("No blob stored under " + key);
			else
				cb.onSuccess(data.clone());
		});
	}

	public static void list(final ListCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(new ArrayList<String>(sBlobs.keySet())));
	}
}
