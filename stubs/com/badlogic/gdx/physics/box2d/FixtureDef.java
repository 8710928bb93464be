// Stand-in for libgdx's early Box2D FixtureDef; Body.createFixture hands it to jbox2d 2.2.1.1.
package com.badlogic.gdx.physics.box2d;

public class FixtureDef
{
	public Shape shape;
	public float density;
	public float friction = 0.2f;
	public float restitution;
	public boolean isSensor;
}
