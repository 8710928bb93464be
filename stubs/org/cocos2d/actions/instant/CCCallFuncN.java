// Stand-in for cocos2d-android's CCCallFuncN: calls method(Object sender) with the node the action runs on.
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc
{
	public static CCCallFuncN action(Object target, String selector)
	{
		return new CCCallFuncN(target, selector);
	}

	protected CCCallFuncN(Object t, String s)
	{
		super(t, s);
	}

	@Override
	public void update(float t)
	{
		invoke(new Class<?>[] { Object.class }, target);
	}
}
