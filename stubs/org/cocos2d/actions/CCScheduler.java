// Stand-in for cocos2d-android's CCScheduler: per-target callbacks, every frame or at an interval,
// pausable per target; tick advances the action manager, then the callbacks.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CCScheduler
{
	private static final CCScheduler sInstance = new CCScheduler();

	private static class Timer
	{
		UpdateCallback callback;
		float interval;
		float elapsed;
	}

	private static class Element
	{
		final ArrayList<Timer> timers = new ArrayList<Timer>();
		boolean paused;
	}

	private final LinkedHashMap<Object, Element> mTargets = new LinkedHashMap<Object, Element>();

	public static CCScheduler sharedScheduler()
	{
		return sInstance;
	}

	public void schedule(UpdateCallback callback, Object target, float interval, boolean paused)
	{
		Element e = mTargets.get(target);
		if (e == null)
		{
			e = new Element();
			e.paused = paused;
			mTargets.put(target, e);
		}
		for (Timer t : e.timers)
		{
			if (t.callback == callback)
			{
				t.interval = interval;
				return;
			}
		}
		Timer t = new Timer();
		t.callback = callback;
		t.interval = interval;
		e.timers.add(t);
	}

	public void unschedule(UpdateCallback callback, Object target)
	{
		Element e = mTargets.get(target);
		if (e == null)
			return;
		for (Timer t : e.timers)
		{
			if (t.callback == callback)
			{
				e.timers.remove(t);
				break;
			}
		}
		if (e.timers.isEmpty())
			mTargets.remove(target);
	}

	public void unscheduleAllSelectors(Object target)
	{
		Element e = mTargets.remove(target);
		if (e != null)
			e.timers.clear();
	}

	public void pauseTarget(Object target)
	{
		Element e = mTargets.get(target);
		if (e != null)
			e.paused = true;
	}

	public void resumeTarget(Object target)
	{
		Element e = mTargets.get(target);
		if (e != null)
			e.paused = false;
	}

	public void tick(float dt)
	{
		CCActionManager.sharedManager().update(dt);
		for (Map.Entry<Object, Element> me : new ArrayList<Map.Entry<Object, Element>>(mTargets.entrySet()))
		{
			Element e = me.getValue();
			for (Timer t : new ArrayList<Timer>(e.timers))
			{
				if (e.paused)
					break;
				if (!e.timers.contains(t))
					continue;
				if (t.interval <= 0)
				{
					t.callback.update(dt);
					continue;
				}
				t.elapsed += dt;
				if (t.elapsed >= t.interval)
				{
					float elapsed = t.elapsed;
					t.elapsed = 0;
					t.callback.update(elapsed);
				}
			}
		}
	}
}
