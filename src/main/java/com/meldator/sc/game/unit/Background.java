package com.meldator.sc.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.type.StageType;
import com.meldator.sc.type.WallType;
import com.meldator.sc.util.Util;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

/**
 * The stage's screens side by side ("<stage prefix>_bg_<n>.png", 800 x 480 each), its four walls
 * and the traps: gaps of TRAP_WIDTH in the top and bottom walls (trap.png on each).
 */
public class Background
{
	public static final int SCREEN_WIDTH = 800;
	public static final int TRAP_WIDTH = 160;
	
	/**
	 * The wall lines in pixels; GameScene bursts its wall particles on the same lines, and a stone
	 * centre beyond one is outside the field.
	 */
	public static final float TOP_Y = 380f;
	public static final float BTM_Y = 50f;
	/**
	 * A stone centre this close to a wall line over a gap is in the trap.
	 */
	private static final float TRAP_RANGE = 60f;
	
	private static Background instance;
	private static int count;
	
	private final ArrayList<Integer> topTraps = new ArrayList<Integer>();
	private final ArrayList<Integer> btmTraps = new ArrayList<Integer>();
	
	public Background(CCLayer layer, int screenCount)
	{
		instance = this;
		count = screenCount;
		
		final String prefix = StageType.get(GameInfo.getMainStage()).prefix();
		
		for (int i = 0; i < count; i++)
		{
			final CCSprite screen = CCSprite.sprite(prefix + "_bg_" + i + ".png");
			screen.setAnchorPoint(0, 0);
			screen.setPosition(i * SCREEN_WIDTH, 0);
			layer.addChild(screen, GameInfo.Z_BACKGROUND);
		}
	}
	
	public static Background getInstance()
	{
		return instance;
	}
	
	public static void purge()
	{
		instance = null;
		count = 0;
	}
	
	public static int getCount()
	{
		return count;
	}
	
	public static int getLength()
	{
		return count * SCREEN_WIDTH;
	}
	
	/**
	 * A gap from x to x + TRAP_WIDTH in the UP or DOWN wall.
	 */
	public void addTrap(CCLayer layer, WallType wall, int x)
	{
		(wall == WallType.UP ? topTraps : btmTraps).add(x);
		
		final CCSprite trap = CCSprite.sprite("trap.png");
		trap.setAnchorPoint(0, 0.5f);
		trap.setPosition(x, wall == WallType.UP ? TOP_Y : BTM_Y);
		layer.addChild(trap, GameInfo.Z_BACKGROUND_1);
	}
	
	/**
	 * Adds the walls, leaving the traps open; call it after the last addTrap.
	 */
	public void addWalls(World world)
	{
		addWall(world, WallType.UP, TOP_Y, topTraps);
		addWall(world, WallType.DOWN, BTM_Y, btmTraps);
		addEdge(addWall(world, WallType.LEFT), 0, BTM_Y, 0, TOP_Y);
		addEdge(addWall(world, WallType.RIGHT), getLength(), BTM_Y, getLength(), TOP_Y);
	}
	
	public boolean isTopTrapPos(float x, float y)
	{
		return y >= TOP_Y - TRAP_RANGE && isTrap(topTraps, x);
	}
	
	public boolean isBtmTrapPos(float x, float y)
	{
		return y <= BTM_Y + TRAP_RANGE && isTrap(btmTraps, x);
	}
	
	private static boolean isTrap(ArrayList<Integer> traps, float x)
	{
		for (int trapX : traps)
		{
			if (x >= trapX && x <= trapX + TRAP_WIDTH)
				return true;
		}
		return false;
	}
	
	private void addWall(World world, WallType type, float y, ArrayList<Integer> traps)
	{
		final Body body = addWall(world, type);
		float x = 0;
		
		Collections.sort(traps);
		for (int trapX : traps)
		{
			if (trapX > x)
				addEdge(body, x, y, trapX, y);
			x = trapX + TRAP_WIDTH;
		}
		if (x < getLength())
			addEdge(body, x, y, getLength(), y);
	}
	
	/**
	 * A static body at the origin whose user data is its WallType.
	 */
	private Body addWall(World world, WallType type)
	{
		final Body body;
		
		synchronized (world)
		{
			body = world.createBody(new BodyDef());
		}
		body.setUserData(type);
		return body;
	}
	
	private void addEdge(Body body, float x1, float y1, float x2, float y2)
	{
		final PolygonShape edge = new PolygonShape();
		
		edge.setAsEdge(new Vector2(Util.pixelToMeter(x1), Util.pixelToMeter(y1)),
				new Vector2(Util.pixelToMeter(x2), Util.pixelToMeter(y2)));
		body.createFixture(edge, 0f);
		edge.dispose();
	}
}
