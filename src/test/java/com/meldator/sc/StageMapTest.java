/*
 * Walks from the title to the stage map as a player does. A stone shot upward starts the story, a
 * touch skips it, and the map opens with the character picker under tag 2. Picking closes the
 * picker, and tapping a stage moves the character and shows a mission guide or the sub-stage panel
 * under tag 3. The static helpers are also imported by other tests: scores writes the file before
 * startGame, and toMap, pick, openPanel1 and boxes reach the panel. Before each test the played
 * flag is reset and the leaderboard map is emptied, so rank info starts as none.
 */
package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.scene.GameScene;
import com.openfeint.api.resource.Leaderboard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The story and the stage map: character picker, islands, stage taps, the sub-stage panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StageMapTest {
	/** A new user: no stage played in this process, no leaderboard entries. */
	@Before
	public void setUp() throws ReflectiveOperationException {
		GameInfo.setPlayed(false);
		// sBoards is read by reflection with a null target and cleared, so no board entries from
		// earlier tests remain.
		Field boards = Leaderboard.class.getDeclaredField("sBoards");
		boards.setAccessible(true);
		((Map<?, ?>) boards.get(null)).clear();
	}

	@After
	public void tearDown() {
		stopGame();
	}

	/** Writes the score file as play leaves it: main stage 0's sub-stage scores (-1 locked, 0 opened). */
	static void scores(int... score) throws IOException {
		// Each record in sliding.dat is four ints: main stage, sub-stage index, score and grade.
		DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("sliding.dat", Context.MODE_PRIVATE));
		for (int i = 0; i < score.length; i++) {
			// The main stage is always 0, so only main stage 1's sub-stages can be set this way.
			out.writeInt(0);
			out.writeInt(i);
			out.writeInt(score[i]);
			// A positive score stores its grade; 0 stores -1, so scores(300, 0) writes (0, 0, 300,
			// grade of 300) and then (0, 1, 0, -1).
			out.writeInt(score[i] > 0 ? GameScore.calculateGrade(score[i]) : -1);
		}
		out.close();
	}

	/** Shoots the title's stone upward and waits for it to rest: the story begins. */
	static void toStory() {
		CGPoint c = worldCenter(sprite(scene(), "character_cony_0.png"));
		// The centre is in GL coordinates, with y upward; 480 - c.y turns it into screen pixels,
		// and ending 120 pixels lower on screen is a downward drag.
		drag(c.x, 480 - c.y, c.x, 600 - c.y);
		// Waits up to 200 steps of 100 ms, twenty seconds of looper time, for the first story
		// picture.
		for (int i = 0; i < 200 && sprite(scene(), "story_0.png") == null; i++) idle(100);
		assertNotNull(sprite(scene(), "story_0.png"));
	}

	/** Title, story skipped by a touch, then the stage map with the character picker. */
	static void toMap() {
		toStory();
		tap(CGPoint.ccp(400, 240));
		idle(100);
		assertNotNull(picker());
	}

	static CCNode picker() {
		// Null once the picker has closed.
		return scene().getChildByTag(2);
	}

	static CCNode panel() {
		// Null until a stage opens the panel, and again after back closes it.
		return scene().getChildByTag(3);
	}

	static CCMenuItem pickerOk() {
		// The last menu item in tree order is taken as the OK button.
		return all(picker(), CCMenuItem.class).get(all(picker(), CCMenuItem.class).size() - 1);
	}

	/** Picks the shown character with OK. */
	static void pick() {
		tap(pickerOk());
		// 600 ms lets the picker close, and it must then be gone.
		idle(600);
		assertNull(picker());
	}

	static void tapStage(int n) {
		tap(item(scene(), "stage" + n + "_bg_0.png"));
		// 1100 ms covers the character's jump before the result is checked.
		idle(1100);
	}

	/** Opens main stage 1's panel; via stage 2 first, so the character jumps and sub-stage 1 is chosen. */
	static void openPanel1() {
		tapStage(2);
		// The first tap on stage 2 may show the mission guide, which OK closes; otherwise its
		// close button is used, and the character ends on stage 2 before stage 1 is tapped.
		if (sprite(scene(), "mission_stage_guide_bg.png") != null) tap(item(scene(), "stage_ok.png"));
		else tap(item(scene(), "stage_close.png"));
		tapStage(1);
		assertNotNull(panel());
	}

	static List<CCMenuItemToggle> boxes() {
		// Ten toggles in tree order; index 0 is 1-1, as assertPaidBoxes assumes.
		return all(panel(), CCMenuItemToggle.class);
	}

	static void swipe(float dx) {
		drag(400, 240, 400 + dx, 240);
		idle(600);
	}

	private static float pickerX() {
		// The picker's page offset is the parent of the background sprite; the tests expect 600
		// per page.
		return sprite(scene(), "character_bg_0.png").getParent().getPosition().x;
	}

	private static CCNode at(float x, float y) {
		for (CCNode n : panel().getChildren().get(0).getChildren())
			if (n.getPosition().x == x && n.getPosition().y == y && n.getClass() == CCNode.class) return n;
		return null;
	}

	/** The digits a number node shows. */
	private static String digits(CCNode number) {
		String s = "";
		// Each child adds the digits left in its image name once non-digits are stripped, so the
		// children in order give the number's text.
		for (CCNode d : number.getChildren()) s += image(d).replaceAll("\\D", "");
		return s;
	}

	private static boolean inGame() {
		// Tag 0 holds a GameAreaLayer only while a stage is being played.
		return scene().getChildByTag(0) instanceof GameScene.GameAreaLayer;
	}

	@Test
	public void storyShowsFourPicturesThenTheStageMap() {
		startGame();
		toStory();
		for (int i = 1; i < 4; i++) {
			assertNull(sprite(scene(), "story_" + i + ".png"));
			// Pictures 1 to 3 appear 550 ms apart, and each is checked absent before it appears.
			idle(550);
			assertNotNull(sprite(scene(), "story_" + i + ".png"));
		}
		// The picker is still absent 2250 ms after the last picture and present 400 ms later.
		idle(2250);
		assertNull(picker());
		idle(400);
		assertNotNull(picker());
		assertNotNull(sprite(scene(), "stage_bg0_tree.png"));
	}

	@Test
	public void storyBackReturnsToTitleAndATouchSkips() {
		startGame();
		toStory();
		// Back during the story returns to the title, from which the story can be reached and
		// skipped again.
		back();
		idle(100);
		assertNotNull(sprite(scene(), "main_bg.png"));
		toMap();
	}

	@Test
	public void pickerSwipesFiveCharactersAndLocksThoseBelowTheirScore() {
		startGame();
		toMap();
		assertTrue(pickerOk().isEnabled());
		CCMenuItemToggle skill = all(picker(), CCMenuItemToggle.class).get(0);
		tap(skill);
		assertNotNull(sprite(picker(), "character_skill_0.png"));
		tap(skill);
		assertNotNull(sprite(picker(), "character_info_0_on.png"));
		for (int i = 1; i <= 5; i++) {
			swipe(-300);
			// Each -300 swipe moves one page of 600 left and stops at -2400 after four; pages 1 to
			// 4 are locked for a new user.
			assertEquals(-600 * Math.min(i, 4), pickerX(), 0.5f);
			assertFalse(pickerOk().isEnabled());
		}
		// A 30-pixel swipe is too short to turn a page.
		swipe(30);
		assertEquals(-2400, pickerX(), 0.5f);
		for (int i = 0; i < 4; i++) swipe(300);
		assertEquals(0, pickerX(), 0.5f);
		assertTrue(pickerOk().isEnabled());
		pick();
		assertEquals(0, GameInfo.getCharacterType());
		assertNotNull(sprite(scene(), "stage_char_0_0.png"));
		assertNotNull(sprite(scene(), "stage_char0.png"));
	}

	@Test
	public void charactersOpenByTotalScoreAlsoAfterARestart() throws IOException {
		// A score of 120000 opens character 1 but not character 2; the restart first shows the
		// unlock is read back from the file.
		scores(120000, 0);
		startGame();
		stopGame();
		startGame();
		toMap();
		swipe(-300);
		assertNotNull(sprite(picker(), "character_info_1_on.png"));
		assertTrue(pickerOk().isEnabled());
		swipe(-300);
		assertNotNull(sprite(picker(), "character_info_2_off.png"));
		assertFalse(pickerOk().isEnabled());
		swipe(300);
		pick();
		assertEquals(1, GameInfo.getCharacterType());
		assertNotNull(sprite(scene(), "stage_char_1_0.png"));
		assertNotNull(sprite(scene(), "stage_char1.png"));
	}

	@Test
	public void islandsScrollCharButtonReopensPickerAndBackButtonReturnsToTitle() {
		startGame();
		toMap();
		pick();
		CCNode map = scene().getChildByTag(0);
		// The first map item scrolls the islands 800 left, and the second brings them back.
		tap(all(map, CCMenuItem.class).get(0));
		idle(600);
		assertEquals(-800, map.getPosition().x, 0.5f);
		tap(all(map, CCMenuItem.class).get(1));
		idle(600);
		assertEquals(0, map.getPosition().x, 0.5f);
		tap(item(scene(), "stage_char.png"));
		idle(600);
		pick();
		tap(item(scene(), "stage_back.png"));
		idle(100);
		assertNotNull(sprite(scene(), "main_bg.png"));
	}

	@Test
	public void stageTapJumpsThereAndOpensPanelOrMissionGuide() {
		startGame();
		toMap();
		pick();
		tapStage(2);
		assertNotNull(sprite(scene(), "game_mission_stage2_score.png"));
		assertNull(panel());
		assertEquals(430, sprite(scene(), "stage_char_0_0.png").getPosition().x, 0.5f);
		tap(item(scene(), "stage_ok.png"));
		assertNull(sprite(scene(), "mission_stage_guide_bg.png"));
		tap(item(scene(), "stage1_bg_0.png"));
		// 500 ms after the tap the panel is still closed; 600 ms later it is open and the
		// character stands at x 450.
		idle(500);
		assertNull(panel());
		idle(600);
		assertEquals(450, sprite(scene(), "stage_char_0_0.png").getPosition().x, 0.5f);
		assertNotNull(sprite(panel(), "stage1_back.png"));
		// The first back closes the panel; the second returns to the title.
		back();
		assertNull(panel());
		back();
		idle(100);
		assertNotNull(sprite(scene(), "main_bg.png"));
	}

	@Test
	public void panelShowsOpenedSubStagesAndTheirInfoAndSecondTapStarts() throws IOException {
		// The expected grades are gold, silver and bronze for the first three boxes and none for
		// the fourth; boxes 5 to 10 stay disabled.
		scores(12000, 7200, 300, 0);
		startGame();
		toMap();
		pick();
		openPanel1();
		List<CCMenuItemToggle> box = boxes();
		String[] grade = { "gold", "silver", "bronze", "no" };
		for (int i = 0; i < 10; i++) {
			assertEquals(i < 4, box.get(i).isEnabled());
			if (i < 4) assertNotNull(sprite(box.get(i), "level_info_" + grade[i] + ".png"));
		}
		assertEquals(1, box.get(0).selectedIndex());
		assertEquals("12000", digits(at(743, 207)));
		assertNotNull(sprite(panel(), "level_info_size_1.png"));
		assertNotNull(sprite(panel(), "level_info_field_normal.png"));
		assertNotNull(sprite(panel(), "level_info_rank_none.png"));
		GameScore.setStageScore(0, 0, 12000);
		CGPoint p = worldCenter(box.get(3));
		// A raw touch with no idle, so selection is checked before any looper time passes, while
		// rank still shows loading.
		touch(MotionEvent.ACTION_DOWN, p.x, 480 - p.y);
		touch(MotionEvent.ACTION_UP, p.x, 480 - p.y);
		assertEquals(0, box.get(0).selectedIndex());
		assertEquals(1, box.get(3).selectedIndex());
		assertEquals("0", digits(at(743, 207)));
		assertNotNull(sprite(panel(), "level_info_size_2.png"));
		int sizeAndField = 0;
		for (CCSprite s : all(panel(), CCSprite.class))
			if (String.valueOf(image(s)).matches("level_info_(size|field)_.*")) sizeAndField++;
		// Switching boxes must leave exactly one size sprite and one field sprite.
		assertEquals(2, sizeAndField);
		assertNotNull(sprite(panel(), "level_info_rank_loading.png"));
		idle(50);
		assertNotNull(sprite(panel(), "level_info_rank_none.png"));
		tap(box.get(0));
		assertEquals("1", digits(at(744, 170).getChildren().get(0)));
		// A tap on an unselected box only selects it; a second tap on the selected box starts the
		// stage.
		tap(box.get(3));
		assertFalse(inGame());
		tap(box.get(3));
		idle(200);
		assertTrue(inGame());
		assertEquals(3, GameInfo.getSubStage());
	}

	@Test
	public void afterAPlayedStageTheMapReopensItsPanel() throws IOException {
		scores(300, 0);
		startGame();
		toMap();
		pick();
		openPanel1();
		tap(boxes().get(1));
		tap(item(panel(), "stage_ok.png"));
		idle(200);
		assertTrue(inGame());
		back();
		// Quitting from the in-game back popup returns to the map, with no picker, 1-2 still
		// selected and the character on stage 1.
		tap(item(scene(), "game_popup_quit_0.png"));
		idle(200);
		assertNull(picker());
		assertEquals(1, boxes().get(1).selectedIndex());
		assertEquals(450, sprite(scene(), "stage_char_0_0.png").getPosition().x, 0.5f);
	}
}
