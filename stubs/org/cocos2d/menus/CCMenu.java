// Stand-in for cocos2d-android's CCMenu: a window-sized layer holding menu items, a targeted touch
// delegate that swallows the touches it claims. A touch that begins on an enabled, visible item
// (hit-tested in world coordinates, screen y flipped) selects it; ending on it activates it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer
{
	public static final int kCCMenuTouchPriority = -128;
	private static final float kDefaultPadding = 5;

	private CCMenuItem selectedItem;
	private boolean tracking;

	protected CCMenu(CCMenuItem... items)
	{
		isTouchEnabled_ = true;
		CGSize s = CCDirector.sharedDirector().winSize();
		position_.x = s.width / 2;
		position_.y = s.height / 2;
		if (items != null)
			for (int z = 0; z < items.length; z++)
				addChild(items[z], z);
	}

	protected void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, true);
	}

	public void alignItemsHorizontally()
	{
		alignItemsHorizontally(kDefaultPadding);
	}

	public void alignItemsHorizontally(float padding)
	{
		float width = -padding;
		for (CCNode item : children_)
			width += item.getContentSize().width * item.getScaleX() + padding;
		float x = -width / 2.0f;
		for (CCNode item : children_)
		{
			float w = item.getContentSize().width * item.getScaleX();
			item.setPosition(x + w / 2.0f, 0);
			x += w + padding;
		}
	}

	private CCMenuItem itemForTouch(MotionEvent event)
	{
		int i = event.getActionIndex();
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(i), event.getY(i)));
		for (CCNode child : children_)
		{
			CCMenuItem item = (CCMenuItem) child;
			if (item.getVisible() && item.isEnabled())
			{
				CGPoint local = item.convertToNodeSpace(touch);
				CGRect r = item.rect();
				r.origin = CGPoint.zero();
				if (CGRect.containsPoint(r, local))
					return item;
			}
		}
		return null;
	}

	public boolean ccTouchesBegan(MotionEvent event)
	{
		if (tracking || !getVisible())
			return false;
		selectedItem = itemForTouch(event);
		if (selectedItem == null)
			return false;
		selectedItem.selected();
		tracking = true;
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event)
	{
		if (!tracking)
			return false;
		CCMenuItem item = itemForTouch(event);
		if (item != selectedItem)
		{
			if (selectedItem != null)
				selectedItem.unselected();
			selectedItem = item;
			if (selectedItem != null)
				selectedItem.selected();
		}
		return true;
	}

	public boolean ccTouchesEnded(MotionEvent event)
	{
		if (!tracking)
			return false;
		tracking = false;
		if (selectedItem != null)
		{
			selectedItem.unselected();
			selectedItem.activate();
		}
		return true;
	}

	public boolean ccTouchesCancelled(MotionEvent event)
	{
		if (!tracking)
			return false;
		tracking = false;
		if (selectedItem != null)
			selectedItem.unselected();
		return true;
	}
}
