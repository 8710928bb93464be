package com.meldator.sc.game.util;

/**
 * 레벨 완료 때의 점수판: 골인 점수 + 코인 점수 + 남은 샷 점수 = 스테이지 점수.
 */
public class ScoreBoard {

	// 남은 샷 하나당 점수
	private static final int POINT_PER_SHOOTING = 1000;

	private final int goalPoint;
	private final int coinPoint;
	private final int leftShooting;

	public ScoreBoard(int goalPoint, int coinPoint, int leftShooting) {
		this.goalPoint = goalPoint;
		this.coinPoint = coinPoint;
		this.leftShooting = leftShooting;
	}

	public int getGoalPoint() {
		return goalPoint;
	}

	public int getCoinPoint() {
		return coinPoint;
	}

	public int getLeftShooting() {
		return leftShooting;
	}

	public int getLeftShootingPoint() {
		return leftShooting * POINT_PER_SHOOTING;
	}

	public int getStageScore() {
		return goalPoint + coinPoint + getLeftShootingPoint();
	}
}
