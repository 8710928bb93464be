// Stand-in for cocos2d-android's CCScaleBy: multiplies the node's scale by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo
{
	public static CCScaleBy action(float t, float s)
	{
		return new CCScaleBy(t, s);
	}

	protected CCScaleBy(float t, float s)
	{
		super(t, s);
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		deltaX = startScaleX * endScale - startScaleX;
		deltaY = startScaleY * endScale - startScaleY;
	}
}
