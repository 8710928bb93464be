package com.meldator.sc.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.R;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.game.util.AchievementOne;
import com.meldator.sc.game.util.AchievementProgress;
import com.meldator.sc.game.util.ScoreBoard;
import com.meldator.sc.type.CoinType;
import com.meldator.sc.type.ItemType;
import com.meldator.sc.util.SoundManager;
import com.meldator.sc.util.Util;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * 스테이지에서 플레이어의 돌. 한 번에 하나(getInstance), 스테이지를 나가면 purge.<br>
 * 코인, 아이템, 스킬(스테이지당 한 번), 폭탄에 타기, 얼기, 함정으로 나가기를 다룬다.
 */
public class Stone extends SimpleStone
{
	private static final float FROZEN_TIME = 3f;	// 얼어 있는 시간
	private static final float BURNED_TIME = 1.5f;	// 타고 나서 시작 위치로 돌아갈 때까지
	private static final float POWER_UP_RATE = 1.5f;
	private static final float ITEM_RATE = 1.5f;
	private static final float MASTER_STEP = 10f;	// 스킬 한 번당 *_MASTER 진행 %

	// SkillType 순서대로
	private static final int[] SKILL_SOUND = {R.raw.eff_skill_quickstop, R.raw.eff_skill_shield,
		R.raw.eff_skill_quickturn, R.raw.eff_skill_powerup, R.raw.eff_skill_hover};
	private static final AchievementOne[] SKILL_ACHIEVE = {AchievementOne.STOP, AchievementOne.SHIELD,
		AchievementOne.QUICK_TURN, AchievementOne.POWER_UP, AchievementOne.HOVER};
	private static final AchievementProgress[] SKILL_MASTER = {AchievementProgress.SUDDEN_STOP_MASTER,
		AchievementProgress.SHIELD_MASTER, AchievementProgress.QUICK_TURN_MASTER,
		AchievementProgress.POWER_UP_MASTER, AchievementProgress.HOVER_MASTER};
	// CharacterType 순서대로
	private static final AchievementProgress[] FAN = {AchievementProgress.CONY_FAN,
		AchievementProgress.TOMY_FAN, AchievementProgress.STUPY_FAN,
		AchievementProgress.TINNY_FAN, AchievementProgress.CHINY_FAN};

	private static Stone instance;

	private float mStartX, mStartY;	// 시작 위치 (바디 중심, 픽셀)
	private int mCoinPoint = 0;
	private int mAcquiredCoin = 0;
	private int mCoinRate = 1;
	private ItemType mItem;
	private boolean mSkillUsed = false;
	private boolean mShield = false;
	private boolean mHover = false;
	private boolean mFrozen = false;
	private boolean mUnfrozen = false;
	private boolean mBurned = false;
	private boolean mPushCollision = false;
	private boolean mPullCollision = false;
	private int mCntWall = 0;
	private int mCntObsFixed = 0;
	private int mCntIcyField = 0;
	private int mCntTinyCoin = 0;

	private final UpdateCallback thawCallback = new UpdateCallback() {
		@Override
		public void update(float d) {
			sprite.unschedule(this);
			mFrozen = false;
			// 골 안에서 얼었으면 GameScene 은 이미 멈춤을 보았으므로 isUnfrozen 으로 골인을 맡긴다.
			// 골 밖이면 이제 isStopped 가 참이 되어 GameScene 이 다음 샷이나 게임 오버를 정한다.
			if (isInGoal())
				mUnfrozen = true;
		}
	};

	private final UpdateCallback burnedCallback = new UpdateCallback() {
		@Override
		public void update(float d) {
			sprite.unschedule(this);
			mBurned = false;
			// 탄 돌은 그 샷에서 빠진다: 시작 위치로.
			popupAtStartPos();
		}
	};

	public Stone(ImageInfo imgInfo, int characterType)
	{
		super(imgInfo, characterType);
		instance = this;
		SKILL_MASTER[character.getSkill().ordinal()].load();
	}

	public static Stone getInstance()
	{
		return instance;
	}

	public static void purge()
	{
		instance = null;
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint position)
	{
		super.add(world, layer, position);
		mStartX = getCenterX();
		mStartY = getCenterY();
	}

	/**
	 * 골 밖에서 얼었거나 타는 중이면 멈춘 것으로 보지 않는다 (풀린 뒤 GameScene 이 처리).
	 */
	@Override
	public boolean isStopped()
	{
		if (mBurned || (mFrozen && !isInGoal()))
			return false;
		return super.isStopped();
	}

