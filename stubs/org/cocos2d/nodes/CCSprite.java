// Stand-in for cocos2d-android's CCSprite: a node showing a texture (or a rect of it), centred on
// its anchor; its content size is the texture's (or the rect's). No drawing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode
{
	private CCTexture2D mTexture;
	private boolean mFlipX;

	public static CCSprite sprite(String fileName)
	{
		return new CCSprite(CCTextureCache.sharedTextureCache().addImage(fileName));
	}

	protected CCSprite(CCTexture2D texture)
	{
		anchorPoint_.x = anchorPoint_.y = 0.5f;
		setTexture(texture);
	}

	public CCTexture2D getTexture()
	{
		return mTexture;
	}

	public void setTexture(CCTexture2D texture)
	{
		mTexture = texture;
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public void setTextureRect(CGRect rect)
	{
		setContentSize(rect.size.width, rect.size.height);
	}

	public boolean getFlipX()
	{
		return mFlipX;
	}

	public void setFlipX(boolean flip)
	{
		mFlipX = flip;
	}
}
