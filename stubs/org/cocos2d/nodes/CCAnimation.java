// Stand-in for cocos2d-android's CCAnimation: a list of frames (textures) for CCAnimate; the name
// only labels it.
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation
{
	private final ArrayList<CCTexture2D> mFrames = new ArrayList<CCTexture2D>();

	public static CCAnimation animation(String name)
	{
		return new CCAnimation();
	}

	protected CCAnimation()
	{
	}

	public void addFrame(String fileName)
	{
		mFrames.add(CCTextureCache.sharedTextureCache().addImage(fileName));
	}

	public ArrayList<CCTexture2D> frames()
	{
		return mFrames;
	}
}
