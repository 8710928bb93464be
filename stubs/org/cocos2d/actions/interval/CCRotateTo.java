// Stand-in for cocos2d-android's CCRotateTo: turns the node to an angle the short way round.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction
{
	private final float dstAngle;
	private float startAngle;
	private float diffAngle;

	public static CCRotateTo action(float t, float angle)
	{
		return new CCRotateTo(t, angle);
	}

	protected CCRotateTo(float t, float angle)
	{
		super(t);
		dstAngle = angle;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		startAngle = aTarget.getRotation() % 360;
		diffAngle = dstAngle - startAngle;
		if (diffAngle > 180)
			diffAngle -= 360;
		if (diffAngle < -180)
			diffAngle += 360;
	}

	@Override
	public void update(float t)
	{
		target.setRotation(startAngle + diffAngle * t);
	}
}
