package com.meldator.sc.game.unit;

/**
 * The round target at the end of the field, one per stage. Its sprite (goal.png) is RADIUS * 2
 * square and anchored at its top-left corner like every Basis.
 */
public class Goal extends Basis
{
	private static final float RADIUS = 115f;
	private static final float CONTROL_RADIUS = 220f;
	
	/**
	 * Ring edges from the centre out and the points from each edge inwards: 20000 within the
	 * first, then 10000 to 19999, 5000 to 9999, 1000 to 4999 and 0 to 999, rising towards the
	 * centre.
	 */
	private static final float[] RING = {4f, 30f, 60f, 90f, RADIUS};
	private static final int[] POINT = {20000, 10000, 5000, 1000, 0};
	
	private static Goal instance;
	
	public Goal()
	{
		super("goal.png");
		instance = this;
	}
	
	public static Goal getInstance()
	{
		return instance;
	}
	
	public static void purge()
	{
		instance = null;
	}
	
	/**
	 * Points for a stone centred at (x, y) in pixels, or -1 outside the goal.
	 */
	public int point(float x, float y)
	{
		final float dist = getDistance(x, y);
		
		if (dist <= RING[0])
			return POINT[0];
		
		for (int i = 1; i < RING.length; i++)
		{
			if (dist <= RING[i])
				return POINT[i] + (int)((POINT[i - 1] - POINT[i] - 1) * (RING[i] - dist) / (RING[i] - RING[i - 1]));
		}
		return -1;
	}
	
	/**
	 * The wider circle around the goal where the stone may be steered.
	 */
	public boolean isControlArea(float x, float y)
	{
		return getDistance(x, y) <= CONTROL_RADIUS;
	}
	
	private float getDistance(float x, float y)
	{
		final float dx = x - (getX() + RADIUS);
		final float dy = y - (getY() - RADIUS);
		
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
}