	/**
	 * 실드와 호버는 한 샷 동안만.
	 */
	@Override
	public void stop()
	{
		super.stop();
		mShield = false;
		mHover = false;
	}

	private boolean isInGoal()
	{
		return Goal.getInstance().point(getCenterX(), getCenterY()) > 0;
	}

	// ---------------------------------------------------------------- 얼음, 폭탄, 함정

	/**
	 * 얼음 큐브에 닿음: 그 자리에서 잠시 언다 (실드 중이면 무시).
	 */
	public void frozen()
	{
		if (mShield || mFrozen || mBurned)
			return;
		Log.d(TAG_LOG, "frozen()");
		mFrozen = true;
		physicsSetVelocity(new Vector2(0, 0));
		sprite.schedule(thawCallback, FROZEN_TIME);
	}

	public boolean isFrozen()
	{
		return mFrozen;
	}

	public boolean isUnfrozen()
	{
		return mUnfrozen;
	}

	public void setUnfrozen(boolean value)
	{
		mUnfrozen = value;
	}

	/**
	 * 폭탄에 닿음: 그 자리에서 타고, 잠시 뒤 시작 위치로 (실드 중이면 무시).
	 */
	public void burned()
	{
		if (mShield || mBurned || mFrozen)
			return;
		Log.d(TAG_LOG, "burned()");
		mBurned = true;
		physicsSetVelocity(new Vector2(0, 0));
		animBurn();
		sprite.schedule(burnedCallback, BURNED_TIME);
	}

	public boolean isBurned()
	{
		return mBurned;
	}

	private void animBurn()
	{
		CCAnimation anim = CCAnimation.animation("burn");
		String name = imageInfo.bangAnimName();
		CCSprite burn = CCSprite.sprite(name + "_0.png");
		burn.setPosition(getCenterX(), getCenterY());
		sprite.getParent().addChild(burn, GameInfo.Z_LAST);

		for (int i = 0; i < imageInfo.bangAnimCount(); i++)
			anim.addFrame(String.format(name + "_%d.png", i));

		burn.runAction(CCSequence.actions(
				CCAnimate.action(imageInfo.bangAnimDuration(), anim, false),
				CCCallFuncN.action(this, "callback_animBurn")));
	}

	public void callback_animBurn(Object sender)
	{
		((CCSprite) sender).removeFromParentAndCleanup(true);
	}

	public boolean isHover()
	{
		return mHover;
	}

	/**
	 * 함정을 지나 필드 밖으로 나갔는가: 중심이 위/아래 벽 선을 넘었다.
	 */
	public boolean isOutside()
	{
		return getCenterY() > Background.TOP_Y || getCenterY() < Background.BTM_Y;
	}

	/**
	 * 시작 위치로 되돌린다. 샷은 이미 쓴 것으로 남는다.
	 */
	public void popupAtStartPos()
	{
		moveCenterTo(mStartX, mStartY);
	}

	private void moveCenterTo(float x, float y)
	{
		physicsSetVelocity(new Vector2(0, 0));
		physBody.setTransform(new Vector2(Util.pixelToMeter(x), Util.pixelToMeter(y)), physBody.getAngle());
		updatePosition(x, y);
	}

	/**
	 * 한 프레임 동안 힘을 준다 (자기장, 함정). 얼었거나 타는 중이면 무시.
	 */
	public void physicsForce(Vector2 force)
	{
		if (mFrozen || mBurned)
			return;
		float interval = (float) CCDirector.sharedDirector().getAnimationInterval();
		physBody.applyLinearImpulse(force.cpy().mul(interval), physBody.getPosition());
	}

	// ---------------------------------------------------------------- 코인, 아이템

	public void acquireCoin(CoinType coin)
	{
		mCoinPoint += coin.point() * mCoinRate;
		mAcquiredCoin++;
	}

	public int getAcquiredCoin()
	{
		return mAcquiredCoin;
	}

	/**
	 * 패시브 아이템은 바로 적용, 액티브 아이템은 useItem 까지 하나만 들고 있는다.
	 */
	public void acquireItem(ItemType item)
	{
		if (!item.isPassive())
		{
			if (mItem == null)
				mItem = item;
		}
		else if (item == ItemType.SHOOTING_PLUS)
			leftShooting++;
		else if (item == ItemType.DOUBLE_COIN)
			mCoinRate = 2;
	}

