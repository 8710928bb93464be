/*
 * Lists stages, each with a name prefix and a damping value; get() maps index 0 to 4 to the
 * constants in declaration order and throws AssertionError for any other index.
 */
package com.meldator.sc.type;

public enum StageType {

	NORMAL 		("normal"	, 1.5f),
	SAND		("sand"		, 1.9f),
	WATER		("water"	, 1.3f),
	ICE			("ice"		, 0.8f),
	MAGNETIC	("magnetic"	, 1.2f);
	
	private final String prefix;
	private final float damping;
	
	StageType(final String naming, final float damping)
	{
		this.prefix = naming;
		this.damping = damping;
	}
	
	public String prefix () {
		return prefix;
	}
	
	public float getDamping () {
		return damping;
	}
	
	/**
	 * The indexes match declaration order, so get(i) returns the same constant as values()[i] for
	 * 0 to 4.
	 */
	public static StageType get (final int stage)
	{
		StageType type;
		
		switch (stage) {
		
		case 0:
			type = NORMAL;
			break;
			
		case 1:
			type = SAND;
			break;
			
		case 2:
			type = WATER;
			break;
			
		case 3:
			type = ICE;
			break;
			
		case 4:
			type = MAGNETIC;
			break;
			
		default:
			throw new AssertionError("get() : Unknown stage = " + stage);
		}
		
		return type;
	}
}
