// Stand-in for cocos2d-android's CCMenuItem: an enabled/selected state and a selector, found by
// name on the target and called with the item as sender when the item is activated.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;

public class CCMenuItem extends CCNode
{
	protected Object targetCallback;
	protected String selector;
	protected boolean isEnabled_ = true;

	protected CCMenuItem(Object target, String selector)
	{
		targetCallback = target;
		this.selector = selector;
		anchorPoint_.x = anchorPoint_.y = 0.5f;
	}

	public void activate()
	{
		if (!isEnabled_ || targetCallback == null || selector == null)
			return;
		Method m = findSelector(targetCallback.getClass(), selector);
		if (m == null)
			throw new IllegalArgumentException("no method " + selector + "(Object) in " + targetCallback.getClass().getName());
		try
		{
			m.setAccessible(true);
			m.invoke(targetCallback, this);
		}
		catch (InvocationTargetException e)
		{
			Throwable c = e.getCause();
			throw c instanceof RuntimeException ? (RuntimeException) c : new RuntimeException(c);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	// a one-argument method that takes this item, public or not, in the class or a superclass
	private Method findSelector(Class<?> cls, String name)
	{
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(this))
					return m;
		return null;
	}

	public void selected()
	{
	}

	public void unselected()
	{
	}

	public void setIsEnabled(boolean enabled)
	{
		isEnabled_ = enabled;
	}

	public boolean isEnabled()
	{
		return isEnabled_;
	}

	// the item's rect in its parent's space, before scale and rotation
	public CGRect rect()
	{
		return CGRect.make(position_.x - contentSize_.width * anchorPoint_.x,
				position_.y - contentSize_.height * anchorPoint_.y, contentSize_.width, contentSize_.height);
	}
}
