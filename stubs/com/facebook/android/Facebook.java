// Stand-in for the old Facebook Android SDK's Facebook class and the Graph service behind it:
// signing in gives a session (token and expiry) in process; a Graph request made while signed in
// is recorded and answered with the new object's id, one made while signed out with an error.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/** 로그인으로 받는 토큰의 유효 기간 (60일). */
	private static final long EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;

	/** 로그인한 상태에서 받은 Graph 요청 (path, method, parameters). */
	public static class Request {
		public final String path;
		public final String method;
		public final Bundle params;

		Request(String path, String method, Bundle params) {
			this.path = path;
			this.method = method;
			this.params = params;
		}
	}

	private static final List<Request> sRequests = new ArrayList<Request>();

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		mAccessToken = mAppId + "|" + UUID.randomUUID().toString().replace("-", "");
		mAccessExpires = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	// authorize signs in at once and starts no app, so no result comes back here.
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String logout(Context context) {
		mAccessToken = null;
		mAccessExpires = 0;
		return "true";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		try {
			if (!isSessionValid()) {
				JSONObject error = new JSONObject();
				error.put("type", "OAuthException");
				error.put("message", "An active access token must be used to query information about the current user.");
				return new JSONObject().put("error", error).toString();
			}
			int id;
			synchronized (sRequests) {
				sRequests.add(new Request(graphPath, httpMethod, new Bundle(parameters)));
				id = sRequests.size();
			}
			return new JSONObject().put("id", String.valueOf(id)).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** 기록된 Graph 요청들 (테스트용). */
	public static List<Request> getRequests() {
		synchronized (sRequests) {
			return new ArrayList<Request>(sRequests);
		}
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
