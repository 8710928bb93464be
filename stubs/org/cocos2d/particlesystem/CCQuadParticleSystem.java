// Stand-in for cocos2d-android's CCQuadParticleSystem: a CCParticleSystem with a pool of the given
// size; nothing is simulated or drawn.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem
{
	public CCQuadParticleSystem(int numberOfParticles)
	{
		super(numberOfParticles);
	}
}
