/*
 * Builds cocos2d frame animations from an ImageInfo: getStartAction loops its start frames
 * forever, while getEndAction plays its end frames once, and both return null when the frame count
 * is zero.
 */
package com.meldator.sc.action;

import com.meldator.sc.data.ImageInfo;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;

public class ActionManager {

	// nop
	public static final int NONE = -1;
	
	public CCAction getStartAction(ImageInfo imgInfo){
		
		if( imgInfo.startAnimCount() != 0 ){
			
			CCAnimation anim = CCAnimation.animation("startAction");
			
			int count = imgInfo.startAnimCount();
			String name = imgInfo.startAnimName();
			
			for( int i = 0; i < count; i++ ){
				
				// Frame names are the base name plus an index, e.g. name "fire" with count 3 gives
				// fire_0.png, fire_1.png and fire_2.png.
				anim.addFrame( String.format(name + "_%d.png", i) );
			}
			
			return CCRepeatForever.action( CCAnimate.action( imgInfo.startAnimDuration(), anim, false ) );
		}
		return null;
	}
	
	public CCAction getEndAction(ImageInfo imgInfo){
		
		if( imgInfo.endAnimCount() != 0 ){
			
			CCAnimation anim = CCAnimation.animation("endAction");
			
			int count = imgInfo.endAnimCount();
			String name = imgInfo.endAnimName();
			
			for( int i = 0; i < count; i++ ){
				
				anim.addFrame( String.format( name + "_%d.png", i) );
			}
			
			// Not wrapped in CCRepeatForever, so it stops after one pass.
			return CCAnimate.action( imgInfo.endAnimDuration(), anim, false );
		}
		return null;
	}
	
}
