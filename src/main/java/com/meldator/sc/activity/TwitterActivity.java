/*
 * Links the user's Twitter account and posts the total score as a status. onCreate reads the saved
 * access token pair; with none stored it starts a PIN-based OAuth login in a WebView and starts a
 * thread that keeps trying to exchange the request token and typed PIN for an access token. The
 * PIN button does the same exchange once; whichever succeeds saves the pair in the "TWITTER"
 * preferences and closes. With a saved pair it posts the status at once and closes. onDestroy
 * wipes the cache directory and cookies and stops the polling thread.
 */
package com.meldator.sc.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.meldator.sc.R;
import com.meldator.sc.data.GameScore;

import java.io.File;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class TwitterActivity extends Activity {

	public static final String TWITTER = "TWITTER";
	public static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	public static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Set only in the login branch; the button handler and the polling thread both use it together
	 * with rqToken.
	 */
	public static Twitter mTwitter;
	private RequestToken rqToken;
	private AccessToken acToken;
	/**
	 * Created only in the login branch.
	 */
	private CheckTokenThread checkTokenThread;
	EditText pinCode;
	SharedPreferences pref;

	String token;
	String tokenSecret;

	public View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pinButton: {
				Log.i("PinButton", "click");
				try {
					Log.d("TwitterTest", "ButtonClicked");
					// Exchanges the request token plus the typed PIN; a wrong or empty PIN throws
					// TwitterException, which is logged, and the screen stays open.
					acToken = mTwitter.getOAuthAccessToken(rqToken, pinCode.getText().toString());
					SharedPreferences.Editor preferenceEditor = pref.edit();
					preferenceEditor.putString("acToken", acToken.getToken());
					preferenceEditor.putString("acTokenSecret", acToken.getTokenSecret());
					preferenceEditor.commit();
					Toast.makeText(TwitterActivity.this, R.string.toast_twitter_connect, Toast.LENGTH_LONG).show();
					finish();
				} catch (TwitterException e) {
					Log.d("TwitterTest", "Exception");
					e.printStackTrace();
				}
				break;
			}
			case R.id.twitter_close: {
				finish();
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String twt_text = String.format(getString(R.string.sns_text), GameScore.getTotalScore());

		pref = getSharedPreferences(TWITTER, MODE_PRIVATE);

		token = pref.getString("acToken", null);
		tokenSecret = pref.getString("acTokenSecret", null);
		// twitter4j 2.1.12 puts its default REST URL on http under OAuth whatever useSSL says; written
		// with its port the URL is not the default, so the API calls (the status update) use https too.
		System.setProperty("twitter4j.restBaseURL", "https://api.twitter.com:443/1/");

		// The login flow runs only when both values are missing; if just one is stored, the
		// posting branch runs with the other as null.
		if (token == null && tokenSecret == null) {
			setContentView(R.layout.twitter);
			findViewById(R.id.pinButton).setOnClickListener(mClickListener);
			findViewById(R.id.twitter_close).setOnClickListener(mClickListener);

			pinCode = (EditText) findViewById(R.id.pincode);

			WebView pinWeb = (WebView) findViewById(R.id.pinWeb);
			pinWeb.requestFocus(View.FOCUS_DOWN);
			// Gives the WebView focus on press and release so its page receives key input;
			// returning false leaves the touch to the WebView itself.
			pinWeb.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_DOWN:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});

			// These properties must be set before TwitterFactory is built, since it reads its
			// configuration from them.
			try {
				System.setProperty("twitter4j.http.useSSL", "true");
				System.setProperty("twitter4j.oauth.consumerKey", consumerKey);
				System.setProperty("twitter4j.oauth.consumerSecret", consumerSecret);
				System.setProperty("twitter4j.oauth.requestTokenURL", "https://api.twitter.com/oauth/request_token");
				System.setProperty("twitter4j.oauth.accessTokenURL", "https://api.twitter.com/oauth/access_token");
				System.setProperty("twitter4j.oauth.authorizationURL", "https://api.twitter.com/oauth/authorize");

				mTwitter = new TwitterFactory().getInstance();
				// The request token must exist before the PIN exchange; if fetching it fails the
				// activity closes before the polling thread starts.
				rqToken = mTwitter.getOAuthRequestToken();
				pinWeb.clearCache(true);
				pinWeb.loadUrl(rqToken.getAuthenticationURL());
			} catch (TwitterException e) {
				e.printStackTrace();
				finish();
				return;
			}

			checkTokenThread = new CheckTokenThread();
			checkTokenThread.start();
		} else {
			// 로그인 되어 있는 경우
			setContentView(R.layout.twitter);
			// Builds a client from the stored pair and posts once; a failure is only logged and
			// the activity closes either way.
			AccessToken accessToken = new AccessToken(token, tokenSecret);
			Twitter twitter = null;

			Log.d("TwitterTest", "token is exist");
			Log.d("TwitterTest", "tokenSecret is exist");

			try {
				Log.d("TwitterTest", "Try to create mTwitter");
				twitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey, consumerSecret, accessToken);
				Log.d("TwitterTest", "mTwitter created");
				twitter.updateStatus(twt_text);
				Toast.makeText(this, R.string.toast_twitter_write, Toast.LENGTH_LONG).show();
			} catch (TwitterException e) {
				Log.d("TwitterTest", "Exception");
				e.printStackTrace();
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing interrupts the thread's sleep so it stops polling while the activity is in the
		// background.
		checkTokenThread.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkTokenThread.resume();
	}

	/**
	 * Polls once per CHECKING_INTERVAL ms (1000, so about one try a second) with whatever PIN is
	 * typed, until stopped; the flags are volatile so changes made on the UI thread are seen by
	 * the loop.
	 */
	private class CheckTokenThread implements Runnable {
		private static final int CHECKING_INTERVAL = 1000;

		/**
		 * Stopped state of the thread.
		 */
		private volatile boolean stopped = false;

		/**
		 * Paused state of the thread.
		 */
		private volatile boolean paused = false;

		/**
		 * The thread that polls for the access token.
		 */
		Thread thread = new Thread(this);

		/**
		 * The polling loop of the thread.
		 */
		public void run() {

			// While paused the loop only yields, so it spins without trying the exchange until
			// resume clears the flag.
			while (!stopped) {
				if (!paused) {
					try {
						Log.d("DEBUG", "Twitter get token");
						acToken = mTwitter.getOAuthAccessToken(rqToken, pinCode.getText().toString());
						SharedPreferences.Editor preferenceEditor = pref.edit();
						preferenceEditor.putString("acToken", acToken.getToken());
						preferenceEditor.putString("acTokenSecret", acToken.getTokenSecret());
						preferenceEditor.commit();
						finish();
					} catch (TwitterException e) {
						Log.d("DEBUG", "Twitter Exception");
						e.printStackTrace();
					}
					try {
						Thread.sleep(CHECKING_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Thread.yield();
				}

			}
		}

		/**
		 * Pause the polling thread.
		 */
		public void pause() {
			paused = true;
			thread.interrupt();
		}

		/**
		 * Resume the polling thread.
		 */
		public void resume() {
			paused = false;
		}

		/**
		 * Stop the polling thread.
		 */
		public void stop() {
			// The interrupt cuts a pending sleep short; the loop exits at its next check of the
			// flag.
			stopped = true;
			thread.interrupt();
		}

		public void start() {
			thread.start();
		}
	}

	/**
	 * With null it starts at the app cache directory and recurses into subdirectories, deleting
	 * files.
	 */
	private void clearApplicationCache(java.io.File dir) {
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;

		java.io.File[] children = dir.listFiles();
		try {
			// If listFiles returns null the loop throws NullPointerException, which the catch
			// swallows, so that directory is just skipped; any failure also ends the loop for the
			// current directory.
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing cache and cookies discards the login page's session, so a later login starts
		// from a fresh page.
		clearApplicationCache(null);
		CookieManager.getInstance().removeAllCookie();

		if (checkTokenThread != null) {
			checkTokenThread.stop();
			checkTokenThread = null;
		}
	}

}
