/*
 * Models the player's stone as a dynamic Box2D body with a sprite and an exhaust particle trail
 * whose emission rate follows horizontal speed. init sets the remaining shots and control uses for
 * a round. physicsShoot spends a shot, randomizes and scales the impulse and moves to PROGRESS,
 * while physicsControl spends control uses and stays in CONTROL until they run out. Callers poll
 * the stop tests, whose thresholds depend on the state, then call stop to return to READY, sleep
 * the body and refill control uses.
 */
package com.meldator.sc.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.action.ParticleExhaust;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.type.CharacterType;
import com.meldator.sc.type.StageType;
import com.meldator.sc.util.Util;

import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;

public class SimpleStone extends Unit
{
	public enum State {READY, CONTROL, PROGRESS};
	
	protected static final String TAG_LOG = "Stone";
	protected static final float DEFAULT_DENSITY = 0.6f;
	private static final int TAG_PARTICLE_EXHAUST = 0;
	/**
	 * Static, so each new stone overwrites it with the current stage's damping, and physAdd reads
	 * whatever the most recently constructed stone stored.
	 */
	private static float DAMPING;
	
	protected CharacterType character;
	protected int leftShooting;
	private int leftControl;
	private State mState = State.READY;
    protected int shootingCnt = 0;
	
	public SimpleStone(ImageInfo imgInfo, int characterType)
	{
		super(imgInfo);

		character = new CharacterType(characterType);
		DAMPING = StageType.get(GameInfo.getMainStage()).getDamping();
		
		// Adds the exhaust child under TAG_PARTICLE_EXHAUST, which particleExhaustModify looks up
		// on every stop test, so it has to exist before any speed check runs.
		particleExhaustStart();
	}
	
	public void init(int shootingCount)
	{
		leftShooting = shootingCount;
		leftControl = character.getControlRate();
	}
	
	@Override
	public void add(World world, CCLayer layer, CGPoint position)
	{
		super.add(world, layer, position, GameInfo.Z_STONE);
	}
	
	public State getState()
	{
		return mState;
	}
	
	public void setState(State state)
	{
		mState = state;
	}
	
	/**
	 * Treats the stone as stopped when |vx|+|vy| is below 0.1 in CONTROL or 0.15 otherwise,
	 * PROGRESS included; a velocity of (0.06, -0.05) sums to 0.11, stopped in READY but still
	 * moving in CONTROL. Each call also updates the exhaust rate.
	 */
	public boolean isStopped()
	{
		float criteria;
		Vector2 vel = physicsGetVelocity();
		float velx = Math.abs(vel.x);
		float vely = Math.abs(vel.y);

		switch (mState)
		{
			case CONTROL:
				criteria = 0.1f;
				break;
				
			case READY: default:
				criteria = 0.15f;
				break;
		}

		particleExhaustModify(velx);
		
		if (velx + vely < criteria)
			return true;
		else
			return false;
		
	}
	
	/**
	 * A looser test with a fixed threshold of 1.0 on the same speed sum, independent of state; it
	 * also updates the exhaust rate.
	 */
	public boolean isAlmostStoppedXY()
	{
		Vector2 vel = physicsGetVelocity();
		float velx = Math.abs(vel.x);
		float vely = Math.abs(vel.y);

		particleExhaustModify(velx);
		
		if (velx + vely < 1.0f)
			return true;
		else
			return false;
		
	}
	
	public boolean isSelected(float xt, float yt)
	{
		float xp = Util.touchXToPixel(xt);
		float yp = Util.touchYToPixel(yt);

		if (sprite.getBoundingBox().contains(xp, yp))
			return true;
		else
			return false;
	}

	public boolean isShootable()
	{
		if (mState == State.READY && leftShooting > 0)
			return true;
		else
			return false;
	}

	public boolean isControlable()
	{
		if (mState == State.CONTROL && leftControl > 0)
			return true;
		else
			return false;
	}
	
	public int getLeftShooting()
	{
		return leftShooting;
	}

	public int getLeftControl()
	{
		return leftControl;
	}
	
	public int getShootingCnt()
	{
		return shootingCnt;
	}
	
	/**
	 * Returns to READY, sleeps the body, restarts startAction after stopping all running actions,
	 * and refills control uses from the character; leftShooting is left unchanged.
	 */
	public void stop()
	{
		mState = State.READY;
		physBody.setAwake(false);

		if (startAction != null)
		{
			sprite.stopAllActions();
			sprite.runAction(startAction);
		}
		
		leftControl = character.getControlRate();
	}
	
	public void collision()
	{
		Log.d(TAG_LOG, "collision()");

		sprite.stopAllActions();
		if (endAction != null)
			sprite.runAction(endAction);
	}
	
	public float getRadius()
	{
		return imageInfo.physWidth() / 2;
	}

