/*
 * A coin that needs two acquisitions: the first only marks it damaged and plays the bang and end
 * action, the second falls through to Coin's own handling.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.CoinType;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class TinyCoin extends Coin
{
	private boolean isDamaged = false;
	
	public TinyCoin(ImageInfo imageInfo, CoinType coinType)
	{
		super(imageInfo, coinType);
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint position)
	{
		super.add(world, layer, position, 1);
	}
	
	@Override
	public void acquired()
	{
		// Coins already flagged for destruction ignore further acquisitions.
		if (physIsDestroy())
			return;
		
		if (!isDamaged)
		{
			isDamaged = true;

			animBang();
			
			if (endAction != null)
				sprite.runAction(endAction);
		}
		else
			super.acquired();
	}
}
