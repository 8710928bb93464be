// Stand-in for cocos2d-android's UpdateCallback: a callback the scheduler calls with the elapsed time.
package org.cocos2d.actions;

public interface UpdateCallback
{
	void update(float d);
}
