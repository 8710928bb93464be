/*
 * Stores the Facebook access token and its expiry in private SharedPreferences. save runs after a
 * successful login, restore loads them back into a Facebook instance, and clear runs at logout.
 */
package com.meldator.sc.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * 페이스북 세션(액세스 토큰과 만료 시각)을 프리퍼런스에 보관한다.
 */
public class SessionStore {

	private static final String PREF_NAME = "facebook-session";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, session.getAccessToken());
		editor.putLong(KEY_EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// With nothing stored, the token is null and the expiry is 0, so the session restores as
		// invalid.
		session.setAccessToken(pref.getString(KEY_TOKEN, null));
		session.setAccessExpires(pref.getLong(KEY_EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// Removes every key in this preferences file.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
