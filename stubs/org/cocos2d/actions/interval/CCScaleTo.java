// Stand-in for cocos2d-android's CCScaleTo: scales the node to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction
{
	protected final float endScale;
	protected float startScaleX, startScaleY;
	protected float deltaX, deltaY;

	public static CCScaleTo action(float t, float s)
	{
		return new CCScaleTo(t, s);
	}

	protected CCScaleTo(float t, float s)
	{
		super(t);
		endScale = s;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		startScaleX = aTarget.getScaleX();
		startScaleY = aTarget.getScaleY();
		deltaX = endScale - startScaleX;
		deltaY = endScale - startScaleY;
	}

	@Override
	public void update(float t)
	{
		target.setScaleX(startScaleX + deltaX * t);
		target.setScaleY(startScaleY + deltaY * t);
	}
}