	public void particleExhaustStart()
	{
		CCParticleSystem exhaust = ParticleExhaust.particleSystem();
		sprite.addChild(exhaust, -1, TAG_PARTICLE_EXHAUST);

		// The water stage uses its own texture, a larger start size, a higher offset and weaker
		// sideways gravity; every other stage shares the default look.
		switch (StageType.get(GameInfo.getMainStage()))
		{
		case WATER:
			exhaust.setTexture( CCTextureCache.sharedTextureCache().addImage("exhaust_water.png") );
			exhaust.setPosition(CGPoint.ccp(this.getX() - 5f, this.getY() + 50f));
			exhaust.setStartSize(112f);
			exhaust.setGravity(CGPoint.ccp(-50.0f, 0));
			break;
			
		default:
			exhaust.setTexture( CCTextureCache.sharedTextureCache().addImage("exhaust.png") );
			exhaust.setPosition(CGPoint.ccp(this.getX(), this.getY() + 30f));
			exhaust.setStartSize(28f);
			exhaust.setGravity(CGPoint.ccp(-200.0f, 0));
			break;
		}
		
		exhaust.setEmissionRate(0.5f);
	}
	
	public void particleExhaustModify(float speed)
	{
		CCParticleSystem exhaust = (CCParticleSystem)sprite.getChildByTag(TAG_PARTICLE_EXHAUST);
	
		// Speeds below 1 truncate to 0 and are raised to 0.5, so the trail never stops emitting;
		// 0.7 becomes 0.5 while 3.2 is used as is.
		if ((int)speed == 0)
			speed = 0.5f;

		exhaust.setEmissionRate(speed);
	}
	
	@Override
	protected void physAdd(World world, Shape shape, CGPoint position)
	{
		BodyDef bodyDef = new BodyDef();

		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(Util.pixelToMeter(position.x), Util.pixelToMeter(position.y));
		bodyDef.linearDamping = DAMPING;
		bodyDef.angularDamping = DAMPING;
		bodyDef.fixedRotation = true;
		
		synchronized (world)
		{
			physBody = world.createBody(bodyDef);
		}
		// Lets code that only holds the Box2D body get back to this stone.
		physBody.setUserData(this);
		
		physSetFixture(shape,
				DEFAULT_DENSITY,
				DEFAULT_FRICTION,
				DEFAULT_ELASTICITY,
				false);
	}
	
	public void physLinearImpulse(Vector2 force)
	{
		// Scaled by the character's power rate but not rotated, and applied at the body's center.
		physBody.applyLinearImpulse(modifyPower(force), physBody.getPosition());
	}

    public void physicsShoot(Vector2 impulse)
    {
        Log.d(TAG_LOG, "physicsShoot = " + impulse);

        // A shot is only spent when shots remain, but the state change and the impulse below
        // happen even at zero.
        if (leftShooting > 0)
        {
            leftShooting--;
            shootingCnt++;
        }
		mState = State.PROGRESS;
		physBody.applyLinearImpulse(modifyAll(impulse), physBody.getPosition());

    }
    
	/**
	 * Each call spends one control use if any remain; at zero the state becomes PROGRESS,
	 * otherwise CONTROL. With a control rate of 2, the first call leaves 1 use and CONTROL, the
	 * second leaves 0 and PROGRESS.
	 */
	public void physicsControl(Vector2 power)
	{
        Log.d(TAG_LOG, "physicsControl = " + power);

        if (leftControl > 0)
        	leftControl--;
        
        if (leftControl == 0)
    		mState = State.PROGRESS;
		else
			mState = State.CONTROL;
		
		physBody.applyLinearImpulse(modifyPower(power), physBody.getPosition());
	}

    private Vector2 modifyPower(Vector2 power)
    {
        // Copies first so the caller's vector is not scaled in place.
        Vector2 vec = power.cpy();
        
        vec.mul(character.getPowerRate());

        return vec;
    }
    
    // Rotates the vector by a random angle within the character's accuracy range
    private Vector2 modifyDirection(Vector2 power)
    {
        Vector2 vec = new Vector2();
        Random rand = new Random();
        // Picks an integer in 0..accuracy and negates it half the time; with accuracy 3 the angle
        // lies in -3..3, and 0 comes up with probability 1/4 against 1/8 for each other value.
        int angle = rand.nextInt(character.getAccuracyRate() + 1);

        if (!rand.nextBoolean())
            angle *= -1;
        
        vec.x = power.x * Util.getCos(angle) - power.y * Util.getSin(angle);
        vec.y = power.x * Util.getSin(angle) + power.y * Util.getCos(angle);

        return vec;
    }

    private Vector2 modifyAll(Vector2 power)
    {
        // Shots get both the random direction spread and the power scaling, unlike control
        // impulses, which are only scaled.
        return modifyPower(modifyDirection(power));
    }

	public float physicsGetAbsVelocitySum()
	{
		Vector2 vel = physicsGetVelocity();
		float velx = Math.abs(vel.x);
		float vely = Math.abs(vel.y);
		
		return velx + vely;
	}

	public Vector2 physicsGetVelocity()
	{
		return physBody.getLinearVelocity();
	}

	public void physicsSetVelocity(Vector2 velocity)
	{
		physBody.setLinearVelocity(velocity);
	}

	public boolean physicsIsAwake()
	{
		return physBody.isAwake();
	}
	
    public void physSetAwake(boolean newState)
    {
        physBody.setAwake(newState);
    }
}
