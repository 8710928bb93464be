/*
 * Builds the stage-select screen: a two-island map with animated scenery, main-stage buttons, a
 * character that hops between stages, and overlays for picking a character, choosing a sub-stage
 * or showing a locked stage's mission. getScene adds every layer to one CCScene under tags that
 * double as z-orders, and the layers find each other through the scene with getChildByTag. The
 * static mainStage and subStage hold the current selection for all layers; the sub-stage panel
 * reads them when it is built and writes them to GameInfo when a game starts. Each overlay
 * switches BackgroundLayer's touch off in onEnter and back on in onExit, and BackgroundLayer
 * passes that switch on to the top bar and its own menus, so only the topmost overlay takes input.
 */
package com.meldator.sc.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.market.billing.MarketPurchaseManager;
import com.meldator.sc.R;
import com.meldator.sc.cocos2d.CCMenu;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.data.LiftingCharacter;
import com.meldator.sc.data.LiftingStage;
import com.meldator.sc.data.StageInfo;
import com.meldator.sc.type.StageType;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

/**
 * Holds no instance state; getScene is the entry point, and the nested layers share the static
 * selection declared below.
 */
public class StageScene {
	
	private static final String TAG_LOG = "StageScene";	
	
	/**
	 * Each tag is also passed as the z-order, so a layer's tag fixes its draw depth.
	 */
	private static final int TAG_BACKGROUND_LAYER = 0;
	private static final int TAG_SELECTBTN_LAYER = 1;
	private static final int TAG_CHARACTER_LAYER = 2;
	private static final int TAG_STAGE_LAYER = 3;
	private static final int TAG_POPUP_LAYER = 4;
	/**
	 * Current main stage and sub-stage, used by every nested layer. A main-stage change resets
	 * subStage to 0, and SubStageLayer sizes its box array from mainStage when it is constructed,
	 * so mainStage must be set before a StageLayer is created.
	 */
	static int mainStage = 0;
	static int subStage = 0;

	public static CCScene getScene() {
		CCScene scene = CCScene.node();
		
		// SelectBtnLayer is added first because BackgroundLayer.setCharacter and setIsTouchEnabled
		// look it up by tag in the shared parent; on the replay path below, both layers must
		// already be in the scene.
		scene.addChild(new SelectBtnLayer(), TAG_SELECTBTN_LAYER, TAG_SELECTBTN_LAYER);
		
		scene.addChild(new BackgroundLayer(), TAG_BACKGROUND_LAYER, TAG_BACKGROUND_LAYER);
		
		// After a game (played flag set) the last selection is restored and its sub-stage panel
		// reopens at once. setCharacter runs before openSubStage because openSubStage stops and
		// restarts actions on the character sprite, which setCharacter creates.
		if(GameInfo.isPlayed()) {
			mainStage = GameInfo.getMainStage();
			subStage = GameInfo.getSubStage();
			
			((BackgroundLayer) scene.getChildByTag(TAG_BACKGROUND_LAYER)).setCharacter(GameInfo.getCharacterType());
			((BackgroundLayer) scene.getChildByTag(TAG_BACKGROUND_LAYER)).openSubStage();
			
		}else {
			// On a first visit the character picker is shown. Through CharacterButtonLayer.onEnter
			// it disables the map until a character is confirmed, and confirming creates the map's
			// character sprite.
			scene.addChild(new CharacterLayer(), TAG_CHARACTER_LAYER, TAG_CHARACTER_LAYER);
		}
		
		return scene;
	}
	
	/**
	 * Top bar with a back button at the top-left and the current character's icon button at the
	 * top-right; it slides in when touch is enabled and out when it is disabled.
	 */
	private static class SelectBtnLayer extends CCLayer {
		CCMenu btnList;
		CCSprite stage_char;
		
		public SelectBtnLayer() {
			this.setIsKeyEnabled(true);
			
			CCMenuItem stageBackBtn= CCMenuItemImage.item("stage_back.png", "stage_back.png", this, "stageBackBtnCallback");
			stageBackBtn.setAnchorPoint(0, 1);
			stageBackBtn.setPosition(0, 0);

			CCMenuItem stageChar= CCMenuItemImage.item("stage_char.png", "stage_char.png", this, "charBtnCallback");
			stageChar.setAnchorPoint(1, 1);
			stageChar.setPosition(CGPoint.ccp(Util.getScreenWidth(), 0));
			
			// Icon drawn on the character button; setCharacter swaps its texture to the chosen
			// character's image.
			stage_char = CCSprite.sprite("stage_char_no.png");
			stage_char.setAnchorPoint(CGPoint.getZero());
			stage_char.setPosition(CGPoint.getZero());
			stageChar.addChild(stage_char, 1);
			
			// Both items use top anchors at y 0, so they hang below the menu's origin. A menu y
			// equal to the screen height puts them flush with the top edge, and 80 more moves them
			// up out of view.
			btnList = CCMenu.menu(stageBackBtn, stageChar);
			btnList.setPriority(1);
			// hidden above the screen until touch is enabled
			btnList.setPosition(CGPoint.ccp(0, Util.getScreenHeight() + 80));
			
			this.addChild(btnList);
		}
		
		public void stageBackBtnCallback(Object sender) {
			// Clearing the played flag makes the next getScene show the character picker instead
			// of reopening the last sub-stage.
			GameInfo.setPlayed(false);
			CCDirector.sharedDirector().replaceScene(MainScene.getScene());
		}
		
		public void charBtnCallback(Object sender) {
			// Opens the picker again over the map, with tag and z-order 2.
			this.getParent().addChild(new CharacterLayer(), TAG_CHARACTER_LAYER, TAG_CHARACTER_LAYER);
			
		}

		public void setCharacter(int type) {
			// Icon file names take the form stage_char<type>.png, without the underscore used by
			// the map sprite's files.
			stage_char.setTexture(CCTextureCache.sharedTextureCache().addImage("stage_char" + type + ".png"));
		}
		
		@Override
		public void onExit() {
			super.onExit();
			// Removing the children with cleanup stops their running actions when the scene is
			// replaced.
			removeAllChildren(true);
		}
		
