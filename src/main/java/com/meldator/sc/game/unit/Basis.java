/*
 * Wraps one CCSprite for a screen object. The sprite is anchored at its top-left corner, and add
 * sets its position before attaching it to the layer, at z-index 0 unless one is given.
 */
package com.meldator.sc.game.unit;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 화면에 놓이는 모든 것의 base class.<br>
 * 이미지 하나를 가지며, 기준점은 이미지의 왼쪽 위 모서리이다 (getX/getY 가 왼쪽 위).
 */
public class Basis {

	protected final CCSprite sprite;

	public Basis(String fileName) {
		sprite = CCSprite.sprite(fileName);
		// Cocos2d's y axis points up, so a sprite 100 px tall placed at (10, 300) spans y from 200
		// to 300.
		sprite.setAnchorPoint(0, 1);
	}

	public void add(CCLayer layer, CGPoint position) {
		add(layer, position, 0);
	}

	public void add(CCLayer layer, CGPoint position, int zIndex) {
		setPosition(position);
		layer.addChild(sprite, zIndex);
	}

	public void setPosition(float x, float y) {
		sprite.setPosition(x, y);
	}

	public void setPosition(CGPoint position) {
		sprite.setPosition(position);
	}

	/**
	 * Rotates about the anchor, the top-left corner.
	 */
	public void setRotation(float rot) {
		sprite.setRotation(rot);
	}

	public float getX() {
		return sprite.getPosition().x;
	}

	public float getY() {
		return sprite.getPosition().y;
	}

	public float getWidth() {
		// The content size ignores the sprite's scale.
		return sprite.getContentSize().width;
	}
}