	/**
	 * 들고 있는 액티브 아이템을 쓴다 (READY 일 때, 다음 샷에 적용).
	 */
	public void useItem()
	{
		if (mItem == null)
			return;

		switch (mItem)
		{
			case POW_UP:
				character.setPowerRate(ITEM_RATE);
				break;
			case CON_UP:
				character.setControlRate(ITEM_RATE);
				init(leftShooting);	// 남은 컨트롤 수를 새 비율로
				break;
			case ACC_UP:
				character.setAccuracyRate(ITEM_RATE);
				break;
			case IRON_MAN:
				mShield = true;
				break;
			case SMOKE:
				mHover = true;
				break;
			case TELEPORT:
				moveCenterTo(getCenterX() + Util.getScreenWidth() / 2, getCenterY());
				break;
			default:
				break;
		}
		mItem = null;
	}

	// ---------------------------------------------------------------- 스킬

	public boolean isSkillUsable()
	{
		return !mSkillUsed;
	}

	/**
	 * 캐릭터의 스킬을 쓴다. 스테이지당 한 번.
	 */
	public void useSkill()
	{
		if (!isSkillUsable())
			return;
		mSkillUsed = true;

		int skill = character.getSkill().ordinal();
		Log.d(TAG_LOG, "useSkill() " + character.getSkill());

		switch (character.getSkill())
		{
			case QUICK_STOP:
				physicsSetVelocity(new Vector2(0, 0));
				break;
			case SHIELD:
				mShield = true;
				break;
			case QUICK_TURN:
				physicsSetVelocity(physicsGetVelocity().cpy().mul(-1f));
				break;
			case POWER_UP:
				physicsSetVelocity(physicsGetVelocity().cpy().mul(POWER_UP_RATE));
				break;
			case HOVER:
				mHover = true;
				break;
		}

		SoundManager.playEffect(SKILL_SOUND[skill]);
		SKILL_ACHIEVE[skill].complete();
		// 진행도를 아직 못 읽었으면(-1) 건너뛴다.
		AchievementProgress master = SKILL_MASTER[skill];
		if (master.getPercent() >= 0)
			master.update(Math.min(100f, master.getPercent() + MASTER_STEP));
	}

	// ---------------------------------------------------------------- 충돌 횟수

	public void wallCollisionUp()
	{
		mCntWall++;
	}

	public int getCntWallCollision()
	{
		return mCntWall;
	}

	public void obsFixedCollisionUp()
	{
		mCntObsFixed++;
	}

	public int getCntObsFixedCollision()
	{
		return mCntObsFixed;
	}

	public void icyFieldCollisionUp()
	{
		mCntIcyField++;
	}

	public int getCntIcyFieldCollision()
	{
		return mCntIcyField;
	}

	public void tinyCoinCollisionUp()
	{
		mCntTinyCoin++;
	}

	public int getCntTinyCoinCollision()
	{
		return mCntTinyCoin;
	}

	public void resetCntTinyCoinCollision()
	{
		mCntTinyCoin = 0;
	}

	/**
	 * 미는 자기장(N극)에 닿음. 두 극 모두 닿으면 MAGNETIC_FIELD_3.
	 */
	public void setPushCollision()
	{
		mPushCollision = true;
		AchievementOne.MAGNETIC_FIELD_1.complete();
		if (mPullCollision)
			AchievementOne.MAGNETIC_FIELD_3.complete();
	}

	/**
	 * 당기는 자기장(S극)에 닿음.
	 */
	public void setPullCollision()
	{
		mPullCollision = true;
		AchievementOne.MAGNETIC_FIELD_2.complete();
		if (mPushCollision)
			AchievementOne.MAGNETIC_FIELD_3.complete();
	}

	// ---------------------------------------------------------------- 점수, 업적

	public ScoreBoard getScoreBoard(int goalPoint)
	{
		return new ScoreBoard(goalPoint, mCoinPoint, leftShooting);
	}

	public void achieveProgressLoveCoin()
	{
		AchievementProgress.I_LOVE_COINS.completeCoin(mAcquiredCoin);
	}

	public void achieveProgressLevelComplete(int main, int sub)
	{
		FAN[character.getType()].completeLevel(main, sub);
	}
}
