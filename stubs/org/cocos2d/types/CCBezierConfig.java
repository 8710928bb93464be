// Stand-in for cocos2d-android's CCBezierConfig: the control points of a bezier move.
package org.cocos2d.types;

public class CCBezierConfig
{
	public CGPoint controlPoint_1, controlPoint_2, endPosition;
}
