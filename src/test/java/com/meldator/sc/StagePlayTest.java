package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.game.unit.Goal;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.scene.GameScene;
import com.meldator.sc.scene.StageScene;
import com.meldator.sc.util.Util;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Playing a stage: shots, level complete, saved score, leaderboard, goal points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StagePlayTest {
	@After
	public void tearDown() {
		stopGame();
		GameInfo.setPlayed(false);
	}

	/** Stage main-sub (1-based) the quick way: GameInfo as StageScene sets it, then GameScene. */
	static void play(int main, int sub) {
		GameInfo.setMainStage(main - 1);
		GameInfo.setSubStage(sub - 1);
		GameInfo.setCharacterType(0);
		CCDirector.sharedDirector().replaceScene(GameScene.getScene());
		idle(100);
	}

	/** The stage map with 1-1's panel open, as after a played game. */
	static void mapAtFirst() {
		GameInfo.setMainStage(0);
		GameInfo.setSubStage(0);
		GameInfo.setCharacterType(0);
		GameInfo.setPlayed(true);
		CCDirector.sharedDirector().replaceScene(StageScene.getScene());
		idle(300);
	}

	/** Stage 1-1 through the stage map's panel, as after a played game, and its help closed. */
	static void playFirstByMap() {
		mapAtFirst();
		tap(item(scene(), "stage_ok.png"));
		idle(100);
		tap(item(scene(), "stage_ok.png"));
	}

	/** Drags back (leftwards for dx > 0) from the stone's centre and lets go, then waits. */
	static void shoot(float dx, int waitMs) {
		Stone s = Stone.getInstance();
		float x = s.getCenterX() - Scroller.getQuantity(), y = 480 - s.getCenterY();
		drag(x, y, x - dx, y);
		idle(waitMs);
	}

	static CCNode layer(String className) {
		for (CCNode n : scene().getChildren())
			if (n.getClass().getSimpleName().equals(className)) return n;
		return null;
	}

	/** The number a digit node shows (number_*_N.png children, left to right). */
	static int number(CCNode n) {
		int v = 0;
		for (CCNode d : n.getChildren())
			v = v * 10 + image(d).charAt(image(d).length() - 5) - '0';
		return v;
	}

	static int coinTotal() {
		final int[] v = {-1};
		CloudStorage.load("key1070822", new CloudStorage.LoadCB() {
			public void onSuccess(byte[] data) {
				v[0] = Util.bytesToInt(data);
			}
		});
		idle(10);
		return v[0];
	}

	/** A shot from 1-1 into the goal: the board, coin progress, the last sub-level for the fan achievement,
	 *  the score on its leaderboard, 1-2 opened and next; the map's panel shows rank 1; best score and
	 *  grade saved and read back at the next start. */
	@Test
	public void shotStoppingInGoalCompletesTheLevelSavesItAndReachesLeaderboard() {
		// Every sub-level but 1-1 already done with the first character.
		CloudStorage.save("key1071082", Util.longToBytes((1L << 50) - 2), new CloudStorage.SaveCB() {
			public void onSuccess() {
			}
		});
		startGame();
		int coins = coinTotal();
		playFirstByMap();
		assertEquals(0, GameInfo.getSubStage());
		shoot(62, 9000);
		CCNode board = layer("LevelCompleteLayer");
		assertNotNull(dump(scene(), ""), board);
		int score = 0;
		for (CCNode n : board.getChildren())
			if (n.getPosition().x == 624) score = number(n);
		assertTrue(score > 5000 + 2 * 1000);
		assertEquals(score, GameScore.getStageScore(0, 0));
		int grade = GameScore.getStageGrade(0, 0);
		assertTrue(grade >= GameScore.GRADE_SILVER);
		assertTrue(GameScore.isStageOpened(0, 1));
		assertTrue(coinTotal() > coins);
		assertTrue(unlocked("1071082"));
		final Score[] got = {null};
		new Leaderboard(GameScore.rankID[0][0]).getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreCB() {
			public void onSuccess(Score score) {
				got[0] = score;
			}
		});
		idle(50);
		assertEquals(GameScore.getStageScore(0, 0), got[0].score);
		assertEquals(1, got[0].rank());
		tap(item(scene(), "game_popup_next_0.png"));
		idle(100);
		assertEquals(1, GameInfo.getSubStage());
		assertEquals(2, Stone.getInstance().getLeftShooting());
		mapAtFirst();
		idle(200);
		CCNode rank = null;
		for (CCNode n : all(scene(), CCNode.class))
			if (n.getPosition().x == 744 && n.getPosition().y == 480 - 310) rank = n;
		assertEquals(dump(scene(), ""), 1, number(rank.getChildren().get(0)));
		stopGame();
		startGame();
		assertEquals(score, GameScore.getStageScore(0, 0));
		assertEquals(grade, GameScore.getStageGrade(0, 0));
		assertEquals(score, GameScore.getTotalScore());
		assertTrue(GameScore.isStageOpened(0, 1));
		assertFalse(GameScore.isStageOpened(0, 2));
	}

	/** Goal rings: 20000 at the centre, each ring's band, -1 outside; the control area is wider. */
	@Test
	public void goalPointsByRingAndControlArea() {
		startGame();
		play(1, 1);
		Goal g = Goal.getInstance();
		float cx = g.getX() + g.getWidth() / 2, cy = g.getY() - g.getWidth() / 2;
		assertEquals(20000, g.point(cx, cy));
		assertEquals(20000, g.point(cx + 4, cy));
		int[][] bands = {{10000, 19999}, {5000, 9999}, {1000, 4999}, {0, 999}};
		float[] edges = {4, 30, 60, 90, 115};
		for (int i = 0; i < 4; i++) {
			int inner = g.point(cx, cy + edges[i] + 0.5f), outer = g.point(cx - edges[i + 1], cy);
			assertTrue(i + ": " + inner, inner <= bands[i][1] && inner > outer);
			assertEquals(bands[i][0], outer);
		}
		assertEquals(-1, g.point(cx + 116, cy));
		assertTrue(g.isControlArea(cx + 116, cy));
		assertTrue(g.isControlArea(cx, cy - 220));
		assertFalse(g.isControlArea(cx + 221, cy));
	}
}
