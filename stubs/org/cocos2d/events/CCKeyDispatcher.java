// Stand-in for cocos2d-android's CCKeyDispatcher: key events go to the key delegates by priority,
// the newest first among equal priorities, until one returns true.
package org.cocos2d.events;

import android.view.KeyEvent;

import java.util.ArrayList;

public class CCKeyDispatcher
{
	private static final CCKeyDispatcher sInstance = new CCKeyDispatcher();

	private final ArrayList<CCKeyDelegateProtocol> mDelegates = new ArrayList<CCKeyDelegateProtocol>();
	private final ArrayList<Integer> mPriorities = new ArrayList<Integer>();

	public static CCKeyDispatcher sharedDispatcher()
	{
		return sInstance;
	}

	public void addDelegate(CCKeyDelegateProtocol delegate, int priority)
	{
		removeDelegate(delegate);
		int i = 0;
		for (int p : mPriorities)
			if (p < priority)
				i++;
		mDelegates.add(i, delegate);
		mPriorities.add(i, priority);
	}

	public void removeDelegate(CCKeyDelegateProtocol delegate)
	{
		int i = mDelegates.indexOf(delegate);
		if (i >= 0)
		{
			mDelegates.remove(i);
			mPriorities.remove(i);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		for (CCKeyDelegateProtocol d : new ArrayList<CCKeyDelegateProtocol>(mDelegates))
			if (d.ccKeyUp(keyCode, event))
				return true;
		return false;
	}
}
