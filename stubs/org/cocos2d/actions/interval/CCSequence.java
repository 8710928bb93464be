// Stand-in for cocos2d-android's CCSequence: runs two actions one after the other (longer lists nest).
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction
{
	private final CCFiniteTimeAction[] actions;
	private float split;
	private int last;

	public static CCSequence actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others)
	{
		if (others.length == 0)
			return new CCSequence(action1, CCDelayTime.action(0));
		CCFiniteTimeAction prev = action1;
		for (CCFiniteTimeAction now : others)
			prev = new CCSequence(prev, now);
		return (CCSequence) prev;
	}

	protected CCSequence(CCFiniteTimeAction one, CCFiniteTimeAction two)
	{
		super(one.getDuration() + two.getDuration());
		actions = new CCFiniteTimeAction[] { one, two };
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		split = duration > 0 ? actions[0].getDuration() / duration : 0;
		last = -1;
	}

	@Override
	public void stop()
	{
		if (last != -1)
			actions[last].stop();
		super.stop();
	}

	@Override
	public void update(float t)
	{
		int found;
		float newT;
		if (t >= split)
		{
			found = 1;
			newT = split == 1 ? 1 : (t - split) / (1 - split);
		}
		else
		{
			found = 0;
			newT = t / split;
		}
		if (found == 1 && last == -1)
		{
			actions[0].start(target);
			actions[0].update(1);
			actions[0].stop();
		}
		if (last != found)
		{
			if (last != -1)
			{
				actions[last].update(1);
				actions[last].stop();
			}
			actions[found].start(target);
		}
		last = found;
		actions[found].update(newT);
	}
}
