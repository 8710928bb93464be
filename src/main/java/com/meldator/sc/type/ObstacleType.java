/*
 * Names obstacle kinds; the constants carry no data or behaviour.
 */
package com.meldator.sc.type;

import com.meldator.sc.protocol.IType;

public enum ObstacleType implements IType {
	
	LIGHT,
	HEAVY,
	
	FIXED,
	MOVING,
	
	BOMB,
	ICY_CUBE,
	
	BOOSTER_FIELD,
	MAGNETIC_FIELD,
	ICY_FIELD,
	
	TINYBOX
}
