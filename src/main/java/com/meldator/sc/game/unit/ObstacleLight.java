/*
 * Light obstacle on a dynamic body with density 0.5. On collision it runs the inherited end
 * action, plays a burst animation at its corner, and flies its sprite off along a bezier curve
 * while spinning and growing. When the flight ends, destroy() removes the sprite and flags the
 * body. The body itself goes later through physDestroy(). Damping comes from the main stage and is
 * 1 lower than the heavy obstacle's for the same stage.
 */
package com.meldator.sc.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.protocol.IFlyable;
import com.meldator.sc.type.StageType;
import com.meldator.sc.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

/**
 * 무게가 가벼운 장애물 class
 */
public class ObstacleLight extends Obstacle implements IFlyable {
	
	private static final float DENSITY = 0.5f;
	private static float DAMPING = 0f;
	
	/**
	 * Physics Body를 삭제할지 여부 플래그.<br>
	 */
	private boolean doDestroyBody = false;

	public ObstacleLight(ImageInfo imgInfo) {
		super(imgInfo);
		// Shared static value, overwritten by every constructor: stage damping × 1.5, with no +1
		// added. For example, 0.4 gives 0.6.
		DAMPING = StageType.get(GameInfo.getMainStage()).getDamping() * 1.5f;
	}
	
	@Override
	public void add(World world, CCLayer layer, CGPoint position) {
		super.add(world, layer, position, GameInfo.Z_OBSTACLE);
	}
	
	/**
	 * {@inheritDoc}
	 * animation action 호출.<br>
	 */
	@Override
	public void collision() {
		// super.collision() clears the sprite's actions and starts the end action only when one
		// exists. fly() then adds the flight, so both can run on the sprite together.
		super.collision();
		fly();
	}
	
	/**
	 * {@inheritDoc}
	 * IFlyable 인터페이스 구현
	 */
	@Override
	public void fly() {
		animBang();
		actionFly();
	}
	
	/**
	 * {@inheritDoc}
	 * Action 실행.
	 */
	@Override
	public void actionFly() {
		CCBezierConfig bezierConfig = new CCBezierConfig();
		// CCBezierBy uses offsets from the sprite's start. With the end point at (600, 500), the
		// sprite finishes 600 px right of and 500 px above where it began.
		bezierConfig.controlPoint_1 = CGPoint.ccp(400f, 550f);
		bezierConfig.controlPoint_2 = CGPoint.ccp(600f, 500f);
		bezierConfig.endPosition = CGPoint.ccp(600f, 500f);
		
		// The spawn lasts as long as its longest part, 1.5 s. Within it, the sprite turns once in
		// 0.5 s and doubles in size in 0.3 s, and only then does callback_actionFly run.
		CCBezierBy bezierAction = CCBezierBy.action(1.5f, bezierConfig);
		CCRotateBy rotateAction = CCRotateBy.action(0.5f, 360f);
		
		CCScaleBy scaleAction = CCScaleBy.action(0.3f, 2.f);
		
		CCSpawn spawn = CCSpawn.actions(bezierAction, rotateAction, scaleAction);
		sprite.runAction(
				CCSequence.actions(spawn, CCCallFunc.action(this, "callback_actionFly")));
	}
	
	/**
	 * fly() 호출 후 콜백.
	 */
	@Override
	public void callback_actionFly() {
		destroy();
	}
	
	/**
	 * 충돌 시 호출.<br>
	 * 깨지는 이펙트 애니메이션.<br>
	 * 이후 애니메이션 종료시 callback_animBang()을 호출.
	 */
	@Override
	public void animBang() {
		CCAnimation anim = CCAnimation.animation("bang");
		final int len = imageInfo.bangAnimCount();
		final String name = imageInfo.bangAnimName();
		
		CCSprite bang = CCSprite.sprite(name + "_0.png");
		// Anchoring at the top-left corner places the burst at getX()/getY() rather than at the
		// centre. It is drawn at Z_OBSTACLE, in the obstacle layer.
		bang.setAnchorPoint(0f, 1f);
		bang.setPosition(getX(), getY());
		sprite.getParent().addChild(bang, GameInfo.Z_OBSTACLE);
		
		for (int i = 0; i < len; i++) {
			// Frames run from name_0.png to name_(len-1).png; for example, a count of 4 gives _0
			// to _3.
			anim.addFrame(String.format(name + "_%d.png", i));
		}
		
		// CCCallFuncN hands the burst sprite to callback_animBang, which removes just that sprite.
		bang.runAction(CCSequence.actions(
				CCAnimate.action(imageInfo.bangAnimDuration(), anim, false),
				CCCallFuncN.action(this, "callback_animBang")));
	}

	/**
	 * Bang 애니메이션 종료후 호출됨.
	 */
	@Override
	public void callback_animBang(Object sender) {
		((CCSprite) sender).removeFromParentAndCleanup(true);
	}

	@Override
	protected void physAdd(World world, Shape shape, CGPoint position) {
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.DynamicBody;
		bDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		bDef.linearDamping = DAMPING;
		bDef.angularDamping = DAMPING;
		// Physics never rotates the body. The spin in actionFly affects only the sprite.
		bDef.fixedRotation = true;
		
		// Locks on the world so body creation does not overlap other code synchronized on the same
		// world object.
		synchronized(world) {
			physBody = world.createBody(bDef);
		}
		physBody.setUserData(this);
		
		physSetFixture(shape, DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, false);
	}
	
	/**
	 * IDestroyable 구현.
	 * Physics Body는 삭제되지 않음.
	 */
	@Override
	public void destroy() {
		sprite.removeFromParentAndCleanup(true);
		// This flag is the signal to remove the body later; physIsDestroy() reports it.
		doDestroyBody = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void physSetDestroy(boolean value) {
		doDestroyBody = value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean physIsDestroy() {
		return doDestroyBody;
	}

	/**
	 * {@inheritDoc}
	 * @see destroy()
	 */
	@Override
	public void physDestroy() {
		// User data is cleared first, which detaches this unit from the body before the world
		// frees it.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
