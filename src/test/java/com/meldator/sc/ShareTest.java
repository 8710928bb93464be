/*
 * Ends a game on stage 0-2 after stage scores of 100 and 200 are set, then presses the share
 * buttons on the game-over popup and builds each started activity by hand. The Facebook test
 * checks that the first share only signs in and stores an access token, and that the second posts
 * the total text to me/feed. The Twitter test starts TwitterServer and runs several screens in
 * turn. An unreachable server must close the screen without a crash. The close button must close
 * it too. Wrong and right PINs are tried next, and a last share posts the total. The
 * TwitterActivity controllers are kept so tearDown can destroy them.
 */
package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.meldator.sc.activity.FacebookActivity;
import com.meldator.sc.activity.TwitterActivity;
import com.meldator.sc.data.GameScore;
import com.meldator.stub.TwitterServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sharing the total score from a popup on Facebook and Twitter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest {
	/**
	 * Every TwitterActivity built by twitter(); tearDown destroys them before the game stops.
	 */
	private final List<ActivityController<TwitterActivity>> twitters = new ArrayList<ActivityController<TwitterActivity>>();

	@After
	public void tearDown() {
		for (ActivityController<TwitterActivity> t : twitters)
			t.destroy();
		stopGame();
	}

	private static Intent pressShare(String image) {
		StagePopupTest.press(image);
		// Reads the next started activity from the application's shadow, where the popup's start
		// is recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text() {
		// Computed at call time, so it follows whatever total GameScore holds then.
		return activity().getString(R.string.sns_text, GameScore.getTotalScore());
	}

	/** Game over on stage 0-2 after 0-0 and 0-1 scored 300 in total. */
	private static void gameOver() {
		startGame();
		GameScore.setStageScore(0, 0, 100);
		GameScore.setStageScore(0, 1, 200);
		StagePopupTest.play(0, 2);
		// Two shoot(40) calls must end stage 0-2, as the game-over background check confirms.
		for (int i = 0; i < 2; i++)
			StagePopupTest.shoot(40);
		assertNotNull(sprite(scene(), "game_over_bg.png"));
	}

	@Test
	public void facebookFirstShareSignsInAndTheNextPostsTheTotal() {
		gameOver();
		Intent intent = pressShare("game_popup_facebook_0.png");
		assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(text(), intent.getStringExtra("fb_text"));
		// The bit test passes for any flag set that includes FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The count so far, so later checks look only at what this share adds.
		int posts = Facebook.getRequests().size();

		// With no stored session this screen shows the connect toast, finishes, stores an access
		// token and posts nothing.
		Activity first = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
		assertEquals(activity().getString(R.string.toast_facebook_connect), ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		assertNotNull(activity().getSharedPreferences("facebook-session", 0).getString("access_token", null));
		assertEquals(posts, Facebook.getRequests().size());

		Activity next = Robolectric.buildActivity(FacebookActivity.class, pressShare("game_popup_facebook_0.png")).setup().get();
		assertEquals(activity().getString(R.string.toast_facebook_write), ShadowToast.getTextOfLatestToast());
		// Polls up to 40 times 50 ms, two seconds of looper time, for the screen to finish after
		// posting.
		for (int t = 0; t < 40 && !next.isFinishing(); t++)
			idle(50);
		assertTrue(next.isFinishing());
		List<Facebook.Request> requests = Facebook.getRequests();
		assertEquals(posts + 1, requests.size());
		// The new post is the entry at index posts, just after those counted before.
		Facebook.Request post = requests.get(posts);
		assertEquals("me/feed", post.path);
		assertEquals("POST", post.method);
		assertEquals(text(), post.params.getString("message"));
	}

	/** Opens the screen; tearDown destroys it, which stops its token polling thread. */
	private ActivityController<TwitterActivity> twitter(Intent intent) {
		// Only create() runs, so each screen goes no further than onCreate.
		ActivityController<TwitterActivity> t = Robolectric.buildActivity(TwitterActivity.class, intent).create();
		twitters.add(t);
		return t;
	}

	private static boolean tryPin(TwitterActivity a, String pin) {
		((EditText) a.findViewById(R.id.pincode)).setText(pin);
		a.findViewById(R.id.pinButton).performClick();
		return a.isFinishing();
	}

	@Test
	public void twitterFirstShareTakesThePinAndTheNextPostsTheTotal() throws Exception {
		TwitterServer.start();
		gameOver();
		Intent intent = pressShare("game_popup_twitter_0.png");
		assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());

		// Twitter cannot be reached (for once the stand-in's certificate is not trusted): the screen closes
		// and starts no token polling, which would fail on its thread with no request token and crash the app.
		SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The JVM default factory replaces the current one for this step; the current one is kept
		// in trusting and put back afterwards.
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Gathers uncaught exceptions from any thread instead of letting them end the run, so the
		// test can assert there were none.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		ActivityController<TwitterActivity> offline = twitter(intent);
		// Real time, not looper time, gives any background thread half a second to fail.
		Thread.sleep(500);
		// Both defaults are restored before the asserts, so a failing assert can't leave them
		// changed for the steps that follow.
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertTrue(offline.get().isFinishing());
		assertTrue(crashes.toString(), crashes.isEmpty());

		ActivityController<TwitterActivity> closed = twitter(intent);
		closed.get().findViewById(R.id.twitter_close).performClick();
		assertTrue(closed.get().isFinishing());

		ActivityController<TwitterActivity> first = twitter(intent);
		TwitterActivity a = first.get();
		String page = shadowOf((WebView) a.findViewById(R.id.pinWeb)).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://"));
		// The web view must have loaded an https authenticate page carrying an oauth_token.
		assertTrue(page, page.contains("/oauth/authenticate?oauth_token="));
		int statuses = TwitterServer.getStatuses().size();
		// Empty and wrong PINs keep the screen open and store no token; only TwitterServer's PIN
		// signs in, and signing in posts no status.
		assertFalse(tryPin(a, ""));
		assertFalse(tryPin(a, "x" + TwitterServer.getPin()));
		assertNull(a.getSharedPreferences(TwitterActivity.TWITTER, 0).getString("acToken", null));
		assertTrue(tryPin(a, TwitterServer.getPin()));
		assertEquals(activity().getString(R.string.toast_twitter_connect), ShadowToast.getTextOfLatestToast());
		assertNotNull(a.getSharedPreferences(TwitterActivity.TWITTER, 0).getString("acToken", null));
		assertEquals(statuses, TwitterServer.getStatuses().size());

		ActivityController<TwitterActivity> next = twitter(pressShare("game_popup_twitter_0.png"));
		// With a token stored, the next share posts and finishes during create.
		assertTrue(next.get().isFinishing());
		assertEquals(activity().getString(R.string.toast_twitter_write), ShadowToast.getTextOfLatestToast());
		List<String> posted = TwitterServer.getStatuses();
		assertEquals(statuses + 1, posted.size());
		assertEquals(text(), posted.get(statuses));
	}
}
