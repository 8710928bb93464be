// Stand-in for cocos2d-android's CCRotateBy: turns the node by an angle.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction
{
	private final float angle;
	private float startAngle;

	public static CCRotateBy action(float t, float a)
	{
		return new CCRotateBy(t, a);
	}

	protected CCRotateBy(float t, float a)
	{
		super(t);
		angle = a;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		startAngle = aTarget.getRotation();
	}

	@Override
	public void update(float t)
	{
		target.setRotation(startAngle + angle * t);
	}
}
