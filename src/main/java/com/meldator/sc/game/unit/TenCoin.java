/*
 * A coin whose end animation is followed by a callback that destroys it, so acquiring it plays a
 * bang and the end animation and then removes the coin.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.CoinType;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class TenCoin extends Coin
{
	public TenCoin(ImageInfo imageInfo, CoinType coinType)
	{
		super(imageInfo, coinType);
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint position)
	{
		super.add(world, layer, position, 1);
	}
	
	@Override
	public void setEndAction(CCAction action)
	{
		// The action must be a CCAnimate or the cast fails, and null leaves any earlier end action
		// in place; the callback is found by the name callback_actionEnd.
		if (action != null)
			super.setEndAction(CCSequence.actions((CCAnimate)action, CCCallFunc.action(this, "callback_actionEnd")));
	}

	public void callback_actionEnd()
	{
		destroy();
	}

	@Override
	public void acquired()
	{
		if (physIsDestroy())
			return;
		
		animBang();
		
		if (endAction != null)
			sprite.runAction(endAction);
	}
}
