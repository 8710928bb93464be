package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.ItemType;
import com.meldator.sc.util.Util;

import org.cocos2d.types.CGPoint;

/**
 * 보너스 아이템.
 */
public class Item extends Eatable {
	
	private ItemType itemType;
	
	public Item(ImageInfo imgInfo, ItemType type) {
		super(imgInfo);
		itemType = type;		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ItemType getType() {
		return itemType;
	}
	
	public String getItemImage() {
		return imageInfo.getMainImage();
	}

	/**
	 * Physics Engine에 바디를 추가한다.<br>
	 */
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		
		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		physBody.setUserData(this);
		
		physSetFixture(shape);
	}
}
