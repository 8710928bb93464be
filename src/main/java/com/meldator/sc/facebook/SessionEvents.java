/*
 * Static list of AuthListeners. A login success or failure is passed to each listener in the order
 * it was added, and a listener added twice is called twice.
 */
package com.meldator.sc.facebook;

import java.util.LinkedList;

/**
 * 로그인 결과를 등록된 리스너들에게 알린다.
 */
public class SessionEvents {

	private static final LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
