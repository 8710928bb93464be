/*
 * Builds the game's main-menu scene from a background layer, a Box2D game layer where the player
 * flicks a stone into moving characters and fixed title obstacles, a button layer, and popups for
 * quitting and info. getScene attaches the three layers under fixed tags and z-orders, then calls
 * GameLayer.init. Popups are added later under TAG_POPUP_LAYER and look up their sibling layers by
 * tag to switch those layers' touch off and back on. The game layer's scheduled tick steps the
 * physics world, keeps sprites and bodies in step, and replaces the scene with StoryScene once a
 * shot stone nearly stops. Touch gestures on the stone pass through a PowerMeasure, which turns
 * them into a shot or a steering vector.
 */
package com.meldator.sc.scene;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.R;
import com.meldator.sc.action.ActionManager;
import com.meldator.sc.cocos2d.CCMenu;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageList;
import com.meldator.sc.game.unit.ObsHeavyMoving;
import com.meldator.sc.game.unit.Obstacle;
import com.meldator.sc.game.unit.ObstacleFixed;
import com.meldator.sc.game.unit.SimpleStone;
import com.meldator.sc.game.unit.Unit;
import com.meldator.sc.game.util.AchievementOne;
import com.meldator.sc.game.util.PowerMeasure;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.game.util.Tutorial;
import com.meldator.sc.protocol.IDestroyable;
import com.meldator.sc.protocol.IMovable;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;
import com.meldator.sc.util.VibratorManager;
import com.openfeint.api.ui.Dashboard;

