/*
 * Combines the destroyable and bang contracts with fly, actionFly and its callback.
 */
package com.meldator.sc.protocol;

/**
 * 비행파괴 INTERFACE
 */
public interface IFlyable extends IDestroyable,IBang {
	void fly();
	void actionFly ();
	void callback_actionFly();
}
