/*
 * Shows a Facebook screen that posts the player's total score to the user's wall, signing in first
 * if no session is stored. onCreate builds the shared Facebook client and its async runner,
 * restores any saved access token, registers an auth listener and sets up the login button. Each
 * onResume then either posts the message to "me/feed" in the background or starts authorization.
 * The login dialog listener, the request listener and the auth listener all end by finishing the
 * activity, so the screen closes after one post or one login attempt.
 */
package com.meldator.sc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.meldator.sc.R;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.facebook.BaseRequestListener;
import com.meldator.sc.facebook.LoginButton;
import com.meldator.sc.facebook.SessionEvents;
import com.meldator.sc.facebook.SessionStore;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class FacebookActivity extends Activity {

	/* Your Facebook Application ID must be set before running this example */
	static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Static, so the client and runner are replaced by every onCreate and shared by all instances
	 * of this activity.
	 */
	static Facebook mFacebook;
	static AsyncFacebookRunner mAsyncRunner;
	
	private LoginButton mFacebookLoginButton;
	String fb_text;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);
		Log.i("TRACE", "inFacebookActivity");

		mFacebook = new Facebook(FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		// The string resource is a format pattern whose only argument is the total score read at
		// creation, so later score changes are not reflected until the activity is recreated.
		fb_text = String.format(getString(R.string.sns_text), GameScore.getTotalScore());

		mFacebookLoginButton = (LoginButton) findViewById(R.id.loginBtn_facebook);

		/*
		 * Get existing access_token if any
		 */
		SessionStore.restore(mFacebook, this);

		// Login success reported through SessionEvents, for example by
		// LoginDialogListener.onComplete, reaches this listener and closes the activity.
		SessionEvents.addAuthListener(new SampleAuthListener());
		Log.i("TRACE", "After Session");

		mFacebookLoginButton.init(this, mFacebook);
		mFacebookLoginButton.init(this, mFacebook,
				new String[] { "publish_stream", "user_message" });

	} // oncreate

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sign-in through the installed Facebook app answers here.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the foreground with a valid session sends one
		// more post.
		if (mFacebook.isSessionValid()) {

			Bundle params = new Bundle();
			params.putString("message", fb_text);
			mAsyncRunner.request("me/feed", params, "POST", new SampleRequestListener(), null);
			Toast.makeText(this, R.string.toast_facebook_write, Toast.LENGTH_LONG).show();
			Log.i("TRACE", "facebookisConnected");
		}
		else {
			// Asks only for "publish_stream"; the outcome arrives in LoginDialogListener, directly
			// or through onActivityResult after a sign-in in the installed app.
			mFacebook.authorize(this, new String[] { "publish_stream" }, new LoginDialogListener());
		}

	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		// After connecting to Facebook, close this activity
		public void onAuthSucceed() {
			Log.d("TRACE", "finish Login");

			Bundle params = new Bundle();
			params.putString("message", "페이스북 연동 테스트");
			finish();

		}

		public void onAuthFail(String error) {
			Log.d("TRACE", "onAuthFail");
		}
	}

	public class SampleRequestListener extends BaseRequestListener {

		/**
		 * The parsed JSON is discarded; parsing only tells whether the reply was an error, which
		 * is logged, and the activity finishes either way.
		 */
		public void onComplete(final String response) {
			try {
				// process the response here: (executed in background thread)
				Log.d("TRACE", "Response: " + response.toString());
				Util.parseJson(response);

				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
			finish();
		}

		/**
		 * Every failure callback closes the activity without telling the user.
		 */
		public void onFacebookError(FacebookError e, Object state) {
			finish();
		}

		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			finish();
		}

		public void onIOException(IOException e, Object state) {
			finish();
		}

		public void onMalformedURLException(MalformedURLException e, Object state) {
			finish();
		}

		public void onComplete(String response, Object state) {
			Log.d("TRACE", "onComplete: ");
			finish();
		}
	}

	// Logic when back button is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("TRACE", "backbutton");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Relays each dialog outcome to SessionEvents, so registered auth listeners hear it, then
	 * closes the activity; a cancel is reported as a login error.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			Log.d("TRACE", "SessionEvents onComplete");
			Toast.makeText(FacebookActivity.this, R.string.toast_facebook_connect, Toast.LENGTH_LONG).show();
			finish();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onFacebookError");
			finish();
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onError");
			finish();
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			Log.d("TRACE", "SessionEvents onCancel");
			finish();
		}
	}

}
