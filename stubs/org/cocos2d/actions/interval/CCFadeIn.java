// Stand-in for cocos2d-android's CCFadeIn: raises the node's opacity from 0 to 255.
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction
{
	public static CCFadeIn action(float t)
	{
		return new CCFadeIn(t);
	}

	protected CCFadeIn(float t)
	{
		super(t);
	}

	@Override
	public void update(float t)
	{
		target.setOpacity((int) (255 * t));
	}
}
