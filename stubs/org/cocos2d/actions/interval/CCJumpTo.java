// Stand-in for cocos2d-android's CCJumpTo: jumps the node to a position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpTo extends CCJumpBy
{
	private final float endX, endY;

	public static CCJumpTo action(float time, CGPoint pos, float height, int jumps)
	{
		return new CCJumpTo(time, pos, height, jumps);
	}

	protected CCJumpTo(float time, CGPoint pos, float h, int j)
	{
		super(time, pos, h, j);
		endX = pos.x;
		endY = pos.y;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		deltaX = endX - startX;
		deltaY = endY - startY;
	}
}
