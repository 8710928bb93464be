// Stand-in for cocos2d-android's CGPoint: a mutable 2D point with the ccp helpers the game calls.
package org.cocos2d.types;

public class CGPoint
{
	public float x, y;

	private CGPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y)
	{
		return new CGPoint(x, y);
	}

	public static CGPoint zero()
	{
		return new CGPoint(0, 0);
	}

	public static CGPoint getZero()
	{
		return new CGPoint(0, 0);
	}

	public static CGPoint ccpMult(CGPoint v, float s)
	{
		return new CGPoint(v.x * s, v.y * s);
	}
}
