// Stand-in for cocos2d-android's CCMoveBy: moves the node by an offset; reverse() moves it back.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo
{
	private final float byX, byY;

	public static CCMoveBy action(float t, CGPoint pos)
	{
		return new CCMoveBy(t, pos);
	}

	protected CCMoveBy(float t, CGPoint pos)
	{
		super(t, pos);
		byX = pos.x;
		byY = pos.y;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		deltaX = byX;
		deltaY = byY;
	}

	public CCMoveBy reverse()
	{
		return new CCMoveBy(duration, CGPoint.ccp(-byX, -byY));
	}
}
