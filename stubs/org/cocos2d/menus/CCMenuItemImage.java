// Stand-in for cocos2d-android's CCMenuItemImage: a CCMenuItemSprite whose images are sprites
// made from asset file names.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite
{
	public static CCMenuItemImage item(String normal, String selected, Object target, String selector)
	{
		return new CCMenuItemImage(CCSprite.sprite(normal), CCSprite.sprite(selected), null, target, selector);
	}

	public static CCMenuItemImage item(String normal, String selected, String disabled, Object target, String selector)
	{
		return new CCMenuItemImage(CCSprite.sprite(normal), CCSprite.sprite(selected), CCSprite.sprite(disabled),
				target, selector);
	}

	protected CCMenuItemImage(CCSprite normal, CCSprite selected, CCSprite disabled, Object target, String selector)
	{
		super(normal, selected, disabled, target, selector);
	}
}
