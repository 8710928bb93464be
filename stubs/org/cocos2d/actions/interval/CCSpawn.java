// Stand-in for cocos2d-android's CCSpawn: runs two actions together for the longer duration (longer lists nest).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction
{
	private final CCFiniteTimeAction one;
	private final CCFiniteTimeAction two;

	public static CCSpawn actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others)
	{
		if (others.length == 0)
			return new CCSpawn(action1, CCDelayTime.action(0));
		CCFiniteTimeAction prev = action1;
		for (CCFiniteTimeAction now : others)
			prev = new CCSpawn(prev, now);
		return (CCSpawn) prev;
	}

	protected CCSpawn(CCFiniteTimeAction a, CCFiniteTimeAction b)
	{
		super(Math.max(a.getDuration(), b.getDuration()));
		float d1 = a.getDuration();
		float d2 = b.getDuration();
		one = d1 < d2 ? CCSequence.actions(a, CCDelayTime.action(d2 - d1)) : a;
		two = d2 < d1 ? CCSequence.actions(b, CCDelayTime.action(d1 - d2)) : b;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		one.start(aTarget);
		two.start(aTarget);
	}

	@Override
	public void stop()
	{
		one.stop();
		two.stop();
		super.stop();
	}

	@Override
	public void update(float t)
	{
		one.update(t);
		two.update(t);
	}
}
