// Stand-in for cocos2d-android's CCFlipX: sets the sprite's horizontal flip.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCSprite;

public class CCFlipX extends CCInstantAction
{
	private final boolean flipX;

	public static CCFlipX action(boolean x)
	{
		return new CCFlipX(x);
	}

	protected CCFlipX(boolean x)
	{
		flipX = x;
	}

	@Override
	public void update(float t)
	{
		((CCSprite) target).setFlipX(flipX);
	}
}
