/*
 * Declares a freeze method that takes the enemy Stone as its argument.
 */
package com.meldator.sc.protocol;

import com.meldator.sc.game.unit.Stone;

/**
 * 급속냉동 INTERFACE
 */
public interface IFreezable {
	void freeze(Stone enemy);
}
