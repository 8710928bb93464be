// Stand-in for cocos2d-android's CCParticleSystem: the emitter's settings (fields, setters and
// getters); no particles are simulated or drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

public class CCParticleSystem extends CCNode
{
	protected int totalParticles;
	protected float duration;
	protected int emitterMode;
	protected CGPoint gravity = CGPoint.zero();
	protected float speed, speedVar;
	protected float radialAccel, radialAccelVar;
	protected float tangentialAccel, tangentialAccelVar;
	protected CGPoint posVar = CGPoint.zero();
	protected float angle, angleVar;
	protected float life, lifeVar;
	protected float startSize, startSizeVar, endSize, endSizeVar;
	protected float startSpin, startSpinVar, endSpin, endSpinVar;
	protected ccColor4F startColor = new ccColor4F(), startColorVar = new ccColor4F();
	protected ccColor4F endColor = new ccColor4F(), endColorVar = new ccColor4F();
	protected float emissionRate;
	protected CCTexture2D texture;
	protected boolean blendAdditive;
	protected ccBlendFunc blendFunc = new ccBlendFunc();

	/**
	 * The stub keeps only the count, whereas the cocos2d-android constructor also allocates a
	 * particle array of this size.
	 */
	protected CCParticleSystem(int numberOfParticles)
	{
		totalParticles = numberOfParticles;
	}

	public int getTotalParticles()
	{
		return totalParticles;
	}

	public void setDuration(float d)
	{
		duration = d;
	}

	public void setEmitterMode(int mode)
	{
		emitterMode = mode;
	}

	public CGPoint getGravity()
	{
		return CGPoint.ccp(gravity.x, gravity.y);
	}

	public void setGravity(CGPoint g)
	{
		gravity = CGPoint.ccp(g.x, g.y);
	}

	public void setSpeed(float v)
	{
		speed = v;
	}

	public void setSpeedVar(float v)
	{
		speedVar = v;
	}

	public void setRadialAccel(float v)
	{
		radialAccel = v;
	}

	public void setRadialAccelVar(float v)
	{
		radialAccelVar = v;
	}

	public void setTangentialAccel(float v)
	{
		tangentialAccel = v;
	}

	public void setTangentialAccelVar(float v)
	{
		tangentialAccelVar = v;
	}

	public void setPosVar(CGPoint v)
	{
		posVar = CGPoint.ccp(v.x, v.y);
	}

	public void setAngle(float v)
	{
		angle = v;
	}

	public void setAngleVar(float v)
	{
		angleVar = v;
	}

	public float getLife()
	{
		return life;
	}

	public void setLife(float v)
	{
		life = v;
	}

	public void setLifeVar(float v)
	{
		lifeVar = v;
	}

	public void setStartSize(float v)
	{
		startSize = v;
	}

	public void setStartSizeVar(float v)
	{
		startSizeVar = v;
	}

	public void setEndSize(float v)
	{
		endSize = v;
	}

	public void setStartSpin(float v)
	{
		startSpin = v;
	}

	public void setStartSpinVar(float v)
	{
		startSpinVar = v;
	}

	public void setEndSpin(float v)
	{
		endSpin = v;
	}

	public void setEndSpinVar(float v)
	{
		endSpinVar = v;
	}

	public ccColor4F getStartColor()
	{
		return startColor;
	}

	public void setStartColor(ccColor4F c)
	{
		startColor = c;
	}

	public ccColor4F getStartColorVar()
	{
		return startColorVar;
	}

	public void setStartColorVar(ccColor4F c)
	{
		startColorVar = c;
	}

	public void setEndColor(ccColor4F c)
	{
		endColor = c;
	}

	public void setEndColorVar(ccColor4F c)
	{
		endColorVar = c;
	}

	public float getEmissionRate()
	{
		return emissionRate;
	}

	public void setEmissionRate(float rate)
	{
		emissionRate = rate;
	}

	public CCTexture2D getTexture()
	{
		return texture;
	}

	public void setTexture(CCTexture2D tex)
	{
		texture = tex;
	}

	public void setBlendAdditive(boolean additive)
	{
		blendAdditive = additive;
	}

	public ccBlendFunc getBlendFunc()
	{
		return blendFunc;
	}

	public void setBlendFunc(ccBlendFunc func)
	{
		blendFunc = func;
	}
}
