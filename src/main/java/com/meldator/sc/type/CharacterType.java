/*
 * Turns an int character code into a fixed stat profile and skill, then derives gameplay rates
 * from those stats against a baseline of 100; a static lookup maps the same codes to limit image
 * names. Only the codes 0 to 4 are accepted, and any other code throws AssertionError. The
 * set*Rate methods scale the stored stats in place, so they change what the get*Rate methods
 * return afterwards.
 */
package com.meldator.sc.type;

import android.util.Log;

public final class CharacterType {
	
	
	// Types
	public static final int CONY  = 0;
	public static final int TOMY  = 1;
	public static final int STUPY = 2;
	public static final int TINNY = 3;
	public static final int CHINY = 4;
	
	// Logging Tag
	private static final String TAG_LOG = "CharacterType";
	
	private static final float STANDARD_STATUS = 100f;
	private static final float DEFAULT_ANGLE_VARIABILITY = 8f;
	private static final float DEFAULT_CONTROL_CNT = 4f;
	
	// Attributes
	private int characterType;
	private int power;
	private int control;
	private int accuracy;
	private SkillType skill;
	
	// Private Initializer
	private void set (final int pow, final int con, final int acc, final SkillType skill)
	{
		this.power    = pow;
		this.control  = con;
		this.accuracy = acc;
		this.skill    = skill;
	}
	
	/**
	 * Constructor
	 * @param type
	 * Valid character type
	 */
	public CharacterType (final int type)
	{
		switch (type) {
		
		case CONY:
			set(100, 100, 100, SkillType.QUICK_STOP);
			break;
			
		case TOMY:
			set(140, 80, 80, SkillType.SHIELD);
			break;
			
		case STUPY:
			set(90, 130, 80, SkillType.QUICK_TURN);
			break;
			
		case TINNY:
			set(80, 90, 140, SkillType.POWER_UP);
			break;
			
		case CHINY:
			set(110, 90, 100, SkillType.HOVER);
			break;
			
		default:
			throw new AssertionError("Unknown character : " + type);
		}
		
		this.characterType = type;
	}
	
	public int getType ()
	{
		return this.characterType;
	}
	
	public SkillType getSkill ()
	{
		return this.skill;
	}
	
	public float getPowerRate ()
	{
		// Power as a fraction of the baseline, e.g. TOMY's 140 gives 1.4.
		return this.power / STANDARD_STATUS;
	}
	
	public int getControlRate ()
	{
		// Four plus one per 10 control over 100, cast toward zero: STUPY's 130 gives 4 + 3 = 7,
		// and TOMY's 80 gives 4 - 2 = 2.
		return (int) (
				DEFAULT_CONTROL_CNT +
				(this.control - STANDARD_STATUS) / 10f
				);
	}
	
	public int getAccuracyRate ()
	{
		// Eight minus one per 5 accuracy over 100, so it falls as accuracy rises: TINNY's 140
		// gives 0, and TOMY's 80 gives 12.
		return (int) (
				DEFAULT_ANGLE_VARIABILITY -
				(this.accuracy - STANDARD_STATUS) / 5f
				);
	}
	
	public void setPowerRate (final float rate)
	{
		// The compound assignment truncates the float product back to int, and repeated calls
		// compound: power 90 scaled by 1.5 twice gives 135, then 202.
		this.power *= rate;
		Log.d(TAG_LOG, "setPowerRate() rate = " + rate + ", power = " + this.power);
	}
	
	public void setControlRate (final float rate)
	{
		this.control *= rate;
		Log.d(TAG_LOG, "setControlRate() rate = " + rate + ", control = " + this.control);
	}
	
	public void setAccuracyRate (final float rate)
	{
		this.accuracy *= rate;
		Log.d(TAG_LOG, "setAccuracyRate() rate = " + rate + ", accuracy = " + this.accuracy);
	}
	
	public static final String getLimitImage (final int type)
	{
		String img;
		
		switch (type) {
			
		case CONY:
			img = "limit_cony.png";
			break;
			
		case TOMY:
			img = "limit_tomy.png";
			break;
			
		case STUPY:
			img = "limit_stupy.png";
			break;
			
		case TINNY:
			img = "limit_tinny.png";
			break;
			
		case CHINY:
			img = "limit_chiny.png";
			break;
			
		default:
			throw new AssertionError("getLimitImage() : Unknown type = " + type);
		}
		
		return img;
	}
}
