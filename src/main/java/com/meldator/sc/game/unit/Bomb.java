package com.meldator.sc.game.unit;

import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IExplodable;

/**
 * 폭탄. 부딪힌 돌을 태운다.<br>
 * 폭발 애니메이션(endAction)은 충돌 때 Obstacle.collision() 이 실행한다.
 */
public class Bomb extends ObstacleFixed implements IExplodable {

	public Bomb(ImageInfo imgInfo) {
		super(imgInfo);
	}

	@Override
	public void explode(Stone stone) {
		stone.burned();
	}
}
