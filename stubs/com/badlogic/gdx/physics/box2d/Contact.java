// Stand-in for libgdx's early Box2D Contact: a jbox2d 2.2.1.1 contact seen through the fixtures'
// wrappers.
package com.badlogic.gdx.physics.box2d;

public class Contact
{
	private final org.jbox2d.dynamics.contacts.Contact mContact;

	Contact(org.jbox2d.dynamics.contacts.Contact contact)
	{
		mContact = contact;
	}

	public Fixture getFixtureA()
	{
		return (Fixture) mContact.getFixtureA().getUserData();
	}

	public Fixture getFixtureB()
	{
		return (Fixture) mContact.getFixtureB().getUserData();
	}
}
