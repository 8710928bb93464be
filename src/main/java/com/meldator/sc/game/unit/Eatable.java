/*
 * Base for units the stone collects, each placed as a static Box2D body. Being eaten takes two
 * steps: destroy removes the sprite at once and only raises a flag, and physDestroy later removes
 * the body. The same flag, read through physIsDestroy, makes acquired take effect only once.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IDestroyable;
import com.meldator.sc.protocol.IType;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * 돌이 먹는 것들(코인, 아이템)의 base class.<br>
 * 먹히면 이미지는 바로, 바디는 다음 tick 에 GameScene 이 없앤다.
 */
public abstract class Eatable extends Unit implements IDestroyable {

	private boolean doDestroyBody = false;

	public Eatable(ImageInfo imgInfo) {
		super(imgInfo);
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position, GameInfo.Z_EATABLE);
	}

	/**
	 * 센서로 동작하는 static body 로 추가.
	 */
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		// Box2D works in meters, so the pixel position is converted before the body is placed.
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));

		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		// The body points back to this unit, and physDestroy clears that link before removing the
		// body.
		physBody.setUserData(this);

		physSetFixture(shape);
	}

	/**
	 * 먹을 것의 종류.
	 */
	public abstract IType getType();

	/**
	 * 돌에게 먹힘.
	 */
	public void acquired() {
		// A second eat that arrives before the body is gone does nothing.
		if (physIsDestroy())
			return;

		destroy();
	}

	@Override
	public void destroy() {
		sprite.removeFromParentAndCleanup(true);
		doDestroyBody = true;
	}

	@Override
	public void physSetDestroy(boolean value) {
		doDestroyBody = value;
	}

	@Override
	public boolean physIsDestroy() {
		return doDestroyBody;
	}

	@Override
	public void physDestroy() {
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
