/*
 * Obstacle that breaks when a stone hits it. On collision it runs the inherited end action on its
 * own sprite and plays a separate burst animation on a new sprite. setEndAction wraps whatever
 * animation it is given so that a one-second fade and then destroy() follow it. destroy() removes
 * the sprite at once but only raises a flag for the body; the Box2D body is removed later through
 * physDestroy(), and physIsDestroy() reports the flag. freeze() hands the freezing on to the
 * stone.
 */
package com.meldator.sc.game.unit;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IBang;
import com.meldator.sc.protocol.IDestroyable;
import com.meldator.sc.protocol.IFreezable;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

/**
 * 얼음 큐브 class<br>
 */
public class IcyCube extends ObstacleFixed implements IFreezable, IDestroyable, IBang {
	
	private static final String TAG_LOG = "IcyCube";
	
	private boolean doDestroyBody = false;
	
	public IcyCube(ImageInfo imgInfo) {
		super(imgInfo);
	}
	
	@Override
	public void setEndAction(CCAction action) {
		// The given action is cast to CCAnimate, so any other action type fails here. The callback
		// is found by its method name, so renaming callback_animFadeOut breaks the chain.
		super.setEndAction(CCSequence.actions((CCAnimate) action, CCFadeOut.action(1f), CCCallFunc.action(this, "callback_animFadeOut")));
	}

	/**
	 * FadeOut 애니메이션 종료후 호출됨.
	 */
	public void callback_animFadeOut() {
		destroy();
	}
	
	@Override
	public void collision() {
		super.collision();
		// Runs after super.collision(), so the end action on the main sprite and the burst on its
		// own sprite play at the same time.
		animBang();
	}
	
	/**
	 * 충돌시 호출.
	 * 깨지는 이펙트 애니메이션.
	 */
	@Override
	public void animBang() {
		CCAnimation anim = CCAnimation.animation("bang");
		final int len = imageInfo.bangAnimCount();
		final String name = imageInfo.bangAnimName();
		// Frames are named name_0.png up to name_(len-1).png. For example, a count of 3 gives _0,
		// _1 and _2. The burst sits 5 pixels below the cube's centre and is drawn at Z_LAST, above
		// the scene.
		CCSprite bang = CCSprite.sprite(name + "_0.png");
		bang.setPosition(getCenterX(), getCenterY() - 5);
		sprite.getParent().addChild(bang, GameInfo.Z_LAST);
		
		for (int i = 0; i < len; i++) {
			anim.addFrame(String.format(name + "_%d.png", i));
		}
		
		// CCCallFuncN passes the burst sprite to callback_animBang, so each burst removes only
		// itself.
		bang.runAction(CCSequence.actions(
				CCAnimate.action(imageInfo.bangAnimDuration(), anim, false),
				CCCallFuncN.action(this, "callback_animBang")));
	}

	/**
	 * Bang 애니메이션 종료후 호출됨.
	 */
	@Override
	public void callback_animBang(Object sender) {
		((CCSprite) sender).removeFromParentAndCleanup(true);
	}
	
	/**
	 * Freeze 액션.
	 * @param stone 돌.
	 */
	@Override
	public void freeze(Stone stone) {
		stone.frozen();
	}
	
	/**
	 * 돌이 부딪혀서 파괴됨.
	 */
	@Override
	public void destroy() {
		sprite.removeFromParentAndCleanup(true);
		// The body is not destroyed here. The flag marks it for later removal through
		// physDestroy().
		doDestroyBody = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void physSetDestroy(boolean value) {
		doDestroyBody = value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean physIsDestroy() {
		return doDestroyBody;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void physDestroy() {
		// User data is cleared first, which detaches this unit from the body before the world
		// frees it.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
