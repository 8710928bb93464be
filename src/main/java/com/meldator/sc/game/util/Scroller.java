package com.meldator.sc.game.util;

import com.meldator.sc.game.unit.Background;
import com.meldator.sc.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * Scrolls the game layer along the field. The quantity is how far the field is scrolled, the
 * layer's x negated, and is kept within 0 and the background length less one screen.
 */
public class Scroller
{
	/**
	 * TOUCHED and SCROLLING follow a finger, FOLLOWING the moving stone, MOVING a timed move.
	 */
	public enum State {STOPPED, TOUCHED, SCROLLING, FOLLOWING, MOVING};
	
	private static Scroller instance;
	
	private final CCLayer layer;
	private State state = State.STOPPED;
	private float lastX;
	private CCAction moving;
	
	private Scroller(CCLayer layer)
	{
		this.layer = layer;
	}
	
	/**
	 * Forgets the game layer, so the quantity is 0 again.
	 */
	public static void init()
	{
		instance = null;
	}
	
	public static Scroller make(CCLayer layer)
	{
		instance = new Scroller(layer);
		return instance;
	}
	
	public static float getQuantity()
	{
		return instance == null ? 0f : -instance.layer.getPosition().x;
	}
	
	public State getState()
	{
		return state;
	}
	
	public boolean isStopped()
	{
		return state == State.STOPPED;
	}
	
	public boolean isScrollable()
	{
		return state == State.TOUCHED || state == State.SCROLLING;
	}
	
	public void start(float x)
	{
		lastX = x;
		state = State.TOUCHED;
	}
	
	/**
	 * The field moves with the finger: a drag to the right scrolls back.
	 */
	public void scroll(float x)
	{
		moveAt(getQuantity() - (x - lastX));
		lastX = x;
		state = State.SCROLLING;
	}
	
	public void stop()
	{
		state = State.STOPPED;
	}
	
	/**
	 * Keeps the stone in the middle of the screen.
	 */
	public void follow(float stoneX)
	{
		state = State.FOLLOWING;
		moveAt(stoneX - Util.getScreenWidth() / 2);
	}
	
	/**
	 * Moves the layer to x (so the quantity to -x) in duration seconds.
	 */
	public void moveTo(float duration, float x)
	{
		moveTo(duration, x, 0f);
	}
	
	public void moveTo(float duration, float x, float delay)
	{
		if (moving != null)
			layer.stopAction(moving);
		
		state = State.MOVING;
		moving = CCSequence.actions(CCDelayTime.action(delay),
				CCMoveTo.action(duration, CGPoint.ccp(-limit(-x), layer.getPosition().y)),
				CCCallFunc.action(this, "callback_moveTo"));
		layer.runAction(moving);
	}
	
	public void callback_moveTo()
	{
		moving = null;
		state = State.STOPPED;
	}
	
	/**
	 * Scrolls at once to the quantity x.
	 */
	public void moveAt(float x)
	{
		layer.setPosition(-limit(x), layer.getPosition().y);
	}
	
	private static float limit(float quantity)
	{
		return Math.max(0f, Math.min(quantity, Background.getLength() - Util.getScreenWidth()));
	}
}
