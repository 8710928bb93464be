// Stand-in for cocos2d-android's ccBlendFunc: source and destination GL blend factors.
package org.cocos2d.types;

public class ccBlendFunc
{
	public int src, dst;
}
