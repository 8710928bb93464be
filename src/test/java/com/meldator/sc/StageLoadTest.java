package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static com.meldator.sc.StagePlayTest.*;
import static org.junit.Assert.*;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.scene.GameScene;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stages: their data and loading, the scrolling view, the 1-1 tutorial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StageLoadTest {
	@After
	public void tearDown() {
		stopGame();
		GameInfo.setPlayed(false);
	}

	private static boolean shows(String prefix) {
		for (CCSprite s : all(scene(), CCSprite.class))
			if (image(s) != null && image(s).startsWith(prefix) && visible(s)) return true;
		return false;
	}

	/** Main stages 1 to 5, first stage: screens, stone, goal and that stage's own pieces. */
	@Test
	public void firstStageOfEachMainStageLoadsItsPieces() {
		startGame();
		String[][] pieces = {{"normal_bg_0", "character_cony_", "coin_bronze_"}, {"sand_bg_0", "character_cony_", "so_cactus"},
				{"water_bg_0", "character_water_cony_", "wo_tree0"}, {"ice_bg_0", "character_cony_", "io_icyfield"},
				{"magnetic_bg_0", "character_cony_", "mo_magnets"}};
		for (int m = 1; m <= 5; m++) {
			if (m == 1) playFirstByMap();
			else play(m, 1);
			assertEquals(m - 1, GameInfo.getMainStage());
			for (String p : pieces[m - 1])
				assertTrue(m + " " + p + "\n" + dump(scene(), ""), shows(p));
			assertTrue(shows("goal.png"));
			assertNotNull(layer("GameAreaLayer"));
		}
	}

	/** A three-screen stage opens at its end and the view comes back to the stone. */
	@Test
	public void viewPreviewsFieldAndComesBackToStone() {
		startGame();
		play(1, 7);
		assertEquals(1600, Scroller.getQuantity(), 0);
		float last = 1600;
		for (int i = 0; i < 20; i++) {
			idle(100);
			assertTrue(Scroller.getQuantity() <= last);
			last = Scroller.getQuantity();
		}
		assertEquals(0, last, 0);
	}

	/** A finger drag scrolls the field (by 1.2 times the drag), kept within [0, length - 800]. */
	@Test
	public void draggingScrollsWithinField() {
		startGame();
		play(1, 7);
		idle(2000);
		drag(600, 240, 300, 240);
		assertEquals(360, Scroller.getQuantity(), 1);
		drag(750, 240, 50, 240);
		drag(750, 240, 50, 240);
		assertEquals(1600, Scroller.getQuantity(), 0);
		drag(300, 240, 400, 240);
		assertEquals(1480, Scroller.getQuantity(), 1);
		drag(50, 240, 750, 240);
		drag(50, 240, 750, 240);
		assertEquals(0, Scroller.getQuantity(), 0);
	}

	/** 1-1: the shot hint until the first shot, then the skill hint, the steering hint near the goal. */
	@Test
	public void firstStageTutorialShowsShotHintUntilFirstShot() {
		startGame();
		play(1, 1);
		assertTrue(shows("tutorial_shoot.png"));
		tap(item(scene(), "stage_ok.png"));
		assertTrue(shows("tutorial_shoot.png"));
		shoot(62, 300);
		assertFalse(shows("tutorial_shoot.png"));
		assertTrue(shows("tutorial_skill.png"));
		assertNotNull(scene().getChildByTag(GameScene.TAG_TUTORIAL_LAYER));
		assertTrue(shows("tutorial_control.png"));
		idle(4000);
		assertFalse(shows("tutorial_control.png"));
		assertFalse(shows("tutorial_skill.png"));
	}

	/** The help popup's "don't show again" holds at the next 1-1, after a restart. */
	@Test
	public void helpNoAppearHoldsAtNextFirstStage() {
		startGame();
		play(1, 1);
		assertTrue(shows("game_popup_help_bg.png"));
		tap(item(scene(), "game_popup_help_noappear_off.png"));
		tap(item(scene(), "stage_ok.png"));
		assertNull(layer("HelpLayer"));
		stopGame();
		startGame();
		play(1, 1);
		assertNull(layer("HelpLayer"));
		assertTrue(shows("tutorial_shoot.png"));
	}
}
