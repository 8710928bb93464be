// Stand-in for libgdx's early Box2D ContactListener; World calls it from jbox2d 2.2.1.1's.
package com.badlogic.gdx.physics.box2d;

public interface ContactListener
{
	public void beginContact(Contact contact);

	public void endContact(Contact contact);
}
