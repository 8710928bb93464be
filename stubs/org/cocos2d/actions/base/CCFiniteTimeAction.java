// Stand-in for cocos2d-android's CCFiniteTimeAction: an action with a duration, driven by update(t), t in 0..1.
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction
{
	protected float duration;

	public float getDuration()
	{
		return duration;
	}

	public abstract void update(float t);
}
