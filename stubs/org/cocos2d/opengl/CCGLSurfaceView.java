// Stand-in for cocos2d-android's CCGLSurfaceView: the view the director is attached to; it draws
// nothing and hands its touch events to CCTouchDispatcher.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends View
{
	public CCGLSurfaceView(Context context)
	{
		super(context);
		setFocusable(true);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
	}
}
