// Stand-in for cocos2d-android's CCDirector: the running scene, scene changes at the end of a
// frame, a frame loop on the main looper that ticks CCScheduler by the elapsed time unless paused,
// the window size, and the activity's key events handed to CCKeyDispatcher. No drawing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector
{
	private static final CCDirector sInstance = new CCDirector();

	private View mView;
	private Activity mActivity;
	private Handler mHandler;
	private double mAnimationInterval = 1.0 / 60;
	private CCScene mRunningScene, mNextScene;
	private boolean mPaused, mAnimating;
	private long mLastUpdate;

	private final Runnable mFrame = new Runnable()
	{
		public void run()
		{
			if (!mAnimating)
				return;
			mHandler.postDelayed(this, Math.max(1, Math.round(mAnimationInterval * 1000)));
			drawScene();
		}
	};

	public static CCDirector sharedDirector()
	{
		return sInstance;
	}

	public void attachInView(View view)
	{
		mView = view;
		mActivity = (Activity) view.getContext();
		mHandler = new Handler(Looper.getMainLooper());
		if (mAnimating)
			startAnimation();
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	public CGSize winSize()
	{
		if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0)
			return CGSize.make(mView.getWidth(), mView.getHeight());
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	// screen coordinates (y down) to GL coordinates (y up)
	public CGPoint convertToGL(CGPoint p)
	{
		return CGPoint.ccp(p.x, winSize().height - p.y);
	}

	public double getAnimationInterval()
	{
		return mAnimationInterval;
	}

	public void setAnimationInterval(double interval)
	{
		mAnimationInterval = interval;
	}

	public CCScene getRunningScene()
	{
		return mRunningScene;
	}

	public void runWithScene(CCScene scene)
	{
		mNextScene = scene;
		startAnimation();
	}

	public void replaceScene(CCScene scene)
	{
		mNextScene = scene;
	}

	public void pause()
	{
		mPaused = true;
	}

	public void resume()
	{
		mPaused = false;
		mLastUpdate = SystemClock.uptimeMillis();
	}

	public void end()
	{
		if (mRunningScene != null)
		{
			mRunningScene.onExit();
			mRunningScene.cleanup();
		}
		mRunningScene = null;
		mNextScene = null;
		mAnimating = false;
		if (mHandler != null)
			mHandler.removeCallbacks(mFrame);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return CCKeyDispatcher.sharedDispatcher().onKeyUp(keyCode, event);
	}

	private void startAnimation()
	{
		mAnimating = true;
		mLastUpdate = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mFrame);
		mHandler.post(mFrame);
	}

	// one frame, as cocos2d's drawScene: tick, then switch to the next scene if one is set
	private void drawScene()
	{
		long now = SystemClock.uptimeMillis();
		float dt = Math.max(0, (now - mLastUpdate) / 1000f);
		mLastUpdate = now;
		if (!mPaused)
			CCScheduler.sharedScheduler().tick(dt);
		if (mNextScene != null)
		{
			if (mRunningScene != null)
			{
				mRunningScene.onExit();
				mRunningScene.cleanup();
			}
			mRunningScene = mNextScene;
			mNextScene = null;
			mRunningScene.onEnter();
			mRunningScene.onEnterTransitionDidFinish();
		}
	}
}
