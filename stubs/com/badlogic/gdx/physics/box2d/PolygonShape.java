// Stand-in for libgdx's early Box2D PolygonShape, on top of jbox2d 2.2.1.1. jbox2d has no
// two-vertex polygon, so setAsEdge makes a jbox2d EdgeShape.
package com.badlogic.gdx.physics.box2d;

import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class PolygonShape extends Shape
{
	public PolygonShape()
	{
		mShape = new org.jbox2d.collision.shapes.PolygonShape();
	}

	public void setAsBox(float hx, float hy)
	{
		org.jbox2d.collision.shapes.PolygonShape box = new org.jbox2d.collision.shapes.PolygonShape();
		box.setAsBox(hx, hy);
		mShape = box;
	}

	public void setAsEdge(Vector2 v1, Vector2 v2)
	{
		org.jbox2d.collision.shapes.EdgeShape edge = new org.jbox2d.collision.shapes.EdgeShape();
		edge.set(new Vec2(v1.x, v1.y), new Vec2(v2.x, v2.y));
		mShape = edge;
	}
}
