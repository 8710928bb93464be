// Stand-in for libgdx's early Box2D Shape: holds the jbox2d 2.2.1.1 shape that fixtures copy.
package com.badlogic.gdx.physics.box2d;

public abstract class Shape
{
	org.jbox2d.collision.shapes.Shape mShape;

	// jbox2d holds no native memory: the garbage collector frees the shape.
	public void dispose()
	{
	}
}
