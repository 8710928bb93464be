// Stand-in for libgdx's early Box2D Body, on top of jbox2d 2.2.1.1.
package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class Body
{
	final org.jbox2d.dynamics.Body mBody;
	private final World mWorld;
	private final ArrayList<Fixture> mFixtures = new ArrayList<Fixture>();
	private Object mUserData;

	Body(World world, org.jbox2d.dynamics.Body body)
	{
		mWorld = world;
		mBody = body;
		body.setUserData(this);
	}

	// The shape is copied into jbox2d here, so later changes to it do not reach this fixture.
	public Fixture createFixture(Shape shape, float density)
	{
		return addFixture(mBody.createFixture(shape.mShape.clone(), density));
	}

	public Fixture createFixture(FixtureDef def)
	{
		org.jbox2d.dynamics.FixtureDef d = new org.jbox2d.dynamics.FixtureDef();
		d.shape = def.shape.mShape.clone();
		d.density = def.density;
		d.friction = def.friction;
		d.restitution = def.restitution;
		d.isSensor = def.isSensor;
		return addFixture(mBody.createFixture(d));
	}

	private Fixture addFixture(org.jbox2d.dynamics.Fixture f)
	{
		Fixture fixture = new Fixture(this, f);
		mFixtures.add(fixture);
		return fixture;
	}

	public void destroyFixture(Fixture fixture)
	{
		mBody.destroyFixture(fixture.mFixture);
		mFixtures.remove(fixture);
	}

	public List<Fixture> getFixtureList()
	{
		return mFixtures;
	}

	public void setTransform(Vector2 position, float angle)
	{
		mBody.setTransform(new Vec2(position.x, position.y), angle);
	}

	/**
	 * Each call gives a new Vector2 here; libgdx's Body returns one reused vector that the next
	 * call overwrites.
	 */
	public Vector2 getPosition()
	{
		Vec2 p = mBody.getPosition();
		return new Vector2(p.x, p.y);
	}

	public float getAngle()
	{
		return mBody.getAngle();
	}

	/**
	 * Also a new vector per call, unlike libgdx's reused one.
	 */
	public Vector2 getLinearVelocity()
	{
		Vec2 v = mBody.getLinearVelocity();
		return new Vector2(v.x, v.y);
	}

	public void setLinearVelocity(Vector2 v)
	{
		mBody.setLinearVelocity(new Vec2(v.x, v.y));
	}

	public void applyLinearImpulse(Vector2 impulse, Vector2 point)
	{
		mBody.applyLinearImpulse(new Vec2(impulse.x, impulse.y), new Vec2(point.x, point.y));
	}

	public void setAwake(boolean flag)
	{
		mBody.setAwake(flag);
	}

	public boolean isAwake()
	{
		return mBody.isAwake();
	}

	public Object getUserData()
	{
		return mUserData;
	}

	public void setUserData(Object userData)
	{
		mUserData = userData;
	}

	public World getWorld()
	{
		return mWorld;
	}
}