		@Override
		public void setIsTouchEnabled(boolean isEnabled) {
			// Every touch toggle, including those forwarded from BackgroundLayer, also slides the
			// bar over 0.5 s, so the bar leaves the screen while an overlay or an island pan is
			// active.
			super.setIsTouchEnabled(isEnabled);
			
			if(isEnabled) {
				btnList.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, Util.getScreenHeight())));
			}else {
				btnList.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, Util.getScreenHeight() + 80)));
			}
			btnList.setIsTouchEnabled(isEnabled);
		}
		
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			// The hardware back key does the same as the back button and consumes the event.
			if(KeyEvent.KEYCODE_BACK == keyCode){
				this.stageBackBtnCallback(null);
				
				return true;
			}
			return false;
		}

	}
	
	
	/**
	 * Two-page map: the star island at x 0 and the moon island at x 800 in the layer's own space,
	 * with the whole layer moved to show one page. It owns the main-stage buttons, the character
	 * sprite and the island-switch buttons.
	 */
	private static class BackgroundLayer extends CCLayer {
		/**
		 * Layer x offsets for each page, negated when the layer is moved.
		 */
		private static final int STAR_ISLAND = 0;
		private static final int MOON_ISLAND = 800;

		int layerHeight = 0;
		CCSprite character;
		/**
		 * Character stand points indexed by mainStage, x first and then the y that goes through
		 * Util.touchYToPixel; index 4, for example, puts the sprite's top-left at x 170 and y 140.
		 */
		int[][] charPositions = {
				{450, 300}, 
				{430, 85}, 
				{240, 305},
				{610, 90}, 
				{170, 140}
		};
		/**
		 * One button per main stage. spriteMainStages fills it, and its five-entry position tables
		 * need an entry for each index.
		 */
		CCMenuItem[] stages = new CCMenuItem[StageInfo.getMainLength()];
		CCMenu stageBtnList;
		private CCMenu gotoBtnList;
		
		/**
		 * At equal z, construction order is draw order: scenery first, then stage buttons and
		 * signs, then clouds on top.
		 */
		BackgroundLayer() {
			spriteBackground();
			spriteMainStages();
			spriteForeground();
			
		}

		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			// After a game only the select music starts. On a first visit the full-version
			// purchase prompt appears when GameScore.isStageComplete(0, 6) holds and the item is
			// not bought.
			if(GameInfo.isPlayed()) {
				SoundManager.playBGM(R.raw.bgm_select);
			}else {
				if(GameScore.isStageComplete(0, 6) && !MarketPurchaseManager.getInstance().isPurchased("buy_fullversion")) {
					// FullVersion 을 구입하시면......
					MarketPurchaseManager.getInstance().popupMessage();
				}
			}
			// Music is then paused if sound is off, and the playing flag is cleared on arriving
			// here.
			if(!SoundManager.isSoundOn()) SoundManager.pauseBGM();
			GameInfo.setPlaying(false);
		}

		@Override
		public void onExit() {
			super.onExit();
			removeAllChildren(true);
		}

		@Override
		public void setIsTouchEnabled(boolean isEnabled) {
			// The map, the top bar, the stage buttons and the island switches are disabled and
			// enabled together. This needs the SelectBtnLayer in the same parent and both menus
			// already built by the constructor.
			super.setIsTouchEnabled(isEnabled);
			((SelectBtnLayer) this.getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setIsTouchEnabled(isEnabled);	// pass to Button
			stageBtnList.setIsTouchEnabled(isEnabled);
			gotoBtnList.setIsTouchEnabled(isEnabled);
		}
		
		// background
		private void spriteBackground() {
			// Star island page: a two-frame background looping every second, a tree layer, two
			// sharks and the button to the moon island.
			CCSprite starMap = CCSprite.sprite("stage_bg0_0.png");
			starMap.setAnchorPoint(CGPoint.ccp(0, 0));
			starMap.setPosition(CGPoint.ccp(0, 0));
			CCAnimation animation = CCAnimation.animation("stage_bg0");
			for (int i = 0; i < 2; i++) {
				animation.addFrame(String.format("stage_bg0_%d.png", i));
			}
			CCAnimate action = CCAnimate.action(1f, animation, true);
			starMap.runAction(CCRepeatForever.action(action));
			this.addChild(starMap);
			
			starMap = CCSprite.sprite("stage_bg0_tree.png");
			starMap.setAnchorPoint(CGPoint.ccp(0, 0));
			starMap.setPosition(CGPoint.ccp(0, 0));
			this.addChild(starMap);
			
			CCSprite sharkSprite = CCSprite.sprite("stage_shark0.png");
			sharkSprite.setAnchorPoint(CGPoint.ccp(0, 1));
			sharkSprite.setPosition(CGPoint.ccp(0, Util.touchYToPixel(306)));
			this.addChild(sharkSprite);
			// Shark patrol: 56 px right over 2 s, flip, back over 2 s, flip, repeated. The flips
			// keep the shark facing the way it swims.
			CCMoveBy move = CCMoveBy.action(2, CGPoint.ccp(56, 0));
			CCRepeatForever sharkSwim = CCRepeatForever.action(CCSequence.actions(move, CCCallFuncN.action(this, "callback_forFlip"),
					move.reverse(), CCCallFuncN.action(this, "callback_forFlip")));
			sharkSprite.runAction(sharkSwim);
			
			sharkSprite = CCSprite.sprite("stage_shark0.png");
			sharkSprite.setAnchorPoint(CGPoint.ccp(0, 1));
			sharkSprite.setPosition(CGPoint.ccp(389, Util.touchYToPixel(435)));
			this.addChild(sharkSprite);
			// The second shark covers 237 px over 3 s in each direction.
			move = CCMoveBy.action(3, CGPoint.ccp(237, 0));
			sharkSwim = CCRepeatForever.action(CCSequence.actions(move, CCCallFuncN.action(this, "callback_forFlip"),
					move.reverse(), CCCallFuncN.action(this, "callback_forFlip")));
			sharkSprite.runAction(sharkSwim);
			
			CCSprite gotoMoonImg = CCSprite.sprite("stage_moon_btn_0.png");
			CCAnimation gotoMoonAnim = CCAnimation.animation("island");
			for (int i = 0; i < 2; i++) {
				gotoMoonAnim.addFrame("stage_moon_btn_" + i + ".png");
			}
			CCAnimate gotoMoonAction = CCAnimate.action(1f, gotoMoonAnim, false);
			gotoMoonImg.setAnchorPoint(1, 0);
			gotoMoonImg.setPosition(Util.getScreenWidth(), 0);
			gotoMoonImg.runAction(CCRepeatForever.action(gotoMoonAction));
			this.addChild(gotoMoonImg);
			
			// The animated image is also the menu item's normal and selected image, placed at the
			// same bottom-right corner.
			CCMenuItem gotoMoonBtn = CCMenuItemSprite.item(gotoMoonImg, gotoMoonImg, this, "gotoMoonBtnCallback");
			gotoMoonBtn.setAnchorPoint(1, 0);
			gotoMoonBtn.setPosition(Util.getScreenWidth(), 0);
			
			// second page
			CCSprite moonMap = CCSprite.sprite("stage_bg1_0.png");
			// Moon page: every element is offset by MOON_ISLAND, so it lies just right of the star
			// page.
			moonMap.setAnchorPoint(CGPoint.ccp(0, 0));
			moonMap.setPosition(CGPoint.ccp(MOON_ISLAND, 0));
			animation = CCAnimation.animation("stage_bg1");
			for (int i = 0; i < 2; i++) {
				animation.addFrame(String.format("stage_bg1_%d.png", i));
			}
			action = CCAnimate.action(1f, animation, true);
			moonMap.runAction(CCRepeatForever.action(action));
			this.addChild(moonMap);
			
			moonMap = CCSprite.sprite("stage_bg1_tree.png");
			moonMap.setAnchorPoint(CGPoint.ccp(0, 0));
			moonMap.setPosition(CGPoint.ccp(MOON_ISLAND, 0));
			this.addChild(moonMap);
			
			// The worker runs two separate repeating actions: a 0.5 s two-frame walk cycle, and a
			// 5 s patrol 307 px left from x 1024 and back, flipping at each end.
			CCSprite worker = CCSprite.sprite("stage_worker_0.png");
			worker.setAnchorPoint(CGPoint.ccp(0, 1));
			worker.setPosition(CGPoint.ccp(1024, Util.touchYToPixel(272)));
			CCAnimation workerAnim = CCAnimation.animation("stage_worker");
			for (int i = 0; i < 2; i++) {
				workerAnim.addFrame(String.format("stage_worker_%d.png", i));
			}
			CCAnimate workerAction = CCAnimate.action(0.5f, workerAnim, true);
			CCMoveBy workerMove = CCMoveBy.action(5, CGPoint.ccp(-307, 0));
			worker.runAction(CCRepeatForever.action(workerAction));
			worker.runAction(CCRepeatForever.action(CCSequence.actions(workerMove,
					CCCallFuncN.action(this, "callback_forFlip"),
					workerMove.reverse(), CCCallFuncN.action(this, "callback_forFlip"))));
			this.addChild(worker);

			CCSprite gotoStarImg = CCSprite.sprite("stage_star_btn_0.png");
			CCAnimation gotoStarAnim = CCAnimation.animation("island");
			for (int i = 0; i < 2; i++) {
				gotoStarAnim.addFrame("stage_star_btn_" + i + ".png");
			}
			CCAnimate gotoStarAction = CCAnimate.action(1f, gotoStarAnim, false);
			gotoStarImg.setAnchorPoint(1, 0);
			// The return button sits at the moon page's bottom-right corner.
			gotoStarImg.setPosition(MOON_ISLAND + Util.getScreenWidth(), 0);
			gotoStarImg.runAction(CCRepeatForever.action(gotoStarAction));
			this.addChild(gotoStarImg);
			
			CCMenuItem gotoStarBtn = CCMenuItemSprite.item(gotoStarImg, gotoStarImg, this, "gotoStarBtnCallback");
			gotoStarBtn.setAnchorPoint(1, 0);
			gotoStarBtn.setPosition(MOON_ISLAND + Util.getScreenWidth(), 0);
			
			// Both island buttons share one menu at the layer origin, so they move with the layer
			// and only the button on the visible page is on screen.
			gotoBtnList = CCMenu.menu(gotoMoonBtn, gotoStarBtn);
			gotoBtnList.setPosition(0, 0);
			this.addChild(gotoBtnList);
		}
		
		public synchronized void callback_forFlip(Object sender) {
			// CCCallFuncN passes in the sprite running the sequence, so this one method flips
			// whichever sprite it is attached to.
			CCSprite sprite = (CCSprite) sender;
			sprite.setFlipX(!sprite.getFlipX());
		}
		
		public void gotoMoonBtnCallback(Object sender) {
			// Touch stays off for the 0.5 s pan, which also slides the top bar away;
			// callback_movingIsland turns it back on when the move ends.
			this.setIsTouchEnabled(false);
			
			// Moving the layer to x -800 brings the moon page, drawn at x 800, to screen x 0.
			this.runAction(CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.ccp(-MOON_ISLAND, 0)),
					CCCallFunc.action(this, "callback_movingIsland")));
			
		}

		public void gotoStarBtnCallback(Object sender) {
			this.setIsTouchEnabled(false);
			
			// STAR_ISLAND is 0, so this returns the layer to its origin.
			this.runAction(CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.ccp(-STAR_ISLAND, 0)),
					CCCallFunc.action(this, "callback_movingIsland")));
		}
		
		public void callback_movingIsland() {
			this.setIsTouchEnabled(true);
		}
		
		// for mainStages
		private void spriteMainStages() {
			// stages bg position
			int[][] stagePositions = new int[5][];
			// Top-left corners of each stage's button and animated backdrop, x first and then y
			// before touchYToPixel.
			stagePositions[0] = new int[] {377, 213};	// first
			stagePositions[1] = new int[] {258, 0};		// 2
			stagePositions[2] = new int[] {99, 282};	// 3
			stagePositions[3] = new int[] {544, 0};		// 4
			stagePositions[4] = new int[] {2, 78};		// 5
			
			// stages sign position
			int[][] signPositions = new int[5][];
			// Sign top-left corners for the same stages.
			signPositions[0] = new int[] {470, 217};
			signPositions[1] = new int[] {298, 0};
			signPositions[2] = new int[] {80, 220};
			signPositions[3] = new int[] {560, 40};
			signPositions[4] = new int[] {104, 0};
			
			// foreground
			boolean[] signForeground = {true, true, true, true, false};
			
			// draw sign for background
			for (int i = 0; i < stages.length; i++) {
				// Signs marked false are drawn here, beneath the stage backdrops added later; the
				// others are drawn on top in the last loop. Each sign is a back plate plus either
				// the stage number sign, when LiftingStage reports the stage open, or a lock.
				if(!signForeground[i]) {
					CCSprite sprite = CCSprite.sprite("stage_sign_back.png");
					sprite.setAnchorPoint(CGPoint.ccp(0, 1));
					sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
					this.addChild(sprite);
					
					if(LiftingStage.isOpened(i)) {
						sprite = CCSprite.sprite("stage_sign_" + (i + 1) + ".png");
						sprite.setAnchorPoint(CGPoint.ccp(0, 1));
						sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
						this.addChild(sprite);
					}else {
						CCSprite lockSprite = CCSprite.sprite("stage_lock.png");
						lockSprite.setAnchorPoint(CGPoint.ccp(0, 1));
						lockSprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
						this.addChild(lockSprite);
					}
				}
				// Selector names are built as stage1BtnCallback through stage5BtnCallback and
				// resolved by name, so a matching public method must exist for each index.
				stages[i] = CCMenuItemImage.item("stage" + (i+1) + "_bg_0.png", "stage" + (i+1) + "_bg_0.png", this, "stage" + (i+1) + "BtnCallback");
				stages[i].setAnchorPoint(0f, 1f);
				stages[i].setPosition(CGPoint.ccp(stagePositions[i][0], Util.touchYToPixel(stagePositions[i][1])));
			}
			
			// The button menu is added before the animated backdrops. Those backdrops start on the
			// same image at the same position, so they draw over the static buttons while the menu
			// still takes the taps.
			stageBtnList = CCMenu.menu(stages);
			stageBtnList.setPosition(CGPoint.ccp(0, 0));
			this.addChild(stageBtnList);
			
			// draw stage background
			for (int i = 0; i < stages.length; i++) {
				CCSprite sprite = CCSprite.sprite("stage" + (i+1) + "_bg_0.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(stagePositions[i][0], Util.touchYToPixel(stagePositions[i][1])));
				CCAnimation animation = CCAnimation.animation("stage" + (i+1) + "_bg_0");
				// Three frames per stage, stageN_bg_0 to stageN_bg_2, looping every second.
				for (int j = 0; j < 3; j++)
					animation.addFrame(String.format("stage" + (i+1) + "_bg_%d.png", j));
				sprite.runAction(CCRepeatForever.action(CCAnimate.action(1f, animation, true)));
				this.addChild(sprite);
			}

			// draw sign for foreground
			for (int i = 0; i < stages.length; i++) {
				if(signForeground[i]) {
					CCSprite sprite = CCSprite.sprite("stage_sign_back.png");
					sprite.setAnchorPoint(CGPoint.ccp(0, 1));
					sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
					this.addChild(sprite);
					
					if(LiftingStage.isOpened(i)) {
						sprite = CCSprite.sprite("stage_sign_" + (i + 1) + ".png");
						sprite.setAnchorPoint(CGPoint.ccp(0, 1));
						sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
						this.addChild(sprite);
					}else {
						sprite = CCSprite.sprite("stage_lock.png");
						sprite.setAnchorPoint(CGPoint.ccp(0, 1));
						sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
						this.addChild(sprite);
					}
				}
			}					
		}
		
		// clouds
		private void spriteForeground() {
			// Clouds drift back and forth: 100 px in 2 s, 100 px in 5.1 s and 50 px in 3.8 s, each
			// followed by its reverse.
			CCSprite sprite = CCSprite.sprite("stage_cloud1.png");
			sprite.setAnchorPoint(CGPoint.ccp(0, 1));
			sprite.setPosition(CGPoint.ccp(37, Util.touchYToPixel(77)));
			this.addChild(sprite);
			CCMoveBy move = CCMoveBy.action(2, CGPoint.ccp(100, 0));
			CCRepeatForever action = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));
			sprite.runAction(action);
			
			sprite = CCSprite.sprite("stage_cloud2.png");
			sprite.setAnchorPoint(CGPoint.ccp(0, 1));
			sprite.setPosition(CGPoint.ccp(318, Util.touchYToPixel(145)));
			this.addChild(sprite);
			move = CCMoveBy.action(5.1f, CGPoint.ccp(100, 0));
			action = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));
			sprite.runAction(action);
			
			sprite = CCSprite.sprite("stage_cloud3.png");
			sprite.setAnchorPoint(CGPoint.ccp(0, 1));
			sprite.setPosition(CGPoint.ccp(626, Util.touchYToPixel(57)));
			this.addChild(sprite);
			move = CCMoveBy.action(3.8f, CGPoint.ccp(50, 0));
			action = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));
			sprite.runAction(action);
			
		}
		
		/**
		 * Tapping the stage where the character stands opens it at once. Tapping another stage
		 * disables input, makes that stage current with sub-stage 0, and jumps the character there
		 * in 1 s with five 20 px hops before openSubStage runs. Input stays off because the
		 * overlay opened next disables it in its own onEnter and re-enables it only when closed.
		 * The character sprite must already exist from setCharacter.
		 */
		public void stage1BtnCallback(Object sender) {
			if(mainStage == 0)	// 같은 스테이지를 누르는 경우 그냥 오픈
				openSubStage();
			else {
				this.setIsTouchEnabled(false);
				mainStage = 0;
				subStage = 0;	// 다른스테이지를 누를 경우 substage 리셋
				
				character.stopAllActions();
				character.runAction(CCSequence.actions(
						CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20, 5),
						CCCallFunc.action(this, "openSubStage")));
			}
		}

		/**
		 * Same as stage1BtnCallback, for main stage 1.
		 */
		public void stage2BtnCallback(Object sender) {
			if(mainStage == 1)	// 같은 스테이지를 누르는 경우 그냥 오픈
				openSubStage();
			else {
				this.setIsTouchEnabled(false);
				mainStage = 1;
				subStage = 0;	// 다른스테이지를 누를 경우 substage 리셋
			
				character.stopAllActions();
				character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20, 5),
						CCCallFunc.action(this, "openSubStage")));
			}
		}

		/**
		 * Same as stage1BtnCallback, for main stage 2.
		 */
		public void stage3BtnCallback(Object sender) {
			if(mainStage == 2)	// 같은 스테이지를 누르는 경우 그냥 오픈
				openSubStage();
			else {
				this.setIsTouchEnabled(false);
				mainStage = 2;
				subStage = 0;	// 다른스테이지를 누를 경우 substage 리셋
			
				character.stopAllActions();
				character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20, 5),
						CCCallFunc.action(this, "openSubStage")));
			}
		}

		/**
		 * Same as stage1BtnCallback, for main stage 3.
		 */
		public void stage4BtnCallback(Object sender) {
			if(mainStage == 3)	// 같은 스테이지를 누르는 경우 그냥 오픈
				openSubStage();
			else {
				this.setIsTouchEnabled(false);
				mainStage = 3;
				subStage = 0;	// 다른스테이지를 누를 경우 substage 리셋
			
				character.stopAllActions();
				character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20, 5),
						CCCallFunc.action(this, "openSubStage")));
			}
		}

		/**
		 * Same as stage1BtnCallback, for main stage 4.
		 */
		public void stage5BtnCallback(Object sender) {
			if(mainStage == 4)	// 같은 스테이지를 누르는 경우 그냥 오픈
				openSubStage();
			else {
				this.setIsTouchEnabled(false);
				mainStage = 4;
				subStage = 0;	// 다른스테이지를 누를 경우 substage 리셋
			
				character.stopAllActions();
				character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20, 5),
						CCCallFunc.action(this, "openSubStage")));
			}
		}

		/**
		 * open SubStage, or the mission guide if the stage is still locked
		 */
		public void openSubStage() {
			// Restarts the in-place hop: five 20 px hops per second, in place of any running one.
			character.stopAllActions();
			character.runAction(CCRepeatForever.action(CCJumpBy.action(1, CGPoint.zero(), 20, 5)));
			// mainStage is passed to the guide so it shows that stage's score-requirement image.
			// An open stage gets the sub-stage panel at tag and z-order 3; the guide goes at 4.
			if(!LiftingStage.isOpened(mainStage)) {
				this.getParent().addChild(new MissionGuideLayer(mainStage), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
			}else {
				this.getParent().addChild(new StageLayer(), TAG_STAGE_LAYER, TAG_STAGE_LAYER); 
			}
		}
		
		/**
		 * Shows the selected character on the map and on the select button.
		 */
		public void setCharacter(int type) {
			// The first call creates the sprite at the current stage's stand point. Later calls
			// only swap its texture, so the sprite keeps its place.
			if(character == null) {
				// set Character position, Normal State
				character = CCSprite.sprite("stage_char_" + type + "_0.png");
				character.setAnchorPoint(CGPoint.ccp(0, 1));
				character.setPosition(CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])));
				
				this.addChild(character);
			}else {
				character.setTexture(CCTextureCache.sharedTextureCache().addImage("stage_char_" + type + "_0.png"));
			}
			character.stopAllActions();
			character.runAction(CCRepeatForever.action(CCJumpBy.action(1, CGPoint.zero(), 20, 5)));

			((SelectBtnLayer) this.getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setCharacter(type);
		}
	}

	/**
	 * Full-screen character picker made of a popup background, the swipe carousel and the OK
	 * button. destroy detaches the whole picker, which runs CharacterButtonLayer.onExit and
	 * re-enables the map.
	 */
	private static class CharacterLayer extends CCLayer {
		CharacterSelectLayer characterSelectLayer;
		CharacterButtonLayer characterButtonLayer;
		
		CharacterLayer() {
			characterSelectLayer = new CharacterSelectLayer();
			characterButtonLayer = new CharacterButtonLayer();
			
			CCSprite background = CCSprite.sprite("popup_bg.png");
			background.setAnchorPoint(CGPoint.getZero());
			this.addChild(background);

			this.addChild(characterSelectLayer);
			this.addChild(characterButtonLayer);
		}
		
		protected void destroy() {
			removeAllChildren(true);
			removeFromParentAndCleanup(true);
		}
		
		/**
		 * OK button layer. CharacterSelectLayer enables or disables the button depending on
		 * whether the shown character is unlocked, and the disabled state uses stage_ok_off.png.
		 */
		private static class CharacterButtonLayer extends CCLayer {
			CCMenuItem characterOkBtn;
			
			CharacterButtonLayer() {
				this.setIsTouchEnabled(true);
				
				characterOkBtn = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", "stage_ok_off.png", this, "characterOkBtnCallback");
				characterOkBtn.setAnchorPoint(0.5f, 0);
				CCMenu btnList = CCMenu.menu(characterOkBtn);
				btnList.setAnchorPoint(CGPoint.getZero());
				btnList.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, 0));
				this.addChild(btnList);
			}
			
			public void characterOkBtnCallback(Object sender) {
				// Calling getParent twice climbs from this layer through CharacterLayer to the
				// scene. The map is updated before destroy, because destroy detaches the picker
				// and breaks the parent chain this lookup uses.
				CharacterLayer characterLayer = (CharacterLayer)this.getParent().getParent().getChildByTag(TAG_CHARACTER_LAYER);
				GameInfo.setCharacterType(characterLayer.characterSelectLayer.getCurrent());

				((BackgroundLayer)this.getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setCharacter(characterLayer.characterSelectLayer.getCurrent());
				
				characterLayer.destroy();
			}
			
			@Override
			public void onEnter() {
				// While the picker is shown, the map, its menus and the top bar take no touches.
				super.onEnter();
				((BackgroundLayer)this.getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(false);
			}
			
			@Override
			public void onExit() {
				super.onExit();
				((BackgroundLayer)this.getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(true);
			}
		}
		
		/**
		 * Horizontal carousel of five character cards, one page per card, spaced by screen width
		 * minus 200. Moving the layer to x = -(width - 200) * current shows card current at x 150.
		 * On an 800 px wide screen card 2 sits at 150 + 1200 = 1350, and a layer x of -1200 brings
		 * it to 150.
		 */
		private static class CharacterSelectLayer extends CCLayer {
			private int MAX_CHARACTERS = 5;
			private CCSprite[] characters = new CCSprite[MAX_CHARACTERS];
			private CCSprite[] characterInfo = new CCSprite[MAX_CHARACTERS];
			private CCMenuItemToggle[] characterSkillBtn = new CCMenuItemToggle[MAX_CHARACTERS];
			/**
			 * Last seen finger x, used for drag deltas, and the x where the touch began, used for
			 * the swipe decision.
			 */
			private float touchBeforeX;
			private float touchStartX;
			private float DEFAULT_X = 150;
			private float DEFAULT_Y = 112;
			private int current;

			CharacterSelectLayer() {
				this.setIsTouchEnabled(true);
				current = 0;
				
				for (int i = 0; i < MAX_CHARACTERS; i++) {
					// The card, info panel and skill button of page i share the per-page offset
					// and sit at x 150, 385 and 597 within the page.
					characters[i] = CCSprite.sprite("character_bg_" + i + ".png");
					characters[i].setAnchorPoint(CGPoint.ccp(0, 1));
					characters[i].setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
					this.addChild(characters[i]);
					
					// Unlocked characters get the _on info image and locked ones the _off image.
					if(LiftingCharacter.isOpened(i)) {
						characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
					}else {
						characterInfo[i] = CCSprite.sprite("character_info_" + i + "_off.png");
					}
					characterInfo[i].setAnchorPoint(CGPoint.ccp(0, 1));
					characterInfo[i].setPosition(CGPoint.ccp(385 + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
					this.addChild(characterInfo[i]);
					
					CCMenuItemImage skillClose = CCMenuItemImage.item("character_skill_close.png", "character_skill_close.png", this, null);
					CCMenuItemImage skillBtn = CCMenuItemImage.item("character_skill_btn.png", "character_skill_btn.png", this, null);
					
					if(LiftingCharacter.isOpened(i)) {
						if(i > 0) {	// 리캐수는 이미지에 포함되어 있음
							CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
							characterSprite.setAnchorPoint(CGPoint.ccp(0, 1));
							characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
							this.addChild(characterSprite);
						}
						
						// An unlocked character gets a two-state toggle whose selector
						// characterSkillBtnCallback<i> switches its info panel. A locked one gets
						// a toggle with only the skill image and no selector name, and shows its
						// _0 image.
						characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
					}else {
						CCSprite characterSprite = CCSprite.sprite("character_" + i + "_0.png");
						characterSprite.setAnchorPoint(CGPoint.ccp(0, 1));
						characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
						this.addChild(characterSprite);
						
						characterSkillBtn[i] = CCMenuItemToggle.item(this, null, skillBtn);
					}
					
					characterSkillBtn[i].setAnchorPoint(0, 1);
					characterSkillBtn[i].setPosition(CGPoint.ccp(597 + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(92)));
				}
				
				CCMenu btnList = CCMenu.menu(characterSkillBtn);
				btnList.setPosition(CGPoint.ccp(0, 0));
				this.addChild(btnList);
				
				// The carousel opens on the saved character. The layer is placed there at once,
				// and its y is kept.
				current = GameInfo.getCharacterType();
				
				this.setPosition(CGPoint.ccp(-(Util.getScreenWidth() - 200) * current, this.getPosition().y));
			}
			
			public int getCurrent() {
				return current;
			}

			@Override
			public void onEnter() {
				super.onEnter();
				
				this.current = GameInfo.getCharacterType();
				
				// On entry, as after a swipe, the lock state of the shown character decides.
				if(!LiftingCharacter.isOpened(this.current)) {
					((CharacterLayer)this.getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);
				}else {
					((CharacterLayer)this.getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
				}
				
				// Snaps to the page of current in 0.5 s; when the constructor already placed the
				// layer there, nothing visibly moves.
				this.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * current, 0)));
			}
			
			/**
			 * One callback per index, because selectors are found by name; each one forwards its
			 * index.
			 */
			public void characterSkillBtnCallback0(Object sender) {
				toggleSkillInfo(0);
			}
			public void characterSkillBtnCallback1(Object sender) {
				toggleSkillInfo(1);
			}
			public void characterSkillBtnCallback2(Object sender) {
				toggleSkillInfo(2);
			}
			public void characterSkillBtnCallback3(Object sender) {
				toggleSkillInfo(3);
			}
			public void characterSkillBtnCallback4(Object sender) {
				toggleSkillInfo(4);
			}
			/**
			 * Index 1 shows the skill description texture character_skill_<i>; any other index
			 * shows the info panel again. Only unlocked characters' toggles call this, so the _on
			 * info image is the one to restore.
			 */
			private void toggleSkillInfo(int i) {
				// selectedIndex 0 : 버튼 열기
				// selectedIndex 1 : 버튼 닫기
				if(characterSkillBtn[i].selectedIndex() == 1) {
					characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_skill_" + i + ".png"));
				}else {
					characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_info_" + i + "_on.png"));
				}
			}
			
			@Override
			public boolean ccTouchesBegan(MotionEvent event) {
				// Both start at the touch-down x: start for the swipe test, before for the first
				// drag delta.
				this.touchStartX = event.getX();
				this.touchBeforeX = event.getX();
				
				return super.ccTouchesBegan(event);
			}

			@Override
			public boolean ccTouchesMoved(MotionEvent event) {
				// Drags the carousel by the finger's x change since the last event and keeps y.
				this.setPosition(this.getPosition().x + event.getX() - touchBeforeX, this.getPosition().y);
				
				touchBeforeX = event.getX();
				
				return super.ccTouchesMoved(event);
			}

			@Override
			public boolean ccTouchesEnded(MotionEvent event) {
				
				// A swipe needs more than 50 px of net travel: right to go back a page, left to go
				// forward, limited to pages 0 to 4. Starting at 400 and ending at 300 passes 350 >
				// 300 and advances; ending at 370 keeps the page and the layer snaps back.
				if(touchStartX + 50 < event.getX() && current > 0) {
					current--;
				}else if(touchStartX - 50 > event.getX() && current < MAX_CHARACTERS-1) {
					current++;
				}
				
				// The OK button follows the lock state of the page the carousel settles on, so a
				// locked character can't be confirmed.
				if(LiftingCharacter.isOpened(current)) {
					((CharacterLayer)this.getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
				}else {
					((CharacterLayer)this.getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);
				}
				
				this.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * current, 0)));

				return super.ccTouchesEnded(event);
			}
		}
	}
	
	/**
	 * Base for modal popups added directly to the scene; a subclass builds its menu in initMenu.
	 * isPopup is one static flag for all popups, set on enter and cleared on exit.
	 */
	public static abstract class PopupLayer extends CCLayer {
		protected abstract void initMenu();
		
		private static boolean isPopup = false;
		
		public PopupLayer() {
			CCSprite background = CCSprite.sprite("popup_bg.png");
			background.setAnchorPoint(CGPoint.zero());
			this.addChild(background);
		}
		
		protected void destroy() {
			// Detaching runs onExit, which clears isPopup and turns the map back on.
			removeAllChildren(true);
			removeFromParentAndCleanup(true);
		}
		
		public static boolean isPopup() {
			return isPopup;
		}
		
		// 대화창이 열려있다면 다른 버튼 disable
		@Override
		public void onEnter() {
			super.onEnter();
			// The parent must be the scene, since the map is looked up there by tag.
			isPopup = true;
			((CCLayer) this.getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(false);
		}

		@Override
		public void onExit() {
			super.onExit();
			isPopup = false;
			((CCLayer) this.getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(true);
		}
	}
	
	/**
	 * Popup showing what an unopened main stage requires: a centred panel with a title on its top
	 * edge, the condition text, and the stage's score image game_mission_stage<N>_score.png, where
	 * N is mainStage + 1.
	 */
	private static class MissionGuideLayer extends PopupLayer {
		
		public MissionGuideLayer(int mainStage) {
			super();
			
			CCSprite bg = CCSprite.sprite("mission_stage_guide_bg.png");
			bg.setPosition(CGPoint.ccp(Util.getScreenWidth()/2f, Util.getScreenHeight()/2f));
			this.addChild(bg);
			
			CCSprite title = CCSprite.sprite("mission_title.png");
			title.setPosition(bg.getContentSize().width / 2, bg.getContentSize().height);
			bg.addChild(title);
			
			CCSprite missionMsg = CCSprite.sprite("mission_stage_condition.png");
			missionMsg.setAnchorPoint(0, 1);
			missionMsg.setPosition(255, Util.touchYToPixel(201));
			this.addChild(missionMsg);
			
			CCSprite guideStage = CCSprite.sprite("game_mission_stage" + (mainStage + 1) + "_score.png");
			guideStage.setAnchorPoint(0, 1);
			guideStage.setPosition(336, Util.touchYToPixel(224));
			this.addChild(guideStage);
			
			initMenu();
		}
		
		@Override
		protected void initMenu() {
			CCMenuItem ok = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", this, "stageOkBtnCallback");
			ok.setAnchorPoint(0.5f, 1);
			
			CCMenu okMenu = CCMenu.menu(ok);
			okMenu.setAnchorPoint(0.5f, 1);
			okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.touchYToPixel(295)));
			addChild(okMenu);
		}
		
		public void stageOkBtnCallback(Object sender) {
			// Closing goes through destroy and so through PopupLayer.onExit, which re-enables the
			// map.
			destroy();
		}
	}
	
	/**
	 * Sub-stage panel, with the box grid and level details in SubStageLayer and the close button
	 * in SubStageButtonLayer. The back key, the close button and starting a game all close it
	 * through destroy.
	 */
	static class StageLayer extends CCLayer {
		
		StageLayer() {
			
			this.setIsTouchEnabled(true);
			this.setIsKeyEnabled(true);
			
			this.addChild(new SubStageLayer());
			this.addChild(new SubStageButtonLayer());
		}
		
		
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if(KeyEvent.KEYCODE_BACK == keyCode){
				destroy();
				
				return true;
			}
			
			return false;
		}
		
		protected void destroy() {
			// Removing the children first runs SubStageButtonLayer.onExit, which turns the map
			// back on; after that the panel leaves the scene.
			removeAllChildren(true);
			removeFromParentAndCleanup(true);
			
		}
		
		/**
		 * Holds the close button and owns the map's touch lock for the panel: off on enter, on at
		 * exit. Calling getParent twice reaches the scene through StageLayer.
		 */
		private static class SubStageButtonLayer extends CCLayer {

			@Override
			public void onEnter() {
				super.onEnter();
				((BackgroundLayer) this.getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(false);
			}
			
			@Override
			public void onExit() {
				super.onExit();
				((BackgroundLayer) this.getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(true);
			}
			
			SubStageButtonLayer() {
				CCMenuItem stageCloseBtn = CCMenuItemImage.item("stage_close.png", "stage_close.png", this, "stageCloseBtnCallback");
				stageCloseBtn.setAnchorPoint(1, 1);
				stageCloseBtn.setPosition(Util.getScreenWidth(), Util.getScreenHeight());
				
				CCMenu btnList = CCMenu.menu(stageCloseBtn);
				btnList.setPosition(CGPoint.ccp(0, 0));
				this.addChild(btnList);
			}
			
			public void stageCloseBtnCallback(Object sender) {
				((StageLayer)this.getParent()).destroy();
			}
		}
		
		/**
		 * Left side: a grid of sub-stage boxes for the current main stage. Right side: level,
		 * size, field, score and leaderboard rank rows for the selected box. selectStage swaps or
		 * retextures the value nodes; nRank is a fixed container whose children are replaced.
		 */
		static class SubStageLayer extends CCLayer {
			CCSprite nMainStage;
			CCNode nSubStage;
			CCNode nScore = null;
			CCSprite nField = null;
			CCSprite nSize = null;
			final CCNode nRank = CCNode.node();
			/**
			 * Sized from the shared mainStage when the panel is built. Each box is a toggle whose
			 * index 1 marks the selection.
			 */
			private CCMenuItemToggle[] stageList = new CCMenuItemToggle[StageInfo.getSubLength(mainStage)];
			
			SubStageLayer() {
				CCSprite sprite;
				
				sprite = CCSprite.sprite("popup_bg.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 0));
				sprite.setPosition(0, 0);
				this.addChild(sprite);
				
				sprite = CCSprite.sprite("stage_close.png");
				sprite.setAnchorPoint(CGPoint.ccp(1,  1));
				sprite.setPosition(CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(Util.getScreenHeight())));
				this.addChild(sprite);
				
				sprite = CCSprite.sprite("stage" + (mainStage + 1)+ "_back.png");
				sprite.setAnchorPoint(CGPoint.ccp(0.5f, 1));
				sprite.setPosition(CGPoint.ccp(Util.getScreenWidth()/2f, Util.touchYToPixel(90)));
				this.addChild(sprite);
				
				
				CCMenuItemImage selectedStage = CCMenuItemImage.item("stage_box_selected.png", "stage_box_selected.png", this, null);
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 5; j++) {
						// Boxes fill rows of five, with stage = row * 5 + column, and the break
						// ends a row at the sub-stage count. With 7 sub-stages, row 0 holds 0 to 4
						// and row 1 holds 5 and 6, at x 25 + column * box width and y 155 + row *
						// box height.
						int stage = i*5 + j;
						if(stage >= StageInfo.getSubLength(mainStage)) break;
						
						CCMenuItemImage stageBox = CCMenuItemImage.item("stage_box.png", "stage_box.png", "stage_box_off.png", this, null);
						// Each toggle uses the selector subStageBtnCallback<stage>; ten of these
						// exist, 0 through 9.
						stageList[stage] = CCMenuItemToggle.item(this, "subStageBtnCallback" + stage, stageBox, selectedStage);
						stageList[stage].setAnchorPoint(0, 1);
						stageList[stage].setPosition(CGPoint.ccp(25 + j * stageList[stage].getContentSize().width, Util.touchYToPixel(155 + i * stageList[stage].getContentSize().height)));
					}
				}
				
				CCMenu btnList = CCMenu.menu(stageList);
				btnList.setPosition(CGPoint.zero());
				this.addChild(btnList);

				spriteLevelInfo();
				
				CCMenuItem ok = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", this, "stageOkBtnCallback");
				ok.setAnchorPoint(CGPoint.ccp(0.5f, 0));
				
				CCMenu okMenu = CCMenu.menu(ok);
				okMenu.setAnchorPoint(CGPoint.zero());
				okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, 0));
				this.addChild(okMenu);
			}
			
			@Override
			public void onEnter() {
				super.onEnter();
				
				// Box state is refreshed on every enter. Boxes that GameScore reports unopened are
				// disabled, as are main-stage-0 boxes past index 6 without the full version; the
				// rest are enabled and get their number and grade badge.
				for (int i = 0; i < StageInfo.getSubLength(mainStage); i++) {
					if(!GameScore.isStageOpened(mainStage, i)) {
						stageList[i].setIsEnabled(false);
					}else if( mainStage == 0 && i > 6 && !MarketPurchaseManager.getInstance().isPurchased("buy_fullversion")) {
						stageList[i].setIsEnabled(false);
					}else {
						stageList[i].setIsEnabled(true);
						addToMenuItem(i);
					}
				}
				
				// The shared subStage is 0 after a main-stage change, or the last played sub-stage
				// when the panel reopens after a game. It is selected only if its box is enabled.
				if(stageList[subStage].isEnabled()) {
					selectStage(subStage);
				}
			}

			/**
			 * The parameter shadows the shared subStage, so inside this method subStage is the box
			 * being decorated, not the selection.
			 */
			private void addToMenuItem(int subStage) {
				// Adds the 1-based box number at (33, 82) within the box, then a grade badge at
				// (28, 54): gold, silver or bronze by GameScore grade, otherwise the no-grade
				// image.
				CCNode stageNumber = GameInfo.getNumberImage(subStage + 1, false);
				stageNumber.setPosition(CGPoint.ccp(33, 82));
				stageList[subStage].addChild(stageNumber, 1);
				
				CCSprite grade;
				if(GameScore.getStageGrade(mainStage, subStage) == GameScore.GRADE_GOLD) {
					grade = CCSprite.sprite("level_info_gold.png");
				}
				else if(GameScore.getStageGrade(mainStage, subStage) == GameScore.GRADE_SILVER) {
					grade = CCSprite.sprite("level_info_silver.png");
				}
				else if(GameScore.getStageGrade(mainStage, subStage) == GameScore.GRADE_BRONZE) {
					grade = CCSprite.sprite("level_info_bronze.png");
				}else {
					grade = CCSprite.sprite("level_info_no.png");
				}
				if(grade != null) {
					grade.setAnchorPoint(CGPoint.ccp(0, 1));
					grade.setPosition(CGPoint.ccp(28, 54));
					stageList[subStage].addChild(grade, 1);
				}
			}

			private void spriteLevelInfo() {
				// Row labels start at y 162 and step by 37 px: level at 162, size at 199, field at
				// 236, score at 273 and rank at 310. selectStage uses the same steps to place the
				// values.
				int offsetY = 162;
				CCSprite sprite;
				CCSprite level = CCSprite.sprite("level_info_level.png");
				level.setAnchorPoint(CGPoint.ccp(0, 1));
				level.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
				this.addChild(level);
				
				sprite = CCSprite.sprite("level_info_level_stage.png");
				sprite.setAnchorPoint(CGPoint.ccp(0,  1));
				// The stage label sits 7 px to the right of the level label's right edge.
				sprite.setPosition(CGPoint.ccp(level.getPosition().x + level.getContentSize().width + 7, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				nMainStage = CCSprite.sprite("number_small_" + (mainStage + 1) + ".png");
				nMainStage.setAnchorPoint(CGPoint.ccp(0,  1));
				nMainStage.setPosition(CGPoint.ccp(699, Util.touchYToPixel(offsetY)));
				this.addChild(nMainStage);
				
				sprite = GameInfo.getCharImage('-', false);
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(720, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				// Placeholder sub-stage number 1, replaced by selectStage.
				nSubStage = GameInfo.getNumberImage(1, false);
				nSubStage.setAnchorPoint(0, 1);
				nSubStage.setPosition(CGPoint.ccp(742, Util.touchYToPixel(offsetY)));
				this.addChild(nSubStage);
				
				offsetY += 37;
				sprite = CCSprite.sprite("level_info_size.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				offsetY += 37;
				sprite = CCSprite.sprite("level_info_field.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				offsetY += 37;
				sprite = CCSprite.sprite("level_info_score.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				offsetY += 37;
				sprite = CCSprite.sprite("level_info_rank.png");
				sprite.setAnchorPoint(CGPoint.ccp(0, 1));
				sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);

				sprite = CCSprite.sprite("level_info_openfeint_logo.png");
				sprite.setAnchorPoint(CGPoint.ccp(0,  1));
				sprite.setPosition(CGPoint.ccp(744, Util.touchYToPixel(offsetY)));
				this.addChild(sprite);
				
				// The rank container shares the logo's position. The loading and none images are
				// anchored at their top-right, so they end at the logo's left edge.
				nRank.setAnchorPoint(CGPoint.ccp(0, 1));
				nRank.setPosition(CGPoint.ccp(744, Util.touchYToPixel(offsetY)));
				this.addChild(nRank);
				
			}
			
			public void stageOkBtnCallback(Object sender) {
				// Saving the selection and the played flag makes the next getScene reopen this
				// sub-stage panel after the game.
				GameInfo.setMainStage(mainStage);
				GameInfo.setSubStage(subStage);
				GameInfo.setPlayed(true);
				
				((StageLayer)this.getParent()).destroy();
				
				// The panel is destroyed first, while this layer's parent still reaches the
				// StageLayer, and then the game scene replaces this one.
				CCDirector.sharedDirector().replaceScene(GameScene.getScene());
			}
			
			/**
			 * A tap on the box that is already selected starts that sub-stage; a tap on another
			 * box selects it.
			 */
			public void subStageBtnCallback0(Object sender) {
				if(subStage == 0) stageOkBtnCallback(null);
				else selectStage(0);
			}
			public void subStageBtnCallback1(Object sender) {
				if(subStage == 1) stageOkBtnCallback(null);
				else selectStage(1);
			}
			public void subStageBtnCallback2(Object sender) {
				if(subStage == 2) stageOkBtnCallback(null);
				else selectStage(2);
			}
			public void subStageBtnCallback3(Object sender) {
				if(subStage == 3) stageOkBtnCallback(null);
				else selectStage(3);
			}
			public void subStageBtnCallback4(Object sender) {
				if(subStage == 4) stageOkBtnCallback(null);
				else selectStage(4);
			}
			public void subStageBtnCallback5(Object sender) {
				if(subStage == 5) stageOkBtnCallback(null);
				else selectStage(5);
			}
			public void subStageBtnCallback6(Object sender) {
				if(subStage == 6) stageOkBtnCallback(null);
				else selectStage(6);
			}
			public void subStageBtnCallback7(Object sender) {
				if(subStage == 7) stageOkBtnCallback(null);
				else selectStage(7);
			}
			public void subStageBtnCallback8(Object sender) {
				if(subStage == 8) stageOkBtnCallback(null);
				else selectStage(8);
			}
			public void subStageBtnCallback9(Object sender) {
				if(subStage == 9) stageOkBtnCallback(null);
				else selectStage(9);
			}

			/**
			 * Unselects the old box, selects the new one and refreshes every value row. On the
			 * first call from onEnter the old and new index are the same, so that box ends up
			 * selected.
			 */
			private void selectStage(int _subStage) {
				int offsetY = 162;
				stageList[subStage].setSelectedIndex(0);
				subStage = _subStage;
				stageList[subStage].setSelectedIndex(1);
				
				// Number nodes are rebuilt for each value, so the old one is removed first.
				if(nSubStage != null) {
					nSubStage.removeFromParentAndCleanup(true);
				}
				nSubStage = GameInfo.getNumberImage(_subStage+1, false);
				nSubStage.setAnchorPoint(0, 1);
				nSubStage.setPosition(CGPoint.ccp(742, Util.touchYToPixel(offsetY)));
				addChild(nSubStage);

				offsetY += 37;
				// Size and field sprites are created and added once, and retextured afterwards.
				if(nSize == null) {
					nSize = CCSprite.sprite("level_info_size_" + StageInfo.getStageSize(mainStage, subStage) + ".png");
					nSize.setAnchorPoint(0.5f, 1);
					nSize.setPosition(CGPoint.ccp(700, Util.touchYToPixel(offsetY)));
					addChild(nSize);
				}else {
					nSize.setTexture(CCTextureCache.sharedTextureCache().addImage("level_info_size_" + StageInfo.getStageSize(mainStage, subStage) + ".png"));
				}

				offsetY += 37;
				if(nField == null) {
					// The field image depends only on mainStage, so within one panel its texture
					// stays the same.
					nField = CCSprite.sprite("level_info_field_" + StageType.get(mainStage).prefix() + ".png");
					nField.setAnchorPoint(0.5f, 1);
					nField.setPosition(CGPoint.ccp(700, Util.touchYToPixel(offsetY)));
					addChild(nField);
				}else {
					nField.setTexture(CCTextureCache.sharedTextureCache().addImage("level_info_field_" + StageType.get(mainStage).prefix() + ".png"));
				}
				
				offsetY += 37;
				if(nScore != null) {
					nScore.removeFromParentAndCleanup(true);
				}
				// Score row: the locally stored score for this sub-stage, shown as a number image.
				nScore = GameInfo.getNumberImage(GameScore.getStageScore(mainStage, subStage), false);
				nScore.setPosition(CGPoint.ccp(743, Util.touchYToPixel(offsetY)));
				addChild(nScore);

				// The rank row shows a loading image until the leaderboard answers.
				nRank.removeAllChildren(true);
				CCSprite imgLoading = CCSprite.sprite("level_info_rank_loading.png");
				imgLoading.setAnchorPoint(1, 1);
				nRank.addChild(imgLoading);
				Leaderboard leaderboard = new Leaderboard();
				// GameScore.rankID maps the main and sub-stage to the leaderboard's resource id;
				// the request asks for the score of the user that OfflineSupport reports.
				leaderboard.setResourceID(GameScore.rankID[mainStage][subStage]);
				// Captured for the callback, which may arrive after the player has picked another
				// box.
				final int askedSubStage = subStage;
				leaderboard.getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreCB() {
					
					@Override
					public void onSuccess(Score score) {
						// An answer for an earlier selection is dropped; the newer request answers.
						if(askedSubStage != subStage) return;
						// When the board has no score for the user, the none image is shown.
						if(score == null) {
							nRank.removeAllChildren(true);
							
							CCSprite imgNone = CCSprite.sprite("level_info_rank_none.png");
							imgNone.setAnchorPoint(1, 1);
							nRank.addChild(imgNone);
						}else {
							// mainStage and subStage are still the selection that was asked for.
							if(score.score < GameScore.getStageScore(mainStage, subStage))	// 랭킹업데이트가 필요한 경우 함수를 통해 최신 상태로 변경
							{
								// The rank shown afterwards is the one just received, even when a
								// ranking update was requested.
								GameScore.updateRanking(mainStage, subStage);
							}
							
							nRank.removeAllChildren(true);
							nRank.addChild(GameInfo.getNumberImage(score.rank, false));
						}
					}
					
				});
			}
		}
	}
}
