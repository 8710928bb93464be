// Stand-in for cocos2d-android's CCIntervalAction: progresses by elapsed/duration; the first step only starts it.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction
{
	protected float elapsed;
	private boolean firstTick = true;

	protected CCIntervalAction(float d)
	{
		duration = d;
	}

	public float getElapsed()
	{
		return elapsed;
	}

	@Override
	public boolean isDone()
	{
		return elapsed >= duration;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		elapsed = 0;
		firstTick = true;
	}

	@Override
	public void step(float dt)
	{
		if (firstTick)
		{
			firstTick = false;
			elapsed = 0;
		}
		else
			elapsed += dt;
		update(duration <= 0 ? 1 : Math.max(0, Math.min(1, elapsed / duration)));
	}
}
