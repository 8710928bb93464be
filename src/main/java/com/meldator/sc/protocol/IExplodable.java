/*
 * Declares one explode method that receives the exploding Stone.
 */
package com.meldator.sc.protocol;

import com.meldator.sc.game.unit.Stone;

/**
 * 폭발충격 INTERFACE
 */
public interface IExplodable {
	void explode(Stone explosion);
}
