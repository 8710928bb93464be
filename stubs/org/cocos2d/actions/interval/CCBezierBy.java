// Stand-in for cocos2d-android's CCBezierBy: moves the node along a cubic Bezier curve relative to its start.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class CCBezierBy extends CCIntervalAction
{
	private final float[] xs, ys;
	private float startX, startY;

	public static CCBezierBy action(float t, CCBezierConfig c)
	{
		return new CCBezierBy(t, new float[] { 0, c.controlPoint_1.x, c.controlPoint_2.x, c.endPosition.x },
				new float[] { 0, c.controlPoint_1.y, c.controlPoint_2.y, c.endPosition.y });
	}

	protected CCBezierBy(float t, float[] x, float[] y)
	{
		super(t);
		xs = x;
		ys = y;
	}

	private static float bezierAt(float[] p, float t)
	{
		float u = 1 - t;
		return u * u * u * p[0] + 3 * t * u * u * p[1] + 3 * t * t * u * p[2] + t * t * t * p[3];
	}

	@Override
	public void start(CCNode aTarget)
	{
		super.start(aTarget);
		CGPoint p = aTarget.getPosition();
		startX = p.x;
		startY = p.y;
	}

	@Override
	public void update(float t)
	{
		target.setPosition(startX + bezierAt(xs, t), startY + bezierAt(ys, t));
	}
}
