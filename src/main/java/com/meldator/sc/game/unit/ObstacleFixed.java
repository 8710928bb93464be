/*
 * Obstacle on a static Box2D body that physics never moves, drawn at Z_OBSTACLE_FIXED. physAdd
 * converts the pixel position to meters and creates the body. It then records this unit as the
 * body's user data and attaches a fixture with density 1 and the default friction and elasticity.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * 고정형 장애물 class<br>
 */
public class ObstacleFixed extends Obstacle {
	
	public static final float DENSITY = 1.f;
	
	public ObstacleFixed(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position, GameInfo.Z_OBSTACLE_FIXED);
	}
	
	/**
	 * {@inheritDoc}
	 * 고정된 static body로 추가.
	 */
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		bDef.fixedRotation = true;
		
		// Locks on the world so body creation does not overlap other code synchronized on the same
		// world object.
		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		// Stores this unit on the body, so code holding the body can reach the unit.
		physBody.setUserData(this);
		
		physSetFixture(shape, DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, false);
	}
}
