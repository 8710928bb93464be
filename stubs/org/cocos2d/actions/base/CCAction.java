// Stand-in for cocos2d-android's CCAction: base of all actions, stepped by CCActionManager.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction
{
	protected CCNode target;

	public void start(CCNode aTarget)
	{
		target = aTarget;
	}

	public void stop()
	{
		target = null;
	}

	public boolean isDone()
	{
		return true;
	}

	public abstract void step(float dt);
}
