package com.meldator.sc.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IEffect;

/**
 * 부스터. 지나가는 돌을 가던 방향으로 더 빠르게 한다.
 */
public class BoosterField extends ObstacleSensor implements IEffect {

	// 더해지는 속력 (m/s)
	private static final float BOOST_SPEED = 10f;

	public BoosterField(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * IEffect 구현.
	 */
	@Override
	public void start(Stone stone) {
		Vector2 vel = stone.physicsGetVelocity().cpy();
		stone.physicsSetVelocity(vel.add(vel.cpy().nor().mul(BOOST_SPEED)));
	}

	/**
	 * IEffect 구현. 가속은 들어올 때 한 번뿐이라 할 일이 없다.
	 */
	@Override
	public void stop() {
	}
}
