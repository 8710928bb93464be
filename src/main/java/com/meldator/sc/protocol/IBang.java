/*
 * Declares the bang animation trigger and its sender-taking callback.
 */
package com.meldator.sc.protocol;

/**
 * 폭탄제조 INTERFACE
 */
public interface IBang {
	void animBang ();
	void callback_animBang(Object sender);
}
