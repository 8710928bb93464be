// Stand-in for libgdx's early Box2D BodyDef; World.createBody hands it to jbox2d 2.2.1.1.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef
{
	public enum BodyType
	{
		StaticBody, DynamicBody
	}

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
	public float linearDamping;
	public float angularDamping;
	public boolean fixedRotation;
}
