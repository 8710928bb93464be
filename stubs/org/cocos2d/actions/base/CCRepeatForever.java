// Stand-in for cocos2d-android's CCRepeatForever: restarts its inner action each time it ends.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction
{
	protected CCIntervalAction other;

	public static CCRepeatForever action(CCIntervalAction action)
	{
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCIntervalAction action)
	{
		other = action;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		other.start(aTarget);
	}

	@Override
	public void step(float dt)
	{
		other.step(dt);
		if (other.isDone())
		{
			float over = other.getElapsed() - other.getDuration();
			other.start(target);
			other.step(0);
			if (over > 0)
				other.step(over);
		}
	}

	@Override
	public boolean isDone()
	{
		return false;
	}
}
