/*
 * Names the five skills; CharacterType assigns one to each character.
 */
package com.meldator.sc.type;

public enum SkillType{
	QUICK_STOP,
	SHIELD, 
	QUICK_TURN,
	POWER_UP,
	HOVER;
}
