// Stand-in for cocos2d-android's CCJumpBy: moves the node by an offset in parabolic jumps.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction
{
	protected float startX, startY;
	protected float deltaX, deltaY;
	protected final float height;
	protected final int jumps;

	public static CCJumpBy action(float time, CGPoint pos, float height, int jumps)
	{
		return new CCJumpBy(time, pos, height, jumps);
	}

	protected CCJumpBy(float time, CGPoint pos, float h, int j)
	{
		super(time);
		deltaX = pos.x;
		deltaY = pos.y;
		height = h;
		jumps = j;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		CGPoint p = aTarget.getPosition();
		startX = p.x;
		startY = p.y;
	}

	@Override
	public void update(float t)
	{
		float frac = (t * jumps) % 1.0f;
		float y = height * 4 * frac * (1 - frac) + deltaY * t;
		target.setPosition(startX + deltaX * t, startY + y);
	}
}
