/*
 * The game's only activity. onCreate builds the cocos2d GL view and attaches the director at 60
 * frames per second, sets up display info, sound, vibration, saved scores and achievement data,
 * and creates the purchase manager before it runs the main scene. The lifecycle callbacks forward
 * start, stop and destroy to MarketPurchaseManager and pause or resume the music and the director.
 * onDestroy releases all of these.
 */
package com.meldator.sc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meldator.market.billing.MarketPurchaseManager;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.game.util.AchievementProgress;
import com.meldator.sc.scene.GameScene;
import com.meldator.sc.scene.MainScene;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;
import com.meldator.sc.util.VibratorManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity {
	private CCGLSurfaceView mGLSurfaceView;
	private MarketPurchaseManager mMarketPurchaseManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView);
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		// 1/60 s per frame, that is 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);

		Util.setDisplayInfo(this);
		SoundManager.init(this);
		VibratorManager.init();
		GameScore.load();
		for (AchievementProgress achievement : AchievementProgress.values()) {
			achievement.initCoinData();
			achievement.initLevelData();
		}
		// Created in onCreate because onStart, onStop and onDestroy call it without a null check.
		mMarketPurchaseManager = MarketPurchaseManager.make(this);

		CCDirector.sharedDirector().runWithScene(MainScene.getScene());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so the manager is active only while the activity is visible.
		mMarketPurchaseManager.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		SoundManager.pauseBGM();
		CCDirector.sharedDirector().pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SoundManager.resumeBGM();
		// A game popup keeps the director paused until it closes.
		if (!GameScene.PopupLayer.isPopup())
			CCDirector.sharedDirector().resume();
	}

	@Override
	public void onStop() {
		super.onStop();
		mMarketPurchaseManager.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMarketPurchaseManager.onDestroy();
		// The instance gets onDestroy first, and the class-level purge comes after it.
		MarketPurchaseManager.purge();
		SoundManager.releaseAllBGM();
		SoundManager.releaseAllEffect();
		VibratorManager.cancel();
		CCDirector.sharedDirector().end();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The director handles the key first. Activity's default handling, such as Back, runs only
		// when no cocos2d handler consumed it.
		return CCDirector.sharedDirector().onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
