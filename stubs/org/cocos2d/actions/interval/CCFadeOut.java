// Stand-in for cocos2d-android's CCFadeOut: lowers the node's opacity from 255 to 0.
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction
{
	public static CCFadeOut action(float t)
	{
		return new CCFadeOut(t);
	}

	protected CCFadeOut(float t)
	{
		super(t);
	}

	@Override
	public void update(float t)
	{
		target.setOpacity((int) (255 * (1 - t)));
	}
}
