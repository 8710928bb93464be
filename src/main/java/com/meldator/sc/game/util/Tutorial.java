package com.meldator.sc.game.util;

import android.content.Context;

import com.meldator.sc.data.GameInfo;
import com.meldator.sc.game.unit.Goal;
import com.meldator.sc.game.unit.SimpleStone;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.scene.GameScene;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * Hints for a first stage: shooting (above the stone), steering (above the goal) and the skill
 * (on the left of the screen, where a touch uses it). Each is shown from its start* until its
 * end*.
 */
public class Tutorial
{
	private CCLayer layer;
	private CCSprite shoot;
	private CCSprite control;
	private CCLayer skill;
	
	/**
	 * The "don't show again" choice of the help popup (GameScene.HelpLayer.toggleAppear).
	 */
	public static boolean isHelpNoAppear()
	{
		return CCDirector.sharedDirector().getActivity().getApplicationContext()
				.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("HelpNoAppear", false);
	}
	
	/**
	 * Clears the steering and skill hints, leaving the shooting hint.
	 */
	public void init()
	{
		endControl();
		endSkill();
	}
	
	public void startShoot(CCLayer layer, SimpleStone stone)
	{
		this.layer = layer;
		endShoot();
		shoot = hint("tutorial_shoot.png", stone.getCenterX(), stone.getY());
		layer.addChild(shoot, GameInfo.Z_LAST);
	}
	
	public void endShoot()
	{
		shoot = (CCSprite)remove(shoot);
	}
	
	public boolean isShoot()
	{
		return shoot != null;
	}
	
	/**
	 * On the layer of the last startShoot.
	 */
	public void startControl(Goal goal, Stone stone)
	{
		endControl();
		control = hint("tutorial_control.png", goal.getX() + goal.getWidth() / 2, goal.getY());
		layer.addChild(control, GameInfo.Z_LAST);
	}
	
	public void endControl()
	{
		control = (CCSprite)remove(control);
	}
	
	public boolean isControl()
	{
		return control != null;
	}
	
	public void startSkill(CCScene scene)
	{
		endSkill();
		skill = CCLayer.node();
		final CCSprite sprite = CCSprite.sprite("tutorial_skill.png");
		sprite.setAnchorPoint(0, 0.5f);
		sprite.setPosition(20, Util.getScreenHeight() / 2);
		skill.addChild(sprite);
		scene.addChild(skill, GameScene.TAG_TUTORIAL_LAYER, GameScene.TAG_TUTORIAL_LAYER);
	}
	
	public void endSkill()
	{
		skill = (CCLayer)remove(skill);
	}
	
	public boolean isSkill()
	{
		return skill != null;
	}
	
	public void destroy()
	{
		endShoot();
		endControl();
		endSkill();
	}
	
	/**
	 * A sprite standing on (x, y), its bottom centre there.
	 */
	private static CCSprite hint(String fileName, float x, float y)
	{
		final CCSprite sprite = CCSprite.sprite(fileName);
		sprite.setAnchorPoint(0.5f, 0);
		sprite.setPosition(x, y);
		return sprite;
	}
	
	private static CCNode remove(CCNode node)
	{
		if (node != null)
			node.removeFromParentAndCleanup(true);
		return null;
	}
}