import java.util.Iterator;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class MainScene {
	
	private static final String TAG_LOG = "MainScene";
	
	/**
	 * These tags are also lookup keys. PopupLayer fetches the button and game layers with
	 * getChildByTag, so the values must match those passed to addChild in getScene.
	 */
	private static final int TAG_BACKGROUND_LAYER = 0;
	private static final int TAG_GAME_LAYER = 1;
	private static final int TAG_BUTTON_LAYER = 2;
	private static final int TAG_POPUP_LAYER = 3;
		
	public static CCScene getScene() {
		// Each time the scene is built, the shared game info is reset to character 0 and main
		// stage 0.
		GameInfo.setCharacterType(0);
		GameInfo.setMainStage(0);
		
		CCScene scene = CCScene.node();
		CCLayer backgroundLayer = new BackgroundLayer();
		CCLayer gameLayer = new GameLayer();
		CCLayer buttonLayer = new ButtonLayer();
						
        // Z-orders 0 to 2 put the background at the bottom and the buttons on top, and a popup
        // added later at z 3 covers all three. GameLayer.init runs after the layers are attached
        // and creates the Tutorial, which the game layer's touch-end handler uses, so it has to
        // run before any touch arrives.
        scene.addChild(backgroundLayer, 0, TAG_BACKGROUND_LAYER);
        scene.addChild(gameLayer, 1, TAG_GAME_LAYER);
        scene.addChild(buttonLayer, 2, TAG_BUTTON_LAYER);
        ((GameLayer)gameLayer).init();
        
        return scene;
	}
	
	// BackgroundLayer
	private static class BackgroundLayer extends CCLayer{		
		BackgroundLayer(){
			CCSprite sprite;
			
			sprite = CCSprite.sprite("main_bg.png");
			sprite.setAnchorPoint(CGPoint.ccp(0, 0));
			sprite.setPosition(CGPoint.ccp(0, 0));
			addChild(sprite);
			
			// generate animation
			CCAnimation mAnim_playBack = CCAnimation.animation("playBack");
			// Frames main_play_0 and main_play_1 are cycled forever by a 0.2 s animate run on the
			// sprite below.
			for(int i = 0; i < 2; i++)
				mAnim_playBack.addFrame(String.format("main_play_%d.png", i));			
			
			// playAnim
			sprite = CCSprite.sprite("main_play_1.png");
			// With the anchor at bottom-centre, the sprite sits centred on the bottom screen edge
			// whatever its size.
			sprite.setAnchorPoint(CGPoint.ccp(0.5f, 0f));
			sprite.setPosition(CGPoint.ccp(Util.getScreenWidth()/2.0f, 0f));
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(0.2f, mAnim_playBack, false)));
			addChild(sprite);
			
			// make key listener
			setIsKeyEnabled(true);
		}		
		
		/**
		 * The background music always starts first and is paused straight away when sound is off.
		 * Effects are preloaded only when isAllEffectLoaded reports they are not yet loaded.
		 */
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			
			// play BGM 
			SoundManager.playBGM(R.raw.bgm_opening); 
			
			// Sound off/on check
			if(!SoundManager.isSoundOn()) SoundManager.pauseBGM();  
			if(!SoundManager.isAllEffectLoaded()) SoundManager.preloadAllEffect();
		}
		
		@Override
		public void onExit() {
			super.onExit();
			// Removes the child sprites with cleanup, which also stops the repeating animation
			// when the layer leaves.
			removeAllChildren(true);
		}
				
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			// Back adds a quit popup to the parent scene under the popup tag, and returning true
			// consumes the key.
			if(KeyEvent.KEYCODE_BACK == keyCode){
				getParent().addChild(new QuitLayer(), 3, TAG_POPUP_LAYER);
				return true;
			}
			else return false;
		}
	};

	// GameLayer
	static class GameLayer extends CCLayer {
		
		// physic 
		private boolean isStoneMoving = false;
		/**
		 * Keeping the callback in a field gives a single instance, so onExit can unschedule
		 * exactly the object that onEnter scheduled.
		 */
		private UpdateCallback tickCallback = new UpdateCallback() {
			public void update(float d) {tick(d);}
		};				
		
		/**
		 * The world has zero gravity, so bodies move only through shots, steering and transforms
		 * set in tick. isStoneMoving becomes true on a shot and is cleared by tick once the stone
		 * nearly stops.
		 */
		private final World mPhysicsWorld;
		
		// Play 
		private final SimpleStone mPlayStone;
		/**
		 * The power measure turns a drag that starts on the stone into a power or direction vector
		 * for the touch-end handler.
		 */
		private final PowerMeasure mPlayPowerMeasure;
		
		/**
		 * existFirstTouch records that the primary pointer went down on this layer. Move and end
		 * events that arrive without it are passed straight to the superclass.
		 */
		private boolean existFirstTouch = false;
		/**
		 * beforeStoppingEffect is set when the drag falls back to zero power and the ready sound
		 * is stopped. It makes the sound restart only once, when the power becomes nonzero again.
		 */
		private boolean beforeStoppingEffect = false;
		
		/**
		 * The tutorial is created in init rather than in the constructor, so it is null until
		 * getScene calls init.
		 */
		private Tutorial mTutorial;
		
		GameLayer(){		
			ImageList imageList = new ImageList();
					
			// setup physics world
			Vector2 gravity = new Vector2(0.0f, 0.0f);
			// The second argument lets resting bodies sleep. Continuous physics keeps a
			// fast-moving stone from passing through the thin edge fixtures.
			mPhysicsWorld = new World(gravity, true);
			mPhysicsWorld.setContinuousPhysics(true);
			mPhysicsWorld.setContactListener(new CollisionListener());
			
			setPhysicsBoundary();		    
					
			// setup actions for every actor
			ActionManager actionManager = new ActionManager();
			
			// Play
			mPlayStone = new SimpleStone(imageList.getCharacter(0), 0);
			// The x argument is the stone's left edge, which centres it horizontally; for example,
			// a 480-wide screen and a 60-wide stone give (480 - 60) / 2 = 210.
			mPlayStone.add(mPhysicsWorld, this, CGPoint.ccp((Util.getScreenWidth() - mPlayStone.getWidth())/2.0f, 270f));
			mPlayStone.init(1);
			mPlayStone.setStartAction(actionManager.getStartAction(imageList.getCharacter(0)));			
			
			// The measure is sized by the stone's radius and placed at its centre. The touch
			// handler moves it back to the centre before each measurement, because the stone may
			// have moved since.
			mPlayPowerMeasure = new PowerMeasure(mPlayStone.getRadius());
			mPlayPowerMeasure.add(this, CGPoint.ccp(mPlayStone.getCenterX(), mPlayStone.getCenterY()));			
					    	
			// obstacle
			Scroller.init();
			addObstacles(actionManager, imageList);
			
			setIsTouchEnabled(true);
		}
		
		public void init(){
			mTutorial = new Tutorial();
		}
				
		private void addObstacles(ActionManager actionManager, ImageList imageList){		    
			// Every move, jump and delay below is multiplied by timeMul. With 2.0, each of the
			// four moving obstacles completes its loop in 6 s: Tinny's single move is 3.0 × 2, and
			// Chiny's loop is 2 + 4 × 0.6 + 1.6 + 0 = 6.
			final float timeMul = 2.0f; // 시간 변경을 위한 변수
		    ObstacleFixed obsTitle = new ObstacleFixed(imageList.getMainObstacle(0));
			obsTitle.add(mPhysicsWorld, this, CGPoint.ccp(29f, 0f));
			obsTitle.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(0)));

			// Each row is an x, y pair for one tree, and the loop adds one fixed tree obstacle per
			// row.
			int[][] position = new int[][] { 
					{85,90}, {617,120} };

			for(int i = 0; i < position.length; i ++)
			{
				ObstacleFixed obsTree = new ObstacleFixed(imageList.getMainObstacle(1));
				obsTree.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(1)));
				obsTree.add(mPhysicsWorld, this, CGPoint.ccp(position[i][0], position[i][1]));
			}		    

			// Chiny 
			ObsHeavyMoving chiny = new ObsHeavyMoving(imageList.getMainObstacle(2));
			// Chiny starts just off the left edge. Its loop sweeps it to the middle, up and around
			// through 470,200 and 230,200 with a flip at each turn, and off the right edge, after
			// which CCPlace puts it back at the left.
			chiny.add(mPhysicsWorld, this, CGPoint.ccp(- chiny.getWidth(), Util.touchYToPixel(100.0f)));
			chiny.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(2)));
			chiny.setMovingAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveTo.action(1.0f * timeMul, CGPoint.ccp(Util.getScreenWidth()/2.0f - chiny.getWidth()/2.0f, 100f)), 
					CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(470f, 200f)), CCFlipX.action(true), CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(Util.getScreenWidth()/2.0f - chiny.getWidth()/2.0f, 340f)), 
					CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(230f, 200f)), CCFlipX.action(false),  CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(Util.getScreenWidth()/2.0f - chiny.getWidth()/2.0f, 100f)),
					CCMoveTo.action(0.8f * timeMul, CGPoint.ccp(Util.getScreenWidth(), 100f)), 
					CCPlace.action(CGPoint.ccp(0f, 100f)), CCDelayTime.action(0f * timeMul))));
			chiny.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(2)));
		    
			// Stupy 
		    ObsHeavyMoving stupy = new ObsHeavyMoving(imageList.getMainObstacle(3));
		    // Stupy starts at the right edge, flipped to face left, and arcs over the top to leave
		    // on the left. It is then placed back at the right and waits 1.6 s before repeating.
		    stupy.add(mPhysicsWorld, this, CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(250.0f)));
		    stupy.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(3)));	
		    stupy.setMovingAction(CCRepeatForever.action(CCSequence.actions(
		    		CCFlipX.action(true), CCMoveTo.action(0.5f * timeMul, CGPoint.ccp(550f, 250f)), 
		    		CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(500f, 300f)),  CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(300f, 300f)),  CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(200f, 250f)),  						
		    		CCMoveTo.action(0.8f * timeMul, CGPoint.ccp(- stupy.getWidth(), 250f)), 
		    		CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 250f)), CCDelayTime.action(0.8f * timeMul))));
		    stupy.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(3)));
		    
		    // Tiny
		    ObsHeavyMoving tinny = new ObsHeavyMoving(imageList.getMainObstacle(4));
		    // Tinny crosses from right to left in one 6 s move and is then placed back at the
		    // right edge.
		    tinny.add(mPhysicsWorld, this, CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(100.0f)));
		    tinny.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(4)));	
		    tinny.setMovingAction(CCRepeatForever.action(CCSequence.actions(
		    		CCFlipX.action(true), 
		    		CCMoveTo.action(3.0f * timeMul, CGPoint.ccp(0.0f, 100.0f)), 
		    		CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 100f)))));
		    tinny.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(4)));
		    
		    // Tomy
		    ObsHeavyMoving tomy = new ObsHeavyMoving(imageList.getMainObstacle(5));
		    // Tomy enters from the left and jumps twice in place at 100,200, then drops below the
		    // screen toward 50,-100. It reappears at the right, jumps three times at 550,200,
		    // exits downward, and is placed back just off the left edge.
		    tomy.add(mPhysicsWorld, this, CGPoint.ccp(- tomy.getWidth(), 150f));
		    tomy.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(5)));	
		    tomy.setMovingAction(CCRepeatForever.action(CCSequence.actions(
		    		CCFlipX.action(false), 
		    		CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(100f, 200f)), 
		    		CCJumpBy.action(0.5f * timeMul, CGPoint.ccp(0f, 0f), 20f, 2), CCDelayTime.action(0.2f * timeMul), 
		    		CCFlipX.action(true),
		    		CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(50f, -100f)), CCDelayTime.action(0.2f * timeMul), 
		    		CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 100f)), 		
		    		CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(550f, 200f)),
		    		CCJumpBy.action(0.6f * timeMul, CGPoint.zero(), 20f, 3), 
		    		CCDelayTime.action(0.3f * timeMul), 
		    		CCMoveTo.action(0.3f * timeMul, CGPoint.ccp(300f, -100f)), 
		    		CCPlace.action(CGPoint.ccp(-tomy.getWidth(), Util.touchYToPixel(150f))))));
		    tomy.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(5)));
		 
		}
				
		/**
		 * Creates one static body at the origin with four zero-density edge fixtures along the
		 * screen rectangle, converted from pixels to meters. The same PolygonShape is reset for
		 * each edge and is disposed once after the last fixture. This works because Box2D copies
		 * the shape into each fixture.
		 */
		private void setPhysicsBoundary(){
		    BodyDef groundBodyDef = new BodyDef();
		    groundBodyDef.position.set(0.0f, 0.0f);
			Body groundBody;
			
	    	// The body is created under the same world lock that tick takes around step.
	    	synchronized (mPhysicsWorld) {
	    		groundBody = mPhysicsWorld.createBody(groundBodyDef);
			}

		    PolygonShape groundBox = new PolygonShape();

		    float boundaryHeightMeter = Util.pixelToMeter(Util.getScreenHeight());
		    float boundaryWidthMeter = Util.pixelToMeter(Util.getScreenWidth());
	    	Vector2 leftTop = new Vector2(Util.pixelToMeter(0f), boundaryHeightMeter - Util.pixelToMeter(0f));
	    	Vector2 rightTop = new Vector2(boundaryWidthMeter - Util.pixelToMeter(0f), boundaryHeightMeter - Util.pixelToMeter(0f));
	    	Vector2 leftBottom = new Vector2(Util.pixelToMeter(0f), Util.pixelToMeter(0f));
	    	Vector2 rightBottom = new Vector2(boundaryWidthMeter - Util.pixelToMeter(0f), Util.pixelToMeter(0f));
	    	
	    	groundBox.setAsEdge(leftBottom, rightBottom);	// bottom edge
		    groundBody.createFixture(groundBox, 0.0f);
		    
		    groundBox.setAsEdge(leftTop, rightTop);	// top edge
		    groundBody.createFixture(groundBox, 0.0f);
		    
		    groundBox.setAsEdge(leftTop, leftBottom);	// left edge
		    groundBody.createFixture(groundBox, 0.0f);
		    
		    groundBox.setAsEdge(rightTop, rightBottom);  // right edge
		    groundBody.createFixture(groundBox, 0.0f);
		    groundBox.dispose();
		}
		
		/**
		 * Each frame steps the world by the frame delta with 8 velocity iterations and 1 position
		 * iteration. The method is synchronized on the layer, and the world lock is taken during
		 * step.
		 */
		final synchronized void tick(float delta) {
			
			// physics iteration
		    synchronized (mPhysicsWorld) {
		    	mPhysicsWorld.step(delta, 8 ,1);
			}
		    
		    // After the step, each body whose user data is a Unit is reconciled. A unit moving
		    // under its own actions drives its body, keeping the body's angle. Any other unit's
		    // sprite is moved to where physics put the body. A unit that reports it should be
		    // destroyed is destroyed in the same pass.
		    Iterator<Body> bodyIter = Util.bodiesOf(mPhysicsWorld);
		    while( true == bodyIter.hasNext() ) {
		    	Body body = bodyIter.next();
		    	Object userData = body.getUserData();
		    	if(null != userData && userData instanceof Unit) {
		    		Unit unit = (Unit) userData;
		    		
		    		// binding body and unit
		    		if(unit instanceof IMovable && ((IMovable)unit).isMoving()){
			    		body.setTransform(new Vector2(Util.pixelToMeter(unit.getCenterX()), Util.pixelToMeter(unit.getCenterY())), body.getAngle());
		    		}
		    		else unit.updatePosition(Util.meterToPixel(body.getPosition().x), Util.meterToPixel(body.getPosition().y));
		    		
		    		// destroy
		    		if(unit instanceof IDestroyable && true == ((IDestroyable)unit).physIsDestroy() ) {
		    			((IDestroyable)unit).physDestroy();
		    		}
		    			    		
		    		// moving state
		    		if(isStoneMoving && unit instanceof SimpleStone){
		    			// This check runs only after a shot, and only when the stone's body is
		    			// being visited. Once the stone has nearly stopped on both axes, it is
		    			// halted and the scene is replaced by StoryScene.
		    			if(mPlayStone.isAlmostStoppedXY()){
			    			isStoneMoving = false;
			    			mPlayStone.stop();
			    			CCDirector.sharedDirector().replaceScene(StoryScene.getScene());
		    			}
		    		}


		    	}
		    }
		    
		}
			
		@Override 
		public void onEnter(){
			super.onEnter();
			// Ticking starts only once the layer is on stage.
			schedule(tickCallback);
		}
		
		@Override 
		public void onExit(){
			super.onExit();
			Log.d("transition", "MenuScene: onExit()");
			// Unscheduling first keeps tick from stepping a world that is about to be disposed.
			// Each body's user data is cleared before the body is destroyed, and the world is
			// disposed only after the loop.
			unschedule(tickCallback);

			// destroy all bodies before disposing the world
			Iterator<Body> bodyIter = Util.bodiesOf(mPhysicsWorld);
		    while( true == bodyIter.hasNext() ) {
		    	Body body = bodyIter.next();
		    	body.setUserData(null);
		    	mPhysicsWorld.destroyBody(body);
		    }
			mPhysicsWorld.dispose();			
			removeAllChildren(true);
		}
				
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			boolean ret = false;
			
			// Only pointer index 0 can start a measurement; other pointers go straight to the
			// superclass.
			switch(event.getActionIndex()){
			case 0: // First Touch
				existFirstTouch = true;
				
				// touch 석돌
				if(mPlayStone.isSelected(event.getX(), event.getY())){
					if(mPlayStone.isShootable()) {
						mPlayPowerMeasure.setPosition(mPlayStone.getCenterX(), mPlayStone.getCenterY());
						mPlayPowerMeasure.start(event.getX(), event.getY());
						SoundManager.playEffect(R.raw.eff_ready);
					}
					else if(mPlayStone.isControlable()) {
						mPlayPowerMeasure.setPosition(mPlayStone.getCenterX(), mPlayStone.getCenterY());
						mPlayPowerMeasure.start(event.getX(), event.getY());
					}
				}				
				
				ret = super.ccTouchesBegan(event);
				break;
			default:
				ret = super.ccTouchesBegan(event);
				break;
			}
			return ret;
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			boolean ret = false;
			
			// 빠른 터치는 move 이전에 end로 넘어갈수 있다
			if(!existFirstTouch) return super.ccTouchesMoved(event);
			
			// measuring
			if(mPlayPowerMeasure.isMeasuring() && mPlayStone.isShootable()){
				float dist = mPlayPowerMeasure.move(event.getX(), event.getY());
				// A zero distance stops the ready sound and arms beforeStoppingEffect, so the next
				// nonzero move plays the sound again.
				if(dist == 0f) {
					SoundManager.stopEffect(R.raw.eff_ready);
					beforeStoppingEffect = true; 
				} else {
					if(beforeStoppingEffect){
						beforeStoppingEffect = false;
						SoundManager.playEffect(R.raw.eff_ready);
					}
				}
				mPlayStone.particleExhaustModify(0.5f * dist / 10.0f);
			} 

			ret = super.ccTouchesMoved(event);
			return ret;
		}
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			boolean ret = false;
						
			switch(event.getActionIndex()){
			case 0: 
				// A plain ACTION_UP with no recorded first touch is passed on unchanged. Otherwise
				// the flag is cleared here, so the next gesture has to begin again.
				if(event.getActionMasked() == MotionEvent.ACTION_UP && !existFirstTouch) return super.ccTouchesEnded(event);
				existFirstTouch = false;
				
				// Ending an active measurement always stops the ready sound, whether the result
				// becomes a shot, a steer or nothing.
				if(mPlayPowerMeasure.isMeasuring()){
					mPlayPowerMeasure.end(event.getX(), event.getY());
					SoundManager.stopEffect(R.raw.eff_ready);
					if(mPlayStone.isShootable()){						
						Vector2 shootPower = mPlayPowerMeasure.getPower();
						// A nonzero power shoots the stone, ends the tutorial if it is showing,
						// and sets isStoneMoving so tick watches for the stop. A zero power, such
						// as a tap without a drag, starts the tutorial unless it is already
						// showing.
						if(shootPower.len2() != 0.0f) { 
							if(mTutorial.isShoot()){
								mTutorial.endShoot(); 
							}	
							mPlayStone.physicsShoot(shootPower);
							SoundManager.playEffect(R.raw.eff_shoot);
							isStoneMoving = true;
						} else { 
							if(!mTutorial.isShoot()) {
								mTutorial.startShoot(this, mPlayStone);
							}
						}
					}
					else if(mPlayStone.isControlable()) {
						// Steering keeps the stone's current speed but points it opposite the drag
						// direction. For example, with speed 5 and direction (3, 4), nor gives
						// (0.6, 0.8), and multiplying by -5 gives (-3, -4).
						mPlayStone.physicsControl(mPlayPowerMeasure.getDirection().nor().mul(-mPlayStone.physicsGetVelocity().len()));
						SoundManager.playEffect(R.raw.eff_control);						
					}				
				} 
				
				ret = super.ccTouchesEnded(event);
				break;
			default:
				ret = super.ccTouchesEnded(event);
				break;
			}
		   return ret;
		}	 
		
		/**
		 * Only contacts that involve the stone do anything. The other body's user data becomes
		 * obst, which is null for a body without user data; then only stone.collision runs.
		 */
		private class CollisionListener implements ContactListener{
			@Override
			public void beginContact(Contact contact) {
				Log.d("Slide", "beginContact");
				Body bodyA = contact.getFixtureA().getBody();
				Body bodyB = contact.getFixtureB().getBody();
				Unit actorA = (Unit) bodyA.getUserData();
				Unit actorB = (Unit) bodyB.getUserData();
				
				SimpleStone stone = null;
				Unit obst = null;
				if(actorA instanceof SimpleStone){
					stone = (SimpleStone)actorA;
					obst = actorB;
				} else if(actorB instanceof SimpleStone){
					stone = (SimpleStone)actorB;
					obst = actorA;
				} else return;
				
				stone.collision();
				// A moving unit that is hit stops its movement, and from then on tick moves its
				// sprite from the body's position.
				if(obst instanceof IMovable) ((IMovable) obst).stopMoving();
				
				if(obst instanceof Obstacle) {
					((Obstacle) obst).collision();
					playHitEffect(stone);
					// Hitting any ObstacleFixed completes the title achievement, whether it is the
					// title or either tree.
					if(obst instanceof ObstacleFixed){
						AchievementOne.BREAK_THE_TITLE.complete();
					}
				}
			}

			@Override
			public void endContact(Contact contact) {
				Log.d("Slide", "endContact");
				Body bodyA = contact.getFixtureA().getBody();
				Body bodyB = contact.getFixtureB().getBody();
				Unit actorA = (Unit) bodyA.getUserData();
				Unit actorB = (Unit) bodyB.getUserData();
				if(actorA instanceof SimpleStone) {
					SimpleStone stone = (SimpleStone)actorA;
				} else if(actorB instanceof SimpleStone) {
					SimpleStone stone = (SimpleStone)actorB;
				} 
			}
			
	        private void playHitEffect(SimpleStone stone) {
				// The stone's absolute velocity sum chooses the sound: below 15 plays the slow
				// hit, and 15 or more plays the fast hit.
				if(stone.physicsGetAbsVelocitySum() < 15.0f) {
					SoundManager.playEffect(R.raw.eff_hit_slow);				
				} else {
					SoundManager.playEffect(R.raw.eff_hit_fast);
				}
	        }
		}
	};

	private static class ButtonLayer extends CCLayer {
		/**
		 * m_bOptionPop is true while the option menu is slid onto the screen.
		 */
		boolean m_bOptionPop = false;		
		CCMenu optionList;
		CCMenu btnList;
		ButtonLayer(){
			CCMenuItem temp;
												
			// Option Menu
			temp = CCMenuItemImage.item("main_info.png", "main_info.png", this, "infoBtnCallback");
			temp.setAnchorPoint(0f, 0f);
			CCMenuItem temp1 = CCMenuItemImage.item("main_sound_on.png", "main_sound_on.png", this, null);
			CCMenuItem temp2 = CCMenuItemImage.item("main_sound_off.png", "main_sound_off.png", this, null);
			CCMenuItemToggle soundToggle = CCMenuItemToggle.item(this, "soundBtnCallback", temp1, temp2);
			soundToggle.setAnchorPoint(0f, 0f);
			// Index 1 of each toggle is the off image, so the toggle opens showing the current
			// sound setting; the vibrate toggle below does the same.
			if(!SoundManager.isSoundOn()) soundToggle.setSelectedIndex(1);
			temp1 = CCMenuItemImage.item("main_vibrate_on.png", "main_vibrate_on.png", this, null);
			temp2 = CCMenuItemImage.item("main_vibrate_off.png", "main_vibrate_off.png", this, null);
			CCMenuItemToggle vibrateToggle = CCMenuItemToggle.item(this, "vibrateBtnCallback", temp1, temp2);
			vibrateToggle.setAnchorPoint(0f, 0f);
			if(!VibratorManager.isVibrate()) vibrateToggle.setSelectedIndex(1);

			// The info, sound and vibrate items sit in a row with no padding. The menu starts at x
			// equal to the screen width, off the right edge, until the settings button slides it
			// in.
			optionList = CCMenu.menu(temp,  soundToggle, vibrateToggle);
			optionList.setPosition(CGPoint.ccp(Util.getScreenWidth(), 0f));
			optionList.alignItemsHorizontally(0f);
			addChild(optionList);
			
			// 조작 버튼
			// openfeint 버튼
			temp = CCMenuItemImage.item("main_openfeint.png", "main_openfeint.png", this, "openfeintBtnCallback");
			temp.setAnchorPoint(0f, 0f);
			
			// option 버튼
			temp2 = CCMenuItemImage.item("main_settings.png", "main_settings.png", this, "settingsBtnCallback");
			// The settings button is anchored at its bottom-right corner and placed at the screen
			// width, so it sits in the bottom-right corner.
			temp2.setAnchorPoint(1f, 0f);
			temp2.setPosition(Util.getScreenWidth(), 0f);

			// more apps 버튼
			Locale locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale;
			String imageName;
			// Only the exact locale string ko_KR gets the Korean more-apps image; every other
			// locale gets the English one.
			if(locale.toString().equals("ko_KR")) imageName = "icon_moreapps_kor.png";
			else imageName = "icon_moreapps_en.png";
			CCMenuItem moreAppsBtn = CCMenuItemImage.item(imageName, imageName, this, "moreAppsBtnCallback");
			moreAppsBtn.setAnchorPoint(0f, 1f);
			moreAppsBtn.setPosition(0f, Util.touchYToPixel(167.0f));
			
			btnList = CCMenu.menu(temp, temp2, moreAppsBtn);
			btnList.setPosition(CGPoint.ccp(0f, 0f));
			addChild(btnList);
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);	
			Log.d(TAG_LOG, "ButtonLayer: onIsTouchEnabled " + enabled);
			optionList.setIsTouchEnabled(enabled);
			btnList.setIsTouchEnabled(enabled);
		}
		
		@Override
		public void onExit() {
			super.onExit();
			removeAllChildren(true);
		}
	
	    // btn callback
	    public void infoBtnCallback(Object obj){	    	
	    	Log.d(TAG_LOG, "infoBtnCallback");
	    	getParent().addChild(new InfoLayer(), 3, TAG_POPUP_LAYER);
	    }
	    
	    public void soundBtnCallback(Object obj){
	    	SoundManager.toggleSound();
	    }
	    
	    public void vibrateBtnCallback(Object obj){
	    	VibratorManager.toggleVibrate();
	    }
	    
		public void openfeintBtnCallback(Object obj){
			Dashboard.open();
		}

	    public void settingsBtnCallback(Object obj){
	    	Log.d(TAG_LOG, "settingsBtnCallback");
			// The flag flips first. A 0.5 s move then slides the option menu to x 540 when
			// opening, or back to the screen width when closing.
			m_bOptionPop = !m_bOptionPop;
			if(m_bOptionPop){		
				CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(540.0f, 0.0f));
				optionList.runAction(actionTo);
			}else{
				CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(Util.getScreenWidth(), 0.0f));
				optionList.runAction(actionTo);
			}
	    }
	    
	    public void moreAppsBtnCallback(Object obj){
	    	// FLAG_ACTIVITY_NEW_TASK is required because the viewer is started from the
	    	// application context rather than from an activity.
	    	Uri uri = Uri.parse("http://www.studio.example/moreapps");
	    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
	    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
	    }

	};

	/**
	 * Base class for full-screen popups. The shared background sprite is added first, so whatever
	 * a subclass adds draws over it.
	 */
	private static abstract class PopupLayer extends CCLayer {
		public PopupLayer() {
			CCSprite background = CCSprite.sprite("popup_bg.png");
			background.setAnchorPoint(CGPoint.zero());
			addChild(background);
		}
		
		protected abstract void initMenu();
		
		/**
		 * Clears the children, then detaches the popup. Detaching a running node calls onExit,
		 * which re-enables touch on the sibling layers.
		 */
		protected void destroy() {
			removeAllChildren(true);
			removeFromParentAndCleanup(true);
		}
		
		@Override
		public void onEnter() {
			// The casts assume the popup is a child of the scene built by getScene. Touch on the
			// button and game layers stays off for as long as the popup is on stage.
			super.onEnter();
			((ButtonLayer) getParent().getChildByTag( TAG_BUTTON_LAYER )).setIsTouchEnabled(false);
			((GameLayer) getParent().getChildByTag( TAG_GAME_LAYER )).setIsTouchEnabled(false);
		}

		@Override
		public void onExit() {
			super.onExit();
			((ButtonLayer) getParent().getChildByTag( TAG_BUTTON_LAYER )).setIsTouchEnabled(true);	
			((GameLayer) getParent().getChildByTag( TAG_GAME_LAYER )).setIsTouchEnabled(true);
		}
	}

	private static class QuitLayer extends PopupLayer {
		QuitLayer(){
			setIsKeyEnabled(true);
			setIsTouchEnabled(true);
			
			CCSprite bg = CCSprite.sprite("popup_quit_bg.png");
			bg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2.0f, Util.getScreenHeight() / 2.0f));
			addChild(bg);
			
			initMenu();
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			// Back is consumed but does nothing, so the popup stays until one of its buttons is
			// pressed.
			if(KeyEvent.KEYCODE_BACK == keyCode){
				return true;
			}
			else return false;
		}
		
		@Override
		protected void initMenu() {
			// yes button
			CCMenuItem btnYes = CCMenuItemImage.item("popup_quit_yes.png", "popup_quit_yes.png", this, "menuBtnYesCallback");
			btnYes.setAnchorPoint(CGPoint.zero());
			btnYes.setPosition(CGPoint.zero());
			
			// no button
			CCMenuItem btnNo = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "menuBtnNoCallback");
			btnNo.setAnchorPoint(CGPoint.zero());
			// The no button sits 11 pixels right of the yes button; for example, a 150-wide yes
			// button at x 0 puts no at x 161.
			btnNo.setPosition(CGPoint.ccp(
					btnYes.getPosition().x + btnYes.getContentSize().width + 11.0f, 
					btnYes.getPosition().y));

			// create menu
			CCMenu btnList = CCMenu.menu(btnYes, btnNo);
			// The menu's y is given in touch coordinates, 272 plus the button height, and
			// converted with touchYToPixel.
			btnList.setPosition(CGPoint.ccp(277.0f, Util.touchYToPixel(272.0f + btnYes.getContentSize().height)));
			addChild(btnList);
		}

		public void menuBtnYesCallback(Object sender){
			
			// destroy runs first, which removes the popup and restores touch to the other layers,
			// and then the activity is finished.
			destroy();
			CCDirector.sharedDirector().getActivity().finish();
		}

		public void menuBtnNoCallback(Object sender){
			destroy();
		}
	}
	private static class InfoLayer extends PopupLayer {
		/**
		 * These constants define the scroll viewport that the credits and help layers clip to:
		 * left edge 82, top 95 in touch coordinates, and height 324.
		 */
		private static int WINDOW_LEFT = 82;
		private static int WINDOW_TOP = 95;  
		private static int WINDOW_HEIGHT = 324;
		
		/**
		 * All four tab layers are created along with the popup; switching tabs only changes which
		 * of them is visible.
		 */
		CreditsLayer creditsLayer = new CreditsLayer();
		AboutLayer aboutLayer = new AboutLayer();
		ClassLayer classLayer = new ClassLayer();
		HelpLayer helpLayer = new HelpLayer();
		
		CCMenuItemToggle[] infoToggle;
		CCMenu btnList;
		CCMenu closeBtnList;
		
		int tabNum = 0;
		private boolean isClickAbout = false, isClickCredits = false;
		
		InfoLayer(){
			setIsKeyEnabled(true);
			CCSprite sprite; 
			
			// 배경 
			sprite = CCSprite.sprite("info_bg.png");
			sprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
			sprite.setPosition(CGPoint.ccp(0.0f, 0.0f));
			addChild(sprite);
			
			// creditsLayer
			addChild(creditsLayer);
			// Only the About layer is left visible, matching the About tab selected below.
			creditsLayer.setVisible(false);
			// aboutLayer
			addChild(aboutLayer);
			// classLayer
			addChild(classLayer);
			classLayer.setVisible(false);
			// helpLayer
			addChild(helpLayer);
			helpLayer.setVisible(false);
			
			// 버튼 
			infoToggle = new CCMenuItemToggle[4];
			int index = 0;
			// onItem holds the _on art and is index 1, which setTabs selects for the active tab.
			CCMenuItem onItem = CCMenuItemImage.item("info_credits_on.png", "info_credits_on.png", this, null);
			CCMenuItemImage offItem = CCMenuItemImage.item("info_credits_off.png", "info_credits_off.png", this, "creditsBtnCallback");
			// The toggle's own selector runs the tab callback, and that callback's setTabs then
			// overrides whichever index the toggle switched to.
			infoToggle[index] = CCMenuItemToggle.item(this, "creditsBtnCallback", offItem, onItem);
			infoToggle[index].setAnchorPoint(0f, 1f);
			infoToggle[index].setPosition(498f, Util.touchYToPixel(117f));
			// About 
			index++;
			onItem = CCMenuItemImage.item("info_about_on.png", "info_about_on.png", this, null);
			offItem = CCMenuItemImage.item("info_about_off.png", "info_about_off.png", this, "aboutBtnCallback");
			infoToggle[index] = CCMenuItemToggle.item(this, "aboutBtnCallback", offItem, onItem);
			infoToggle[index].setAnchorPoint(0f, 1f);
			infoToggle[index].setPosition(498f, Util.touchYToPixel(198f));
			infoToggle[index].setSelectedIndex(1);
			// Setting tabNum to 1 keeps setTabs in step with the About tab selected just above.
			tabNum = 1;
			index++;
			onItem = CCMenuItemImage.item("info_help_on.png", "info_help_on.png", this, null);
			offItem = CCMenuItemImage.item("info_help_off.png", "info_help_off.png", this, "helpBtnCallback");
			infoToggle[index] = CCMenuItemToggle.item(this, "helpBtnCallback", offItem, onItem);
			infoToggle[index].setAnchorPoint(0f, 1f);
			infoToggle[index].setPosition(498f, Util.touchYToPixel(266f));
			index++;
			onItem = CCMenuItemImage.item("info_class_on.png", "info_class_on.png", this, null);
			offItem = CCMenuItemImage.item("info_class_off.png", "info_class_off.png", this, "classBtnCallback");
			infoToggle[index] = CCMenuItemToggle.item(this, "classBtnCallback", offItem, onItem);
			infoToggle[index].setAnchorPoint(0f, 1f);
			infoToggle[index].setPosition(498f, Util.touchYToPixel(326f));
			// The Class tab is shown only for ko_KR, the only locale for which ClassLayer has
			// content.
			if(CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale.toString().equals("ko_KR")) infoToggle[index].setVisible(true);
			else infoToggle[index].setVisible(false);
			
			btnList = CCMenu.menu(infoToggle);
			btnList.setPosition(CGPoint.ccp(0, 0));
			addChild(btnList);
			
			// 버튼 
			CCMenuItem closeBtn = CCMenuItemImage.item("stage_close.png", "stage_close.png", this, "closeBtnCallback");
			closeBtn.setAnchorPoint(1.0f, 1.0f);
			// The button is anchored at its top-right corner and the menu is placed at the
			// screen's top-right, so the button sits in that corner.
			closeBtn.setPosition(0f, 0f);
			
			closeBtnList = CCMenu.menu(closeBtn);
			closeBtnList.setPosition(CGPoint.ccp(Util.getScreenWidth(), Util.getScreenHeight()));
			addChild(closeBtnList);
	    }

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if(KeyEvent.KEYCODE_BACK == keyCode){
				// Back closes only the info popup, through the same destroy path as the close
				// button.
				destroy();
				return true;
			}
			else return false;
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			// Forwards the flag to the close menu and the About layer's link menu.
			super.setIsTouchEnabled(enabled);	
			closeBtnList.setIsTouchEnabled(enabled);
			aboutLayer.setIsTouchEnabled(enabled);
		}
	    
	    public void closeBtnCallback(Object obj){
	    	destroy();
	    }
	    
	    /**
	     * Each tab callback sets tabNum, refreshes the toggle images through setTabs, and shows
	     * only its own layer. The Credits and About callbacks also record the visit for
	     * achieveMeldator.
	     */
	    public void creditsBtnCallback(Object obj){
	    	tabNum = 0;
	    	setTabs();
	    	creditsLayer.setVisible(true);
	    	aboutLayer.setVisible(false);
			classLayer.setVisible(false);
			helpLayer.setVisible(false);
			isClickCredits = true;
			achieveMeldator();
	    }
	    
	    public void aboutBtnCallback(Object obj){
	    	tabNum = 1;
	    	setTabs();
	    	creditsLayer.setVisible(false);
			aboutLayer.setVisible(true);
			classLayer.setVisible(false);
			helpLayer.setVisible(false);
			isClickAbout = true;
			achieveMeldator();
	    }
	    
	    public void helpBtnCallback(Object obj){
	    	tabNum = 2;
	    	setTabs();
	    	creditsLayer.setVisible(false);
			aboutLayer.setVisible(false);
			classLayer.setVisible(false);
			helpLayer.setVisible(true);
	    }
	    
	    public void classBtnCallback(Object obj){
	    	tabNum = 3;
	    	setTabs();
	    	creditsLayer.setVisible(false);
			aboutLayer.setVisible(false);
			classLayer.setVisible(true);
			helpLayer.setVisible(false);
	    }
	    
	    static class CreditsLayer extends CCLayer{
	    	/**
	    	 * myLayer holds the credit images and is the part that scrolls. The outer layer stays
	    	 * fixed, so its visit can clip the content to the viewport.
	    	 */
	    	CCLayer myLayer = CCLayer.node();
	    	int layerHeight = 0;
	    	
			CreditsLayer(){
				setIsTouchEnabled(true);
				addChild(myLayer);
				myLayer.setAnchorPoint(CGPoint.ccp(0f, 1f));
				myLayer.setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
				
				CCSprite credit = CCSprite.sprite("info_credit_0.png");
				credit.setAnchorPoint(CGPoint.ccp(0f, 1f));
				credit.setPosition(CGPoint.zero());
				myLayer.addChild(credit);
				// layerHeight is the stacked height of both images, with the second image placed
				// directly under the first.
				layerHeight += credit.getContentSize().height;

				CCSprite creditAd = CCSprite.sprite("info_credit_1.png");
				creditAd.setAnchorPoint(CGPoint.ccp(0f, 1f));
				creditAd.setPosition(CGPoint.ccp(0, -credit.getContentSize().height));
				myLayer.addChild(creditAd);
				layerHeight += creditAd.getContentSize().height;				
			}
			
			/**
			 * Showing restarts the scroll from the bottom. Hiding stops it, which also ends the
			 * runScroll loop, and takes no touch until shown again.
			 */
			@Override
			public void setVisible(boolean visible) {
				// Showing the layer restarts the scroll from the bottom of the viewport. Hiding it
				// stops the scroll, which also ends the runScroll loop, and turns touch off until
				// the layer is shown again.
				super.setVisible(visible);
				setIsTouchEnabled(visible);
				if(visible) runScroll();
				else myLayer.stopAllActions();
			}
			
			public void runScroll(){
				// Starts the content at the bottom of the viewport and moves it up to moveToY,
				// then calls itself to loop. The duration scales with the remaining distance; for
				// example, if moveToY is 1000 and the layer starts at 100, the move takes 20 × 900
				// / 1000 = 18 s.
				myLayer.setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT)));
				float moveToY = (Util.touchYToPixel(WINDOW_TOP) + layerHeight); 
				CCSequence action = CCSequence.actions(
						CCMoveTo.action(20.0f * (moveToY - myLayer.getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)), 
						CCCallFunc.action(this, "runScroll")
				);
				myLayer.runAction(action);
			}
			
			@Override 
			public void visit(GL10 gl){
				// The scissor rectangle limits drawing to the viewport: it starts at x 82, is 324
				// pixels high, and is as wide as myLayer's content size.
				gl.glEnable(GL10.GL_SCISSOR_TEST);       
			    gl.glScissor(WINDOW_LEFT, (int)Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT), (int)myLayer.getContentSize().width, WINDOW_HEIGHT);
			    super.visit(gl);
			    gl.glDisable(GL10.GL_SCISSOR_TEST);              
			}
			
			private float touchBeforeY;
	        @Override
	        public boolean ccTouchesBegan(final MotionEvent event) {
	    		Log.d(TAG_LOG, "TouchesBegan");    			
	            // A touch stops the automatic scroll and remembers the finger's y position for
	            // dragging.
	            myLayer.stopAllActions();
	    		touchBeforeY = event.getY();
	            return super.ccTouchesBegan(event);
	        }

	        @Override
	        public boolean ccTouchesMoved(final MotionEvent event) {
	        	Log.d(TAG_LOG, "MoveBefore: " + getPosition().y);
	        	// The content follows the finger at twice its speed. Touch y grows downward while
	        	// layer y grows upward, so a finger moving down 10 pixels lowers the layer by 20.
	        	myLayer.setPosition(myLayer.getPosition().x, myLayer.getPosition().y - (event.getY() - touchBeforeY) * 2f);
	        	touchBeforeY = event.getY();
	    		Log.d(TAG_LOG, "MoveAfter: " + getPosition().y);
	        	return super.ccTouchesMoved(event);
	        }
	        
	    	@Override
	        public boolean ccTouchesEnded(final MotionEvent event) {
	        	Log.d(TAG_LOG, "MoveEnd: " + getPosition().y);
	        	Log.d(TAG_LOG, "MoveBefore: " + getPosition().y);
	        	// On release, content dragged below the viewport top snaps back to it in 0.5 s.
	        	// Content pushed past top plus layerHeight snaps to the start position plus
	        	// layerHeight. Anything in between resumes scrolling with runScroll's proportional
	        	// timing and then loops.
	        	if(myLayer.getPosition().y < Util.touchYToPixel(WINDOW_TOP)){
	        		CCMoveTo action = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
	    			myLayer.runAction(action);
	        	}
	        	else if(myLayer.getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight){
	        		CCMoveTo action = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) + layerHeight));
	    			myLayer.runAction(action);
	        	}
	        	else{ 
	    			float moveToY = (Util.touchYToPixel(WINDOW_TOP) + layerHeight); 
	    			CCSequence action = CCSequence.actions(
	    					CCMoveTo.action(20.0f * (moveToY - myLayer.getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)), 
	    					CCCallFunc.action(this, "runScroll")
	    			);
	    			myLayer.runAction(action);
	        	}
	    		
	            return super.ccTouchesEnded(event);
	        }    		
	    }
	    
	    static class AboutLayer extends CCLayer{
			CCMenu subBtnList;
			
			/**
			 * setVisible ties touch to visibility, so the three link buttons respond only while
			 * the About tab is shown.
			 */
			AboutLayer(){
				CCSprite character = CCSprite.sprite("info_char.png");
		    	character.setAnchorPoint(CGPoint.ccp(0, 1));
		    	character.setPosition(CGPoint.ccp(109, Util.touchYToPixel(100)));
		    	addChild(character);
		    	
		    	CCMenuItemImage infoBtn1 = CCMenuItemImage.item("info_homepage.png", "info_homepage.png", this, "homepageBtnCallback");
		    	CCMenuItemImage infoBtn2 = CCMenuItemImage.item("info_cs.png", "info_cs.png", this, "csBtnCallback");
		    	CCMenuItemImage infoBtn3 = CCMenuItemImage.item("info_twitter.png", "info_twitter.png", this, "twitterBtnCallback");
		    	subBtnList = CCMenu.menu(infoBtn1, infoBtn2, infoBtn3);
		    	subBtnList.alignItemsHorizontally();
		    	subBtnList.setPosition(CGPoint.ccp(284, Util.touchYToPixel(273)));
		    	addChild(subBtnList);
		    	
				CCSprite copyright = CCSprite.sprite("info_copyright.png");
		    	copyright.setAnchorPoint(CGPoint.ccp(0, 1));
		    	copyright.setPosition(CGPoint.ccp(109, Util.touchYToPixel(341)));
		    	addChild(copyright);
		    	
			}
			
			/**
			 * Each link callback opens a fixed link in an external viewer from the application
			 * context, with the same new-task flag as the more-apps button.
			 */
			public void twitterBtnCallback (Object obj){
				Log.d( "twitterBtn", "clicked");
				Uri uri = Uri.parse("http://twitter.com/example_studio");
		    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
		    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			public void homepageBtnCallback (Object obj){
				Log.d( "homepage", "clicked");
				Uri uri = Uri.parse("http://www.studio.example");
		    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
		    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			public void csBtnCallback (Object obj){
				Log.d( "csBtn", "clicked");
			    // Builds a send intent with a fixed subject, an empty body and one recipient.
			    Intent i = new Intent (android.content.Intent.ACTION_SEND);
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    i.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			    i.setType("text/email");
			    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "[CS][" + "SlideCONy" + "]");
			    i.putExtra(Intent.EXTRA_TEXT, "");
			    i.putExtra(Intent.EXTRA_EMAIL, new String[] {"appstore@studio.example"});
			    CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			@Override
			public void setIsTouchEnabled(boolean enabled) {
				super.setIsTouchEnabled(enabled);	
				subBtnList.setIsTouchEnabled(enabled);
			}
			
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);	
				setIsTouchEnabled(visible);
			}
	    }
	    
	    static class ClassLayer extends CCLayer{
	    	ClassLayer(){
	    		// Outside ko_KR this layer stays empty.
	    		if(CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale.toString().equals("ko_KR")){
	    			CCSprite classSprite = CCSprite.sprite("info_class.png");
	    			classSprite.setAnchorPoint(CGPoint.ccp(0, 1));
	    			classSprite.setPosition(WINDOW_LEFT + 3, Util.touchYToPixel(109));
	    			addChild(classSprite);
	    		}
	    	}
	    }
	    
	    static class HelpLayer extends CCLayer{
	    	private float touchBeforeY;
	    	int layerHeight = 0;
	    	
			/**
			 * Scrolls and clips like CreditsLayer, but this layer moves itself rather than an
			 * inner layer, so setPosition, runAction and stopAllActions act on the help layer
			 * directly.
			 */
			HelpLayer(){
				setIsTouchEnabled(true);
				
				CCSprite help;
				Locale locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale;
				// The help image is chosen by exact locale string: ko_KR, then ja_JP, and English
				// for anything else.
				if(locale.toString().equals("ko_KR")) help = CCSprite.sprite("info_help_kr.png");
				else if(locale.toString().equals("ja_JP")) help = CCSprite.sprite("info_help_jp.png");
				else help = CCSprite.sprite("info_help_en.png");
    			help.setAnchorPoint(CGPoint.ccp(0, 1));
    			help.setPosition(CGPoint.ccp(15, 0));
    			addChild(help);
    			// layerHeight is the single image's height; runScroll and the release snapping use
    			// it to find the end of the content.
    			layerHeight += help.getContentSize().height;
    			
    			// setting
    			setAnchorPoint(CGPoint.ccp(0, 1));
    			setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
	    	}
	    	
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				setIsTouchEnabled(visible);
				if(visible) runScroll();
				else stopAllActions();
			}
			
			public void runScroll(){
				setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT)));
				float moveToY = (Util.touchYToPixel(WINDOW_TOP) + layerHeight); 
				CCSequence action = CCSequence.actions(
						CCMoveTo.action(20.0f * (moveToY - getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)), 
						CCCallFunc.action(this, "runScroll")
				);
				runAction(action);
			}
			
			@Override 
			public void visit(GL10 gl){
				gl.glEnable(GL10.GL_SCISSOR_TEST);       
			    gl.glScissor(WINDOW_LEFT, (int)Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT), (int)getContentSize().width, WINDOW_HEIGHT);
			    super.visit(gl);
			    gl.glDisable(GL10.GL_SCISSOR_TEST);              
			}
			
	        @Override
	        public boolean ccTouchesBegan(final MotionEvent event) {
	    		Log.d(TAG_LOG, "TouchesBegan");    			
	            stopAllActions();
	    		touchBeforeY = event.getY();
	            return super.ccTouchesBegan(event);
	        }

	        @Override
	        public boolean ccTouchesMoved(final MotionEvent event) {
	        	Log.d(TAG_LOG, "MoveBefore: " + getPosition().y);
	        	setPosition(getPosition().x, getPosition().y - (event.getY() - touchBeforeY) * 2f);
	        	touchBeforeY = event.getY();
	    		Log.d(TAG_LOG, "MoveAfter: " + getPosition().y);
	        	return super.ccTouchesMoved(event);
	        }
	        
	    	@Override
	        public boolean ccTouchesEnded(final MotionEvent event) {
	        	Log.d(TAG_LOG, "MoveEnd: " + getPosition().y);
	        	Log.d(TAG_LOG, "MoveBefore: " + getPosition().y);
	        	if(getPosition().y < Util.touchYToPixel(WINDOW_TOP)){
	        		CCMoveTo action = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
	    			runAction(action);
	        	}
	        	else if(getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight){
	        		CCMoveTo action = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) + layerHeight));
	    			runAction(action);
	        	}
	        	else{ 
	    			float moveToY = (Util.touchYToPixel(WINDOW_TOP) + layerHeight); 
	    			CCSequence action = CCSequence.actions(
	    					CCMoveTo.action(20.0f * (moveToY - getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)), 
	    					CCCallFunc.action(this, "runScroll")
	    			);
	    			runAction(action);
	        	}
	    		
	            return super.ccTouchesEnded(event);
	        }    		
	    }
	    	    
	    /**
	     * Selects index 1, the on image, only for the tab that matches tabNum, and index 0 for the
	     * rest. For example, tabNum 2 lights Help and resets Credits, About and Class.
	     */
	    private void setTabs(){
	    	for(int i = 0; i < infoToggle.length; i ++){
	    		if(i == tabNum) infoToggle[i].setSelectedIndex(1);
	    		else infoToggle[i].setSelectedIndex(0);
	    	}
	    }
	    
	    /**
	     * The achievement completes only after both Credits and About have been tapped, in either
	     * order. Both flags are then reset, so completing it again needs both taps again. The
	     * About tab shown when the popup opens does not count until its button is tapped.
	     */
	    private void achieveMeldator(){
	    	if(isClickAbout && isClickCredits){
	    		AchievementOne.MELDATOR.complete();
	    		isClickAbout = false;
	    		isClickCredits = false;
	    	}
	    }
				
		/**
		 * InfoLayer builds all its menus in its constructor, so this hook has nothing to add.
		 */
		@Override
		protected void initMenu() {
		}
	}
}
