// Stand-in for cocos2d-android's CCTexture2D: an image's name and pixel size, no GL texture.
package org.cocos2d.opengl;

public class CCTexture2D
{
	private final String mName;
	private final float mWidth, mHeight;

	public CCTexture2D(String name, float width, float height)
	{
		mName = name;
		mWidth = width;
		mHeight = height;
	}

	public String getName()
	{
		return mName;
	}

	public float getWidth()
	{
		return mWidth;
	}

	public float getHeight()
	{
		return mHeight;
	}
}
