package com.meldator.sc.game.util;

import com.meldator.sc.data.StageInfo;
import com.meldator.sc.util.Util;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;

import java.util.List;

/*!
 *
 * @file 	AchievementProgress.java
 * @class	AchievementProgress
 * @brief   업적 시스템 (목표 진행 업적 관련)
 *
 */
public enum AchievementProgress {
	
	I_LOVE_COINS		(1070822),
	SUDDEN_STOP_MASTER	(1070872),
	SHIELD_MASTER		(1070892),
	
	QUICK_TURN_MASTER	(1070912),
	POWER_UP_MASTER		(1070932),
	HOVER_MASTER		(1070952),
	CONY_FAN			(1071082),
	TOMY_FAN			(1071092),
	
	STUPY_FAN			(1071102),
	TINNY_FAN			(1071112),
	CHINY_FAN			(1071122);
				
	private static final String TAG_LOG 			= "AchievementProgress";
	private static final String CLOUD_KEY_PREFIX	= "key";
	public static final int ERROR 					= -1;

	private final int uniqueId;
	
	/**
	 * -1 means "not loaded yet". Load failures also write -1, so callers cannot tell the two
	 * apart.
	 */
	private float completedPercent 	= -1;
	/**
	 * This starts equal to ERROR, so completeCoin does nothing until initCoinData has loaded or
	 * created the cloud value.
	 */
	private int loadedCoinData 		= ERROR;
	private long loadedLevelData	= ERROR;
	
	/*!
	 * @fn 		AchievementProgress(int id)
	 * @brief	업적의 고유 ID값을 설정
	 * @param   id	업적의 고유 id
	 */
	AchievementProgress(int id) {
		this.uniqueId = id;
	}
	
	/*!
	 * @fn 		update(float percent)
	 * @brief	업적의 진행 % 를 업데이트 한다.
	 * @param   percent	변경할 퍼센트값
	 */
	public void update(final float percent)
	{
		new Achievement(String.valueOf(uniqueId)).updateProgression(percent, new Achievement.UpdateProgressionCB() {

			@Override
			public void onSuccess(boolean newUnlock) {
			}

			@Override
			public void onFailure(String exceptionMessage) {
			}
		});
	}

	/*!
	 * @fn 		load()
	 * @brief	현재 업적의 진행 % 를 불러온다.
	 */
	public void load()
	{
		final Achievement achievement = new Achievement(String.valueOf(uniqueId));
		achievement.load(new Achievement.LoadCB() {

			@Override
			public void onSuccess() {
				// Set asynchronously, so getPercent returns -1 until the load succeeds.
				completedPercent = achievement.percentComplete;
			}

			@Override
			public void onFailure(String exceptionMessage) {
				completedPercent = -1;
			}
		});
	}
	
	/*!
	 * @fn 		getPercent()
	 * @brief	업적의 진행 % 를 반환한다.
	 * @return  업적의 진행 % 
	 */
	public float getPercent() {
		return completedPercent;
	}
	
	/*!
	 * @fn 		saveCoinData(int coinData)
	 * @brief	클라우드 서버에 코인 데이터를 저장하고 업적의 진행 % 를 갱신한다.
	 * @param   coinData  저장할 코인 데이터
	 */
	private void saveCoinData(final int coinData)
	{
		byte[] data	= Util.intToBytes(coinData);
		
		CloudStorage.save(CLOUD_KEY_PREFIX + String.valueOf(uniqueId), data, new CloudStorage.SaveCB() {
			
			@Override
			public void onSuccess() {
				final int standard = 10000;
				// For example, 2500 coins gives 2500 / 10000 * 100 = 25 percent. Totals of 10000
				// coins or more are capped at 100.
				float percent = (float)coinData / standard * 100;
				
				if(percent > 100) {
					percent = 100;
				}
				
				update(percent);
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
			}
			
		});		
	}

	/*!
	 * @fn 		loadCoinData()
	 * @brief	클라우드 서버에서 코인 데이터를 불러온다.
	 */
	private void loadCoinData()
	{
		CloudStorage.load(CLOUD_KEY_PREFIX + String.valueOf(uniqueId), new CloudStorage.LoadCB() {
			
			@Override
			public void onSuccess(byte[] newValue)
			{
				loadedCoinData = Util.bytesToInt(newValue);
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
				loadedCoinData = ERROR;
			}
		});
	}
	
	/*!
	 * @fn 		initCoinData()
	 * @brief	클라우드 서버에서 코인 데이터가 있는지 확인한후 해당 데이터를 불러오거나 초기화 한다.
	 */
	public void initCoinData()
	{
		switch(this)
		{
		// Only I_LOVE_COINS keeps a coin total. All other constants leave the state untouched.
		case I_LOVE_COINS:
			{
				CloudStorage.list(new CloudStorage.ListCB() {

					@Override
					public void onSuccess(List<String> cloudStores) {
						for(String store : cloudStores)
						{
							// The cloud key is "key" followed by the id. If the key exists, the
							// stored total is loaded; otherwise a zero total is created.
							if(store.compareTo(CLOUD_KEY_PREFIX+String.valueOf(uniqueId)) == 0)
							{
								loadCoinData();
								return;
							}
						}

						// Setting 0 here, before the save completes, lets completeCoin start
						// adding right away.
						loadedCoinData = 0;
						saveCoinData(loadedCoinData);
					}

					@Override
					public void onFailure(String exceptionMessage) {
					}
				});
			}

		default:
			break;
		}
	}

