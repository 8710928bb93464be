/*
 * Collectible eaten by the stone that plays a one-shot burst animation. acquired does nothing once
 * the body is pending removal; otherwise it starts the burst and then calls destroy. The burst
 * must come first because it reads sprite.getParent(), which destroy detaches. The burst sprite
 * lives on the coin's parent layer and removes itself through callback_animBang.
 */
package com.meldator.sc.game.unit;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IBang;
import com.meldator.sc.type.CoinType;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

/**
 * 코인. 센서 바디라 돌이 지나가며 먹는다.
 */
public class Coin extends Eatable implements IBang {

	private final CoinType coinType;

	public Coin(ImageInfo imgInfo, CoinType type) {
		super(imgInfo);
		coinType = type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CoinType getType() {
		return coinType;
	}

	/**
	 * 먹히면 터지는 애니메이션 후 사라진다.
	 */
	@Override
	public void acquired() {
		if (physIsDestroy())
			return;

		animBang();
		destroy();
	}

	@Override
	public void animBang() {
		CCAnimation anim = CCAnimation.animation("bang");
		String name = imageInfo.bangAnimName();
		CCSprite bang = CCSprite.sprite(name + "_0.png");
		bang.setPosition(getCenterX(), getCenterY());
		// 코인이 먼저 사라져도 보이도록 부모 layer 에 붙인다.
		sprite.getParent().addChild(bang, GameInfo.Z_LAST);

		// Frames run from name_0.png to name_(count-1).png, so a count of 4 gives frames 0, 1, 2
		// and 3.
		for (int i = 0; i < imageInfo.bangAnimCount(); i++) {
			anim.addFrame(String.format(name + "_%d.png", i));
		}

		// CCCallFuncN hands the burst sprite running this sequence to callback_animBang as its
		// sender.
		bang.runAction(CCSequence.actions(
				CCAnimate.action(imageInfo.bangAnimDuration(), anim, false),
				CCCallFuncN.action(this, "callback_animBang")));
	}

	@Override
	public void callback_animBang(Object sender) {
		((CCSprite) sender).removeFromParentAndCleanup(true);
	}
}
