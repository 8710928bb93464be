// Stand-in for cocos2d-android's CCMenuItemSprite: an item shown by a normal, a selected and an
// optional disabled node (not its children); its size is the normal node's.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem
{
	protected CCNode normalImage_, selectedImage_, disabledImage_;

	public static CCMenuItemSprite item(CCNode normal, CCNode selected, Object target, String selector)
	{
		return new CCMenuItemSprite(normal, selected, null, target, selector);
	}

	protected CCMenuItemSprite(CCNode normal, CCNode selected, CCNode disabled, Object target, String selector)
	{
		super(target, selector);
		normalImage_ = normal;
		selectedImage_ = selected;
		disabledImage_ = disabled;
		contentSize_.width = normal.getContentSize().width;
		contentSize_.height = normal.getContentSize().height;
	}
}
