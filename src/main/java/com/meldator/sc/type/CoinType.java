/*
 * Lists six coin kinds, each with a fixed point value read through point(), from 5 up to 1000.
 */
package com.meldator.sc.type;

import com.meldator.sc.protocol.IType;

public enum CoinType implements IType {

	TINY_BOX(5),
	TEN(10),
	BRONZE(20),
	SILVER(50),
	GOLD(100),
	CONY_GOLD(1000);

	private final int point;

	CoinType(int point) {
		this.point = point;
	}

	public int point () {
		return point;
	}
	
}
