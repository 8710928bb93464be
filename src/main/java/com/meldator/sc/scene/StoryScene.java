/*
 * Plays four stacked full-screen story slides on timers, then replaces the scene with StageScene.
 * Each slide's action waits and then calls the next callbackN by name, forming a chain from slide
 * 0 to the exit. A touch skips ahead, Back returns to MainScene, and the mutex flag lets only the
 * first trigger switch scenes.
 */
package com.meldator.sc.scene;

import static org.cocos2d.types.CGPoint.ccp;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.sc.R;
import com.meldator.sc.util.SoundManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class StoryScene {
	private static final String TAG_LOG = StoryScene.class.getSimpleName();
	private static final int TAG_BACKGROUND_LAYER = 0;

	public static CCScene getScene() {
		CCScene scene = CCScene.node();
		scene.addChild(new BackgroundLayer(), TAG_BACKGROUND_LAYER,
				TAG_BACKGROUND_LAYER);
		return scene;
	}

	private static class BackgroundLayer extends CCLayer {
		private final float interval = 0.5f;
		private final CCSprite[] storyImg = new CCSprite[4];
		/**
		 * Guards against a second replaceScene from a late touch, a key or the final callback.
		 */
		private boolean mutex = false;

		BackgroundLayer() {
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);
		}

		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();

			int i = 0;
			storyImg[i] = CCSprite.sprite("story_" + i + ".png");
			storyImg[i].setAnchorPoint(ccp(0, 0));
			storyImg[i].setPosition(ccp(0, 0));
			// CCCallFunc resolves the method by its name string, so each of callback0 to callback3
			// must stay public with that exact name.
			storyImg[i].runAction(CCSequence.actions(
					CCDelayTime.action(interval), CCCallFunc
							.action(this, "callback" + i)));
			addChild(storyImg[i]);

			//BGM
			SoundManager.playBGM(R.raw.bgm_select);
			// With sound off the track is still started, then paused at once.
			if (!SoundManager.isSoundOn()) {
				SoundManager.pauseBGM();
			}
		}

		@Override
		public void onExit() {
			super.onExit();
			// Removing the children with cleanup also stops any slide delay that is still pending.
			this.removeAllChildren(true);
		}

		public void callback0() {
			int i = 1;
			storyImg[i] = CCSprite.sprite("story_" + i + ".png");
			storyImg[i].setAnchorPoint(ccp(0, 0));
			storyImg[i].setPosition(ccp(0, 0));
			addChild(storyImg[i]);
			storyImg[i].runAction(CCSequence.actions(
					CCDelayTime.action(interval), CCCallFunc
							.action(this, "callback" + i)));
		}

		public void callback1() {
			int i = 2;
			storyImg[i] = CCSprite.sprite("story_" + i + ".png");
			storyImg[i].setAnchorPoint(ccp(0, 0));
			storyImg[i].setPosition(ccp(0, 0));
			addChild(storyImg[i]);
			storyImg[i].runAction(CCSequence.actions(
					CCDelayTime.action(interval), CCCallFunc
							.action(this, "callback" + i)));
		}

		/**
		 * The last slide holds for interval * 5 = 2.5 s, so without a touch the scene advances 0.5
		 * × 3 + 2.5 = 4 s after entry.
		 */
		public void callback2() {
			int i = 3;
			storyImg[i] = CCSprite.sprite("story_" + i + ".png");
			storyImg[i].setAnchorPoint(ccp(0, 0));
			storyImg[i].setPosition(ccp(0, 0));
			addChild(storyImg[i]);
			storyImg[i].runAction(CCSequence.actions(
					CCDelayTime.action(interval * 5), CCCallFunc.action(this,
							"callback" + i)));
		}

		public void callback3() {
			// 다음신
			if (!mutex) {
				mutex = true;

				// set next scene
				CCDirector.sharedDirector().replaceScene(StageScene.getScene());
			}
		}

		/**
		 * Any finished touch skips the rest of the slides; true is returned even after the mutex
		 * is set.
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			super.ccTouchesEnded(event);
			if (!mutex) {
				mutex = true;

				// set next scene
				CCDirector.sharedDirector().replaceScene(StageScene.getScene());
			}
			return true;
		}

		@Override
		public boolean ccKeyUp(int key, KeyEvent event) {
			boolean isHandled = true;

			switch (key) {
			// Back goes to MainScene instead; any other key returns false as unhandled.
			case KeyEvent.KEYCODE_BACK:
				if (!mutex) {
					mutex = true;

					// 이전신
					CCDirector.sharedDirector().replaceScene(
							MainScene.getScene());
				}
				break;

			default:
				isHandled = false;
			}

			return isHandled;
		}
	}
}
