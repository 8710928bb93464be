// Stand-in for cocos2d-android's CCCallFuncND: calls method(Object sender, Object data).
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFuncN
{
	private final Object data;

	public static CCCallFuncND action(Object target, String selector, Object d)
	{
		return new CCCallFuncND(target, selector, d);
	}

	protected CCCallFuncND(Object t, String s, Object d)
	{
		super(t, s);
		data = d;
	}

	@Override
	public void update(float t)
	{
		invoke(new Class<?>[] { Object.class, Object.class }, target, data);
	}
}
