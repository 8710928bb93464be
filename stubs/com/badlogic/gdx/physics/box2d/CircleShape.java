// Stand-in for libgdx's early Box2D CircleShape, on top of jbox2d 2.2.1.1.
package com.badlogic.gdx.physics.box2d;

public class CircleShape extends Shape
{
	public CircleShape()
	{
		mShape = new org.jbox2d.collision.shapes.CircleShape();
	}

	public void setRadius(float radius)
	{
		mShape.setRadius(radius);
	}
}
