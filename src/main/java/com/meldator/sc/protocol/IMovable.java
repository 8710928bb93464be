package com.meldator.sc.protocol;

import org.cocos2d.actions.base.CCAction;

public interface IMovable {
	
	/**
	 * isMoving 멤버변수의 값을 설정할 때 사용.
	 * */
	void setIsMoving(boolean value);
	/**
	 * Reads the flag set by setIsMoving; startMoving only moves while it is true.
	 */
	boolean isMoving ();
	
	/**
	 * isMoving을 확인해 true면 이동하는 스레드를 동작시킨다.
	 * */
	void startMoving ();
	
	/**
	 * isMoving의 값을 false로 만들어 이동스레드를 멈춘다.
	 * */
	void stopMoving ();
	
	/**
	 * setMovingAction 멤버변수를 set하는 함수
	 * */
	void setMovingAction (CCAction action);
	
	/**
	 * startMoving에 의해 작동된다. 멤버변수 movingAction의 값을 이용해 run한다.
	 * */
	void callback_actionMoving ();
}
