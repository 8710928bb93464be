/*
 * Robolectric tests of the title screen on an 800x480 landscape screen. They drive the game
 * through the GameTestSupport helpers (startGame, tap, drag, touch, idle, back) and check the
 * cocos2d node tree by image name and position. Achievements are checked with unlocked(id).
 * Cocos2d's y axis points up, so node centres are turned into screen pixels with 480 - y before
 * they are touched or dragged. Each test starts its own game, and tearDown stops it.
 */
package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;

import com.meldator.sc.sound.SoundEngine;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.VibratorManager;
import com.openfeint.api.ui.Dashboard;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The title screen: the stone's shot, settings, sound and vibrate, the info popup, the buttons, quit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TitleSceneTest {
	/**
	 * Achievement ids given to unlocked(): the title shot unlocks the first, and the info popup's
	 * About tab unlocks the second.
	 */
	private static final String BREAK_THE_TITLE = "1071062", MELDATOR = "1071072";

	@After
	public void tearDown() {
		// Stopping the game after each test lets the next test's startGame begin from a fresh
		// title scene.
		stopGame();
	}

	/**
	 * The first sprite whose image starts with "character_cony" is the stone, or null if there is
	 * none; String.valueOf turns a sprite with no image into "null", so startsWith is never called
	 * on null.
	 */
	private static CCSprite stone() {
		for (CCSprite s : all(scene(), CCSprite.class))
			if (String.valueOf(image(s)).startsWith("character_cony")) return s;
		return null;
	}

	/** Screen pixels (y down) of a node's centre. */
	private static float[] screen(CCNode n) {
		CGPoint c = worldCenter(n);
		// Flips cocos2d's upward y for the 480-pixel-high screen, so a centre at y = 100 becomes
		// screen y 380.
		return new float[] {c.x, 480 - c.y};
	}

	private static void press(String image) {
		CCMenuItem i = item(scene(), image);
		// The failure message carries a dump of the scene, so a missing button shows what the tree
		// held instead.
		if (i == null) fail(image + " in\n" + dump(scene(), ""));
		tap(i);
	}

	private static void openSettings() {
		press("main_settings.png");
		// 600 ms lets the options menu finish sliding; settingsSlidesTheOptionsInAndOut shows it
		// moving from x 800 to 540.
		idle(600);
	}

	private static Intent started() {
		// Takes the next activity started from the application, so each call consumes one intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String runningSceneOf() {
		// The scene's first child is the layer that names the current screen, such as MainScene or
		// StoryScene.
		return scene().getChildren().get(0).getClass().getName();
	}

	@Test
	public void shotBreaksTheTitleRestsAndTheStoryBegins() {
		startGame();
		float[] s = screen(stone());
		// Pulling 110 screen pixels down from the stone's centre and letting go shoots it.
		drag(s[0], s[1], s[0], s[1] + 110);
		idle(100);
		// assertNotEquals with a delta of 5 fails unless the stone moved more than 5 pixels
		// vertically within 100 ms.
		assertNotEquals(s[1], screen(stone())[1], 5f);
		// Waits up to 100 × 100 ms = 10 s for the title scene to be left.
		for (int i = 0; i < 100 && runningSceneOf().contains("MainScene"); i++)
			idle(100);
		assertTrue(unlocked(BREAK_THE_TITLE));
		idle(1000);
		assertTrue(runningSceneOf(), runningSceneOf().contains("StoryScene"));
	}

	@Test
	public void releaseWithoutPullShowsTheShotHint() {
		startGame();
		float[] s = screen(stone());
		assertNull(sprite(scene(), "tutorial_shoot.png"));
		touch(MotionEvent.ACTION_DOWN, s[0], s[1]);
		// Down and up at the same point is a release with no pull, so the hint appears and the
		// stone stays within half a pixel of where it was.
		touch(MotionEvent.ACTION_UP, s[0], s[1]);
		idle(500);
		assertNotNull(sprite(scene(), "tutorial_shoot.png"));
		assertEquals(s[1], screen(stone())[1], 0.5f);
	}

	@Test
	public void settingsSlidesTheOptionsInAndOut() {
		startGame();
		// The options menu is the parent of the info button. It sits at x 800 while closed and at
		// 540 while open.
		CCNode options = item(scene(), "main_info.png").getParent();
		assertEquals(800, options.getPosition().x, 0.5f);
		openSettings();
		assertEquals(540, options.getPosition().x, 0.5f);
		press("main_settings.png");
		idle(600);
		assertEquals(800, options.getPosition().x, 0.5f);
	}

	@Test
	public void soundAndVibrateOffAreKeptOverARestart() {
		// Gives every media source a 1000 ms length, so the shadowed music player has media info
		// to play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		startGame();
		// SoundEngine's player and mute flag are private, so they are read by reflection.
		MediaPlayer music = ReflectionHelpers.getField(SoundEngine.sharedEngine(), "mPlayer");
		assertTrue(music.isPlaying());
		openSettings();
		press("main_sound_on.png");
		press("main_vibrate_on.png");
		assertTrue((Boolean) ReflectionHelpers.getField(SoundEngine.sharedEngine(), "mMute"));
		assertFalse(music.isPlaying());
		assertEquals(0f, shadowOf(music).getLeftVolume(), 0f);
		stopGame();
		// A new process: nothing kept in memory
		ReflectionHelpers.setStaticField(SoundEngine.class, "sInstance", null);
		ReflectionHelpers.setStaticField(SoundManager.class, "m_bSound", true);
		ReflectionHelpers.setStaticField(VibratorManager.class, "isVibrate", true);
		startGame();
		assertFalse(SoundManager.isSoundOn());
		assertFalse(VibratorManager.isVibrate());
		assertTrue((Boolean) ReflectionHelpers.getField(SoundEngine.sharedEngine(), "mMute"));
		assertNotNull(item(scene(), "main_sound_off.png"));
		assertNotNull(item(scene(), "main_vibrate_off.png"));
	}

	/**
	 * The info button is in the options menu, so settings must be opened first.
	 */
	private static void openInfo() {
		openSettings();
		press("main_info.png");
		idle(100);
		assertNotNull(sprite(scene(), "info_bg.png"));
	}

	@Test
	public void infoCreditsScrollAndDragHelpShowsClassHiddenCloseCloses() {
		startGame();
		openInfo();
		// The class tab is only added under the Korean locale; see infoClassOnlyInKorean.
		assertNull(item(scene(), "info_class_off.png"));
		// A drag on the About tab leaves the hidden credits and help where they are.
		List<CCNode> hidden = new ArrayList<CCNode>();
		for (CCSprite s : all(scene(), CCSprite.class))
			if ("info_credit_0.png".equals(image(s)) || "info_help_en.png".equals(image(s))) hidden.add(s.getParent());
		float credits0 = hidden.get(0).getPosition().y, help0 = hidden.get(1).getPosition().y;
		drag(400, 150, 400, 120);
		idle(500);
		assertEquals(credits0, hidden.get(0).getPosition().y, 0f);
		assertEquals(help0, hidden.get(1).getPosition().y, 0f);
		press("info_credits_off.png");
		CCNode credits = sprite(scene(), "info_credit_0.png").getParent();
		float y0 = credits.getPosition().y;
		idle(1000);
		float y1 = credits.getPosition().y;
		// The credits scroll up on their own while shown: after one second they are more than 5
		// units higher.
		assertTrue(y1 > y0 + 5);
		touch(MotionEvent.ACTION_DOWN, 300, 250);
		touch(MotionEvent.ACTION_MOVE, 300, 230);
		// With no idle between the touches, a 20-pixel upward finger move is expected to raise the
		// credits 40 units, twice the finger's distance.
		assertEquals(y1 + 40, credits.getPosition().y, 1f);
		touch(MotionEvent.ACTION_UP, 300, 230);
		press("info_help_off.png");
		assertNotNull(sprite(scene(), "info_help_en.png"));
		assertNull(sprite(scene(), "info_credit_0.png"));
		press("stage_close.png");
		assertNull(sprite(scene(), "info_bg.png"));
		// The options menu is still open after the popup closes, so its info button reopens it.
		press("main_info.png");
		assertNotNull(sprite(scene(), "info_bg.png"));
	}

	@Test
	public void infoAboutLinksMeldatorAndBackCloses() {
		startGame();
		openInfo();
		press("info_homepage.png");
		assertEquals(Uri.parse("http://www.studio.example"), started().getData());
		press("info_cs.png");
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"appstore@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		press("info_twitter.png");
		assertEquals(Uri.parse("http://twitter.com/example_studio"), started().getData());
		press("info_credits_off.png");
		// Opening the popup and switching to credits do not unlock the achievement; returning to
		// the About tab does.
		assertFalse(unlocked(MELDATOR));
		press("info_about_off.png");
		assertTrue(unlocked(MELDATOR));
		// Back closes the info popup without going on to open the quit popup.
		back();
		assertNull(sprite(scene(), "info_bg.png"));
		assertNull(sprite(scene(), "popup_quit_bg.png"));
	}

	@Test
	@Config(qualifiers = "ko-rKR-w800dp-h480dp-land-mdpi")
	public void infoClassOnlyInKorean() {
		startGame();
		openInfo();
		press("info_class_off.png");
		assertNotNull(sprite(scene(), "info_class.png"));
	}

	@Test
	public void dashboardAndMoreAppsButtons() {
		startGame();
		// The open counter is static and lasts across tests, so the check is against its value
		// before the press.
		int opened = Dashboard.sOpenCount;
		press("main_openfeint.png");
		assertEquals(opened + 1, Dashboard.sOpenCount);
		press("icon_moreapps_en.png");
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("http://www.studio.example/moreapps"), i.getData());
	}

	@Test
	public void backOpensQuitWhoseNoClosesAndYesEnds() {
		startGame();
		back();
		press("popup_quit_no.png");
		assertNull(sprite(scene(), "popup_quit_bg.png"));
		assertFalse(activity().isFinishing());
		back();
		back();
		// After the first back opened the quit popup, the second back neither closes it nor stacks
		// a second one: exactly one background is present.
		assertEquals(1, all(scene(), CCSprite.class).stream().filter(s -> "popup_quit_bg.png".equals(image(s))).count());
		press("popup_quit_yes.png");
		assertTrue(activity().isFinishing());
	}
}
