/*
 * Sets up a gravity-mode quad particle system that spawns white flakes in a band just above the
 * top of the screen, drifts them downward and never stops emitting; node and particleSystem both
 * build it with a pool of 100 particles.
 */
package com.meldator.sc.action;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleSnow extends CCQuadParticleSystem {

	public static CCNode node() {
		return particleSystem();
	}

	public static CCParticleSystem particleSystem() {
		return new ParticleSnow();
	}

	protected ParticleSnow() {
		this(100);
	}

	protected ParticleSnow(int numberOfParticles) {
		super(numberOfParticles);

		// duration: infinite
		duration = -1.0f;

		// Emitter mode: Gravity
		setEmitterMode(0);

		// Gravity Mode: gravity
		setGravity(CGPoint.ccp(0, -1));

		// Gravity mode: speed
		speed = 5;
		speedVar = 1;

		// Gravity mode: radial acceleration
		radialAccel = 0;
		radialAccelVar = 1;

		// Gravity mode: tangential acceleration
		tangentialAccel = 0;
		tangentialAccelVar = 1;

		// emitter position
		CGSize winSize = CCDirector.sharedDirector().winSize();
		// The emitter sits 10 pixels above the top edge at mid-width, and a horizontal variance of
		// half the width spreads spawn points across the whole screen, e.g. on a 480-wide screen x
		// runs from 0 to 480.
		setPosition(CGPoint.ccp(winSize.width / 2, winSize.height + 10));
		posVar = CGPoint.ccp(winSize.width / 2, 0);

		// angle
		angle = -90;
		angleVar = 5;

		// life of particles
		life = 45;
		// Each flake lives between 30 and 60 seconds, that is 45 plus or minus 15.
		lifeVar = 15;

		// size, in pixels
		setStartSize(10.0f);
		setStartSizeVar(5.0f);
		setEndSize(-1.0f);

		// emits per second
		emissionRate = 10;

		// color of particles
		startColor.r = 1.0f;
		startColor.g = 1.0f;
		startColor.b = 1.0f;
		startColor.a = 1.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		// An end alpha of zero fades each flake out over its life while its colour stays white.
		endColor.a = 0.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;

		texture = CCTextureCache.sharedTextureCache().addImage("snow.png");

		// additive
		blendAdditive = false;
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		
	}
	
}
