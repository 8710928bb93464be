// Stand-in for cocos2d-android's CCActionManager: runs the actions of each node, pausable per node;
// finished actions are stopped and dropped. Changes made during update are safe.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager
{
	private static final CCActionManager sInstance = new CCActionManager();

	private static class Element
	{
		final ArrayList<CCAction> actions = new ArrayList<CCAction>();
		boolean paused;
	}

	private final LinkedHashMap<CCNode, Element> mTargets = new LinkedHashMap<CCNode, Element>();

	public static CCActionManager sharedManager()
	{
		return sInstance;
	}

	public void addAction(CCAction action, CCNode target, boolean paused)
	{
		Element e = mTargets.get(target);
		if (e == null)
		{
			e = new Element();
			e.paused = paused;
			mTargets.put(target, e);
		}
		e.actions.add(action);
		action.start(target);
	}

	public void removeAction(CCAction action)
	{
		for (Map.Entry<CCNode, Element> me : new ArrayList<Map.Entry<CCNode, Element>>(mTargets.entrySet()))
		{
			Element e = me.getValue();
			if (e.actions.remove(action) && e.actions.isEmpty())
				mTargets.remove(me.getKey());
		}
	}

	public void removeAllActions(CCNode target)
	{
		Element e = mTargets.remove(target);
		if (e != null)
			e.actions.clear();
	}

	public int numberOfRunningActions(CCNode target)
	{
		Element e = mTargets.get(target);
		return e == null ? 0 : e.actions.size();
	}

	public void pauseTarget(CCNode target)
	{
		Element e = mTargets.get(target);
		if (e != null)
			e.paused = true;
	}

	public void resumeTarget(CCNode target)
	{
		Element e = mTargets.get(target);
		if (e != null)
			e.paused = false;
	}

	public void update(float dt)
	{
		for (Map.Entry<CCNode, Element> me : new ArrayList<Map.Entry<CCNode, Element>>(mTargets.entrySet()))
		{
			Element e = me.getValue();
			for (CCAction action : new ArrayList<CCAction>(e.actions))
			{
				if (e.paused)
					break;
				if (!e.actions.contains(action))
					continue;
				action.step(dt);
				if (action.isDone() && e.actions.remove(action))
					action.stop();
			}
			if (e.actions.isEmpty() && mTargets.get(me.getKey()) == e)
				mTargets.remove(me.getKey());
		}
	}
}
