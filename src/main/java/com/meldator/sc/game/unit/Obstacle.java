package com.meldator.sc.game.unit;

import com.meldator.sc.data.ImageInfo;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;

/**
 * 모든 장애물들의 base class.<br>
 * Obstacle 간 공통 기능들.
 */
public abstract class Obstacle extends Unit {
	
	public Obstacle(ImageInfo imgInfo) {
		super(imgInfo);
	}
	
	/**
	 * 충돌이 일어난 후, endAction 실행.
	 */
	public void collision() {
		if (endAction != null) {
			sprite.stopAllActions();
			sprite.runAction(CCSequence.actions(
					(CCFiniteTimeAction) endAction,
					CCCallFunc.action(
							this, "callback_endAction")));
		}
	}
	
	/**
	 * endAction이 끝난 후, startAction 실행.
	 */
	public void callback_endAction() {
		if (startAction != null) {
			sprite.runAction(startAction);
		}
	}
}
