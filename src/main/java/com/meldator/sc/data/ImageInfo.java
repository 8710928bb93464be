/*
 * Describes one sprite image by its base name: a count and a duration for each of its start, end
 * and bang animations, plus an optional physics shape. Builder collects these settings through
 * chained calls, and build hands them to the constructor. After that, everything but the physics
 * shape is fixed, and physSet can replace the shape later.
 */
package com.meldator.sc.data;

public class ImageInfo
{
	/**
	 * Appended to the base name to give the image file name; a name of "rock" gives "rock_0.png".
	 */
	public static final String MAIN_EXTENTION = "_0.png";

	private static final String START_ANIM_POSTFIX = "";
	private static final String END_ANIM_POSTFIX = "_e";
	private static final String BANG_ANIM_POSTFIX = "_b";
	
	private final String name;
	
	private final int startAnimCount, endAnimCount, bangAnimCount;
	private final float startAnimDuration, endAnimDuration, bangAnimDuration;
	private int px, py, pw, ph;
	
	public ImageInfo(Builder builder)
	{
		name = builder.name;
		startAnimCount = builder.startAnimCount;
		startAnimDuration = builder.startAnimDuration;
		endAnimCount = builder.endAnimCount;
		endAnimDuration = builder.endAnimDuration;
		bangAnimCount = builder.bangAnimCount;
		bangAnimDuration = builder.bangAnimDuration;
		px = builder.px;
		py = builder.py;
		pw = builder.pw;
		ph = builder.ph;
	}
	
	public String getMainName(){ return name; }
	public String getMainImage() {return name + MAIN_EXTENTION; }
	
	/**
	 * A count of 0, which is the Builder default, means the animation is absent.
	 */
	public boolean hasStartAnim(){ return startAnimCount != 0; }
	public boolean hasEndAnim(){ return endAnimCount != 0; }
	public boolean hasBangAnim(){ return bangAnimCount != 0; }
	
	public int startAnimCount(){ return startAnimCount; }
	public int endAnimCount(){ return endAnimCount; }
	public int bangAnimCount(){ return bangAnimCount; }
	
	public float startAnimDuration(){ return startAnimDuration; }
	public float endAnimDuration(){ return endAnimDuration; }
	public float bangAnimDuration(){ return bangAnimDuration; }
	
	public String startAnimName(){ return name + START_ANIM_POSTFIX; }
	public String endAnimName(){ return name + END_ANIM_POSTFIX; }
	public String bangAnimName(){ return name + BANG_ANIM_POSTFIX; }
	
	public void physSet(int x, int y, int width, int height)
	{
		px = x;
		py = y;
		pw = width;
		ph = height;
	}
	
	public int physX(){ return px; }
	public int physY(){ return py; }
	public int physWidth(){ return pw; }
	public int physHeight(){ return ph; }
	/**
	 * For a circle, pw holds the radius, so this method and physWidth return the same field.
	 */
	public int physRadius(){ return pw; }
	/**
	 * A height of -1 marks a circle, as set by Builder.physCircle.
	 */
	public boolean physIsCircle(){ return ph == -1; }
	/**
	 * A width or radius of 0, which is the Builder default, means there is no physics shape.
	 */
	public boolean physExist(){ return pw != 0; }
	
	public static class Builder
	{
		private static final int DEFAULT_ANIM_DURATION = 1;
		private static final int DEFAULT_ANIM_COUNT = 5;
		

		private final String name;
		private int startAnimCount = 0, endAnimCount = 0, bangAnimCount = 0; 
		private float startAnimDuration = 0.0f, endAnimDuration = 0.0f, bangAnimDuration = 0.0f;
		/**
		 * All zero until physPos, physCircle or physRect is called; physCircle and physRect
		 * overwrite each other's values.
		 */
		private int px = 0, py = 0, pw = 0, ph = 0;
		
		public Builder(String name)
		{
			this.name = name;
		}
		
		public Builder startAnim(int count, float duration){
			startAnimCount = count;
			startAnimDuration = duration;
			return this;
		}
		public Builder startAnim(){ return startAnim(DEFAULT_ANIM_COUNT, DEFAULT_ANIM_DURATION); }
		
		public Builder endAnim(int count, float duration){
			endAnimCount = count;
			endAnimDuration = duration;
			return this;
		}
		public Builder endAnim(){ return endAnim(DEFAULT_ANIM_COUNT, DEFAULT_ANIM_DURATION); }
		
		public Builder bangAnim(int count, float duration){
			bangAnimCount = count;
			bangAnimDuration = duration;
			return this;
		}
		/**
		 * The bang default uses a count one lower than the start and end defaults, so it gives
		 * count 4 with duration 1.
		 */
		public Builder bangAnim(){ return bangAnim(DEFAULT_ANIM_COUNT-1, DEFAULT_ANIM_DURATION); }
		
		public Builder physPos(int x, int y)
		{
			px = x;
			py = y;
			return this;
		}
		public Builder physCircle(int radius)
		{
			pw = radius;
			ph = -1;
			return this;
		}
		public Builder physRect(int width, int height)
		{
			pw = width;
			ph = height;
			return this;
		}
		
		public ImageInfo build()
		{
			return new ImageInfo(this);
		}
	}
}
