// Stand-in for cocos2d-android's CCTouchDelegateProtocol: what the touch dispatcher calls; true
// means the event was handled.
package org.cocos2d.events;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol
{
	boolean ccTouchesBegan(MotionEvent event);

	boolean ccTouchesMoved(MotionEvent event);

	boolean ccTouchesEnded(MotionEvent event);

	boolean ccTouchesCancelled(MotionEvent event);
}
