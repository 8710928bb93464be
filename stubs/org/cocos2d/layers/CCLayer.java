// Stand-in for cocos2d-android's CCLayer: a window-sized node that ignores its anchor for
// placement; while running and enabled it is a standard touch delegate and a key delegate.
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2d.events.CCKeyDelegateProtocol;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDelegateProtocol;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol, CCKeyDelegateProtocol
{
	protected boolean isTouchEnabled_;
	protected boolean isKeyEnabled_;

	public static CCLayer node()
	{
		return new CCLayer();
	}

	protected CCLayer()
	{
		CGSize s = CCDirector.sharedDirector().winSize();
		isRelativeAnchorPoint_ = false;
		anchorPoint_.x = anchorPoint_.y = 0.5f;
		contentSize_.width = s.width;
		contentSize_.height = s.height;
	}

	protected void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addStandardDelegate(this, 0);
	}

	public void setIsTouchEnabled(boolean enabled)
	{
		if (isTouchEnabled_ == enabled)
			return;
		isTouchEnabled_ = enabled;
		if (isRunning())
		{
			if (enabled)
				registerWithTouchDispatcher();
			else
				CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		}
	}

	public void setIsKeyEnabled(boolean enabled)
	{
		if (isKeyEnabled_ == enabled)
			return;
		isKeyEnabled_ = enabled;
		if (isRunning())
		{
			if (enabled)
				CCKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
			else
				CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
		}
	}

	/**
	 * Unlike cocos2d-android's CCLayer, no accelerometer delegate is registered on enter or
	 * removed on exit in this stub.
	 */
	public void onEnter()
	{
		if (isTouchEnabled_)
			registerWithTouchDispatcher();
		super.onEnter();
		if (isKeyEnabled_)
			CCKeyDispatcher.sharedDispatcher().addDelegate(this, 0);
	}

	public void onExit()
	{
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		if (isKeyEnabled_)
			CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	public boolean ccTouchesBegan(MotionEvent event)
	{
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event)
	{
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event)
	{
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event)
	{
		return false;
	}

	public boolean ccKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}
}
