/*
 * Base for Facebook SDK request callbacks. Each of the four error callbacks only logs the
 * exception message under one tag, and the state argument is ignored. Subclasses therefore
 * implement only onComplete, and errors go no further than the log.
 */
package com.meldator.sc.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 요청 오류는 로그로 남기고, 응답 처리(onComplete)는 하위 클래스에 맡긴다.
 */
public abstract class BaseRequestListener implements RequestListener {

	private static final String TAG_LOG = "BaseRequestListener";

	public void onFacebookError(FacebookError e, Object state) {
		// A null message is logged as the text "null".
		Log.e(TAG_LOG, "Facebook error: " + e.getMessage());
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG_LOG, "Resource not found: " + e.getMessage());
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG_LOG, "Network error: " + e.getMessage());
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG_LOG, "Invalid URL: " + e.getMessage());
	}
}
