/*
 * Circular field that, while started, applies a force to a stone on each influence() call. A push
 * field drives the stone away from the centre, and a pull field draws it in. The strength is the
 * radius minus the distance, and it is zero beyond the radius. A pull field also ticks every two
 * seconds and doubles a divisor, weakening the pull. At 6 seconds it puts the stone to sleep and
 * stops. center is set in add(), so add() must run before influence().
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IEffectOverTime;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class MagneticField extends ObstacleSensor implements IEffectOverTime {
	
	private static final String TAG_LOG = "MagneticField";
	
	private static final float TICK_INTERVAL = 2f;
	
	private final boolean isPush;
	
	private Vector2 center;
	
	private boolean isStarted = false;
	
	private float tickModifier = 1.f;
	
	private UpdateCallback intervalCallback = new UpdateCallback() {
		@Override
		public void update(float d) {
			if (isStarted) {
				tickModifier *= 2.f;
				// The divisor goes 1→2→4→8 over ticks at 2, 4 and 6 seconds. Doubling keeps exact
				// powers of two, so the == test is reliable.
				if (tickModifier == 8.f) {
					// 6초 이후 자동으로 돌멈추고 필드 사라짐.
					Stone.getInstance().physSetAwake(false);
					stop();
				}
			}
		}
	};

	public MagneticField(ImageInfo imgInfo, boolean pushType) {
		super(imgInfo);
		isPush = pushType;
	}
	
	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position);
		
		// Captured once from the position at add() time.
		center = new Vector2(getCenterX(), getCenterY());
	}

	@Override
	public void influence(Stone stone) {
		if (isStarted) {
			float dist = 0.f;
			Vector2 force;
			
			dist = getDistance(
					stone.getCenterX(), stone.getCenterY());
	
			if (isPush)
				force = new Vector2(stone.getCenterX(),
						stone.getCenterY())
						.sub(center).nor()
						.mul((getRadius() - dist));
			else {
				force = center.cpy().sub(
						new Vector2(stone.getCenterX(), stone.getCenterY()))
						.nor()
						.mul((getRadius() - dist) / tickModifier);
			}
			// Beyond the radius, radius − dist is negative and would reverse the force, so it is
			// zeroed instead.
			if (getRadius() < dist) {
				force.x = 0.f;
				force.y = 0.f;
			}
			
			stone.physicsForce(force);
		}
	}

	@Override
	public void start() {
		isStarted = true;
		// Only pull fields run the timer. A push field acts until stop() is called.
		if (!isPush)
			sprite.schedule(intervalCallback, TICK_INTERVAL);
	}

	@Override
	public void stop() {
		if (!isPush)
			sprite.unschedule(intervalCallback);
		isStarted = false;
		// Resetting the divisor makes the next start() begin at full strength.
		tickModifier = 1.f;
	}
	
	private float getRadius() {
		return sprite.getContentSize().getWidth()/2 + 20;
	}
	
	private float getDistance(float x, float y) {
		return (float) Math.sqrt(
				((x - getCenterX()) * (x - getCenterX()))
				+ ((y - getCenterY()) * (y - getCenterY())));
	}
	
	/**
	 * Magnet의 Polarity(N극-밀기, S극-당기기) 반환.
	 */
	public boolean isPushType() {
		return isPush;
	}
}
