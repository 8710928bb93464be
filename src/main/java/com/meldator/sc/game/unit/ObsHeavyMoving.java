/*
 * Heavy, dynamic-body obstacle that moves by running a stored action on its sprite. Unlike the
 * fixed variant, setMovingAction starts moving at once, so callback_actionMoving is left empty.
 * stopMoving() acts only while the moving flag is set, and setIsMoving() sets the flag alone.
 */
package com.meldator.sc.game.unit;

import android.util.Log;

import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IMovable;

import org.cocos2d.actions.base.CCAction;

public class ObsHeavyMoving extends ObstacleHeavy implements IMovable {
	
	private static final String TAG_LOG = "ObsHeavyMoving";
	
	private boolean isMoving = false;
	
	private CCAction movingAction;

	public ObsHeavyMoving(ImageInfo imgInfo) {
		super(imgInfo);
	}

	/**
	 * {@inheritDoc}
	 * 오브젝트의 이동을 시작한다.<br>
	 */
	@Override
	public void startMoving() {
		Log.d(TAG_LOG, "startMoving()");
		isMoving = true;
		sprite.runAction(movingAction);
	}

	/**
	 * {@inheritDoc}
	 * 오브젝트의 이동을 멈춘다.<br>
	 */
	@Override
	public void stopMoving() {
		// The guard makes repeated stops harmless, and stopAction runs only after a start.
		if (isMoving) {
			Log.d(TAG_LOG, "stopMoving()");
			sprite.stopAction(movingAction);
			isMoving = false;
		}
	}

	/**
	 * {@inheritDoc}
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
	 * Action 저장 후 바로 이동 시작.
	 */
	@Override
	public void setMovingAction(CCAction action) {
		if (action == null) {
			// Null is rejected unconditionally, whether or not Java assertions are enabled.
			throw new AssertionError("setMovingAction() : action = " + action);
		} else {
			movingAction = action;
			// Called only after the field is stored, so runAction always gets the new action.
			startMoving();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void callback_actionMoving() {
	}

}
