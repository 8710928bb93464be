// Stand-in for cocos2d-android's CCMoveTo: moves the node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction
{
	protected float endX, endY;
	protected float startX, startY;
	protected float deltaX, deltaY;

	public static CCMoveTo action(float t, CGPoint pos)
	{
		return new CCMoveTo(t, pos);
	}

	protected CCMoveTo(float t, CGPoint pos)
	{
		super(t);
		endX = pos.x;
		endY = pos.y;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		CGPoint p = aTarget.getPosition();
		startX = p.x;
		startY = p.y;
		deltaX = endX - startX;
		deltaY = endY - startY;
	}

	@Override
	public void update(float t)
	{
		target.setPosition(startX + deltaX * t, startY + deltaY * t);
	}
}
