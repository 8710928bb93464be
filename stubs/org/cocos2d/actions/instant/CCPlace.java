// Stand-in for cocos2d-android's CCPlace: puts the node at a position.
package org.cocos2d.actions.instant;

import org.cocos2d.types.CGPoint;

public class CCPlace extends CCInstantAction
{
	private final float x, y;

	public static CCPlace action(CGPoint pos)
	{
		return new CCPlace(pos.x, pos.y);
	}

	protected CCPlace(float px, float py)
	{
		x = px;
		y = py;
	}

	@Override
	public void update(float t)
	{
		target.setPosition(x, y);
	}
}
