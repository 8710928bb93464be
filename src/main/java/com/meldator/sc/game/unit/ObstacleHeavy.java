/*
 * Obstacle on a dynamic Box2D body with density 3, drawn at Z_OBSTACLE. Its linear and angular
 * damping come from the main stage's damping. Rotation is fixed, so physics moves it but never
 * turns it.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.StageType;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * 무게를 가진 장애물 class<br>
 */
public class ObstacleHeavy extends Obstacle {

	public static final float DENSITY = 3.f;
	private static float DAMPING = 0.f;

	public ObstacleHeavy(ImageInfo imgInfo) {
		super(imgInfo);
		// DAMPING is static, so each constructor overwrites the value shared by every heavy
		// obstacle. It is stage damping × 1.5 + 1; for example, 0.4 gives 1.6. Bodies created
		// later take the latest value.
		DAMPING = StageType.get(GameInfo.getMainStage()).getDamping() * 1.5f + 1.f;
	}
	
	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position, GameInfo.Z_OBSTACLE);
	}
	
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.DynamicBody;
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		bDef.linearDamping = DAMPING;
		bDef.angularDamping = DAMPING;
		bDef.fixedRotation = true;
		
		// Locks on the world so body creation does not overlap other code synchronized on the same
		// world object.
		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		physBody.setUserData(this);
		
		physSetFixture(shape, DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, false);
	}
}
