/*
 * A button that toggles between Facebook login and logout. init stores the activity, the Facebook
 * instance and the permissions, and it attaches the click handler, so it must run before the first
 * click. A click logs out when the session is valid and otherwise opens the authorize dialog. The
 * dialog's result goes through SessionEvents to every registered listener, this button's own among
 * them, which saves the session on success.
 */
package com.meldator.sc.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * 누르면 로그인(주어진 권한으로) 또는 로그아웃한다. 로그인에 성공하면 세션을 저장한다.
 */
public class LoginButton extends Button {

	private static final String TAG_LOG = "LoginButton";

	private Activity mActivity;
	private Facebook mFb;
	private String[] mPermissions;
	private final SessionEvents.AuthListener mSessionListener = new SessionListener();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Once per button: FacebookActivity calls init more than once.
		SessionEvents.addAuthListener(mSessionListener);
	}

	public void init(Activity activity, Facebook fb) {
		// Requests no extra permissions.
		init(activity, fb, new String[] {});
	}

	public void init(Activity activity, Facebook fb, String[] permissions) {
		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		// Each call installs a fresh click listener, so a click uses the values from the latest
		// init.
		setOnClickListener(new ButtonOnClickListener());
	}

	private final class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			if (mFb.isSessionValid()) {
				mFb.logout(getContext());
				// Clearing the stored token keeps a later SessionStore.restore from bringing back
				// the session that was just logged out.
				SessionStore.clear(getContext());
			} else {
				mFb.authorize(mActivity, mPermissions, new LoginDialogListener());
			}
		}
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			// A cancel is reported to the listeners through onAuthFail, with a fixed message.
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	private class SessionListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			// Saves the token and expiry of mFb from this button's last init. A success started
			// from any button reaches every button's listener.
			SessionStore.save(mFb, getContext());
		}

		public void onAuthFail(String error) {
			Log.d(TAG_LOG, "login failed: " + error);
		}
	}
}
