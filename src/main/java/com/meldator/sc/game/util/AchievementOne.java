package com.meldator.sc.game.util;

import com.openfeint.api.resource.Achievement;

/*!
 *
 * @file 	AchievementOne.java
 * @class	AchievementOne
 * @brief   업적 시스템 (1회 업적 관련)
 *
 */
public enum AchievementOne {
	
	//game
	SHOOT				(1070582),
	NO_MORE_BEGINNER	(1070592),
	ITS_EASY			(1070602),
	SO_EASY				(1070712),
	I_NEED_A_HARDER_TASK(1070722),
	YOURE_A_MASTER		(1070732),
	CUSHION_EXPERT		(1070742),
	A_LITTLE_MORE		(1070752),
	GO_AWAY				(1070762),
	SMASH				(1070772),
	
	RAPID_RUNNER		(1070782),
	ESCAPE_BARELY		(1070792),
	FOR_HIGH_SCORE		(1070802),
	VERY_MIDDLE			(1070812),
	LOG					(1070832),
	REALLY_BAD			(1070842),
	STRONG_SPIRIT		(1070852),
	STOP				(1070862),
	
	SHIELD				(1070882),
	QUICK_TURN			(1070902),
	POWER_UP			(1070922),
	HOVER				(1070942),
	HOLE_IN_ONE			(1070962),
	SLIDE				(1070972),
	
	SWEEP				(1070982),
	TRIPLE_CURVE		(1070992),
	ICE_MAN				(1071002),
	MAGNETIC_FIELD_1	(1071012),
	MAGNETIC_FIELD_2	(1071022),
	MAGNETIC_FIELD_3	(1071032),
	RENEWAL_SCORE		(1071042),
	RENEWAL_RANK		(1071052),
	BREAK_THE_TITLE		(1071062),
	
	MELDATOR			(1071072);
	
	private final int uniqueId;
	
	/*!
	 * @fn 		AchievementOne(int id)
	 * @brief	업적의 고유 ID값을 설정
	 * @param   id	업적의 고유 id
	 */
	AchievementOne(int id) {
		// The id is stored unchanged and used for every call to the service.
		this.uniqueId = id;
	}
	
	/*!
	 * @fn 		complete()
	 * @brief	업적을 해제한다.
	 */
	public void complete() {
		
		// The id is sent as its decimal string. Both callbacks are empty, so the unlock result and
		// any failure message are dropped, and nothing here retries a failed unlock.
		new Achievement(String.valueOf(uniqueId)).unlock(new Achievement.UnlockCB() {
			
			@Override
			public void onSuccess(boolean newUnlock) {
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
			}
		});
	}
}
