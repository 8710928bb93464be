/*
 * Drives a running GameScene through its popups by real touches, checking popups by their sprite
 * names and the saved scores and achievements they leave behind. Every test calls startGame, and
 * tearDown stops the game after it. The helpers share one flow: play sets the stage in GameInfo
 * and swaps in a new GameScene, pull and shoot drag the stone, and completeLevel moves a shot
 * stone into the goal. The popup is found as the scene child tagged 4, so a null popup means none
 * is open.
 */
package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.game.unit.Goal;
import com.meldator.sc.game.unit.SimpleStone;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.scene.GameScene;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;
import com.meldator.sc.util.VibratorManager;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** In a stage: the pause, help, game-over, level-complete, mission and last-stage popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StagePopupTest {
	@After
	public void tearDown() {
		stopGame();
	}

	/** Starts a stage as the stage map's OK does. */
	static GameScene.GameAreaLayer play(int main, int sub) {
		// Indices are zero-based: play(0, 1) opens stage 1-2.
		GameInfo.setMainStage(main);
		GameInfo.setSubStage(sub);
		GameInfo.setPlayed(true);
		CCDirector.sharedDirector().replaceScene(GameScene.getScene());
		// Waits out the stage's field preview before any touch, as the retry test also does.
		idle(3000);
		return area();
	}

	static GameScene.GameAreaLayer area() {
		return (GameScene.GameAreaLayer) scene().getChildByTag(0);
	}

	static CCNode popup() {
		return scene().getChildByTag(4);
	}

	/** Pulls the stone by dx screen pixels (negative: shoots right) and waits till it rests. */
	static void shoot(float dx) {
		pull(dx);
		// Waits at most 40 × 200 = 8000 ms, ending early when a popup opens (game over or level
		// complete) or the stone is READY again.
		for (int t = 0; t < 40 && popup() == null && Stone.getInstance().getState() != SimpleStone.State.READY; t++)
			idle(200);
		idle(500);
	}

	static void pull(float dx) {
		Stone s = Stone.getInstance();
		// Converts to touch coordinates: the area layer's x position holds the scroll offset, and
		// y is flipped against the 480-pixel screen height, so a stone centred at y 150 is touched
		// at 330.
		float x = s.getCenterX() + area().getPosition().x, y = 480 - s.getCenterY();
		drag(x, y, x + dx, y);
	}

	/** A real shot whose stone is moved into the goal, dx right of its centre, and stops there. */
	static void completeLevel(float dx) {
		Stone s = Stone.getInstance();
		// A real shot first, so the game counts it, then the body is moved to the goal's centre
		// plus dx, one half width below its y, with its velocity zeroed so it stops there.
		pull(40);
		Goal g = Goal.getInstance();
		s.physGetBody().setTransform(new Vector2(Util.pixelToMeter(g.getX() + g.getWidth() / 2 + dx),
				Util.pixelToMeter(g.getY() - g.getWidth() / 2)), 0);
		s.physicsSetVelocity(new Vector2(0, 0));
		for (int t = 0; t < 40 && popup() == null; t++)
			idle(200);
		assertNotNull("level complete", sprite(scene(), "game_popup_level_complete.png"));
	}

	static boolean inStageMap() {
		idle(500);
		for (CCNode c : scene().getChildren())
			if (c.getClass().getName().contains("StageScene$")) return true;
		return false;
	}

	static void press(String image) {
		CCNode item = item(scene(), image);
		// On failure, the message dumps the scene tree to show which images are present.
		assertNotNull(image + " in\n" + dump(scene(), ""), item);
		tap(item);
		idle(500);
	}

	@Test
	public void pausePopupResumesTogglesHelpsRetriesAndQuits() {
		startGame();
		GameScore.setStageScore(0, 0, 100);
		play(0, 1);
		press("gameinfo_pause.png");
		assertNotNull(sprite(scene(), "game_pause_title.png"));
		boolean vibrate = VibratorManager.isVibrate(), sound = SoundManager.isSoundOn();
		tap(all(popup(), CCMenuItemToggle.class).get(0));
		tap(all(popup(), CCMenuItemToggle.class).get(1));
		assertEquals(!vibrate, VibratorManager.isVibrate());
		assertEquals(!sound, SoundManager.isSoundOn());
		assertEquals(!vibrate, activity().getSharedPreferences("Options", 0).getBoolean("Vibrate", vibrate));
		press("game_popup_help_0.png");
		assertNotNull(sprite(scene(), "game_popup_help_bg.png"));
		assertNull(sprite(scene(), "game_pause_title.png"));
		// The first back closes help, leaving no popup; the second reopens the pause popup, whose
		// first toggle has index 1 exactly when vibration was on at the start; the third closes
		// it.
		back();
		assertNull(popup());
		back();
		assertEquals(vibrate ? 1 : 0, all(popup(), CCMenuItemToggle.class).get(0).selectedIndex());
		back();
		assertNull(popup());
		CCScene before = scene();
		// A rightward shot, so the stone is moving while paused: its x must hold still for a
		// second and change after resume.
		pull(-50);
		press("gameinfo_pause.png");
		float x = Stone.getInstance().getCenterX();
		idle(1000);
		assertEquals(x, Stone.getInstance().getCenterX(), 0.01);
		press("game_popup_resume_0.png");
		assertNull(popup());
		assertNotEquals(x, Stone.getInstance().getCenterX(), 0.01);
		press("gameinfo_pause.png");
		press("game_popup_retry_0.png");
		// Retry builds a new scene with a full set of two shots.
		assertNotSame(before, scene());
		assertNull(popup());
		assertEquals(2, Stone.getInstance().getLeftShooting());
		press("gameinfo_pause.png");
		press("game_popup_quit_0.png");
		assertTrue(inStageMap());
	}

	/** Stopping outside the goal: a shot less, the view puts the stone back at the shooting place; none left: game over, retry, quit. */
	@Test
	public void stopOutsideGoalGivesNextShotThenGameOverRetriesAndQuits() {
		startGame();
		play(0, 3);
		shoot(-46);
		Stone s = Stone.getInstance();
		assertEquals(SimpleStone.State.READY, s.getState());
		// Stage 1-4 starts with four shots; one stop outside the goal leaves three, and the view
		// scrolls so the stone sits 130 pixels from the screen's left edge.
		assertEquals(3, s.getLeftShooting());
		assertTrue(Scroller.getQuantity() > 0);
		assertEquals(130, s.getX() - Scroller.getQuantity(), 1);
		for (int i = 0; i < 3; i++) {
			assertNull(popup());
			shoot(40);
		}
		assertNotNull(sprite(scene(), "game_over_bg.png"));
		press("game_popup_retry_0.png");
		assertNull(popup());
		assertEquals(4, Stone.getInstance().getLeftShooting());
		idle(3000); // the stage starts again with its field preview
		for (int i = 0; i < 4; i++)
			shoot(40);
		press("game_popup_quit_0.png");
		assertTrue(inStageMap());
	}

	@Test
	public void levelCompletePopupSavesTheScoreAndRetriesQuitsOrGoesOn() {
		startGame();
		GameScore.setStageScore(0, 0, 100);
		play(0, 1);
		// The total is the sum of stage scores: 100 from 1-1 plus whatever 1-2 earned.
		completeLevel(80);
		assertTrue(GameScore.getStageScore(0, 1) > 0);
		assertEquals(100 + GameScore.getStageScore(0, 1), GameScore.getTotalScore());
		press("game_popup_retry_0.png");
		assertNull(popup());
		assertEquals(1, GameInfo.getSubStage());
		completeLevel(80);
		press("game_popup_quit_0.png");
		assertTrue(inStageMap());
		play(0, 1);
		completeLevel(80);
		press("game_popup_next_0.png");
		assertEquals(2, GameInfo.getSubStage());
		assertNull(popup());
		assertNotNull(area());
		GameScore.setStageScore(0, 5, 1);
		play(0, 6);
		completeLevel(80);
		// Completing this stage opens an alert dialog, and Next then leads to the stage map.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		press("game_popup_next_0.png");
		assertTrue(inStageMap());
	}

	@Test
	public void missionPopupsWhenATotalCrossesAThreshold() throws Exception {
		startGame();
		// With 1-1 at 69999, any positive score on 1-2 lifts the total to at least 70000, and Next
		// on the level-complete popup brings up the character mission popup first.
		GameScore.setStageScore(0, 0, 69999);
		play(0, 1);
		completeLevel(80);
		press("game_popup_next_0.png");
		assertNotNull(sprite(scene(), "game_mission_title_character.png"));
		press("game_popup_next_0.png");
		assertEquals(2, GameInfo.getSubStage());

		// Feeds the billing response handler a PURCHASED result for buy_fullversion before the
		// later stages are played.
		Class<?> state = Class.forName("com.meldator.market.billing.Consts$PurchaseState");
		Method buy = Class.forName("com.meldator.market.billing.ResponseHandler").getDeclaredMethod("purchaseResponse",
				android.content.Context.class, state, String.class, long.class, String.class);
		buy.setAccessible(true);
		buy.invoke(null, activity(), state.getField("PURCHASED").get(null), "buy_fullversion", 0L, "");
		idle(100);
		for (int sub = 1; sub < 9; sub++)
			GameScore.setStageScore(0, sub, 1);
		// With the 1 stored for sub-stage 8 replaced, the total becomes exactly 139999, so
		// completing 1-10 crosses to 140000 or more.
		GameScore.setStageScore(0, 8, 139999 - GameScore.getTotalScore() + 1);
		play(0, 9);
		completeLevel(80);
		press("game_popup_retry_0.png");
		assertNotNull(sprite(scene(), "game_mission_title_stage.png"));
		assertNotNull(sprite(scene(), "game_mission_stage2.png"));
		assertTrue(GameScore.isStageOpened(1, 0));
		press("game_popup_retry_0.png");
		assertEquals(9, GameInfo.getSubStage());
		assertNull(popup());
	}

	@Test
	public void missionFailPopupAndTheLastStagePopup() {
		startGame();
		// A low 1-9 score keeps the total short, so completing 1-10 ends in the mission-fail
		// popup.
		GameScore.setStageScore(0, 8, 100);
		play(0, 9);
		completeLevel(80);
		press("game_popup_quit_0.png");
		assertNotNull(sprite(scene(), "game_popup_mission_fail.png"));
		assertNotNull(sprite(scene(), "game_mission_stage2_score.png"));
		press("game_popup_quit_0.png");
		assertTrue(inStageMap());

		// Stage 5-10, the last one: Next shows the last-stage screen and its OK returns to the
		// map.
		play(4, 9);
		completeLevel(80);
		press("game_popup_next_0.png");
		assertNotNull(sprite(scene(), "game_laststage_bg.png"));
		press("stage_ok.png");
		assertTrue(inStageMap());
	}

	@Test
	public void tenRetriesInARowCompleteStrongSpirit() {
		startGame();
		GameScore.setStageScore(0, 0, 100);
		play(0, 1);
		// The retry count is static, so it is reset first; the achievement must stay locked
		// through the ninth retry and unlock only on the tenth.
		GameScene.PopupLayer.resetRetryCnt();
		for (int i = 1; i <= 10; i++) {
			assertFalse(unlocked("1070852"));
			press("gameinfo_pause.png");
			press("game_popup_retry_0.png");
		}
		assertTrue(unlocked("1070852"));
	}
}
