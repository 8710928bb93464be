/*
 * Declares an effect with start, stop, and a per-Stone influence step.
 */
package com.meldator.sc.protocol;

import com.meldator.sc.game.unit.Stone;

/**
 * 지속적 효과 INTERFACE
 */
public interface IEffectOverTime {
	void start();
	void stop();
	void influence(Stone target);
}
