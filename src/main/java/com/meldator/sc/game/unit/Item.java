/*
 * Bonus item that can be eaten. It keeps the ItemType given at construction and serves its main
 * image from ImageInfo.
 */
package com.meldator.sc.game.unit;

import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.ItemType;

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
}
