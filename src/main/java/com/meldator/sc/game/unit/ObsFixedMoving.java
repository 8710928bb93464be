/*
 * Fixed obstacle that moves by running a stored cocos2d action on its sprite. setMovingAction
 * stores the action and schedules startMoving() after a random delay under 1.5 seconds.
 * stopMoving() halts the action only while the moving flag is set. setIsMoving() changes the flag
 * without starting or stopping anything.
 */
package com.meldator.sc.game.unit;

import android.util.Log;

import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IMovable;

import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class ObsFixedMoving extends ObstacleFixed implements IMovable {
	
	private static final String TAG_LOG = "ObsFixedMoving";
	
	private boolean isMoving = false;
	
	private CCAction movingAction;

	public ObsFixedMoving(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * {@inheritDoc}
	 * IMovable 구현.
	 */
	@Override
	public void startMoving() {
		Log.d(TAG_LOG, "startMoving()");
		isMoving = true;
		sprite.runAction(movingAction);
	}

	/**
	 * {@inheritDoc}
	 * IMovable 구현.
	 */
	@Override
	public void stopMoving() {
		// The guard means stopAction is only called after a start, and a second stop does nothing.
		if (isMoving) {
			Log.d(TAG_LOG, "stopMoving()");
			sprite.stopAction(movingAction);
			isMoving = false;
		}
	}

	/**
	 * {@inheritDoc}
	 * IMovable 구현.
	 */
	@Override
	public boolean isMoving() {
		return isMoving;
	}
	
	@Override
	public void setIsMoving(boolean value) {
		isMoving = value;
	}
	

	/**
	 * {@inheritDoc}
	 * IMovable 구현.
	 */
	@Override
	public void setMovingAction(CCAction action) {
		if (action == null) {
			// A null action is always rejected; this is a throw, not an assert statement, so it
			// does not depend on assertions being enabled.
			throw new AssertionError("setMovingAction() : action = " + action);
		} else {
			movingAction = action;
			
			// random 시간 이후에 액션 시작.
			float delay = new Random().nextInt(1500);
			
			// nextInt(1500) gives 0 to 1499 ms, which becomes seconds; for example, 750 gives 0.75
			// s. The callback is found by its name, callback_actionMoving.
			sprite.runAction(CCSequence.actions(
					CCDelayTime.action(delay / 1000f),
					CCCallFunc.action(this, "callback_actionMoving")));
		}
	}
	
	/**
	 * Action이 저장된 후, delay 시간 후에 Moving 시작.
	 */
	@Override
	public void callback_actionMoving() {
		startMoving();
	}

}
