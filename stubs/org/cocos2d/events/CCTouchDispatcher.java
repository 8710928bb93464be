// Stand-in for cocos2d-android's CCTouchDispatcher: targeted delegates first, by priority (lower
// first); one that claims a touch on began gets its moves and end, and if it swallows, the standard
// delegates do not see the event. Then standard delegates by priority, the newest first among equal
// priorities, until one returns true. Handlers changed during an event apply from the next one.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;

public class CCTouchDispatcher
{
	private static final CCTouchDispatcher sInstance = new CCTouchDispatcher();

	private static class Handler
	{
		CCTouchDelegateProtocol delegate;
		int priority;
		boolean swallows;
		final HashSet<Integer> claimed = new HashSet<Integer>();
	}

	private final ArrayList<Handler> mTargeted = new ArrayList<Handler>();
	private final ArrayList<Handler> mStandard = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher()
	{
		return sInstance;
	}

	public void addTargetedDelegate(CCTouchDelegateProtocol delegate, int priority, boolean swallowsTouches)
	{
		add(mTargeted, delegate, priority).swallows = swallowsTouches;
	}

	public void addStandardDelegate(CCTouchDelegateProtocol delegate, int priority)
	{
		add(mStandard, delegate, priority);
	}

	private static Handler add(ArrayList<Handler> list, CCTouchDelegateProtocol delegate, int priority)
	{
		remove(list, delegate);
		Handler h = new Handler();
		h.delegate = delegate;
		h.priority = priority;
		int i = 0;
		for (Handler o : list)
			if (o.priority < priority)
				i++;
		list.add(i, h);
		return h;
	}

	public void removeDelegate(CCTouchDelegateProtocol delegate)
	{
		remove(mTargeted, delegate);
		remove(mStandard, delegate);
	}

	private static void remove(ArrayList<Handler> list, CCTouchDelegateProtocol delegate)
	{
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).delegate == delegate)
				list.remove(i--);
	}

	// from the GL view
	public boolean onTouchEvent(MotionEvent event)
	{
		int id = event.getPointerId(event.getActionIndex());
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			for (Handler h : new ArrayList<Handler>(mTargeted))
			{
				if (h.delegate.ccTouchesBegan(event))
				{
					h.claimed.add(id);
					if (h.swallows)
						return true;
				}
			}
			for (Handler h : new ArrayList<Handler>(mStandard))
				if (h.delegate.ccTouchesBegan(event))
					break;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (targeted(event, id, false, false))
				return true;
			for (Handler h : new ArrayList<Handler>(mStandard))
				if (h.delegate.ccTouchesMoved(event))
					break;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (targeted(event, id, true, false))
				return true;
			for (Handler h : new ArrayList<Handler>(mStandard))
				if (h.delegate.ccTouchesEnded(event))
					break;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (targeted(event, id, true, true))
				return true;
			for (Handler h : new ArrayList<Handler>(mStandard))
				if (h.delegate.ccTouchesCancelled(event))
					break;
			return true;
		}
		return false;
	}

	// passes a move, end or cancel to the targeted handlers that claimed the touch; true if swallowed
	private boolean targeted(MotionEvent event, int id, boolean last, boolean cancel)
	{
		for (Handler h : new ArrayList<Handler>(mTargeted))
		{
			if (!h.claimed.contains(id))
				continue;
			if (last)
				h.claimed.remove(id);
			if (cancel)
				h.delegate.ccTouchesCancelled(event);
			else if (last)
				h.delegate.ccTouchesEnded(event);
			else
				h.delegate.ccTouchesMoved(event);
			if (h.swallows)
				return true;
		}
		return false;
	}
}
