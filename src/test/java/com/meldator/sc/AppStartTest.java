/*
 * Starts the game through the logo screen and checks the running title scene. The first test
 * prints the node tree and requires the title's images and enabled buttons to be there. The second
 * test checks three things: pausing and resuming the activity stops and restarts the music, a
 * pause-and-resume cycle while the in-game pause popup is up leaves the stone where it was, and
 * stopping the game drops the music player.
 */
package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;

import android.media.MediaPlayer;

import com.meldator.sc.activity.MainActivity;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.sound.SoundEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The start: launcher, logo, MainActivity and the title scene. Prints what the title holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStartTest {
	@After
	public void tearDown() {
		stopGame();
	}

	@Test
	public void logoTapStartsTheTitleScene() {
		MainActivity main = startGame();
		assertNotNull(main);
		System.out.println(dump(scene(), ""));
		for (String image : new String[] {"main_bg.png", "main_title_0_0.png", "nof_tree1_0.png", "character_cony_0.png"})
			assertNotNull(image, sprite(scene(), image));
		for (String button : new String[] {"main_info.png", "main_settings.png", "main_openfeint.png"})
			assertNotNull(button, item(scene(), button));
	}

	@Test
	public void pauseResumeAndDestroyKeepMusicAndPausePopup() {
		// A one-second duration lets the shadow media player prepare and play, so isPlaying
		// follows the activity's pause and resume calls.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		startGame();
		MediaPlayer music = ReflectionHelpers.getField(SoundEngine.sharedEngine(), "mPlayer");
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
		StagePopupTest.play(0, 1);
		StagePopupTest.pull(-50);
		StagePopupTest.press("gameinfo_pause.png");
		// With the pause popup up, the stone's x must survive another pause and resume plus a
		// second of looper time.
		float x = Stone.getInstance().getCenterX();
		controller.pause().resume();
		idle(1000);
		assertEquals(x, Stone.getInstance().getCenterX(), 0.01);
		stopGame();
		assertNull(ReflectionHelpers.getField(SoundEngine.sharedEngine(), "mPlayer"));
	}
}
