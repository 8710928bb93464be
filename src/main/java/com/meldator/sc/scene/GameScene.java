/*
 * Builds and runs one playable level: getScene stacks a physics game-area layer, a HUD layer and,
 * for main stage 3, a snow layer into a cocos2d scene, and modal popup layers are later added on
 * top under TAG_POPUP_LAYER. Each frame the game area steps a zero-gravity Box2D world, syncs unit
 * sprites with their bodies, and drives the stone through shooting, control, stopping, game over
 * and the goal animations. A contact listener turns stone collisions into effects, sounds and
 * achievement progress. The HUD and the game area reach each other through the parent scene's
 * tags. Popups pause the director and disable both layers' touches until they exit, and their
 * buttons end in retryGame, quitGame or playNextLevel, which replace the scene and maintain a
 * shared static retry counter.
 */
package com.meldator.sc.scene;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.market.billing.MarketPurchaseManager;
import com.meldator.sc.R;
import com.meldator.sc.action.ParticleSnow;
import com.meldator.sc.activity.FacebookActivity;
import com.meldator.sc.activity.TwitterActivity;
import com.meldator.sc.cocos2d.CCMenu;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.GameScore;
import com.meldator.sc.data.LiftingCharacter;
import com.meldator.sc.data.LiftingStage;
import com.meldator.sc.data.StageInfo;
import com.meldator.sc.facebook.SessionStore;
import com.meldator.sc.game.unit.Background;
import com.meldator.sc.game.unit.Basis;
import com.meldator.sc.game.unit.Bomb;
import com.meldator.sc.game.unit.BoosterField;
import com.meldator.sc.game.unit.Coin;
import com.meldator.sc.game.unit.Eatable;
import com.meldator.sc.game.unit.Goal;
import com.meldator.sc.game.unit.IcyCube;
import com.meldator.sc.game.unit.IcyField;
import com.meldator.sc.game.unit.Item;
import com.meldator.sc.game.unit.MagneticField;
import com.meldator.sc.game.unit.ObsFixedMoving;
import com.meldator.sc.game.unit.Obstacle;
import com.meldator.sc.game.unit.ObstacleFixed;
import com.meldator.sc.game.unit.ObstacleSensor;
import com.meldator.sc.game.unit.SimpleStone;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.game.unit.TinyCoin;
import com.meldator.sc.game.unit.Unit;
import com.meldator.sc.game.util.AchievementOne;
import com.meldator.sc.game.util.PowerMeasure;
import com.meldator.sc.game.util.ScoreBoard;
import com.meldator.sc.game.util.Scroller;
import com.meldator.sc.game.util.StageLoader;
import com.meldator.sc.game.util.Tutorial;
import com.meldator.sc.protocol.IDestroyable;
import com.meldator.sc.protocol.IEffect;
import com.meldator.sc.protocol.IEffectOverTime;
import com.meldator.sc.protocol.IMovable;
import com.meldator.sc.type.CharacterType;
import com.meldator.sc.type.ItemType;
import com.meldator.sc.type.WallType;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;
import com.meldator.sc.util.VibratorManager;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * 게임 씬.
 */
public class GameScene {
	/**
	 * Tags double as z-orders in addChild, so popups (4) and the over-popup layer (5) draw above
	 * the HUD (2), which draws above the game area (0) and the snow (1).
	 */
	public final static int TAG_GAMEINFO_LAYER = 2;
	public final static int TAG_TUTORIAL_LAYER = 3;
	private final static int TAG_POPUP_LAYER = 4;
	private static final int TAG_OVERPOPUP_LAYER = 5;
	
	private final static int TAG_GAMEAREA_LAYER = 0;
	private final static int TAG_SNOW_LAYER = 1;
	private final static String TAG_LOG = "GameScene";
	
