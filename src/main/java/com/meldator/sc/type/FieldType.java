/*
 * Lists field surfaces with a damping rate each; SAND is the only one, at 1.5.
 */
package com.meldator.sc.type;

import com.meldator.sc.protocol.IType;

public enum FieldType implements IType {
	
	SAND(1.5f);
	
	private final float dampingRate;
	
	FieldType (float rate) {
		dampingRate = rate;
	}
	
	public float getDampingRate () {
		return dampingRate;
	}
	
}
