/*
 * Extends the cocos2d menu so that every finished touch plays a click sound, and so that the menu
 * registers for touches with a priority picked from a narrow band just above Integer.MIN_VALUE.
 */
package com.meldator.sc.cocos2d;

import android.view.MotionEvent;

import com.meldator.sc.R;
import com.meldator.sc.util.SoundManager;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenuItem;

public class CCMenu extends org.cocos2d.menus.CCMenu
{
	/**
	 * Holds a raw sound resource id; -1 turns the click sound off.
	 */
	private int clickSound = R.raw.eff_button;
	private int priority = 2;
	
    public static CCMenu menu()
    {
        return newMenu();
    }

    public static CCMenu menu(CCMenuItem... items)
    {
        return newMenu(items);
    }

    public CCMenu(CCMenuItem... items)
    {
        super(items);
    }

    public static CCMenu newMenu(CCMenuItem... items)
    {
        return new CCMenu(items);
    }

    public static CCMenu newMenu()
    {
        return new CCMenu((CCMenuItem[])null);
    }

    /**
     * priority is read only here, so setPriority takes effect at the next registration; priority 0
     * gives -2147483647 and 2 gives -2147483645.
     */
    protected void registerWithTouchDispatcher()
    {
    	// 가장 높은 터치 우선순위 근처에 priority(0~2)만큼 더해 등록
    	CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -2147483647 + priority, true);
    }

    public boolean ccTouchesEnded(MotionEvent event)
    {
    	// The sound plays before the base handler runs, whatever that handler returns.
    	if(clickSound != -1) SoundManager.playEffect(clickSound);
    	
        return super.ccTouchesEnded(event);
    }
    
    public void setClickSound(int resid)
    {
    	clickSound = resid;
    }
    
    public void setPriority(int prio)
    {
    	if(prio < 0 || prio > 2)
        	throw new AssertionError("setPriority() : invalid priority");
        
    	priority = prio;
    }
}