	/**
	 * Builds a fresh scene from the current GameInfo stage indices; the game area's constructor
	 * has already parsed the stage into its physics world by the time the layers are added.
	 */
	public static CCScene getScene() {
		CCScene scene = CCScene.node();
		GameAreaLayer gameArea = new GameAreaLayer();
		GameInfoLayer gameInfo = new GameInfoLayer();
		scene.addChild(gameArea,
				TAG_GAMEAREA_LAYER, TAG_GAMEAREA_LAYER);
		scene.addChild(gameInfo,
				TAG_GAMEINFO_LAYER, TAG_GAMEINFO_LAYER);
		
		// Main stage index 3 is the fourth stage as displayed, since the HUD shows index + 1; only
		// that stage gets the snow overlay, drawn between the game area and the HUD.
		if (GameInfo.getMainStage() == 3) {
			scene.addChild(new SnowLayer(),
					TAG_SNOW_LAYER, TAG_SNOW_LAYER);
		}
		
		// init must follow the addChild calls: it calls getGameInfoLayer, which finds the HUD
		// through getParent, and it may add a HelpLayer to that same parent.
		gameArea.init();
		
		//Create a Facebook Instance
		mFacebook = new Facebook(FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		
		//Restore session if one exists
		SessionStore.restore(mFacebook, CCDirector.sharedDirector().getActivity().getApplicationContext());
		
		return scene;
	}
	
	static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * These statics are recreated on every getScene call, so each retry or next level builds a new
	 * client and restores the stored session into it.
	 */
	static Facebook mFacebook ;
	static AsyncFacebookRunner mAsyncRunner;
	/**
	 * Fills the localized sns_text format with the current total score and passes it to
	 * FacebookActivity as the fb_text extra; FLAG_ACTIVITY_NEW_TASK is required because the
	 * activity is started from the application context rather than from an Activity.
	 */
	private static void mOnClickFacebookButton() {
		
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
		String fb_text = String.format(context.getString(R.string.sns_text), GameScore.getTotalScore());
		Intent intent = new Intent(context, FacebookActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fb_text", fb_text);
		context.startActivity(intent);
	}
	/**
	 * 트위터 버튼을 불렀을 때의 핸들러.
	 */
	private static void mOnClickTwitterButton() {
		Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
        	
		// Same launch path as the Facebook button, but no text extra is passed.
		Intent intent = new Intent(context, TwitterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/*
	 * 다음 레벨로 넘어간다. 순서는 서브 > 메인
	 */
	private static void playNextLevel(CCScene parent) {
		// 정식 버전을 구매하지 않았으면 1-7 이후로 진행하지 않음
		if(GameInfo.getMainStage() == 0 && GameInfo.getSubStage() == 6 && !MarketPurchaseManager.getInstance().isPurchased("buy_fullversion")){
			// The purchase gate is tested before the normal sub-stage and main-stage advance, so
			// it applies even though a later sub-stage exists; quitGame also clears the retry
			// counter.
			quitGame();
		} else if (GameInfo.getSubStage() + 1 < StageInfo.getSubLength(GameInfo.getMainStage())) {
			// 같은 단계의 레벨끼리
			GameInfo.setSubStage(GameInfo.getSubStage() + 1);
			// Example: with 8 sub-stages in the current main stage and sub 5, 6 < 8 so sub becomes
			// 6 and a brand-new scene is built from it; the retry streak resets because this is a
			// new level, not a retry.
			CCDirector.sharedDirector().replaceScene(GameScene.getScene());
			PopupLayer.resetRetryCnt();
		} else if (GameInfo.getMainStage() + 1 < StageInfo.getMainLength()) {
			// 다른 단계의 레벨끼리
			if (LiftingStage.isOpened(GameInfo.getMainStage() + 1)) {
				// 해금된 경우
				GameInfo.setMainStage(GameInfo.getMainStage() + 1); 
				// Entering a newly unlocked main stage always starts at its first sub-stage.
				GameInfo.setSubStage(0);
				CCDirector.sharedDirector().replaceScene(GameScene.getScene());
				PopupLayer.resetRetryCnt();
			} else {
				// 해금 조건을 만족하지 못한 경우
				quitGame();
			}
		} else {
			// 마지막 레벨
			final LastStageLayer lastStage = new LastStageLayer();
			// After the final level of the final main stage no scene is replaced; the
			// LastStageLayer popup is added to the current scene, and its OK button quits to the
			// stage list.
			parent.addChild(lastStage, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}
	}
	
	/**
	 * Rebuilds the same level from the unchanged GameInfo indices and counts the attempt toward
	 * the STRONG_SPIRIT retry achievement.
	 */
	private static void retryGame() {
		CCDirector.sharedDirector().replaceScene(GameScene.getScene());
		PopupLayer.retryCntUp();
	}
	
	/**
	 * Returns to the stage-selection scene and zeroes the retry streak, so only consecutive
	 * retries of one level are counted.
	 */
	private static void quitGame() {
		CCDirector.sharedDirector().replaceScene(StageScene.getScene());
		PopupLayer.resetRetryCnt();
	}
	
	/**
	 * Owns the level's physics world and the stone, goal and background instances created by
	 * StageLoader. tick keeps bodies and sprites in step and runs the stone's state machine,
	 * CollisionListener reacts to contacts during each world step, and the touch handlers turn
	 * drags into shots, controls, scrolls and skill use.
	 */
	public static class GameAreaLayer extends CCLayer {
		private boolean isTutorial = false;
		private Tutorial mTutorial;
		/**
		 * Exact coin count that earns SWEEP on level 1-3 (main 0, sub 2).
		 */
		private final int SWEEP_ACHIEVEMENT = 11;
		
		// 게임 영역 관련 변수
		final private World mPhysicsWorld;	
		final public Stone mStone;
		final private PowerMeasure mPowerMeasure;
		final private Goal mGoal;
		final private Background mBackground;
		final private Scroller mScroller;
		/**
		 * Set when a shot is fired and cleared when the stone stops; tick runs the control, trap
		 * and stop logic only while it is true.
		 */
		private boolean isStoneMoving = false;
		
		// 결과 이미지 노드의 갱신을 위함
		public CCNode goalPointImage = CCNode.node();
		/**
		 * Last goal point shown by updateGoalPoint; -1 means the stone has not yet been scored in
		 * the goal, which selects the pop-in branch there and makes the unfreeze path in tick skip
		 * the completion animation.
		 */
		private int beforeGoalPoint = -1;
		/**
		 * Set by callback_animLevelComplete and consumed at the end of the next tick, which spawns
		 * the star burst at goalParticlePos.
		 */
		private boolean drawGoalParticle = false;
		private CGPoint goalParticlePos;
		
		GameAreaLayer() {	
			setIsTouchEnabled(true);

			// init physics world
			Vector2 gravity = new Vector2(0, 0);
			// Zero gravity means the stone moves only by shots, controls and field forces; the
			// second argument lets resting bodies sleep.
			mPhysicsWorld = new World(gravity, true);        
			// Continuous collision keeps a fast stone from passing through thin walls between
			// steps.
			mPhysicsWorld.setContinuousPhysics(true);
			// The listener is installed before any step so every contact during tick reaches
			// beginContact and endContact.
			mPhysicsWorld.setContactListener(new CollisionListener());

			// create objects
			StageLoader maker = new StageLoader(mPhysicsWorld, this);
			// parsing fills the world from the current stage before the Stone, Goal and Background
			// instances are read below.
			maker.parsing();
			mStone = Stone.getInstance();
			mGoal = Goal.getInstance();
			mBackground = Background.getInstance();
			mPowerMeasure = new PowerMeasure(mStone.getRadius());
			// The power gauge starts at the stone's centre; ccTouchesBegan repositions it before
			// each measurement.
			mPowerMeasure.add(this, CGPoint.ccp(mStone.getCenterX(), mStone.getCenterY()));  
			mScroller = Scroller.make(this);

			// 배경이 여러 장이면 스크롤 위치를 배경 길이만큼 옮겨둔다
			if(Background.getCount()>1) {
				// With several background images the view starts shifted by the background length;
				// onEnterTransitionDidFinish pans back once the scene transition ends.
				mScroller.moveAt(Background.getLength());
			}				
		}

		/**
		 * Called once by getScene after the layer is attached: syncs the HUD with the stone's shot
		 * count and state, enables the skill button, and sets up the tutorial on the first level.
		 */
		public void init() {
			updateGameInfoLayer();
			
			//입문하는 분을 위한 TIP
			if (GameInfo.getMainStage() == 0 && GameInfo.getSubStage() == 0) {
				// Only level 1-1 runs the tutorial; isTutorial guards every mTutorial call
				// elsewhere, since mTutorial stays null on other levels.
				isTutorial = true;
				mTutorial = new Tutorial();
				mTutorial.startShoot(this, mStone);
				// The help popup is added unless the player switched it off with its no-appear
				// toggle; being a PopupLayer it blocks game touches until it closes.
				if(!Tutorial.isHelpNoAppear())
					getParent().addChild(new HelpLayer(true), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
				mTutorial.init();
			}
		}
		
		private void updateGameInfoLayer() {
			getGameInfoLayer().updateShootingLimit(mStone.getLeftShooting());
			getGameInfoLayer().updateState(mStone.getState());
			getGameInfoLayer().enableSkill(true);
		}

		public GameInfoLayer getGameInfoLayer() {
			// Finds the HUD by tag in the parent scene, so it only works after getScene has
			// attached both layers.
			return ((GameInfoLayer)getParent().getChildByTag(TAG_GAMEINFO_LAYER));
		}

		
		// 애니메이션 프레임 간격
		final private static float FRAME_INTERVAL = (float)(CCDirector.sharedDirector().getAnimationInterval());
		private static float rdelta = 0;
		
		/**
		 * Tick.
		 * 
		 * @param delta
		 *            delta
		 */
		final synchronized void tick(float delta) {
			// Steps by the real frame delta with 8 velocity and 1 position iterations while
			// holding the world's monitor; contact callbacks fire inside this call, before the
			// sync loop below sees the new positions.
			synchronized(mPhysicsWorld) {
				mPhysicsWorld.step(delta, 8, 1);
			}			
			rdelta = 0f;
			// render unit after checking that move
			Iterator<Body> it = Util.bodiesOf(mPhysicsWorld);
			while (it.hasNext()) {
				final Body body = it.next();

				final Object userData = body.getUserData();
				if (userData != null && userData instanceof Unit) {
					final Unit unit = (Unit) userData;

					// Movable units drive their own bodies: while moving, the body is moved to the
					// unit's pixel centre converted to metres. A contact sets isMoving false, so
					// for one frame the body is left where physics put it and the unit is switched
					// back to moving for the next frame.
					if (unit instanceof IMovable) {
						if (((IMovable)unit).isMoving()) {
							body.setTransform(new Vector2(	Util.pixelToMeter(unit.getCenterX()), 
														Util.pixelToMeter(unit.getCenterY())), 
										   body.getAngle());
						} else {
							((IMovable) unit).setIsMoving(true);
						}
					} else {
				    	// Every other unit follows its body: the body's metre position is
				    	// converted to pixels and handed to the unit.
				    	unit.updatePosition(Util.meterToPixel(body.getPosition().x), Util.meterToPixel(body.getPosition().y));
					}


					// These checks are exclusive: a destroyable unit is never also treated as an
					// over-time effect or as the stone in this loop.
					if (unit instanceof IDestroyable) {
						if (((IDestroyable) unit).physIsDestroy()) {
							((IDestroyable) unit).physDestroy();
						}						
					} else if (unit instanceof IEffectOverTime) {
						// Over-time effects act on the stone every frame, but only while it is not
						// burned.
						if(!mStone.isBurned()){						
							((IEffectOverTime) unit).influence(mStone);
						}
					} else if (unit instanceof Stone) {

						// The goal point for the stone's current centre is computed every frame;
						// it drives both the floating point image and the completion decision when
						// the stone stops.
						final int goalPoint = mGoal.point(mStone.getCenterX(), mStone.getCenterY());
						// 돌이 움직이고 있을 때
						if(isStoneMoving){
							// 전진 상태와 컨트롤 상태 결정
							if (mGoal.isControlArea(mStone.getCenterX(), mStone.getCenterY())) {
								mStone.setState(SimpleStone.State.CONTROL);		
								if (isTutorial && !mTutorial.isControl()) {
									mTutorial.startControl(mGoal, mStone);
								}
								// The floating point image is refreshed every frame while the
								// stone is in the control area.
								updateGoalPoint(mStone.getCenterX(), mStone.getY(), goalPoint);
							}
							else{
								mStone.setState(SimpleStone.State.PROGRESS);
								if(isTutorial && mTutorial.isControl()) {
									mTutorial.endControl();
								}
							}
							// 돌이 끝에 도달했을 때, 상하단에 따라 서로 다르게 방향을 바꾸고
							// 공이 화면 밖으로 나갈 시에는 사운드 재생 후 강제 팝업
							if(mBackground.isTopTrapPos(mStone.getCenterX(), mStone.getCenterY())){
								mStone.physicsForce(new Vector2(0, 10));
								if(mStone.isOutside()) {
									SoundManager.playEffect(R.raw.eff_out);
									mStone.popupAtStartPos();
								}								
							} else if(mBackground.isBtmTrapPos(mStone.getCenterX(), mStone.getCenterY())) {
								mStone.physicsForce(new Vector2(0, -10));
								if(mStone.isOutside()) {
									SoundManager.playEffect(R.raw.eff_out);
									mStone.popupAtStartPos();
								}
							}
							// 돌이 멈춤
							if(mStone.isStopped()){
								// Clearing the flag first makes this stop block run once; later
								// frames skip it until the next shot sets the flag again.
								isStoneMoving = false;
								if(mScroller.getState() == Scroller.State.FOLLOWING){
									mScroller.stop();
								}
								if(isTutorial) {
									if(mTutorial.isControl())
										mTutorial.endControl();
									if(mTutorial.isSkill())
										mTutorial.endSkill();
								}
								// 화염/빙결 상태가 아니면
								if (!mStone.isBurned() && !mStone.isFrozen()) {
									if (goalPoint > 0) { // 골인 지점에서 멈춤
										// Only a positive goal point completes the level from
										// here; a stop with a point of 0 or less takes the miss
										// path.
										updateGoalPoint(mStone.getCenterX(), mStone.getY(), goalPoint);
										animLevelComplete((int) mStone.getCenterX(), (int) mStone.getY(), goalPoint);
									} else {  // 골인 지점에서 벗어나 멈춤
										if(mStone.getLeftShooting() == 0) { // 남은 샷이 없음
											mStone.setState(SimpleStone.State.READY);
											gameOver();
										} else { // 남은 샷이 있기 때문에 뒤로 넘어감
											// Rewinds the view toward the stone with first
											// argument 0.3 and a target of 130 minus the stone's
											// x; e.g. a stone at x 900 gives -770.
											mScroller.moveTo(0.3f, 
													-mStone.getX() +
													 100f + 
													 30f);
											// stop readies the stone for its next shot; the HUD
											// badge is refreshed just below from the resulting
											// state.
											mStone.stop();
										}
									}
								}
								getGameInfoLayer().updateState(mStone.getState());
							} else {
								// 멈추지 않으면 스크롤
								mScroller.follow(mStone.getCenterX());
							} 
						}
						// After a freeze ends the view rewinds as after a miss, and if the stone
						// had been scored in the goal (beforeGoalPoint > 0) the completion
						// animation runs with that earlier point, because the stop block skipped
						// it while the stone was frozen.
						if (mStone.isUnfrozen()) {
							mScroller.moveTo(0.5f, 
									-mStone.getX() +
									 100f + 
									 30f);
							mStone.setUnfrozen(false);
							if(beforeGoalPoint > 0) {
								animLevelComplete((int) mStone.getCenterX(), (int) mStone.getY(), beforeGoalPoint);
							}
						}												
					} // end of stone check
				} // end of check unit			
			} // end of while

			// The burst requested by callback_animLevelComplete is added here, on the frame after
			// the callback.
			if (drawGoalParticle) {
				drawGoalParticle = false;
				goalParticle(goalParticlePos.x, goalParticlePos.y);
			}
		}

		/**
		 * Box2D calls these methods during mPhysicsWorld.step inside tick. Each body's user data
		 * identifies its role, either a Unit subtype or a WallType for the level walls, and
		 * contacts that do not involve the stone are ignored.
		 */
		private class CollisionListener implements ContactListener {

			@Override
			public void beginContact(Contact contact) {

				final Object actorA = contact.getFixtureA().getBody().getUserData();
				final Object actorB = contact.getFixtureB().getBody().getUserData();

				Stone stone; // 돌
				Object other; // 충돌 대상

				// Either fixture may belong to the stone, so the pair is normalised to (stone,
				// other) before any dispatch.
				if (actorA instanceof Stone) {
					// 충돌과 관계된 돌이면 stone 을 stone, other 에 other를 대입
					Log.d(TAG_LOG, "beginContact A = stone, B = other");
					stone = (Stone) actorA;
					other = actorB;
				} else if (actorB instanceof Stone) {
					Log.d(TAG_LOG, "beginContact B = stone, A = other");
					stone = (Stone) actorB;
					other = actorA;
				} else {
					// 돌이 충돌과 관계된 것이 아니면 종료 
					return;
				}

				// 떠 있는 돌은 센서 장애물을 무시
				if(!stone.isHover() || !(other instanceof ObstacleSensor)) {
					// 충돌 발생
					stone.collision();

					// 충돌의 상대편이 움직임일 때
					if (other instanceof IMovable) {
						((IMovable) other).setIsMoving(false);
					} 
					// 충돌의 상대편이 현재 발생하는 이펙트일 때
					else if (other instanceof IEffect) {
						((IEffect) other).start(stone);
					} 
					// 충돌의 상대편이 지속적인 이펙트일 때(충돌로 인한 것이 아님)
					else if (other instanceof IEffectOverTime) {
						((IEffectOverTime) other).start();
					} 
					// 충돌의 상대편이 먹을 것일 때
					else if (other instanceof Eatable) {
						((Eatable) other).acquired();
						// 코인이면
						if (other instanceof Coin) {
							// 코인의 가치를 부여
							stone.acquireCoin(((Coin) other).getType());
							SoundManager.playEffect(R.raw.eff_coin);
						} 
						// 아이템이면 
						else if (other instanceof Item) {
							// 아이템 획득 효과를 부여하고, 달성 시 아이템의 옵션을 부여
							ItemType item = ((Item) other).getType();
							// A RANDOM item is replaced with ItemType.values()[nextInt(length -
							// 1)], an index from 0 to length - 2; e.g. with 6 types, indices 0 to
							// 4 can be drawn.
							if (item == ItemType.RANDOM) {
								Random ran = new Random();
								ItemType[] list = ItemType.values();
								item = list[ran.nextInt(list.length - 1)];
							}
							// The stone receives the resolved item, but the HUD is updated from
							// the contacted Item, whose own type decides whether an icon appears.
							stone.acquireItem(item);
							getGameInfoLayer().updateItem((Item)other);
						}
					} 
					// 충돌의 상대편이 벽일 때
					else if (other instanceof WallType) {
						// 파티클 출력
						collisionParticles(stone.getCenterX(), (WallType) other);
						// Wall hits play the speed-dependent hit sound and add to the wall count
						// that levelComplete checks for ESCAPE_BARELY and CUSHION_EXPERT.
						playHitEffect(stone);
						stone.wallCollisionUp();
					}

					// 장애물 효과 부여
					if (other instanceof Obstacle) {
						((Obstacle) other).collision();
						// 고정 장애물일 때
						if (other instanceof ObstacleFixed) {
							// 충돌시 이펙트 설정
							// 폭탄
							if(other instanceof Bomb) {
								((Bomb) other).explode(stone);
								// This obstacle dispatch runs after the first chain, so an
								// Obstacle that also matched IMovable or an effect type above is
								// handled by both; bombs and icy cubes act on the stone through
								// explode and freeze, each with its own sound.
								SoundManager.playEffect(R.raw.eff_bomb);
							} else if (other instanceof IcyCube) {
								((IcyCube) other).freeze(stone);
								SoundManager.playEffect(R.raw.eff_frozen);
								AchievementOne.ICE_MAN.complete();
							} else {
								// Other fixed obstacles only play the hit sound; a moving fixed
								// obstacle also completes LOG.
								playHitEffect(stone);
								if(other instanceof ObsFixedMoving) {
									AchievementOne.LOG.complete();
								}
							}
							// 고정 장애물 충돌 횟수 증가
							stone.obsFixedCollisionUp();
							// GO_AWAY fires on exactly the second fixed-obstacle hit the stone has
							// counted, not on later ones.
							if(stone.getCntObsFixedCollision() == 2){
								AchievementOne.GO_AWAY.complete();
							}
						} 
						// 센서 장애물일 때
						else if (other instanceof ObstacleSensor) {
							if (other instanceof BoosterField) {
								SoundManager.playEffect(R.raw.eff_shoot);
							} else if (other instanceof IcyField) {
								stone.icyFieldCollisionUp();
								// TRIPLE_CURVE needs at least three icy-field contacts counted by
								// the stone.
								if(stone.getCntIcyFieldCollision()>=3){
									AchievementOne.TRIPLE_CURVE.complete();
								}
							} else if(other instanceof MagneticField) {
								// Magnetic fields only mark the stone with a push or pull contact
								// here; this listener applies no force.
								if(((MagneticField) other).isPushType()) {
									stone.setPushCollision();
								} else {
									stone.setPullCollision();
								}
							}
						}
					}

					// Tiny coins form a streak that any other contact resets, so the first tiny
					// coin after a non-coin contact completes SMASH and a second consecutive one
					// completes RAPID_RUNNER. Example: coin, coin, wall gives counts 1, 2, then 0.
					if (other instanceof TinyCoin) {
						stone.tinyCoinCollisionUp();
						if (stone.getCntTinyCoinCollision() == 1) {
							AchievementOne.SMASH.complete();							
						}else if(stone.getCntTinyCoinCollision() >= 2){
							AchievementOne.RAPID_RUNNER.complete();
						}
					} else {
						stone.resetCntTinyCoinCollision();
					}
				}

			}

			@Override
			public void endContact(Contact contact) {
				// Mirrors beginContact without its hover filter: movable units resume moving, and
				// both kinds of effect stop when the contact ends.
				final Object actorA = contact.getFixtureA().getBody().getUserData();
				final Object actorB = contact.getFixtureB().getBody().getUserData();

				Stone stone;
				Object other;
				if (actorA instanceof Stone) {
					Log.d(TAG_LOG, "endContact A = stone, B = other");
					stone = (Stone) actorA;
					other = actorB;
				} else if (actorB instanceof Stone) {
					Log.d(TAG_LOG, "endContact B = stone, A = other");
					stone = (Stone) actorB;
					other = actorA;
				} else {
					return;
				}

				if (other instanceof IMovable) {
					// 움직이는 장애물이면 다시 움직일 수 있도록 함
					((IMovable) other).setIsMoving(true);
				
				} else if (other instanceof IEffect) {
					// 이펙트를 일으키던 장애물이면 이펙트 stop
					((IEffect) other).stop();

				} else if (other instanceof IEffectOverTime) {
					// 이펙트 장애물이면 이펙트 stop
					((IEffectOverTime) other).stop();
				}
			}

			/**
			 * 돌 충돌 이펙트, 돌의 속력에 따라 충돌 소리가 변함.
			 * 
			 * @param stone
			 *            stone
			 */
			private void playHitEffect(final SimpleStone stone) {
				// Sum of the absolute velocity components; e.g. velocity (-9, 7) sums to 16, which
				// plays the fast sound.
				if(stone.physicsGetAbsVelocitySum() < 15f) {
					SoundManager.playEffect(R.raw.eff_hit_slow);
				} else {
					SoundManager.playEffect(R.raw.eff_hit_fast);
				}
			}

			/**
			 * 벽에 부딪쳤을 때 이펙트.
			 * 
			 * @param stoneCenterX
			 *            stoneCenterX
			 * @param wallType
			 *            wallType
			 */
			private void collisionParticles(float stoneCenterX, final WallType wallType) {
				// 좌우 벽에는 파티클을 출력하지 않음
				if(wallType != WallType.LEFT && wallType != WallType.RIGHT) {
					// A 10-particle burst lasting 0.5 s; the texture follows the main stage, e.g.
					// main stage 2 loads particle_stage3.png.
					final CCQuadParticleSystem emitter = new CCQuadParticleSystem(10);
					addChild(emitter);

					final CCTextureCache texMan = CCTextureCache.sharedTextureCache();
					emitter.setTexture(texMan.addImage("particle_stage" + (GameInfo.getMainStage() + 1) + ".png"));

					emitter.setDuration(0.5f);
					emitter.setEmitterMode(0); // 중력 모드
					// Gravity mode with zero gravity: particles leave at 160±20 while a radial
					// acceleration of -120 pulls them back toward the emitter and a tangential 30
					// swirls them.
					emitter.setGravity(CGPoint.zero());
					emitter.setSpeed(160);
					emitter.setSpeedVar(20);
					emitter.setRadialAccel(-120);
					emitter.setRadialAccelVar(0);
					emitter.setTangentialAccel(30);
					emitter.setTangentialAccelVar(0);

					// 부딪힌 벽에 따라 파티클 위치 설정
					switch (wallType) {
					// Particles start at the stone's x on the struck wall's y; any other wall type
					// leaves the emitter at its default position.
					case UP:
						emitter.setPosition(CGPoint.ccp(stoneCenterX, Background.TOP_Y));
						break;
					case DOWN:
						emitter.setPosition(CGPoint.ccp(stoneCenterX, Background.BTM_Y));
						break;
					default:
						break;
					}

					emitter.setPosVar(CGPoint.zero());
					emitter.setAngle(90);
					// Angle 90 with a variance of 360 sprays particles in every direction.
					emitter.setAngleVar(360);
					emitter.setLife(0.5f);
					emitter.setStartSpin(0);
					emitter.setStartSpinVar(0);
					emitter.setEndSpin(0);
					emitter.setEndSpinVar(30);

					final ccColor4F startColor = new ccColor4F(1f, 1f, 1f, 1f);

					emitter.setStartColor(startColor);

					final ccColor4F startColorVar = new ccColor4F(0f, 0f, 0f, 0f);
					emitter.setStartColorVar(startColorVar);

					final ccColor4F endColor = new ccColor4F(1f, 1f, 1f, 1f);
					emitter.setEndColor(endColor);

					final ccColor4F endColorVar = new ccColor4F(0f, 0f, 0f, 0f);
					emitter.setEndColorVar(endColorVar);

					// Particles start 64 px wide, and an end size of -1 is the particle system's
					// marker for keeping the start size.
					emitter.setStartSize(64f);
					emitter.setStartSizeVar(0f);
					emitter.setEndSize(-1f);

					// Emission rate = total / life refills the pool as particles die: 10 particles
					// / 0.5 s = 20 per second.
					emitter.setEmissionRate(emitter.getTotalParticles() / emitter.getLife());

					emitter.setBlendAdditive(false);			
				}
			}
		}

		@Override
		public void onEnter() {
			// tick is scheduled here and unscheduled in onExit, so the physics loop runs only
			// while the layer is on stage.
			super.onEnter();
			Log.d(TAG_LOG, "onEnter()");
			// add schedule of game Stone
			schedule(tickCallback);
		}

		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			// BGM starts only when the previous level was not already playing, so moving between
			// levels keeps the music running; setPlaying(true) below records that. Both switch
			// cases pick the same track, and it is paused immediately when sound is off.
			if(!GameInfo.isPlaying()) {
				switch (GameInfo.getMainStage()) {
				case 0: // 1 단계
					SoundManager.playBGM(R.raw.bgm_stage1);
					break;
				default:
					SoundManager.playBGM(R.raw.bgm_stage1);
					break;
				}
				if(!SoundManager.isSoundOn()) {
					SoundManager.pauseBGM();
				}
			}
			GameInfo.setPlaying(true);
			// Pans back from the offset set in the constructor; the first argument grows with the
			// background count, e.g. 3 backgrounds give 0.9.
			if(Background.getCount() > 1)
				mScroller.moveTo(Background.getCount()*0.3f, 0.0f, 0.5f);
		}

		@Override
		public void onExit() {
			// Teardown order matters: tick is unscheduled so it never steps a disposed world, and
			// user data is cleared before each body is destroyed because destroyBody can report
			// endContact, which then returns early on null user data.
			super.onExit();
			Log.d(TAG_LOG, "onExit()");
			// remove schedule of game Stone
			unschedule(tickCallback);

			// remove all user data to terminate safely
			final Iterator<Body> it = Util.bodiesOf(mPhysicsWorld);
			while (it.hasNext()) {
				final Body body = it.next();
				body.setUserData(null);
				mPhysicsWorld.destroyBody(body);
			}
			mPhysicsWorld.dispose();

			// initialize instances (a retry or next level has already made the new scene's own)
			if (Stone.getInstance() == mStone) Stone.purge();
			if (Goal.getInstance() == mGoal) Goal.purge();
			if (Background.getInstance() == mBackground) Background.purge();

			// Tutorial resources exist only on level 1-1, matching init.
			if(isTutorial) {
				mTutorial.destroy();
			}
			removeAllChildren(true);
		}

		/**
		 * Time 에 대한 Schedule.
		 */
		private final UpdateCallback tickCallback = new UpdateCallback() {
			@Override
			public void update(final float delta) {
				tick(delta); // Stone의 현재 위치를 입력하여 그래픽 업데이트 위함
			}
		};

		/**
		 * True from the first pointer going down on this layer until its release; moves and
		 * releases are ignored while it is false.
		 */
		private boolean existFirstTouch = false;

		@Override
		public boolean ccTouchesBegan(final MotionEvent event) {

			// Only the first pointer index is handled; any other pointer falls through to the
			// superclass.
			switch (event.getActionIndex()) {
			case 0:			
				existFirstTouch = true;
				if (mStone.isSelected(event.getX(), event.getY())) {
					Log.d(TAG_LOG, "Stone is seleted");
					// A shot can start only when the stone is shootable and the view is not
					// scrolling; a control gesture can start whenever the stone is controllable,
					// and without the ready sound.
					if (mStone.isShootable() && mScroller.isStopped()) {
						mPowerMeasure.setPosition(mStone.getCenterX(), mStone.getCenterY());
						mPowerMeasure.start(event.getX(), event.getY());
						SoundManager.playEffect(R.raw.eff_ready);
					} else if(mStone.isControlable()) {
						mPowerMeasure.setPosition(mStone.getCenterX(), mStone.getCenterY());
						mPowerMeasure.start(event.getX(), event.getY());
					}
				} else if (mScroller.isStopped()) {
					// Dragging empty space scrolls the level with x scaled by 1.2; e.g. a touch at
					// x 250 starts the scroll at 300.
					mScroller.start(event.getX()*1.2f);
				} else if((event.getX() < Util.getScreenWidth() * 0.4) && 
						(mStone.getState() != SimpleStone.State.READY) &&
						mStone.isSkillUsable()) {
					// While the view is moving, for instance following the stone, a tap on the
					// left 40% of the screen fires the skill; on an 800 px wide screen that means
					// x below 320.
					useSkill();
				}
				break;
			}
			return super.ccTouchesBegan(event);
		}

		/**
		 * Shared by the left-side tap and the HUD skill button; it greys out the HUD button and
		 * ends the tutorial's skill step.
		 */
		public void useSkill() {
			mStone.useSkill();
			getGameInfoLayer().enableSkill(false);
			if (isTutorial) {
				mTutorial.endSkill();
			}
		}

		/**
		 * Remembers that the ready sound was stopped because the drag returned to zero power, so
		 * it restarts as soon as power returns.
		 */
		private boolean beforeStoppingEffect = false;
		@Override
		public boolean ccTouchesMoved(final MotionEvent event) {

			if (!existFirstTouch) {
				return super.ccTouchesMoved(event);
			}

			if (mPowerMeasure.isMeasuring()) {
				if (mStone.isShootable()) {
					// The exhaust follows the drag distance: dist 40 gives 0.5 * 40 / 10 = 2.0,
					// while dist 0 gives 0 and stops the ready sound.
					final float dist = mPowerMeasure.move(event.getX(), event.getY());
					if (dist == 0) {
						SoundManager.stopEffect(R.raw.eff_ready);
						beforeStoppingEffect = true;
					} else if (beforeStoppingEffect) {
						beforeStoppingEffect = false;
						SoundManager.playEffect(R.raw.eff_ready);
					}
					mStone.particleExhaustModify(0.5f * dist / 10f);
				}
			} else if (mScroller.isScrollable()) {
				// Continues the background drag with the same 1.2 scale used when it started.
				mScroller.scroll(event.getX()*1.2f);
			} 

			return super.ccTouchesMoved(event);
		}

		@Override
		public boolean ccTouchesEnded(final MotionEvent event) {
			switch (event.getActionIndex()) {
			case 0:
				// 멀티 터치가 첫 터치가 아닌데 들어 오는 경우는 리턴
				final int state = event.getActionMasked();
				if(state == MotionEvent.ACTION_UP && !existFirstTouch) {
					return super.ccTouchesEnded(event);
				}
				// Cleared for every release that gets this far, so the next gesture must begin
				// again through ccTouchesBegan.
				existFirstTouch = false;

				if (mPowerMeasure.isMeasuring()) {
					// The measurement is finished first, then used for a shot or a control
					// depending on what the stone can do now.
					mPowerMeasure.end(event.getX(), event.getY());
					if ( mStone.isShootable() ) {
						Vector2 shootPower = mPowerMeasure.getPower();				
						SoundManager.stopEffect(R.raw.eff_ready);
						// A zero-length power, such as a release at the start point, fires nothing
						// and leaves the shot count and state unchanged.
						if (shootPower.len2() != 0) {

							// Starting the scroller at the stone's x lets tick's follow call track
							// the shot.
							if (mScroller.isStopped()) {
								mScroller.start(mStone.getCenterX());	 // We can directly use stone position										
							} else {
								Log.d(TAG_LOG, "ccTouchesEnded() : mScroller is not stopped = " + mScroller.getState());
							}

							if (isTutorial) {
								mTutorial.endShoot();
								if (mStone.isSkillUsable()) {
									// In the tutorial, the skill hint follows the first shot only
									// when the stone has a usable skill.
									mTutorial.startSkill((CCScene)getParent());
								}
							}
							mStone.physicsShoot(shootPower);
							SoundManager.playEffect(R.raw.eff_shoot);
							getGameInfoLayer().updateShootingLimit(mStone.getLeftShooting());							
							AchievementOne.SHOOT.complete();
							
							// Arms tick's moving-stone logic for this shot.
							isStoneMoving = true;
						} // end of shoot
					} else if (mStone.isControlable()) {
						// Control redirects without changing speed: the drag direction is
						// normalised and scaled by minus the current speed. Example: direction (3,
						// 4) with speed 5 gives (-3, -4), opposite to the drag.
						mStone.physicsControl(mPowerMeasure.getDirection().nor().mul(-(mStone.physicsGetVelocity().len())));
						SoundManager.playEffect(R.raw.eff_control);

						//진동!
						if(VibratorManager.isVibrate())
							VibratorManager.vibrate(100);

						// SLIDE needs the control to happen where the goal point is not negative.
						if(mGoal.point(mStone.getCenterX(), mStone.getCenterY()) >= 0) {
							AchievementOne.SLIDE.complete();
						}
					} 
					getGameInfoLayer().updateState(mStone.getState());
				} else if(mScroller.isScrollable()) {
					// Releasing a background drag ends the scroll.
					mScroller.stop();
				}
				break;
			default: 
				break;
			}
			return super.ccTouchesEnded(event);
		}


		/**
		 * Same burst recipe as collisionParticles but with the star texture, a speed of 360, the
		 * given position and z-order 5.
		 */
		private void goalParticle(float x, float y) {
			final CCQuadParticleSystem emitter = new CCQuadParticleSystem(10);
			addChild(emitter, TAG_OVERPOPUP_LAYER);

			final CCTextureCache texMan = CCTextureCache.sharedTextureCache();
			emitter.setTexture(texMan.addImage("particle_star.png"));

			emitter.setDuration(0.5f);
			emitter.setEmitterMode(0); // 중력 모드
			emitter.setGravity(CGPoint.zero());
			emitter.setSpeed(360);
			emitter.setSpeedVar(20);
			emitter.setRadialAccel(-120);
			emitter.setRadialAccelVar(0);
			emitter.setTangentialAccel(30);
			emitter.setTangentialAccelVar(0);

			// 파티클 위치
			emitter.setPosition(CGPoint.ccp(x, y));

			emitter.setPosVar(CGPoint.zero());
			emitter.setAngle(90);
			emitter.setAngleVar(360);
			emitter.setLife(0.5f);
			emitter.setStartSpin(0);
			emitter.setStartSpinVar(0);
			emitter.setEndSpin(0);
			emitter.setEndSpinVar(30);

			final ccColor4F startColor = new ccColor4F(1f, 1f, 1f, 1f);

			emitter.setStartColor(startColor);

			final ccColor4F startColorVar = new ccColor4F(0f, 0f, 0f, 0f);
			emitter.setStartColorVar(startColorVar);

			final ccColor4F endColor = new ccColor4F(1f, 1f, 1f, 1f);
			emitter.setEndColor(endColor);

			final ccColor4F endColorVar = new ccColor4F(0f, 0f, 0f, 0f);
			emitter.setEndColorVar(endColorVar);

			emitter.setStartSize(64f);
			emitter.setStartSizeVar(0f);
			emitter.setEndSize(-1f);

			emitter.setEmissionRate(emitter.getTotalParticles() / emitter.getLife());

			emitter.setBlendAdditive(false);
		}

		// 레벨(서브 스테이지) 완료
		public void levelComplete(int goalPoint) {
			// Reached from callback_animGrade at the end of the goal animation chain; the score
			// board for this goal point feeds the completion popup, which stores the stage score
			// when it enters.
			final ScoreBoard board = mStone.getScoreBoard(goalPoint);
			final LevelCompleteLayer levelComplete = new LevelCompleteLayer(board);
			getParent().addChild(levelComplete, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
			SoundManager.playEffect(R.raw.eff_levelclear);
			
			// ESCAPE_BARELY rewards finishing without a wall hit; CUSHION_EXPERT needs wall plus
			// fixed-obstacle hits to reach 2, e.g. one of each.
			if(mStone.getCntWallCollision() == 0){
				AchievementOne.ESCAPE_BARELY.complete();
			}
			if(mStone.getCntWallCollision() + mStone.getCntObsFixedCollision() >= 2) {
				AchievementOne.CUSHION_EXPERT.complete();
			}
			if(GameInfo.getMainStage() == 0 && GameInfo.getSubStage() == 2) {
				// SWEEP applies only on level 1-3 and only for exactly SWEEP_ACHIEVEMENT coins.
				if(mStone.getAcquiredCoin() == SWEEP_ACHIEVEMENT) {
					AchievementOne.SWEEP.complete();				
				}
			}
			mStone.achieveProgressLoveCoin();
			mStone.achieveProgressLevelComplete(GameInfo.getMainStage(), GameInfo.getSubStage());
			
			// addChild on the running scene runs the popup's onEnter, which stores this stage
			// score, so this check already includes the level just cleared.
			if(GameScore.isStageComplete(0, 6)&&!MarketPurchaseManager.getInstance().isPurchased("buy_fullversion")){				
				MarketPurchaseManager.getInstance().popupMessage();
			}
		}

		// 게임 오버
		public void gameOver() {
			// Shown when the stone stops outside the goal with no shots left; REALLY_BAD is
			// completed for failing level 1-1.
			final GameOverLayer gameOver = new GameOverLayer(); 
			getParent().addChild(gameOver, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
			SoundManager.playEffect(R.raw.eff_gameover);
			if(GameInfo.getMainStage() == 0 && GameInfo.getSubStage() == 0) {
				AchievementOne.REALLY_BAD.complete();
			}
			mStone.achieveProgressLoveCoin();
		}

		/**
		 * The image is replaced only once its previous actions have finished, so a running pop-in
		 * or completion animation is never cut short. The old image is always removed, a new one
		 * is added only for goalPoint above -1, and beforeGoalPoint records the value either way.
		 */
		public void updateGoalPoint(float pixelX, float pixelY, int goalPoint) {
			//이전 이미지의 동작이 종료된 경우
			if(goalPointImage.numberOfRunningActions() <= 0) {
				//이전의 이미지를 제거하고 
				goalPointImage.removeSelf();
				if(goalPoint > -1)
				if(beforeGoalPoint == -1) {
					//돌이 도달했을때의 상태이면 
					goalPointImage = GameInfo.getPointImage(2000);
					goalPointImage.setAnchorPoint(1.0f, 0.0f);
					// Anchored at its bottom-right corner, 15 px right of the stone's centre x and
					// 10 px below the stone's y.
					goalPointImage.setPosition(pixelX+15, pixelY-10);
					goalPointImage.setScale(0.0f);
					this.addChild(goalPointImage, GameInfo.Z_LAST);
					goalPointImage.runAction(CCScaleTo.action(0.1f, 1));
													
					if(VibratorManager.isVibrate())
						VibratorManager.vibrate(300);
				} else {
					//이동한 상태이면 
					goalPointImage = GameInfo.getPointImage(goalPoint);
					goalPointImage.setAnchorPoint(1.0f, 0.0f);
					goalPointImage.setPosition(pixelX+15, pixelY-10);
					this.addChild(goalPointImage, GameInfo.Z_LAST);
				} 
					
				beforeGoalPoint = goalPoint;
			}
		}

		/**
		 * Holds the point image 1 s, bounces it to 1.2x and back, holds 1 s, then shrinks it away
		 * over 0.3 s, 2.5 s in all, before calling callback_animLevelComplete with position and
		 * point boxed in an Integer array.
		 */
		public void animLevelComplete(int pixelX, int pixelY, int goalPoint) {
			Integer[] param = {pixelX,pixelY, goalPoint};  
			goalPointImage.runAction(CCSequence.actions(CCDelayTime.action(1f), 
												   CCScaleTo.action(0.1f, 1.2f),
												   CCScaleTo.action(0.1f, 1f),
												   CCDelayTime.action(1f), 
												   CCScaleTo.action(0.3f, 0f),
												   CCCallFuncND.action(this, "callback_animLevelComplete", param)));
			if(VibratorManager.isVibrate())
				VibratorManager.vibrate(300);
		}
		
		/**
		 * Second stage of the goal chain: chooses the grade sprite from the point, grows it in,
		 * and after a 1 s hold calls callback_animGrade, which opens the completion popup.
		 */
		public void callback_animLevelComplete(Object sender, Object data) {
			final CCNode goalPointImg = (CCNode) sender;
			Integer[] param = (Integer[])data;
			int pixelX = param[0];
			int pixelY = param[1];
			int goalPoint = param[2];
			
			// goalPoint -- 판별 기준 때문에 아래 조건문과 순서가 바뀌면 안되니 주의!!
			CCSprite goalGrade = null;
			// Example: 7000 is not at least 10000 but is at least 5000, so it shows the GREAT
			// sprite; 20000 shows PERFECT and also completes VERY_MIDDLE.
			if(goalPoint >= 10000){ // FULL/PERF
				goalGrade = CCSprite.sprite("effect_point_perfect.png");
				if(mStone.getShootingCnt() == 1) { // 한방으로 클리어하면
					AchievementOne.HOLE_IN_ONE.complete();
				}
				if(goalPoint == 20000){
					AchievementOne.VERY_MIDDLE.complete();
				}
			}else if(goalPoint >= 5000){ // GREAT
				goalGrade = CCSprite.sprite("effect_point_great.png");
			}else if(goalPoint >= 1000){ // GOOD
				goalGrade = CCSprite.sprite("effect_point_good.png");
			}else if(goalPoint >= 0){ // OOPS
				goalGrade = CCSprite.sprite("effect_point_oops.png");
				// A_LITTLE_MORE is completed for an OOPS-grade finish that used up the last shot.
				if(mStone.getLeftShooting() == 0) {
					AchievementOne.A_LITTLE_MORE.complete();
				}
			}else{
				// Negative points have no grade and end here with an AssertionError.
				throw new AssertionError("animLevelComplete() : out of range = "+goalPoint);
			}
			goalGrade.setAnchorPoint(1.0f, 0.0f);
			goalGrade.setPosition(pixelX+15, pixelY-10);
			goalGrade.setScale(0.0f);
			addChild(goalGrade, GameInfo.Z_LAST);
			goalGrade.runAction(CCSequence.actions(
					CCScaleTo.action(0.3f, 1.2f),
					CCScaleTo.action(0.1f, 1f),
					CCDelayTime.action(1f),
					CCCallFuncND.action(this, "callback_animGrade", goalPoint)));
			
			// The burst goes to the image's centre, found from its bottom-right anchor by moving
			// half its width left and half its height up; it is read before removeSelf below.
			goalParticlePos = CGPoint.ccp(pixelX-goalPointImg.getContentSize().width/2f
										 ,pixelY+goalPointImg.getContentSize().height/2f);
			drawGoalParticle = true;
			goalPointImg.removeSelf(); // 점수 이미지 제거
		}
		
		/**
		 * The grade sprite is removed before the popup opens; the goal point arrives as the
		 * callback data.
		 */
		public void callback_animGrade(Object sender, Object data) {
			final int goalPoint = (Integer) data;
			((CCSprite)sender).removeSelf();
			levelComplete(goalPoint);
		}

	}

	/**
	 * Shows the stage label, shot counter, total score, stone-state badge and the skill and pause
	 * buttons along the screen edges. The game area updates it through getGameInfoLayer, and it
	 * calls back into the game area for skills.
	 */
	public static class GameInfoLayer extends CCLayer {
		private final CCSprite stoneState;
		private final CCNode shootingLimit;
		private CCMenu btnList;
		private ItemImage itemImage;

		GameInfoLayer() {
			updateCurrStage();

			// Widgets run left to right from x 263, each advancing by its sprite width; e.g. a 40
			// px shot icon puts the 'x' at 303, and the right-anchored counter sits 26 px past the
			// end of the 'x'.
			int posBuff = 263;
			final CCSprite shootImg = CCSprite.sprite(CharacterType.getLimitImage(GameInfo.getCharacterType()));
			shootImg.setAnchorPoint(0, 1);
			shootImg.setPosition(posBuff, Util.getScreenHeight());
			addChild(shootImg);
			posBuff += shootImg.getContentSize().width;

			final CCSprite multiplyImg = GameInfo.getCharImage('x', true);
			multiplyImg.setPosition(posBuff, Util.getScreenHeight());
			addChild(multiplyImg);
			posBuff += 26 + multiplyImg.getContentSize().width;

			// Counter container whose single child updateShootingLimit swaps, so the position set
			// here stays fixed.
			shootingLimit = CCNode.node();
			shootingLimit.setAnchorPoint(1, 1);
			shootingLimit.setPosition(posBuff, Util.getScreenHeight());
			addChild(shootingLimit);

			// Apply current total score
			updateScore();

			stoneState = CCSprite.sprite("gameinfo_state_ready.png");
			stoneState.setAnchorPoint(0, 0);
			stoneState.setPosition(0, 0);
			addChild(stoneState);

			// initMenu must run before setIsTouchEnabled, because the override below also toggles
			// btnList.
			initMenu();
			setIsKeyEnabled(true);
			setIsTouchEnabled(true);
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);
			// Keeps the menu in step with the layer, so a PopupLayer that disables this layer also
			// disables its buttons.
			btnList.setIsTouchEnabled(enabled);
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			// Back opens the pause popup; returning true stops the key from going further.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				menuPauseBtnCallback(null);
				return true;
			}
			return false;
		}

		@Override
		public void onExit() {
			super.onExit();
			this.removeAllChildren(true);
		}
		
		public void initMenu() {
			final CCMenuItem skillBtn = CCMenuItemImage.item(
					"gameinfo_skill_on.png", "gameinfo_skill_on.png", "gameinfo_skill_off.png",
					this, "menuSkillBtnCallback");
			skillBtn.setAnchorPoint(0, 1);
			skillBtn.setPosition(0, 0);

			final CCMenuItem pauseBtn = CCMenuItemImage.item(
					"gameinfo_pause.png", "gameinfo_pause.png",
					this, "menuPauseBtnCallback");
			pauseBtn.setAnchorPoint(1, 1);
			pauseBtn.setPosition(Util.getScreenWidth(), 0);

			// The skill button must stay the first menu child, because enableSkill reaches it by
			// index 0.
			btnList = CCMenu.menu(skillBtn, pauseBtn);
			btnList.setPosition(0, Util.getScreenHeight());
			btnList.setClickSound(R.raw.eff_pause);
			this.addChild(btnList);
		}

		public void menuPauseBtnCallback(Object sender) {
			final PauseLayer pause = new PauseLayer();
			getParent().addChild(pause, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}

		public void menuSkillBtnCallback(Object sender) {
			final Stone stone = Stone.getInstance();
			// The skill can only be used once the stone has left the READY state.
			if (stone.getState() != SimpleStone.State.READY) {
				((GameAreaLayer)getParent().getChildByTag(TAG_GAMEAREA_LAYER)).useSkill();
			}
		}			

		public void enableSkill(boolean enable) {
			((CCMenuItem)btnList.getChildren().get(0)).setIsEnabled(enable);
		}
		
		/**
		 * Draws the stage as 1-based 'main-sub' numbers starting at x 134; e.g. main 0 sub 2 shows
		 * 1-3.
		 */
		private void updateCurrStage() {
			int posBuff = 134;
			final CCNode mainStage = GameInfo.getNumberImage(GameInfo.getMainStage() + 1, true);
			mainStage.setPosition(posBuff, Util.getScreenHeight());
			this.addChild(mainStage);

			final CCSprite minusImg = GameInfo.getCharImage('-',true);
			minusImg.setPosition(posBuff, Util.getScreenHeight());
			addChild(minusImg);
			posBuff += minusImg.getContentSize().width;

			final CCNode subStage = GameInfo.getNumberImage(GameInfo.getSubStage() + 1, true);
			subStage.setAnchorPoint(0, 1);
			subStage.setPosition(posBuff, Util.getScreenHeight());
			this.addChild(subStage);
		}
		
		/**
		 * Right-aligned at x 693: the label ends where the number begins, so a longer score pushes
		 * the label further left.
		 */
		public void updateScore() {
			int posBuff = 693;
			final CCNode totalScore = GameInfo.getNumberImage(GameScore.getTotalScore(), true);
			totalScore.setPosition(posBuff, Util.getScreenHeight());
			this.addChild(totalScore);

			posBuff -= totalScore.getContentSize().width;
			final CCSprite scoreImg = CCSprite.sprite("gameinfo_score.png");
			scoreImg.setAnchorPoint(1, 1);
			scoreImg.setPosition(posBuff, Util.getScreenHeight());
			addChild(scoreImg);
		}

		// 상태에 따라 이미지를 출력할 수 있도록 함
		public void updateState(SimpleStone.State state) {
			// READY shows the ready badge, CONTROL and PROGRESS hide it, and any other state
			// leaves it as it is.
			switch (state) {
			case READY:
				stoneState.setVisible(true);
				break;
			case CONTROL:
			case PROGRESS:
				stoneState.setVisible(false);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Replaces the counter's digits with an image of the new number.
		 */
		public void updateShootingLimit(int limit) {
			shootingLimit.removeAllChildren(true);
			shootingLimit.addChild(GameInfo.getNumberImage(limit, true));
		}

		public void updateItem(Item item) {
			// Passive items show no icon, and only one active item icon is held at a time; another
			// active pickup while one is held adds no icon.
			if (!item.getType().isPassive() && itemImage == null) {
				itemImage = new ItemImage(item.getItemImage());
				itemImage.add(this, CGPoint.ccp(100, Util.touchYToPixel(10)));					
			}
		}

		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			if (itemImage != null && itemImage.isSelected(event.getX(), event.getY())) {
				// Items can be used only while the stone is READY; the icon is destroyed and
				// cleared so the next active pickup can show its own.
				if (Stone.getInstance().getState() == SimpleStone.State.READY) {
					Stone.getInstance().useItem();
					itemImage.destroy();
					itemImage = null;
				}
			}
			return super.ccTouchesEnded(event);
		}

		static class ItemImage extends Basis {
			public ItemImage(String fileName) {
				super(fileName);
			}

			public void destroy() {
				sprite.removeFromParentAndCleanup(true);					
			}
			public boolean isSelected(float touchX, float touchY) {
				// Touch coordinates are converted to layer pixels before testing them against the
				// icon's bounds.
				return sprite.getBoundingBox().contains(Util.touchXToFixedPixel(touchX), Util.touchYToPixel(touchY));	        	
			}
		}

	}

	/**
	 * Snow overlay for main stage 3: life 3±1 s, a slight downward gravity, speed 130±30, and
	 * near-white particles with a little blue variance.
	 */
	private static class SnowLayer extends CCLayer {
		SnowLayer() {
			final CCParticleSystem emitter = ParticleSnow.particleSystem();
			this.addChild(emitter, 10);

			emitter.setLife(3);
			emitter.setLifeVar(1);

			final CGPoint gravity = CGPoint.ccp(0, -10);
			emitter.setGravity(gravity);

			emitter.setSpeed(130);
			emitter.setSpeedVar(30);

			// color of particles
			final ccColor4F startColor = emitter.getStartColor();
			startColor.r = 0.9f;
			startColor.g = 0.9f;
			startColor.b = 0.9f;
			emitter.setStartColor(startColor);

			final ccColor4F startColorVar = emitter.getStartColorVar();
			startColorVar.b = 0.1f;
			emitter.setStartColorVar(startColorVar);

			// Rate = total / life replaces particles as fast as they die; e.g. 60 particles with
			// life 3 give 20 per second.
			emitter.setEmissionRate(emitter.getTotalParticles()/emitter.getLife());

			emitter.setTexture( CCTextureCache.sharedTextureCache().addImage("snow.png"));
		}
	}

	/**
	 * Base for modal popups: while one is on stage, touches on the game area and HUD are off, the
	 * director is paused and isPopup reports true, and onExit undoes all of it.
	 */
	public static abstract class PopupLayer extends CCLayer {
		/**
		 * Counts consecutive retries across scenes: retryGame increments it, while quitGame and
		 * level advances reset it. At 10, STRONG_SPIRIT completes and the count restarts from 0.
		 */
		private static int retryCnt = 0; 
		private static void checkRetryCnt(){
			if(retryCnt >= 10) {
				AchievementOne.STRONG_SPIRIT.complete();
				retryCnt = 0;
			}
		}
		public static void retryCntUp() {
			retryCnt += 1;
			checkRetryCnt();
		}
		public static void resetRetryCnt() {
			retryCnt = 0;
		}

		public PopupLayer() {
			final CCSprite background = CCSprite.sprite("popup_bg.png");
			background.setAnchorPoint(CGPoint.zero());
			this.addChild(background);
		}

		/**
		 * Each subclass builds its buttons here, called from its constructor or onEnter.
		 */
		protected abstract  void initMenu();

		/**
		 * Removes children and detaches the layer; callers that still need the scene read
		 * getParent before calling this.
		 */
		protected void destroy() {
			this.removeAllChildren(true);
			removeFromParentAndCleanup(true);
		}

		private static boolean isPopup = false;

		public static boolean isPopup() {
			return isPopup;
		}

		@Override
		public void onEnter() {
			super.onEnter();
			isPopup = true;
			((CCLayer) getParent().getChildByTag(GameScene.TAG_GAMEAREA_LAYER)).setIsTouchEnabled(false);
			((CCLayer) getParent().getChildByTag(GameScene.TAG_GAMEINFO_LAYER)).setIsTouchEnabled(false); 
			// Pausing the director halts scheduled updates such as the game area's tick, so play
			// freezes behind the popup.
			CCDirector.sharedDirector().pause();
		}

		@Override
		public void onExit() {
			super.onExit();
			isPopup = false;
			((CCLayer) getParent().getChildByTag(GameScene.TAG_GAMEAREA_LAYER)).setIsTouchEnabled(true);
			((CCLayer) getParent().getChildByTag(GameScene.TAG_GAMEINFO_LAYER)).setIsTouchEnabled(true);
			CCDirector.sharedDirector().resume();
		}
	}

	/**
	 * Pause menu with resume, retry and quit on one row and the vibration and sound toggles plus
	 * help on another; Back also resumes.
	 */
	private static class PauseLayer extends PopupLayer {
		PauseLayer() {	
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);

			final CCSprite bg = CCSprite.sprite("game_pause_help_bg.png");
			bg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(bg);

			final CCSprite title = CCSprite.sprite("game_pause_title.png");
			title.setPosition(CGPoint.ccp(bg.getContentSize().width/2, bg.getContentSize().height));
			bg.addChild(title);

			initMenu();
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				destroy();
				return true;
			}
			return false;
		}

		@Override
		protected void initMenu() {			
			// 계속 버튼
			final CCMenuItem btnResume = CCMenuItemImage.item("game_popup_resume_0.png", "game_popup_resume_0.png",
					this, "menuBtnResumeCallback");
			btnResume.setAnchorPoint(CGPoint.zero());
			btnResume.setPosition(CGPoint.zero());

			// 재시작 버튼
			final CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png",
					this, "menuBtnRetryCallback");
			btnRetry.setAnchorPoint(CGPoint.zero());
			btnRetry.setPosition(CGPoint.ccp(btnResume.getContentSize().width + 20, 0));

			// 레벨 선택으로 나가기 버튼
			final CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png",
					this, "menuBtnQuitCallback");
			btnQuit.setAnchorPoint(CGPoint.zero());
			// Buttons are chained by each one's width plus a 20 px gap.
			btnQuit.setPosition(CGPoint.ccp(btnRetry.getPosition().x + btnRetry.getContentSize().width + 20, 0));

			CCMenu btnList = CCMenu.menu(btnResume, btnRetry, btnQuit);
			btnList.setPosition(CGPoint.ccp(225, Util.touchYToPixel(167 + btnRetry.getContentSize().height)));
			this.addChild(btnList);

			// 진동 On/Off 버튼
			final CCMenuItem vibrateOnBtn = CCMenuItemImage.item("game_popup_vibrate_on.png", 
					"game_popup_vibrate_on.png", this, null);
			final CCMenuItem vibrateOffBtn = CCMenuItemImage.item("game_popup_vibrate_off.png", 
					"game_popup_vibrate_on.png", this, null);
			CCMenuItemToggle vibrateToggle = CCMenuItemToggle.item(this, "menuBtnVibrateCallback", 
					vibrateOnBtn, vibrateOffBtn);
			
			// Toggle index 0 shows on and 1 shows off; the saved setting chooses the starting
			// image.
			if(!VibratorManager.isVibrate()) { 
				vibrateToggle.setSelectedIndex(1);
			}
			
			vibrateToggle.setAnchorPoint(CGPoint.zero());
			vibrateToggle.setPosition(CGPoint.ccp(0,0));

			// 음향효과 On/Off 버튼
			final CCMenuItem soundOnBtn = CCMenuItemImage.item("game_popup_sound_on_0.png", 
					"game_popup_sound_on_0.png", this, null);
			final CCMenuItem soundOffBtn = CCMenuItemImage.item("game_popup_sound_off_0.png", 
					"game_popup_sound_off_0.png", this, null);
			CCMenuItemToggle soundToggle = CCMenuItemToggle.item(this, "menuBtnSoundCallback", 
					soundOnBtn, soundOffBtn);
			if(!SoundManager.isSoundOn()) {
				soundToggle.setSelectedIndex(1);
			}
			soundToggle.setAnchorPoint(CGPoint.zero());
			soundToggle.setPosition(CGPoint.ccp(vibrateToggle.getContentSize().width, 0));

			// 도움말
			final CCMenuItem btnHelp = CCMenuItemImage.item("game_popup_help_0.png", "game_popup_help_0.png",
					this, "menuBtnHelpCallback");
			btnHelp.setAnchorPoint(CGPoint.zero());
			btnHelp.setPosition(CGPoint.ccp(soundToggle.getPosition().x + soundToggle.getContentSize().width, 0));

			btnList = CCMenu.menu(vibrateToggle, soundToggle, btnHelp);
			btnList.setPosition(CGPoint.ccp(274, Util.touchYToPixel(259 + soundToggle.getContentSize().height)));
			this.addChild(btnList);
		}

		public void menuBtnResumeCallback(Object sender) {
			destroy();
		}

		public void menuBtnVibrateCallback(Object sender) {
			VibratorManager.toggleVibrate();
		}

		public void menuBtnSoundCallback(Object sender) {
			SoundManager.toggleSound();
		}

		public void menuBtnHelpCallback(Object sender) {
			// The parent is read before destroy detaches this layer, then the help popup is added
			// to the same scene in non-tutorial mode.
			final CCNode parent = getParent();
			destroy();
			final HelpLayer help = new HelpLayer(false);
			parent.addChild(help, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}

		public void menuBtnRetryCallback(Object sender) {
			destroy();
			retryGame();
		}

		public void menuBtnQuitCallback(Object sender) {
			destroy();
			quitGame();
		}
	}

	/**
	 * Help popup around an auto-scrolling help image; in tutorial mode it also shows a
	 * don't-show-again toggle that is saved to preferences.
	 */
	private static class HelpLayer extends PopupLayer {
		private boolean isNoAppear = false;
		private final boolean isTutorialMode;

		HelpLayer(boolean tutorial) {			
			// Back closes the help (ccKeyUp below) rather than reaching the info layer's pause.
			setIsKeyEnabled(true);
			isTutorialMode = tutorial;
			if(isTutorialMode){
				isNoAppear = Tutorial.isHelpNoAppear();
				Log.d(TAG_LOG, "HelpLayer() : isNoAppear = " + isNoAppear);
			}
			
			// 배경
			final CCSprite helpBg = CCSprite.sprite("game_popup_help_bg.png");
			helpBg.setAnchorPoint(0, 1);
			helpBg.setPosition(156, Util.touchYToPixel(75));
			this.addChild(helpBg);
			
			//스크롤 추가
			final HelpScrollLayer scrollingLayer = new HelpScrollLayer();						
			addChild(scrollingLayer);
			
			initMenu();
		}

		@Override
		protected void initMenu() {
			final CCMenuItem noAppearOnBtn = CCMenuItemImage.item("game_popup_help_noappear_on.png", 
					"game_popup_help_noappear_on.png", this, null);
			final CCMenuItem noAppearOffBtn = CCMenuItemImage.item("game_popup_help_noappear_off.png", 
					"game_popup_help_noappear_off.png", this, null);
			CCMenuItemToggle noAppearToggle = CCMenuItemToggle.item(this, "noAppearBtnCallback", 
					noAppearOffBtn, noAppearOnBtn);
			// The off image comes first, so index 0 means the help will appear and index 1 that it
			// is suppressed, matching isNoAppear.
			noAppearToggle.setAnchorPoint(0, 1);
			noAppearToggle.setPosition(168, Util.touchYToPixel(360));
			if(isTutorialMode){
				noAppearToggle.setVisible(true);
				if (isNoAppear) {
					noAppearToggle.setSelectedIndex(1);
				} else {
					noAppearToggle.setSelectedIndex(0);
				}
			} else {
				// Outside tutorial mode the toggle is hidden.
				noAppearToggle.setVisible(false);
			}

			// 확인 버튼
			final CCMenuItemImage okBtn = CCMenuItemImage.item("stage_ok.png", "stage_ok.png",
					this, "helpOkBtnCallback");
			okBtn.setAnchorPoint(0, 1);
			okBtn.setPosition(340,  Util.touchYToPixel(345));

			final CCMenu btnMenu = CCMenu.menu(noAppearToggle, okBtn);
			btnMenu.setAnchorPoint(CGPoint.zero());
			btnMenu.setPosition(CGPoint.zero());
			this.addChild(btnMenu);

		}

		public void noAppearBtnCallback(Object sender) {
			toggleAppear();
		}
		public void helpOkBtnCallback(Object sender) {
			destroy();
		}
		public void toggleAppear() {
			// Each press flips the flag and writes it at once under HelpNoAppear in the Options
			// preferences; commit writes synchronously.
			isNoAppear = !isNoAppear;

			final SharedPreferences pref = CCDirector.sharedDirector().getActivity().getApplicationContext()
					.getSharedPreferences("Options", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("HelpNoAppear", isNoAppear);
			editor.commit();
			Log.d(TAG_LOG, "toggleAppear() : isNoAppear = " + isNoAppear);
		}
		@Override
		public void onEnter() {
			super.onEnter();
			// Undoes the pause from PopupLayer.onEnter so the help scroll actions run, while
			// touches on the game area and HUD stay disabled.
			CCDirector.sharedDirector().resume();
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				helpOkBtnCallback(null);
				return true;
			}
			return false;
		}
		
		/**
		 * Shows a help image chosen by locale inside a clipped window and scrolls it upward in a
		 * loop; dragging moves it at twice the finger speed, and releasing either resumes the loop
		 * or snaps back past either end.
		 */
		private static class HelpScrollLayer extends CCLayer {
			final private static int WINDOW_LEFT = 211;
			final private static int WINDOW_HEIGHT = 237;
			final private static int WINDOW_TOP = 97;			
			private float touchBeforeY;
			int layerHeight = 0;
			
			HelpScrollLayer() {
				setIsTouchEnabled(true);
				CCSprite helpImage;
				// Korean and Japanese locales get their own image; every other locale uses the
				// English one.
				String locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale.toString();
				if (locale.equals("ko_KR")) {
					helpImage = CCSprite.sprite("info_help_kr.png");
				} else if(locale.equals("ja_JP")) {
					helpImage = CCSprite.sprite("info_help_jp.png");
				} else {
					helpImage = CCSprite.sprite("info_help_en.png");
				} 
				
				// The image hangs below the layer's origin, so raising the layer reveals more of
				// it; layerHeight holds that image height.
				helpImage.setAnchorPoint(CGPoint.ccp(0,1));
				helpImage.setPosition(CGPoint.ccp(0, 0));
				addChild(helpImage);
				layerHeight += helpImage.getContentSize().height;
				
				this.setAnchorPoint(CGPoint.ccp(0, 1));
				this.setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
				
				runScroll();
			}
			
			public void runScroll() {
				// Each loop restarts at the window's bottom edge and moves up to the top plus the
				// image height, with a duration that scales with the remaining share of that
				// target; e.g. a target of 1000 with the layer at 300 takes 20 * 700 / 1000 = 14
				// s.
				setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP+WINDOW_HEIGHT)));
				//이동거리에 따른연산(기본속도는 20f,전체 거리 layerHeight
				float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;//기본 이동거리
				//기본거리에서 현재이동거리 감산(이동을 동일한 상태에서는 이동거리전체)/moveToY(전체길이)=이동비율
				//이동 비율 * 20(전체 거리의 이동속도) = 현재위치에서 남은길이 이동속도
				CCSequence action = CCSequence.actions(CCMoveTo.action(20f*(moveToY-getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
						CCCallFunc.action(this, "runScroll"));
				// The sequence ends by calling runScroll again, so the scroll repeats until a
				// touch stops all actions.
				runAction(action);
			}
			
			// 도움말 창 영역 밖은 그리지 않음
			@Override
			public void visit(GL10 gl)
			{
				// The scissor limits drawing to the window rectangle, whose bottom edge comes from
				// WINDOW_TOP + WINDOW_HEIGHT; disabling it afterwards leaves other nodes
				// unclipped.
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				gl.glScissor(WINDOW_LEFT, (int)Util.touchYToPixel(WINDOW_TOP+WINDOW_HEIGHT), (int)getContentSize().width, WINDOW_HEIGHT);
				super.visit(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);			
			}
			
			//터치!
			@Override
			public boolean ccTouchesBegan(MotionEvent event) {
				// Stops the looping scroll so the finger takes over.
				stopAllActions();
				touchBeforeY = event.getY();//이전 좌표 기억
				return super.ccTouchesBegan(event);
			}
			
			@Override
			public boolean ccTouchesMoved(MotionEvent event) {
				//변경될 y좌표 = 현재 스크롤 y좌표
				//여기서 (현재 터치좌표(event.getY()) - 이전 터치좌표(touchBeforeY))의 2배만큼 이동
				setPosition( getPosition().x, getPosition().y - (event.getY() - touchBeforeY)*2);
				
				// 이전 터치 좌표 저장
				touchBeforeY = event.getY();
				return super.ccTouchesMoved(event);
			}
			
			@Override
			public boolean ccTouchesEnded(MotionEvent event) {
				
				//시작 위치보다 아래로 내려간 경우 시작 위치로 되돌림
				if(getPosition().y < Util.touchYToPixel(WINDOW_TOP)) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
					runAction(actionTo);
					return super.ccTouchesEnded(event);
				//끝을 넘어 위로 이동한 경우
				} else if(getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP+WINDOW_HEIGHT)+layerHeight));
					runAction(actionTo);
					return super.ccTouchesEnded(event);
				}
				
				
				//끝 지점전이면, 현재 이동 거리와 전체 이동 거리의 비율을 이용해서, 계속 이동
				//이동거리에 따른연산(기본속도는 20f,전체 거리 layerHeight
				float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;//기본 이동거리
				//기본거리에서 현재이동거리 감산(이동을 동일한 상태에서는 이동거리전체)/moveToY(전체길이)=이동비율
				//이동 비율 * 20(전체 거리의 이동속도) = 현재위치에서 남은길이 이동속도
				CCSequence action = CCSequence.actions(CCMoveTo.action(20f*(moveToY-getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
						CCCallFunc.action(this, "runScroll"));
				runAction(action);
				
				return super.ccTouchesEnded(event);
			}
		}
	}

	/**
	 * Game-over popup with the current total score, retry and quit, and share buttons; Back quits
	 * to the stage list.
	 */
	private static class GameOverLayer extends PopupLayer {
		GameOverLayer() {
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);

			final CCSprite bg = CCSprite.sprite("game_over_bg.png");
			bg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(bg);

			// 총 점수
			final CCNode score = GameInfo.getNumberImage(GameScore.getTotalScore(), true);
			score.setPosition(558,  Util.touchYToPixel(162));
			this.addChild(score);

			initMenu();
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				quitGame();
				return true;
			}
			return false;
		}

