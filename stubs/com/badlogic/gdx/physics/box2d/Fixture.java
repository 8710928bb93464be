// Stand-in for libgdx's early Box2D Fixture: the wrapper of a jbox2d 2.2.1.1 fixture.
package com.badlogic.gdx.physics.box2d;

public class Fixture
{
	private final Body mBody;
	final org.jbox2d.dynamics.Fixture mFixture;

	Fixture(Body body, org.jbox2d.dynamics.Fixture fixture)
	{
		mBody = body;
		mFixture = fixture;
		fixture.setUserData(this);
	}

	public Body getBody()
	{
		return mBody;
	}
}
