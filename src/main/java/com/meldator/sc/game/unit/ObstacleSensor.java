/*
 * Base for field obstacles placed on a static body. It creates the body at the pixel position
 * converted to meters and records this unit as user data. It then uses the single-argument
 * physSetFixture instead of the density, friction and elasticity form used by the solid obstacles.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * Sensor로써 동작하는 장애물들의 base class<br>
 */
public abstract class ObstacleSensor extends Obstacle {

	public ObstacleSensor(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * {@inheritDoc}
	 * 카테고리 값 0으로 추가.<br>
	 */
	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position, 0);
	}
	
	/**
	 * 장애물 타입에 따라 다르게 구현되는 메소드.
	 */
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		
		// Locks on the world so body creation does not overlap other code synchronized on the same
		// world object.
		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		physBody.setUserData(this);
		
		// Unlike the other obstacles, no density, friction or elasticity is passed, and
		// fixedRotation is not set.
		physSetFixture(shape);
	}
}
