// Stand-in for cocos2d-android's CCAnimate: shows the frames of a CCAnimation on a sprite, evenly over
// the duration, through the sprite's texture.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

/**
 * Only the sprite's texture is swapped here and kept for restoring, whereas cocos2d-android's
 * CCAnimate shows sprite frames, texture and rect together.
 */
public class CCAnimate extends CCIntervalAction
{
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCTexture2D origFrame;

	public static CCAnimate action(float duration, CCAnimation anim, boolean restoreOriginalFrame)
	{
		return new CCAnimate(duration, anim, restoreOriginalFrame);
	}

	protected CCAnimate(float duration, CCAnimation anim, boolean restore)
	{
		super(duration);
		animation = anim;
		restoreOriginalFrame = restore;
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		origFrame = ((CCSprite) aTarget).getTexture();
	}

	@Override
	public void stop()
	{
		if (restoreOriginalFrame && target != null)
			((CCSprite) target).setTexture(origFrame);
		super.stop();
	}

	@Override
	public void update(float t)
	{
		ArrayList<CCTexture2D> frames = animation.frames();
		if (frames.isEmpty())
			return;
		int idx = Math.min((int) (t * frames.size()), frames.size() - 1);
		CCSprite sprite = (CCSprite) target;
		if (sprite.getTexture() != frames.get(idx))
			sprite.setTexture(frames.get(idx));
	}
}
