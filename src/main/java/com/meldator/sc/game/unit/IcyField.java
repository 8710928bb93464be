/*
 * Sensor obstacle that turns a stone's current velocity by a random angle when its effect starts,
 * changing the direction but not the speed. stop() does nothing.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IEffect;
import com.meldator.sc.util.Util;

import java.util.Random;

public class IcyField extends ObstacleSensor implements IEffect {
	
	private static final int MIN_ANGLE = 10;
	private static final int MAX_ANGLE = 31;
	
	public IcyField(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * IEffect 구현.
	 */
	@Override
	public void start(Stone stone) {
		Vector2 velocity = stone.physicsGetVelocity();
		Vector2 rotatedVelocity = new Vector2();
		
		Random random = new Random();
		
		// angle : -10 ~ -30deg, or 10 ~ 30deg.
		int angle = random.nextInt(MAX_ANGLE - MIN_ANGLE);
		// nextInt(21) gives 0 to 20, so with 10 added the angle is 10 to 30. The sign is flipped
		// half the time; for example, 7 becomes 17 and may become -17.
		angle += MIN_ANGLE;
		if (!random.nextBoolean())
			angle = -angle;
		
		// Standard 2D rotation: x' = x·cos − y·sin and y' = x·sin + y·cos.
		rotatedVelocity.x = velocity.x * Util.getCos(angle)
						- velocity.y * Util.getSin(angle);
		rotatedVelocity.y = velocity.x * Util.getSin(angle)
						+ velocity.y * Util.getCos(angle);
		
		stone.physicsSetVelocity(rotatedVelocity);
	}

	/**
	 * IEffect 구현.
	 */
	@Override
	public void stop() {
		
	}
}
