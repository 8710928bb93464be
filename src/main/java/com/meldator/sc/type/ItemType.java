/*
 * Lists item kinds and tags each as active or passive; isPassive() returns true only for
 * SHOOTING_PLUS, DOUBLE_COIN and RANDOM, and false for the other six.
 */
package com.meldator.sc.type;

import com.meldator.sc.protocol.IType;

public enum ItemType implements IType {

	POW_UP(UseType.ACTIVE),
	CON_UP(UseType.ACTIVE),
	ACC_UP(UseType.ACTIVE),
	IRON_MAN(UseType.ACTIVE),
	SMOKE(UseType.ACTIVE),
	SHOOTING_PLUS(UseType.PASSIVE),
	TELEPORT(UseType.ACTIVE),
	DOUBLE_COIN(UseType.PASSIVE),
	RANDOM(UseType.PASSIVE);
	
	private enum UseType {
		ACTIVE, PASSIVE;
	}
	
	private final UseType useType;
	
	private ItemType (final UseType type) {
		this.useType = type;
	}
	
	public boolean isPassive () {
		return (this.useType == UseType.PASSIVE);
	}
}
