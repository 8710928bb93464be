// Stand-in for cocos2d-android's CCScene: the window-sized root node the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCScene extends CCNode
{
	public static CCScene node()
	{
		return new CCScene();
	}

	protected CCScene()
	{
		CGSize s = CCDirector.sharedDirector().winSize();
		isRelativeAnchorPoint_ = false;
		anchorPoint_.x = anchorPoint_.y = 0.5f;
		contentSize_.width = s.width;
		contentSize_.height = s.height;
	}
}
