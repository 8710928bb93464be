// Stand-in for cocos2d-android's CCCallFunc: calls a method, by name and by reflection, on an object.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

public class CCCallFunc extends CCInstantAction
{
	protected final Object targetCallback;
	protected final String selector;

	public static CCCallFunc action(Object target, String selector)
	{
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object t, String s)
	{
		targetCallback = t;
		selector = s;
	}

	@Override
	public void update(float t)
	{
		invoke(new Class<?>[0]);
	}

	// cocos2d-android prints a failed call and goes on.
	protected void invoke(Class<?>[] types, Object... args)
	{
		try
		{
			Method m = findMethod(targetCallback.getClass(), selector, types);
			m.setAccessible(true);
			m.invoke(targetCallback, args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Also finds non-public methods declared in the class or its superclasses, whereas
	 * cocos2d-android looks up public methods only, through getMethod.
	 */
	static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException
	{
		try
		{
			return cls.getMethod(name, types);
		}
		catch (NoSuchMethodException e)
		{
			for (Class<?> c = cls; c != null; c = c.getSuperclass())
			{
				try
				{
					return c.getDeclaredMethod(name, types);
				}
				catch (NoSuchMethodException ignored)
				{
				}
			}
			throw e;
		}
	}
}
