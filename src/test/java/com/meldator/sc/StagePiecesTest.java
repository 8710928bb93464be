package com.meldator.sc;

import static com.meldator.sc.GameTestSupport.*;
import static com.meldator.sc.StagePopupTest.popup;
import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.game.unit.Basis;
import com.meldator.sc.game.unit.Bomb;
import com.meldator.sc.game.unit.BoosterField;
import com.meldator.sc.game.unit.Coin;
import com.meldator.sc.game.unit.IcyCube;
import com.meldator.sc.game.unit.IcyField;
import com.meldator.sc.game.unit.MagneticField;
import com.meldator.sc.game.unit.ObsFixedMoving;
import com.meldator.sc.game.unit.SimpleStone;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.game.unit.TinyBox;
import com.meldator.sc.game.unit.TinyCoin;
import com.meldator.sc.game.unit.Unit;
import com.meldator.sc.game.util.AchievementOne;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.scene.GameScene;
import com.meldator.sc.type.CharacterType;
import com.meldator.sc.type.CoinType;
import com.meldator.sc.util.Util;
import com.openfeint.api.resource.Achievement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pieces of a stage and the characters' skills, inside a running GameScene. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StagePiecesTest {
	@Before
	public void setUp() throws Exception {
		Field f = Achievement.class.getDeclaredField("sProgress");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
		startGame();
	}

	@After
	public void tearDown() {
		stopGame();
	}

	/** Stage 1-3: a coin is taken, a tiny box breaks on the second pass, the top trap sends the stone back. */
	@Test
	public void coinsTinyBoxesAndTrap() {
		play(0, 2, CharacterType.CONY);
		float x0 = stone().getCenterX(), y0 = stone().getCenterY();
		Coin gold = null;
		for (Coin c : units(Coin.class))
			if (c.getType() == CoinType.GOLD) gold = c;
		// Aiming a shot at one piece is impractical (random aim error): the stone is put just before it.
		launch(gold, 0, 1, 90, 6);
		final Coin coin = gold;
		until(() -> stone().getAcquiredCoin() > 0);
		assertEquals(1, stone().getAcquiredCoin());
		assertEquals(100, stone().getScoreBoard(0).getCoinPoint());
		assertNull(spriteOf(coin).getParent());
		idle(50);
		assertFalse(inWorld(coin));

		TinyBox box = units(TinyBox.class).get(1);
		CCSprite boxSprite = spriteOf(box);
		String whole = image(boxSprite);
		launch(box, 0, -1, 90, 5);
		until(() -> !image(boxSprite).equals(whole));
		idle(500);
		assertNotNull(boxSprite.getParent());
		launch(box, 0, -1, 90, 5);
		until(() -> boxSprite.getParent() == null);
		idle(50);
		assertFalse(inWorld(box));

		idle(1500);
		shoot();
		// Stone put under the top trap (gap 590..750), moving up.
		place(700, 330, 0, 10);
		until(() -> stone().getState() == SimpleStone.State.READY);
		assertEquals(x0, stone().getCenterX(), 1);
		assertEquals(y0, stone().getCenterY(), 1);
		assertFalse(stone().isOutside());
		assertEquals(1, stone().getLeftShooting());
	}

	/**
	 * Stage 1-2: a tiny coin breaks on the second hit in a row (SMASH, RAPID_RUNNER); a bomb burns the
	 * stone, out for that shot: next shot from the start, then game over.
	 */
	@Test
	public void tinyCoinAndBomb() {
		play(0, 1, CharacterType.CONY);
		float x0 = stone().getCenterX(), y0 = stone().getCenterY();
		Coin tiny = units(TinyCoin.class).get(0);
		// Aiming at the coin is impractical: the stone is put below it, moving up, twice.
		launch(tiny, 0, 1, 90, 5);
		until(() -> done(AchievementOne.SMASH));
		assertFalse(done(AchievementOne.RAPID_RUNNER));
		assertNotNull(spriteOf(tiny).getParent());
		idle(500);
		launch(tiny, 0, 1, 90, 5);
		until(() -> done(AchievementOne.RAPID_RUNNER));
		assertNull(spriteOf(tiny).getParent());
		assertEquals(10, stone().getScoreBoard(0).getCoinPoint());
		idle(1000);
		Bomb bomb = units(Bomb.class).get(0);
		shoot();
		// Aiming at the bomb is impractical: the stone is put below it, moving up.
		launch(bomb, 0, 1, 100, 10);
		until(() -> stone().isBurned());
		assertEquals(0, stone().physicsGetVelocity().len(), 0.01);
		until(() -> !stone().isBurned() && stone().getState() == SimpleStone.State.READY);
		assertEquals(x0, stone().getCenterX(), 1);
		assertEquals(y0, stone().getCenterY(), 1);
		assertEquals(1, stone().getLeftShooting());
		assertNull(popup());
		idle(1000);
		shoot();
		launch(bomb, 0, 1, 100, 10);
		until(() -> stone().isBurned());
		until(() -> popup() != null);
		assertEquals("GameOverLayer", popup().getClass().getSimpleName());
	}

	/** Stage 4-4: an icy cube freezes the stone, it thaws and the next shot comes; an icy field turns its course. */
	@Test
	public void icyCubeFreezesThenThawsAndIcyFieldTurns() {
		play(3, 3, CharacterType.CONY);
		IcyCube cube = units(IcyCube.class).get(0);
		shoot();
		// Aiming at the cube is impractical: the stone is put above it, moving down.
		launch(cube, 0, -1, 100, 10);
		until(() -> stone().isFrozen());
		assertEquals(0, stone().physicsGetVelocity().len(), 0.01);
		assertTrue(done(AchievementOne.ICE_MAN));
		idle(1000);
		assertTrue(stone().isFrozen());
		assertNotEquals(SimpleStone.State.READY, stone().getState());
		until(() -> !stone().isFrozen() && stone().getState() == SimpleStone.State.READY);
		assertEquals(2, stone().getLeftShooting());
		assertNull(popup());

		IcyField field = units(IcyField.class).get(0);
		launch(field, 1, 0, 170, 12);
		until(() -> stone().getCntIcyFieldCollision() > 0);
		Vector2 v = stone().physicsGetVelocity();
		float deg = Math.abs((float) Math.toDegrees(Math.atan2(v.y, v.x)));
		assertTrue("turned by " + deg, deg >= 9 && deg <= 31);
	}

	/** Stage 3-10: a booster speeds the stone up along its course; a log moves back and forth. */
	@Test
	public void boosterAndMovingLog() {
		play(2, 9, CharacterType.CONY);
		BoosterField booster = units(BoosterField.class).get(0);
		// Aiming at the booster is impractical: the stone is put above it, moving down.
		launch(booster, 0, -1, 100, 8);
		until(() -> stone().physicsGetVelocity().len() > 12);
		Vector2 v = stone().physicsGetVelocity();
		assertTrue("boosted " + v, v.y < -12 && Math.abs(v.x) < 0.5f);

		ObsFixedMoving log = units(ObsFixedMoving.class).get(0);
		float last = log.getX(), min = last, max = last, dir = 0;
		int turns = 0;
		for (int i = 0; i < 300; i++) {
			idle(20);
			float x = log.getX();
			min = Math.min(min, x);
			max = Math.max(max, x);
			if ((x - last) * dir < 0) turns++;
			if (x != last) dir = x - last;
			last = x;
			assertEquals(log.getCenterX(), Util.meterToPixel(log.physGetBody().getPosition().x), 3);
		}
		assertTrue(max - min > 140 && turns >= 2);
		launch(log, 1, 0, 100, 12);
		until(() -> done(AchievementOne.LOG));
	}

	/** Stage 5-2: the push magnet pushes the stone away, the pull magnet pulls it in. */
	@Test
	public void magnetsPushAndPull() {
		play(4, 1, CharacterType.CONY);
		MagneticField push = null, pull = null;
		for (MagneticField m : units(MagneticField.class))
			if (m.isPushType()) push = m;
			else pull = m;
		// The stone is put beside each magnet, passing it level with a course off its centre.
		place(push.getCenterX() - 150, push.getCenterY() + 45, 12, 0);
		until(() -> stone().physicsGetVelocity().y > 0.5f);
		assertTrue(done(AchievementOne.MAGNETIC_FIELD_1));
		assertFalse(done(AchievementOne.MAGNETIC_FIELD_3));
		place(pull.getCenterX() - 150, pull.getCenterY() - 45, 12, 0);
		until(() -> stone().physicsGetVelocity().y > 0.5f);
		assertTrue(done(AchievementOne.MAGNETIC_FIELD_2));
		assertTrue(done(AchievementOne.MAGNETIC_FIELD_3));
	}

	/** Stage 4-4, each character: its skill through the skill button while the stone runs, once a stage. */
	@Test
	public void skillsOncePerStage() {
		AchievementOne[] done = {AchievementOne.STOP, AchievementOne.SHIELD, AchievementOne.QUICK_TURN,
				AchievementOne.POWER_UP, AchievementOne.HOVER};
		for (int c = CharacterType.CONY; c <= CharacterType.CHINY; c++) {
			play(3, 3, c);
			shoot();
			idle(100);
			Vector2 v0 = stone().physicsGetVelocity().cpy();
			assertTrue(v0.len() > 1);
			CGPoint p = worldCenter(item(scene(), "gameinfo_skill_on.png"));
			touch(MotionEvent.ACTION_DOWN, p.x, 480 - p.y);
			touch(MotionEvent.ACTION_UP, p.x, 480 - p.y);
			Vector2 v1 = stone().physicsGetVelocity().cpy();
			switch (c) {
			case CharacterType.CONY:
				assertEquals(0, v1.len(), 0.01);
				break;
			case CharacterType.STUPY:
				assertEquals(-v0.x, v1.x, 0.01);
				assertEquals(-v0.y, v1.y, 0.01);
				// a second use, by a touch on the left of the field, is refused
				touch(MotionEvent.ACTION_DOWN, 20, 240);
				touch(MotionEvent.ACTION_UP, 20, 240);
				assertEquals(v1.x, stone().physicsGetVelocity().x, 0.01);
				break;
			case CharacterType.TINNY:
				assertEquals(1.5f * v0.x, v1.x, 0.01);
				break;
			case CharacterType.TOMY:
				// Aiming at the cube is impractical: the stone is put above it, moving down.
				launch(units(IcyCube.class).get(0), 0, -1, 100, 10);
				idle(600);
				assertFalse(stone().isFrozen());
				break;
			case CharacterType.CHINY:
				launch(units(IcyField.class).get(0), 1, 0, 170, 12);
				idle(600);
				assertEquals(0, stone().getCntIcyFieldCollision());
				assertEquals(0, stone().physicsGetVelocity().y, 0.01);
				break;
			}
			assertTrue(done(done[c]));
			assertFalse(stone().isSkillUsable());
			assertNull(item(scene(), "gameinfo_skill_on.png"));
		}
	}

	// ---- helpers

	private static void play(int main, int sub, int character) {
		GameInfo.setMainStage(main);
		GameInfo.setSubStage(sub);
		GameInfo.setCharacterType(character);
		CCDirector.sharedDirector().replaceScene(GameScene.getScene());
		idle(3000);
		assertNotNull(stone());
	}

	private static Stone stone() {
		return Stone.getInstance();
	}

	/** A shot as the player makes it: a drag from the stone to its left, let go. */
	private static void shoot() {
		float x = stone().getCenterX() - Scroller.getQuantity(), y = 480 - stone().getCenterY();
		drag(x, y, x - 100, y);
		assertNotEquals(SimpleStone.State.READY, stone().getState());
	}

	/** Puts the stone's body centre at (x, y) pixels with velocity (vx, vy) m/s. */
	private static void place(float x, float y, float vx, float vy) {
		Body b = stone().physGetBody();
		b.setTransform(new Vector2(Util.pixelToMeter(x), Util.pixelToMeter(y)), 0);
		b.setLinearVelocity(new Vector2(vx, vy));
	}

	/** Puts the stone dist pixels before the unit's centre on the course (dx, dy), moving along it. */
	private static void launch(Unit u, float dx, float dy, float dist, float speed) {
		place(u.getCenterX() - dx * dist, u.getCenterY() - dy * dist, dx * speed, dy * speed);
	}

	private static void until(BooleanSupplier c) {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++)
			idle(17);
		assertTrue(c.getAsBoolean());
	}

	private static <T> List<T> units(Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (Iterator<Body> it = stone().physGetBody().getWorld().getBodies(); it.hasNext();) {
			Object u = it.next().getUserData();
			if (type.isInstance(u)) out.add(type.cast(u));
		}
		out.sort((a, b) -> Float.compare(((Unit) a).getCenterX(), ((Unit) b).getCenterX()));
		return out;
	}

	private static boolean inWorld(Unit u) {
		for (Iterator<Body> it = stone().physGetBody().getWorld().getBodies(); it.hasNext();)
			if (it.next() == u.physGetBody()) return true;
		return false;
	}

	private static CCSprite spriteOf(Basis b) {
		try {
			Field f = Basis.class.getDeclaredField("sprite");
			f.setAccessible(true);
			return (CCSprite) f.get(b);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the achievement is unlocked, by its id. */
	private static boolean done(AchievementOne a) {
		try {
			Field f = AchievementOne.class.getDeclaredField("uniqueId");
			f.setAccessible(true);
			return unlocked(String.valueOf(f.getInt(a)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
