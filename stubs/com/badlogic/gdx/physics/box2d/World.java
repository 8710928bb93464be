// Stand-in for libgdx's early Box2D World, on top of jbox2d 2.2.1.1.
package com.badlogic.gdx.physics.box2d;

import java.util.ArrayList;
import java.util.Iterator;

import org.jbox2d.common.Vec2;

import com.badlogic.gdx.math.Vector2;

public class World
{
	final org.jbox2d.dynamics.World mWorld;

	public World(Vector2 gravity, boolean doSleep)
	{
		mWorld = new org.jbox2d.dynamics.World(new Vec2(gravity.x, gravity.y));
		mWorld.setAllowSleep(doSleep);
	}

	public void setContinuousPhysics(boolean flag)
	{
		mWorld.setContinuousPhysics(flag);
	}

	public void setContactListener(final ContactListener listener)
	{
		mWorld.setContactListener(new org.jbox2d.callbacks.ContactListener()
		{
			public void beginContact(org.jbox2d.dynamics.contacts.Contact contact)
			{
				// A new Contact is made for each callback here, where libgdx's World hands the
				// listener one reused Contact object.
				listener.beginContact(new Contact(contact));
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact contact)
			{
				listener.endContact(new Contact(contact));
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.collision.Manifold oldManifold)
			{
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact contact, org.jbox2d.callbacks.ContactImpulse impulse)
			{
			}
		});
	}

	public Body createBody(BodyDef def)
	{
		org.jbox2d.dynamics.BodyDef d = new org.jbox2d.dynamics.BodyDef();
		d.type = def.type == BodyDef.BodyType.DynamicBody ? org.jbox2d.dynamics.BodyType.DYNAMIC : org.jbox2d.dynamics.BodyType.STATIC;
		d.position.set(def.position.x, def.position.y);
		d.linearDamping = def.linearDamping;
		d.angularDamping = def.angularDamping;
		d.fixedRotation = def.fixedRotation;
		return new Body(this, mWorld.createBody(d));
	}

	public void destroyBody(Body body)
	{
		mWorld.destroyBody(body.mBody);
	}

	public void step(float timeStep, int velocityIterations, int positionIterations)
	{
		mWorld.step(timeStep, velocityIterations, positionIterations);
	}

	// A copy of the body list, so the walk goes on when the current body is destroyed.
	public Iterator<Body> getBodies()
	{
		ArrayList<Body> bodies = new ArrayList<Body>();
		for (org.jbox2d.dynamics.Body b = mWorld.getBodyList(); b != null; b = b.getNext())
			bodies.add((Body) b.getUserData());
		return bodies.iterator();
	}

	// jbox2d holds no native memory: the garbage collector frees the world.
	public void dispose()
	{
	}
}