	/*!
	 * @fn 		completeCoin(int acquiredCoin)
	 * @brief	게임에서 획득한 코인을 업적에 적용시킨다.
	 * @param   acquiredCoin	게임에서 획득한 코인
	 */
	public void completeCoin(final int acquiredCoin)
	{
		switch(this)
		{
		case I_LOVE_COINS:
			{
				// Skipped while the total is unloaded or failed to load, and for a zero gain,
				// which would only cause a needless save.
				if((loadedCoinData != ERROR) && (acquiredCoin != 0))
				{
					loadedCoinData	+= acquiredCoin;
					saveCoinData(loadedCoinData);
				}
			}

		default:
			break;
		}
	}

	/*!
	 * @fn 		saveLevelData(long levelData)
	 * @brief	클라우드 서버에 업적 레벨 데이터를 저장한다.
	 */
	private void saveLevelData(final long levelData)
	{
		// Counted from the value being saved, before the asynchronous save, so a later change
		// cannot affect it.
		final int completedLevelCnt = countCompletedLevel(levelData);
		
		byte[] data	= Util.longToBytes(levelData);
		
		CloudStorage.save(CLOUD_KEY_PREFIX + String.valueOf(uniqueId), data, new CloudStorage.SaveCB() {
			
			@Override
			public void onSuccess() {
				int totalLevelCnt = 0;
				
				for(int ii=0; ii<5; ++ii) {
					totalLevelCnt += StageInfo.getSubLength(ii);
				}
				
				// For example, 10 set bits out of 40 sub-levels gives 25 percent.
				float percent = (float)completedLevelCnt / totalLevelCnt * 100;
				
				// All sub-levels give exactly 100, which unlocks the achievement.
				update(percent);
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
			}
			
		});		
	}

	/*!
	 * @fn 		loadLevelData()
	 * @brief	클라우드 서버에 저장된 업적 레벨 데이터를 불러온다.
	 */
	private void loadLevelData()
	{
		CloudStorage.load(CLOUD_KEY_PREFIX + String.valueOf(uniqueId), new CloudStorage.LoadCB() {
			
			@Override
			public void onSuccess(byte[] newValue)
			{
				loadedLevelData	= Util.bytesToLong(newValue);
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
				// The int ERROR widens to -1L, which is the value completeLevel checks against.
				loadedLevelData	= ERROR;
			}
		});
	}
	
	/*!
	 * @fn 		initLevelData()
	 * @brief	클라우드 서버에 해당 레벨값이 있는지 확인후 불러오거나 초기화한다.
	 */
	public void initLevelData()
	{
		// Only the five *_FAN constants keep level data.
		if(checkUseValidity())
		{
			CloudStorage.list(new CloudStorage.ListCB() {

				@Override
				public void onSuccess(List<String> cloudStores) {
					for(String store : cloudStores)
					{
						if(store.compareTo(CLOUD_KEY_PREFIX+String.valueOf(uniqueId)) == 0)
						{
							loadLevelData();
							return;
						}
					}

					loadedLevelData	= 0;
					saveLevelData(loadedLevelData);					
				}

				@Override
				public void onFailure(String exceptionMessage) {
				}
			});			
		}	
	}

	/*!
	 * @fn 		completeLevel(int main, int sub)
	 * @brief	완료한 레벨을 업적 레벨 데이터에 표시하고 클라우드 서버에 저장한다.
	 * @param   main 레벨중 메인 레벨
	 * @param   sub	레벨중 서브 레벨
	 */
	public void completeLevel(int main, int sub)
	{
		if(checkUseValidity() && loadedLevelData != ERROR)
		{						
			// The bit index is the sum of the sub-level counts of all earlier main stages, plus
			// sub. With 8 sub-levels per stage, main 2 and sub 3 give bit 19. The grand total must
			// stay within 64 bits.
			long completedLevel	= 1L;
				
			// 앞선 메인 스테이지들의 서브 레벨 수만큼 비트를 이동
			for(int ii=0; ii<main; ++ii)
			{
				completedLevel 	= completedLevel << StageInfo.getSubLength(ii);
			}

			completedLevel	= completedLevel << sub;
			loadedLevelData	|= completedLevel;
			saveLevelData(loadedLevelData);
		}
	}
	
	/*!
	 * @fn 		countCompletedLevel(long levelData)
	 * @brief	해당 레벨데이터에서 완료된 레벨 수를 센다.
	 */
	private int countCompletedLevel(long levelData)
	{
		int totalLevelCnt = 0;
		
		for(int ii=0; ii<5; ++ii) {
			totalLevelCnt += StageInfo.getSubLength(ii);
		}
		
		int completedLevelCnt = 0;
		// Only bits below the total for the five main stages are counted, so any higher bits are
		// ignored.
		for(int ii=0; ii<totalLevelCnt; ++ii)
		{
			if(((levelData >> ii) & 1L) == 1L) completedLevelCnt++;
		}
		
		return completedLevelCnt;
	}
	
	/*!
	 * @fn 		checkUseValidity()
	 * @brief	해당 업적이 레벨을 사용 할 수 있는 업적인지 확인한다.
	 * @return  true면 레벨 변수를 사용가능 false 면 레벨 변수 사용 불가
	 */
	private boolean checkUseValidity()
	{
		switch(this)
		{
		case CONY_FAN:
			return true;
			
		case TOMY_FAN:
			return true;
			
		case STUPY_FAN:
			return true;
			
		case TINNY_FAN:
			return true;
			
		case CHINY_FAN:
			return true;
			
		default:
			return false;
		}
	}
}
