/*
 * Base for game objects built from a sprite plus a Box2D body. add places the sprite, builds a
 * circle or box shape from the image's physics area and hands it to the subclass's physAdd, which
 * creates the body; SimpleStone's version also attaches the fixture. The physics area is offset
 * from the sprite position by adding physX to x and subtracting physY from y, and getCenterX/Y and
 * updatePosition convert between the two.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public abstract class Unit extends Basis
{
	protected static final float DEFAULT_FRICTION = 0.05f;
	protected static final float DEFAULT_ELASTICITY = 0.9f;
	
	protected ImageInfo imageInfo;
	protected Body physBody;
	protected CCAction startAction;
	protected CCAction endAction;

	public Unit(ImageInfo imageInfo)
	{
		super(imageInfo.getMainImage());
		this.imageInfo = imageInfo;
	}
	
	public void add(World world, CCLayer layer, CGPoint position, int zIndex)
	{
		// The passed point is changed in place, so the caller sees the converted y afterwards.
		position.y = Util.touchYToPixel(position.y);
		
		add(layer, position, zIndex);
		
		// physArea가 지정되지 않았으면 전체 이미지로 설정.
		if (!imageInfo.physExist())
		{
			int w = (int)sprite.getContentSize().getWidth();
			int h = (int)sprite.getContentSize().getHeight();
			
			imageInfo.physSet(w / 2, h / 2, w, h);
		}
		
		Shape physShape;
		
		if (imageInfo.physIsCircle())
		{
			physShape = new CircleShape();
			((CircleShape)physShape).setRadius(Util.pixelToMeter(imageInfo.physRadius()));
		}
		else
		{
			physShape = new PolygonShape();
			((PolygonShape)physShape).setAsBox(
					Util.pixelToMeter(imageInfo.physWidth() / 2),
					Util.pixelToMeter(imageInfo.physHeight() / 2));
		}
		physAdd(world, physShape, CGPoint.ccp(position.x + imageInfo.physX(), position.y - imageInfo.physY()));
		// The fixture keeps its own copy, so the shape's native memory is freed here.
		physShape.dispose();
	}
	
	public float getCenterX()
	{
		return getX() + imageInfo.physX();
	}

	public float getCenterY()
	{
		return getY() - imageInfo.physY();
	}

	/**
	 * Inverse of getCenterX/Y: with physX 20 and physY 15, updatePosition(100, 200) puts the
	 * sprite at (80, 215), and getCenterY then returns 215 - 15 = 200.
	 */
	public void updatePosition(float x, float y)
	{
		setPosition(x - imageInfo.physX(), y + imageInfo.physY());
	}
	
	public void setStartAction(CCAction action)
	{
		startAction = action;
		
		if (action != null)
			sprite.runAction(action);
	}
	
	public void setEndAction(CCAction action)
	{
		endAction = action;
	}
	
	public Body physGetBody()
	{
		return physBody;
	}
	
	public abstract void add(World world, CCLayer layer, CGPoint position);

	protected abstract void physAdd(World world, Shape shape, CGPoint position);

	protected void physSetFixture(
			Shape shape,
			float density,
			float friction,
			float elasticity,
			boolean isSensor)
	{
		// Removes the body's first fixture if it has one, so a body with a single fixture gets it
		// swapped rather than gaining a second.
		if (physBody.getFixtureList().size() != 0)
		{
			physBody.destroyFixture(physBody.getFixtureList().get(0));
		}
		
		FixtureDef fixture = new FixtureDef();

		fixture.shape = shape;
		fixture.density = density;
		fixture.friction = friction;
		fixture.restitution = elasticity;
		fixture.isSensor = isSensor;

		physBody.createFixture(fixture);
	}
	
	protected void physSetFixture(Shape shape)
	{
		// Sensor fixture with zero density, friction and restitution: Box2D reports its contacts
		// but gives no collision response.
		physSetFixture(shape, 0f, 0f, 0f, true);
	}
}
