// Stand-in for cocos2d-android's CCInstantAction: acts once, on its first step, and is then done.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction
{
	@Override
	public boolean isDone()
	{
		return true;
	}

	@Override
	public void step(float dt)
	{
		update(1);
	}
}