		@Override
		protected void initMenu() {
			final CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png",
					this, "menuBtnRetryCallback");
			btnRetry.setAnchorPoint(CGPoint.zero());
			btnRetry.setPosition(CGPoint.zero());

			final CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png",
					this, "menuBtnQuitCallback");
			btnQuit.setAnchorPoint(CGPoint.zero());
			btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width + 8, 0));

			CCMenu btnList = CCMenu.menu(btnRetry, btnQuit);
			btnList.setPosition(CGPoint.ccp(365, Util.touchYToPixel(221 + btnRetry.getContentSize().height)));
			this.addChild(btnList);

			// Twitter button
			final CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png",
					"game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
			btnTwitter.setAnchorPoint(CGPoint.zero());
			btnTwitter.setPosition(CGPoint.zero());

			// Facebook button
			final CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png",
					"game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
			btnFacebook.setAnchorPoint(CGPoint.zero());
			// The Facebook button starts 6 px left of the Twitter button's right edge, so the two
			// overlap slightly.
			btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width - 6, 0));

			btnList = CCMenu.menu(btnTwitter, btnFacebook);
			btnList.setPosition(CGPoint.ccp(206, Util.touchYToPixel(283 + btnTwitter.getContentSize().height)));
			this.addChild(btnList);
		}

		public void menuBtnTwitterCallback(Object sender) {
			mOnClickTwitterButton();
		}

		public void menuBtnFacebookCallback(Object sender) {
			mOnClickFacebookButton();
		}

		public void menuBtnRetryCallback(Object sender) {
			destroy();
			retryGame();
		}

		public void menuBtnQuitCallback(Object sender) {
			destroy();
			quitGame();
		}
	}

	// 스테이지 완료 팝업 (일반)
	static class LevelCompleteLayer extends PopupLayer {
		/**
		 * Total and stage scores from before this clear, captured in onEnter just before the new
		 * score is stored; the menu callbacks compare them with the new totals to detect unlocks.
		 */
		private int beforeTotalScore;
		private int beforeStageScore;
		private ScoreBoard scoreBoard;
		CCMenu btnList;
		CCMenu snsBtnList;
		/**
		 * Leaderboard ranks before and after the score upload, filled asynchronously by
		 * updateRanking and -1 until known.
		 */
		int beforeRank = -1;
		int afterRank = -1;
		LevelCompleteLayer(ScoreBoard calculator) {
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);
			scoreBoard = calculator;
			// Stage-clear achievements are awarded at construction, before the popup enters.
			achieveStageComplete();
		}

		@Override
		public void onEnter() {
			// The popup content is built on enter rather than in the constructor, and the director
			// is resumed so the new-record and grade animations play.
			super.onEnter();
			CCDirector.sharedDirector().resume();
			// 배경
			final CCSprite bg = CCSprite.sprite("game_popup_complete.png");
			bg.setAnchorPoint(0, 1);
			bg.setPosition(CGPoint.ccp(157,Util.touchYToPixel(79)));
			this.addChild(bg);

			// "Level Complete" 이미지
			final CCSprite bgMsg = CCSprite.sprite("game_popup_level_complete.png");
			bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f,Util.getScreenHeight() / 2f));
			this.addChild(bgMsg);

			// "Goal In Point Score" 루틴
			final CCNode point = GameInfo.getNumberImage(scoreBoard.getGoalPoint(), false);
			point.setPosition(CGPoint.ccp(444, Util.touchYToPixel(123)));
			this.addChild(point);

			// "Coin Sum" 이미지
			final CCNode coinPoint = GameInfo.getNumberImage(scoreBoard.getCoinPoint(), false);
			coinPoint.setPosition(CGPoint.ccp(444, Util.touchYToPixel(166)));
			this.addChild(coinPoint);

			// "Left Shooting" 이미지
			final CCSprite limitImg = CCSprite.sprite(CharacterType.getLimitImage(GameInfo.getCharacterType()));
			limitImg.setAnchorPoint(0, 1);
			limitImg.setPosition(189, Util.touchYToPixel(195));
			this.addChild(limitImg);
			final CCSprite charImg = GameInfo.getCharImage('x',true);
			charImg.setPosition(189 + limitImg.getContentSize().width, Util.touchYToPixel(195));
			this.addChild(charImg);
			final CCNode shootingLimit = GameInfo.getNumberImage(scoreBoard.getLeftShooting(), true);
			shootingLimit.setPosition(CGPoint.ccp(301, Util.touchYToPixel(200)));
			this.addChild(shootingLimit);
			final CCNode shootingLimitPoint = GameInfo.getNumberImage(scoreBoard.getLeftShootingPoint(), false);
			shootingLimitPoint.setPosition(CGPoint.ccp(444, Util.touchYToPixel(214)));
			this.addChild(shootingLimitPoint);

			// "Stage Score" 루틴
			final CCNode levelScore = GameInfo.getNumberImage(scoreBoard.getStageScore(), true);
			levelScore.setPosition(CGPoint.ccp(624, Util.touchYToPixel(256)));
			this.addChild(levelScore);

			// Prepare menu
			initMenu();

			// if new record is acquired
			if(scoreBoard.getStageScore() > GameScore.getStageScore()) {
				// The comparison above reads the stored score before setStageScore below
				// overwrites it; a strictly higher score shows the NEW mark, which stays hidden
				// 0.6 s and then pops in.
				final CCSprite newMark = CCSprite.sprite("game_levelcomplete_new.png");
				newMark.setPosition(CGPoint.ccp(445, Util.touchYToPixel(275)));
				this.addChild(newMark);

				newMark.runAction(CCSequence.actions(
						CCFadeOut.action(0f),
						CCDelayTime.action(0.6f),
						CCFadeIn.action(0f),
						CCScaleTo.action(0f, 0.3f),
						CCScaleTo.action(0.2f, 1f),
						CCScaleTo.action(0.1f, 1.3f),
						CCScaleTo.action(0.1f, 1f)
						));

				// RENEWAL_SCORE needs an earlier non-zero score, so a first clear does not count.
				if(GameScore.getStageScore() != 0) {
					AchievementOne.RENEWAL_SCORE.complete();
				}
			}

			// "Grade" image
			CCSprite exGrade = null;
			// A stored grade of 0 or more shows the previously earned medal.
			if(GameScore.getStageGrade() >= 0) {
				// 이전 등급 이미지
				switch (GameScore.getStageGrade()) {
				case GameScore.GRADE_BRONZE:
					exGrade = CCSprite.sprite("game_levelcomplete_bronze.png");
					break;
				case GameScore.GRADE_SILVER:
					exGrade = CCSprite.sprite("game_levelcomplete_silver.png");
					break;
				case GameScore.GRADE_GOLD:
					exGrade = CCSprite.sprite("game_levelcomplete_gold.png");
					break;
				default:
					break;
				}
				exGrade.setPosition(CGPoint.ccp(548, Util.touchYToPixel(175)));
				this.addChild(exGrade);
			}

			// 더 높은 등급 달성
			if(GameScore.calculateGrade(scoreBoard.getGoalPoint()) > GameScore.getStageGrade()) {

				if(exGrade != null) {// must be check
					// The old medal tumbles off the bottom of the screen over 1 s after a 0.3 s
					// delay.
					CCSpawn exGradeAction = CCSpawn.actions(
							CCMoveTo.action(1f, CGPoint.ccp(548, -100)),
							CCRotateTo.action(1f, -180f));

					exGrade.runAction(CCSequence.actions(
							CCDelayTime.action(0.3f),
							exGradeAction));
				}

				CCSprite grade = null;
				// goal point
				switch (GameScore.calculateGrade(scoreBoard.getGoalPoint())) {
				case GameScore.GRADE_BRONZE:
					grade = CCSprite.sprite("game_levelcomplete_bronze.png");
					break;
				case GameScore.GRADE_SILVER:
					grade = CCSprite.sprite("game_levelcomplete_silver.png");
					break;
				case GameScore.GRADE_GOLD:
					grade = CCSprite.sprite("game_levelcomplete_gold.png");
					break;
				default:
					break;
				}

				// The new medal starts above the screen, appears at double size after 0.3 s, then
				// shrinks to 1x over 0.3 s while landing where the old medal sat, and wobbles ±10
				// degrees.
				grade.setPosition(CGPoint.ccp(698, Util.touchYToPixel(-95)));
				this.addChild(grade);

				CCSpawn gradeAction = CCSpawn.actions(
						CCScaleTo.action(0.3f, 1f),
						CCMoveTo.action(0.3f, CGPoint.ccp(548, Util.touchYToPixel(175))));

				grade.runAction(CCSequence.actions(
						CCFadeOut.action(0f),
						CCDelayTime.action(0.3f),
						CCFadeIn.action(0f),
						CCScaleTo.action(0, 2f),
						gradeAction,
						CCRotateTo.action(0.1f, 10f),
						CCRotateTo.action(0.2f, -10f),
						CCRotateTo.action(0.1f, 0f)
						));
			}

			// Captured before setStageScore so the callbacks can see how much the total changed
			// because of this clear.
			beforeTotalScore = GameScore.getTotalScore();
			beforeStageScore = GameScore.getStageScore();
			GameScore.setStageScore(GameInfo.getMainStage(), GameInfo.getSubStage(), scoreBoard.getStageScore());
			// The board is dropped once its scores have been shown and stored.
			scoreBoard = null;
			
			if(GameScore.getTotalScore()>=100000) {
				AchievementOne.FOR_HIGH_SCORE.complete();
			}
			// Uploads the newly stored stage score to this level's leaderboard.
			updateRanking(GameInfo.getMainStage(), GameInfo.getSubStage());
		}

		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// Back quits directly, without the unlock checks that the Quit button runs.
				quitGame();
				return true;
			}
			return false;
		}

		@Override
		protected void initMenu() {
			// Twitter button
			final CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png",
					"game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
			btnTwitter.setAnchorPoint(CGPoint.zero());
			btnTwitter.setPosition(CGPoint.zero());

			// Facebook button
			final CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", 
					"game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
			btnFacebook.setAnchorPoint(CGPoint.zero());
			btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));

			snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
			snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
			this.addChild(snsBtnList);

			// 재시작 버튼
			final CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png",
					this, "menuBtnRetryCallback");
			btnRetry.setAnchorPoint(CGPoint.zero());
			btnRetry.setPosition(CGPoint.zero());

			// 레벨 선택으로 나가기 버튼
			final CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png",
					this, "menuBtnQuitCallback");
			btnQuit.setAnchorPoint(CGPoint.zero());
			btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));

			// 다음 레벨로 버튼
			final CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png", 
					this, "menuBtnNextLevelCallback");
			btnNextLevel.setAnchorPoint(CGPoint.zero());
			btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

			btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
			btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
			this.addChild(btnList);

		}
		
		@Override
		public void setVisible(boolean visible) {
			// Hiding the popup also turns off its menus' touches, so invisible buttons cannot be
			// pressed.
			super.setVisible(visible);
			snsBtnList.setIsTouchEnabled(visible);
			btnList.setIsTouchEnabled(visible);
		}

		private void missionNewCharacter() {
			// The parent is read before destroy detaches this layer, then the unlock popup is
			// shown under the same popup tag.
			final CCNode parent = getParent();
			destroy();
			MissionCompleteLayer missionCompleteLayer = new MissionCompleteLayer(MissionCompleteLayer.NEW_CHARACTER);
			parent.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}
		
		private void missionNewStage(int newStage) {
			final CCNode parent = getParent();
			destroy();
			MissionCompleteLayer missionCompleteLayer = new MissionCompleteLayer(
					MissionCompleteLayer.NEW_STAGE, newStage);
			parent.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);			
		}

		private void missionFailStage(int failStage) {
			final CCNode parent = getParent();
			destroy();
			MissionFailLayer missionFailLayer = new MissionFailLayer(failStage);
			parent.addChild(missionFailLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
			
		}
		
		public void menuBtnTwitterCallback(Object sender) {
			mOnClickTwitterButton();
		}

		public void menuBtnFacebookCallback(Object sender) {
			mOnClickFacebookButton();
		}

		public void menuBtnQuitCallback(Object sender) {
			// Each exit button checks in the same order: a character unlocked by the total change,
			// then a stage unlocked (doOpen returns its index), then a first clear of a main
			// stage's last level while the next main stage is still locked; only when none applies
			// does the button do its own action.
			if (LiftingCharacter.doOpen(beforeTotalScore, GameScore.getTotalScore())) {
				missionNewCharacter();
			} else if (LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()) >= 0) {
				// doOpen is called again with the same totals to get the unlocked stage index.
				missionNewStage(LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()));
			} else if (beforeStageScore == 0 && 
					GameInfo.getMainStage() + 1 < StageInfo.getMainLength() &&
					GameInfo.getSubStage() + 1 == StageInfo.getSubLength(GameInfo.getMainStage()) &&
					!LiftingStage.isOpened(GameInfo.getMainStage() + 1)) {
				// Example: with 5 main stages, main 1 having 8 sub-stages, sub 7 cleared for the
				// first time and main 2 still locked, the fail popup for main 2 is shown.
				missionFailStage(GameInfo.getMainStage() + 1);
			} else {
				destroy();
				quitGame();
			}
		}

		public void menuBtnRetryCallback(Object sender) {
			if (LiftingCharacter.doOpen(beforeTotalScore, GameScore.getTotalScore())) {
				missionNewCharacter();
			} else if (LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()) >= 0) {
				missionNewStage(LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()));
			} else if (beforeStageScore == 0 && 
					GameInfo.getMainStage() + 1 < StageInfo.getMainLength() &&
					GameInfo.getSubStage() + 1 == StageInfo.getSubLength(GameInfo.getMainStage()) &&
					!LiftingStage.isOpened(GameInfo.getMainStage() + 1)) {
				missionFailStage(GameInfo.getMainStage() + 1);
			} else {
				destroy();
				retryGame();
			}
		}

		public void menuBtnNextLevelCallback(Object sender) {
			if (LiftingCharacter.doOpen(beforeTotalScore, GameScore.getTotalScore())) {
				missionNewCharacter();
			} else if (LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()) >= 0) {
				missionNewStage(LiftingStage.doOpen(beforeTotalScore, GameScore.getTotalScore()));
			} else if (beforeStageScore == 0 && 
					GameInfo.getMainStage() + 1 < StageInfo.getMainLength() &&
					GameInfo.getSubStage() + 1 == StageInfo.getSubLength(GameInfo.getMainStage()) &&
					!LiftingStage.isOpened(GameInfo.getMainStage() + 1)) {
				missionFailStage(GameInfo.getMainStage() + 1);
			} else {
				final CCNode parent = getParent();
				destroy();
				// The scene this popup was on is passed so playNextLevel can add the last-stage
				// popup to it.
				playNextLevel((CCScene)parent);
			}
		}
		
		private void achieveStageComplete() {
			// Only the last sub-stage of a main stage awards a stage-clear achievement, and main
			// stages above 4 award none.
			if(GameInfo.getSubStage() == StageInfo.getSubLength(GameInfo.getMainStage()) - 1) {
				switch (GameInfo.getMainStage()) {
				case 0:
					AchievementOne.NO_MORE_BEGINNER.complete();// stage1 complete
					break;
				case 1:
					AchievementOne.ITS_EASY.complete();// stage2 complete
					break;
				case 2:
					AchievementOne.SO_EASY.complete();// stage3 complete
					break;
				case 3:
					AchievementOne.I_NEED_A_HARDER_TASK.complete();// stage4 complete
					break;
				case 4:
					AchievementOne.YOURE_A_MASTER.complete();// stage5 complete
					break;
				default:
					break;
				}
			}
		}
		
		private void updateRanking(final int main, final int sub){
			// Fetches the player's leaderboard score for this level, records its rank, replaces it
			// with the stored stage score, then fetches again to record the new rank; each step
			// runs only after the previous one succeeds, and failures are ignored.
			final Leaderboard leaderboard = new Leaderboard();
			leaderboard.setResourceID(GameScore.rankID[main][sub]);		
			leaderboard.getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreListCB() {
				public void onSuccess(final Leaderboard self, final Score[] scores ) {
					// An empty or missing result stops the chain, leaving both ranks at -1.
					if(scores != null && scores.length != 0 && scores[0] != null) {
						Log.d(TAG_LOG, "scores Length : " + scores.length);
						beforeRank = scores[0].rank();
						Log.d(TAG_LOG, "scores[0].rank() : " + scores[0].rank());
						scores[0].removeScoreAndAdd(
								GameScore.getStageScore(main, sub), 
								new Score.RemoveScoreAndAddCB() {
									@Override
									public void onSuccess(final Score score) {
										leaderboard.getUserScore(
												new User(OfflineSupport.getUserID()),
												new Leaderboard.GetUserScoreListCB() {
													public void onSuccess(final Leaderboard self, final Score[] scores ) {
														if(scores != null && scores.length != 0 && scores[0] != null) {
															Log.d(TAG_LOG, "scores Length : " + scores.length);
															afterRank = scores[0].rank();
															Log.d(TAG_LOG, "scores[0].rank() : " + scores[0].rank());
														}
													}
													public void onFailure(final String exceptionMessage) { }
												});
									}
								});
					}					
				}
				public void onFailure(final String exceptionMessage) { }
			});
		}
	}

	// 스테이지 완료 팝업 (새로운 캐릭터/스테이지 해금 경우)
	private static class MissionCompleteLayer extends PopupLayer {
		/**
		 * Modes for the constructor; any other value throws AssertionError.
		 */
		private final static int NEW_CHARACTER = 0;
		private final static int NEW_STAGE = 1;
		private CCMenu btnList;
		private CCMenu snsBtnList;
		MissionCompleteLayer(int mode) {
			this(mode, 0);
		}
		/**
		 * openStage is 0-based, e.g. 2 shows game_mission_stage3.png; the one-argument constructor
		 * passes 0, which the NEW_CHARACTER mode ignores.
		 */
		MissionCompleteLayer(int mode, int openStage) {
			// 배경
			final CCSprite bg = CCSprite.sprite("game_popup_complete.png");
			bg.setAnchorPoint(0, 1);
			bg.setPosition(CGPoint.ccp(157,Util.touchYToPixel(79)));
			this.addChild(bg);

			// "Mission Complete" 이미지
			final CCSprite bgMsg = CCSprite.sprite("game_popup_mission_complete.png");
			bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(bgMsg);

			switch (mode) {
			case NEW_CHARACTER:
				final CCSprite missionMsg = CCSprite.sprite("game_mission_title_character.png");
				missionMsg.setAnchorPoint(0, 1);
				missionMsg.setPosition(252, Util.touchYToPixel(259));
				this.addChild(missionMsg);
				break;
			case NEW_STAGE:
				final CCSprite missionMsg0 = CCSprite.sprite("game_mission_title_stage.png");
				missionMsg0.setAnchorPoint(0, 1);
				missionMsg0.setPosition(269, Util.touchYToPixel(262));
				this.addChild(missionMsg0);
				final CCSprite stageNum = CCSprite.sprite("game_mission_stage" + (openStage + 1) + ".png");
				stageNum.setAnchorPoint(0, 1);
				stageNum.setPosition(419, Util.touchYToPixel(264));
				this.addChild(stageNum);
				break;
			default:
				throw new AssertionError("MissionCompleteLayer() : Unknown mode type");
			}
			
			initMenu();
		}

		@Override
		protected void initMenu() {
			// Twitter button
			final CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png",
					"game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
			btnTwitter.setAnchorPoint(CGPoint.zero());
			btnTwitter.setPosition(CGPoint.zero());

			// Facebook button
			final CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", 
					"game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
			btnFacebook.setAnchorPoint(CGPoint.zero());
			btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));

			snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
			snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
			this.addChild(snsBtnList);

			// 재시작 버튼
			final CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png",
					this, "menuBtnRetryCallback");
			btnRetry.setAnchorPoint(CGPoint.zero());
			btnRetry.setPosition(CGPoint.zero());

			// 레벨 선택으로 나가기 버튼
			final CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", 
					this, "menuBtnQuitCallback");
			btnQuit.setAnchorPoint(CGPoint.zero());
			btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));

			// 다음 레벨로 버튼
			final CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png",
					this, "menuBtnNextLevelCallback");
			btnNextLevel.setAnchorPoint(CGPoint.zero());
			btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

			btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
			btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
			this.addChild(btnList);

		}
		
		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			snsBtnList.setIsTouchEnabled(visible);
			btnList.setIsTouchEnabled(visible);
		}

		public void menuBtnTwitterCallback(Object sender) {
			mOnClickTwitterButton();
		}

		public void menuBtnFacebookCallback(Object sender) {
			mOnClickFacebookButton();
		}

		public void menuBtnQuitCallback(Object sender) {
			destroy();
			quitGame();
		}

		public void menuBtnRetryCallback(Object sender) {
			destroy();
			retryGame();
		}

		/**
		 * These buttons act directly, without LevelCompleteLayer's unlock checks.
		 */
		public void menuBtnNextLevelCallback(Object sender) {
			final CCNode parent = getParent();
			destroy();
			playNextLevel((CCScene)parent);
		}
	}
	// 스테이지 완료 팝업 (스테이지 해금 실패 경우)
	private static class MissionFailLayer extends PopupLayer {
		private CCMenu btnList;
		private CCMenu snsBtnList;
		/**
		 * failStage is 0-based; e.g. 2 shows game_mission_stage3_score.png.
		 */
		MissionFailLayer(int failStage) {
			// 배경
			final CCSprite bg = CCSprite.sprite("game_popup_complete.png");
			bg.setAnchorPoint(0, 1);
			bg.setPosition(CGPoint.ccp(157,Util.touchYToPixel(79)));
			this.addChild(bg);

			// "Mission Fail" 이미지
			final CCSprite bgMsg = CCSprite.sprite("game_popup_mission_fail.png");
			bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(bgMsg);
			
			final CCSprite missionMsg = CCSprite.sprite("game_mission_stage" + (failStage + 1) + "_score.png");
			missionMsg.setAnchorPoint(0, 1);
			missionMsg.setPosition(432, Util.touchYToPixel(134));
			this.addChild(missionMsg);
			
			initMenu();
		}

		@Override
		protected void initMenu() {
			// Twitter button
			final CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png",
					"game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
			btnTwitter.setAnchorPoint(CGPoint.zero());
			btnTwitter.setPosition(CGPoint.zero());

			// Facebook button
			final CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", 
					"game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
			btnFacebook.setAnchorPoint(CGPoint.zero());
			btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));

			snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
			snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
			this.addChild(snsBtnList);

			// 재시작 버튼
			final CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png",
					this, "menuBtnRetryCallback");
			btnRetry.setAnchorPoint(CGPoint.zero());
			btnRetry.setPosition(CGPoint.zero());

			// 레벨 선택으로 나가기 버튼
			final CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", 
					this, "menuBtnQuitCallback");
			btnQuit.setAnchorPoint(CGPoint.zero());
			btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));

			// 다음 레벨로 버튼
			final CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png",
					this, "menuBtnNextLevelCallback");
			btnNextLevel.setAnchorPoint(CGPoint.zero());
			btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

			btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
			btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
			this.addChild(btnList);

		}
		
		@Override
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			snsBtnList.setIsTouchEnabled(visible);
			btnList.setIsTouchEnabled(visible);
		}

		public void menuBtnTwitterCallback(Object sender) {
			mOnClickTwitterButton();
		}

		public void menuBtnFacebookCallback(Object sender) {
			mOnClickFacebookButton();
		}

		public void menuBtnQuitCallback(Object sender) {
			destroy();
			quitGame();
		}

		public void menuBtnRetryCallback(Object sender) {
			destroy();
			retryGame();
		}

		public void menuBtnNextLevelCallback(Object sender) {
			final CCNode parent = getParent();
			destroy();
			playNextLevel((CCScene)parent);
		}
	}
	
	
	/**
	 * Shown after the very last level; its OK button sits at the bottom-right corner and returns
	 * to the stage list.
	 */
	private static class LastStageLayer extends PopupLayer {
		LastStageLayer() {
			final CCSprite last = CCSprite.sprite("game_laststage_bg.png");
			last.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(last);

			initMenu();
		}

		@Override
		protected void initMenu() {
			final CCMenuItemImage ok = CCMenuItemImage.item("stage_ok.png", "stage_ok.png",
					this, "menuBtnQuitCallback");
			ok.setAnchorPoint(CGPoint.ccp(1, 0));

			final CCMenu okMenu = CCMenu.menu(ok);
			okMenu.setAnchorPoint(CGPoint.zero());
			okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth(), 0));
			this.addChild(okMenu);
		}

		public void menuBtnQuitCallback(Object sender) {
			destroy();
			quitGame();
		}
	}
	/**
	 * Popup with a single back button whose callback makes the parent's child under
	 * TAG_POPUP_LAYER visible and then removes this layer.
	 */
	private static class FreeVersionLayer extends PopupLayer {
		FreeVersionLayer() {
			final CCSprite free = CCSprite.sprite("game_pause_freeversion.png");
			free.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2f, Util.getScreenHeight() / 2f));
			this.addChild(free);
			initMenu();
		}

		@Override
		protected void initMenu() {
			final CCMenuItemImage ok = CCMenuItemImage.item("game_popup_back.png", "game_popup_back.png",
					this, "freeVersionOkBtnCallback");
			ok.setAnchorPoint(CGPoint.ccp(0, 1));

			final CCMenu okMenu = CCMenu.menu(ok);
			okMenu.setAnchorPoint(CGPoint.zero());
			okMenu.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326)));
			this.addChild(okMenu);
		}

		public void freeVersionOkBtnCallback(Object sender) {
			getParent().getChildByTag(TAG_POPUP_LAYER).setVisible(true);
			destroy();
		}
	}	

}
