package com.meldator.sc.action;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

/**
 * Short exhaust trail that emits forever from the node's own position. Its size and color stay
 * constant.
 */
public class ParticleExhaust extends CCQuadParticleSystem {
	public static CCNode node() {
		return particleSystem();
	}

	public static CCParticleSystem particleSystem() {
		return new ParticleExhaust();
	}

	protected ParticleExhaust() {
		this(9);
	}

	/**
	 * numberOfParticles is the particle pool size.
	 */
	protected ParticleExhaust(int numberOfParticles) { 
		super(numberOfParticles);

		// duration: infinite
		duration = -1.0f;

		// Emitter mode: Gravity
		setEmitterMode(0);

		// Gravity Mode: gravity
		setGravity(CGPoint.ccp(-200, 0));

		// Gravity Mode: speed
		speed = 100;
		speedVar = 0.5f;

		// Gravity Mode: radial acceleration
		radialAccel = 0;
		radialAccelVar = 0;

		// Gravity Mode: tangential acceleration
		tangentialAccel = 0;
		tangentialAccelVar = 0;

		// angle
		angle = 0.0f;
		// Angle 0 launches particles along +x at 100 while gravity is -200 on x. A particle stops
		// after 0.5 s, and by the end of its 0.8 s life it is back to 16 px from the emitter.
		angleVar = 0.0f;

		// emitter position
		setPosition(CGPoint.zero());
		posVar = CGPoint.zero();

		// life of particles
		life = 0.8f;
		lifeVar = 0.2f;
		
		// size, in pixels
		setStartSize(28.0f);
		// -1 keeps the end size equal to the start size. The rate below is totalParticles / life,
		// so life must be set first: 9 / 0.8 = 11.25 per second, which keeps all 9 alive on
		// average.
		setEndSize(-1.0f);

		// emits per second
		emissionRate = totalParticles / life;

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
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
		
		texture = CCTextureCache.sharedTextureCache().addImage("exhaust.png");

		// additive
		blendAdditive = false;
	}

	public float getEmissionRate() {
		return emissionRate;
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		
	}
	
}
