/*
 * An obstacle sensor that takes two hits: the first collision swaps in a damaged texture, the
 * second removes its sprite and flags its body for destruction. Each hit also plays a bang
 * animation on a temporary sprite near the box. Removing the body is a separate step:
 * physIsDestroy reports the flag, and physDestroy clears the body's user data and destroys it in
 * its world.
 */
package com.meldator.sc.game.unit;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IBang;
import com.meldator.sc.protocol.IDestroyable;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class TinyBox extends ObstacleSensor implements IBang, IDestroyable
{
	private boolean isDamaged = false;
	private boolean doDestroyBody = false;
	
	public TinyBox(ImageInfo imageInfo)
	{
		super(imageInfo);
	}

	@Override
	public void collision()
	{
		super.collision();
		animBang();
		
		if (!isDamaged)
		{
			isDamaged = true;
			sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(imageInfo.endAnimName() + "_0.png"));
		}
		else
		{
			destroy();
		}
	}
	
	@Override
	public void animBang()
	{
        CCAnimation bang = CCAnimation.animation("bang");
        int cnt = imageInfo.bangAnimCount();
        String animName = imageInfo.bangAnimName();

        CCSprite spriteBang = CCSprite.sprite(animName + "_0.png");
        spriteBang.setPosition(getCenterX(), getCenterY() - 5f);
        // Added to the box's parent at Z_LAST so the bang draws over other nodes;
        // callback_animBang, found by name, removes it when the animation ends.
        sprite.getParent().addChild(spriteBang, GameInfo.Z_LAST);
        
        for (int i = 0; i < cnt; i++)
        {
            bang.addFrame(String.format(animName + "_%d.png", i));
        }
        
        spriteBang.runAction( CCSequence.actions(CCAnimate.action(imageInfo.bangAnimDuration(), bang, false),
        		CCCallFuncN.action(this, "callback_animBang")));
	}

	@Override
	public void callback_animBang(Object sender)
	{
		((CCSprite)sender).removeFromParentAndCleanup(true);
	}

	@Override
	public void destroy()
	{
		sprite.removeFromParentAndCleanup(true);
		doDestroyBody = true;
	}

	@Override
	public void physSetDestroy(boolean doDestroy)
	{
		doDestroyBody = doDestroy;
	}

	@Override
	public boolean physIsDestroy()
	{
		return doDestroyBody;
	}
	
	@Override
	public void physDestroy()
	{
		// Clears the link back to this box before the body goes away.
		physBody.setUserData(null);

		physBody.getWorld().destroyBody(physBody);
	}
}
