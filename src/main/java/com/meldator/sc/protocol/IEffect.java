/*
 * Declares an effect that is started with its owning Stone and stopped later.
 */
package com.meldator.sc.protocol;

import com.meldator.sc.game.unit.Stone;

/**
 * 순간 효과 INTERFACE
 */
public interface IEffect {
	void start(Stone owner);
	void stop();
}
