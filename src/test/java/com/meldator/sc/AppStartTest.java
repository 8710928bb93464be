package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;

import com.meldator.sc.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
