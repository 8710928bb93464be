package com.meldator.sc.game.util;

import com.badlogic.gdx.math.Vector2;
import com.meldator.sc.action.ParticleExhaust;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.game.unit.Basis;
import com.meldator.sc.type.StageType;
import com.meldator.sc.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/*!
 * 
 * @file 	PowerMeasure.java
 * @class	PowerMeasure
 * @brief 	원형 화살표 모양 게이지를 발사한 공의 힘이 되도록 측정하여 표시하는 class
 *
 */
public class PowerMeasure extends Basis {
	
	/*============================================================================*
	 * 상수
	 *============================================================================*/
	private static final String TAG_LOG = "PowerMeasure";	// TAG 로그
	
	/**
	 * Pixel distances. Drags shorter than 30 px give zero power, and usable power runs from 0 to
	 * 90.
	 */
	private static final int MIN_DISTANCE			= 30;	// 게이지 최소 길이
	private static final int MAX_DISTANCE			= 120;	// 게이지 최대 길이
	private static final float MODIFIER				= 0.8f;	// 힘의 이동거리 보정치
	private static final float STANDARD_DISTANCE	= 160.0f;	// 화면당 기준 이동거리
	
	/*============================================================================*
	 * private 멤버 변수
	 *============================================================================*/
	private final CCSprite arrowSprite;
	private final CGRect arrowRect;
	private final CCNode gageCenter;
	private final float gageRadius;
	
	/**
	 * Each run of three angles is 120 degrees apart, and each run is offset from the last, so the
	 * ring fills evenly as more particles appear.
	 */
	private final int[] GAGE_ANGLE_LIST		= {90, 210, 330, 30, 150, 270, 60, 180, 300, 0, 120, 240};	// 파티클 게이지 각도
	private final int GAGE_MAX_CNT			= GAGE_ANGLE_LIST.length;	// 파티클 게이지 최대 개수
	/**
	 * Index and tag of the last visible particle. -1 means none are shown.
	 */
	private int gageIdx						= -1;						// 파티클 게이지 idx
	
	private final int ARROW_PADDING		= 60;	// 화살표 시작지점 너비 길이
	
	private float startX, startY, endX, endY;	// 게이지 시작 및 끝 지점 좌표
	
	private boolean isDrawing	= false;		// 게이지가 화면에 그려지고 있는가?
	private boolean isMeasuring	= false;		// 게이지가 측정되고 있는가?
	
	/*============================================================================*
	 * public 메소드
	 *============================================================================*/
	/*!
	 * @fn       PowerMeasure(float radius) 
	 * @brief 	 게이지의 반지름 값을 받아 파티클 게이지 반지름을 계산하고 각 변수 설정함.
	 * @return   없음
	 * @param    radius	화살표 게이지의 반지름 값
	 */
	public PowerMeasure(float radius) {
		super("arrow_0.png");
		isDrawing = false;
		
		sprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
		sprite.setVisible(isDrawing);

		arrowSprite = CCSprite.sprite("arrow_1.png");
		arrowSprite.setAnchorPoint(CGPoint.ccp(0.0f, 0.5f));
		arrowSprite.setVisible(isDrawing);	
		
		// Captures the full arrow texture size. move crops from this base each call.
		arrowRect = CGRect.make(arrowSprite.getPosition(), arrowSprite.getContentSize());
		
		gageCenter = CCNode.node();
		gageCenter.setVisible(isDrawing);
		// The particle ring sits 3 px outside the given radius.
		gageRadius = 3.0f + radius;
	}	

	@Override
	public void add(CCLayer layer, CGPoint position) {
		add(layer, position, GameInfo.Z_LAST);
	}
	
	@Override
	public void add(CCLayer layer, CGPoint position, int zIndex) {
		super.add(layer, position, zIndex);
		layer.addChild(arrowSprite, zIndex);
		// At z 0, the ring draws beneath the arrow when the default z-index of 6 is used.
		layer.addChild(gageCenter, 0);
		
		for(int ii=0; ii<GAGE_MAX_CNT; ++ii) {
			particleGageStart();
		}
		
		// particleGageStart advanced the index to 11 while creating the particles, but all of them
		// start hidden, so the index is reset.
		gageIdx = -1;
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		arrowSprite.setPosition(x, y);
		gageCenter.setPosition(x, y);
	}
	
	@Override
	public void setPosition(CGPoint point) {
		super.setPosition(point);
		arrowSprite.setPosition(point);
		gageCenter.setPosition(point);
	}
	
	@Override
	public void setRotation(float rot) {
		super.setRotation(rot);
		arrowSprite.setRotation(rot);
	}
	
	/*!
	 * @fn       start(float touchX, float touchY) 
	 * @brief 	 게이지 측정을 시작(파워 조절)
	 * @remarks	 이 함수가 호출되어야만 게이지 측정이 가능.
	 * @return   없음
	 * @param    touchX	화살표 게이지 원점 x 좌표
	 * @param    touchY	화살표 게이지 원점 y 좌표
	 */
	public void start(float touchX, float touchY) {
		
		// move, end and getPower all measure from this point, so start must come first.
		isMeasuring = true;
		
		startX	= Util.touchXToPixel(touchX);
		startY	= Util.touchYToPixel(touchY);
	}
	
	/*!
	 * @fn       move(float touchX, float touchY) 
	 * @brief 	 게이지 측정 진행 (파워 조절중)
	 * @remarks	 이 함수가 호출되기 위해선 반드시 start가 먼저 호출되어야 함.
	 * @return   측정된 거리 (힘의 크기)
	 * @param    touchX	측정될 원점에서의 x 좌표
	 * @param    touchY	측정될 원점에서의 y 좌표
	 */
	public float move(float touchX, float touchY) {
		
		float pixelX = Util.touchXToPixel(touchX);
		float pixelY = Util.touchYToPixel(touchY);
		
		float distance = getDistance(pixelX, pixelY) - MIN_DISTANCE;
		
		if(distance < 0) {
			distance = 0;
			drawSprite(false);
		}
		else {
			
			if(distance > MAX_DISTANCE - MIN_DISTANCE) {
				distance = MAX_DISTANCE - MIN_DISTANCE;
			}
			
			// gageLevel runs from 0 to 10, so the target index is 1 to 11. For example, a distance
			// of 45 gives level 5 and shows 7 particles. The index moves by one step per call, so
			// a fast drag catches up over several calls.
			int gageLevel = (int)distance / 9;
			
			if(gageIdx < gageLevel + 1) {
				particleGageVisible(true);
			}
			else if(gageIdx > gageLevel + 1) {
				particleGageVisible(false);
			}

			CGRect viewPort = CGRect.make(arrowRect);
			// The width scales from the 60 px padding at zero power up to the full texture width
			// at the maximum. With a 240 px texture and distance 45: 180 * 45 / 90 + 60 = 150.
			viewPort.size.width = (arrowRect.size.width - ARROW_PADDING) * distance / (MAX_DISTANCE - MIN_DISTANCE) + ARROW_PADDING;
			
			arrowSprite.setTextureRect(viewPort);
			
			if((pixelX - startX > 0 && pixelY - startY > 0) || (pixelX - startX > 0 && pixelY - startY <= 0)) {
				// atan only covers -90 to 90 degrees. The extra 180 turns the arrow away from the
				// finger, matching the start-minus-end direction of getPower. A vertical drag
				// divides by zero, and atan of the resulting infinity gives plus or minus 90
				// degrees.
				setRotation(180 - (float) Math.toDegrees(Math.atan(tan(pixelX, pixelY))));
			}
			else {
				setRotation(-(float) Math.toDegrees(Math.atan(tan(pixelX, pixelY))));
			}
			
			drawSprite(true);
		}
		
		return distance;
	}
	
	/*!
	 * @fn       end(float touchX, float touchY) 
	 * @brief 	 게이지 측정을 종료 (파워 조절 완료)
	 * @remarks	 이 함수가 호출되기 위해선 반드시 start가 먼저 호출되어야 함.
	 * @return   없음
	 * @param    touchX	측정을 끝내는 원점에서의 x 좌표
	 * @param    touchY	측정을 끝내는  원점에서의 y 좌표
	 */
	public void end(float touchX, float touchY) {
		
		isMeasuring = false;
		
		drawSprite(false);
		
		endX	= Util.touchXToPixel(touchX);
		endY	= Util.touchYToPixel(touchY);
	}
	
	/*!
	 * @fn       getPower() 
	 * @brief 	 힘(power, 마지막에 측정된 시작 및 종료 좌표)의 백터 값을 반환
	 * @return   힘(power)의 백터 값
	 * @param    없음
	 */
	public Vector2 getPower() {
		
		Vector2 start	= new Vector2(startX,	startY);
		Vector2 end		= new Vector2(endX,		endY);
		
		// Uses the same dead zone and clamp as move, so the power matches the last gauge shown.
		float distance = getDistance(endX, endY) - MIN_DISTANCE;
		
		if(distance < 0) {
			distance = 0;
		}
		else if(distance > MAX_DISTANCE - MIN_DISTANCE) {
			distance = MAX_DISTANCE - MIN_DISTANCE;
		}		
		
		// The maximum magnitude is 90 * 1.4222223, which is about 128.
		return start.sub(end).nor().mul(distance).mul(1.4222223f);
	}
	
	/*!
	 * @fn       getDirection() 
	 * @brief 	 마지막에 측정된 시작 및 종료 좌표로 힘의 방향(단위 백터)을 반환
	 * @return   힘의 방향 백터 값
	 * @param    없음
	 */
	public Vector2 getDirection() {
		
		Vector2 start	= new Vector2(startX,	startY);
		Vector2 end		= new Vector2(endX,		endY);
		
		return start.sub(end).nor();
	}
	
	/*!
	 * @fn		static public Vector2 getMaxPower(Vector2 power)
	 * @brief	인자로 받은 방향으로 게이지로 측정될 수 있는 최대의 힘을 반환한다.
	 */
	static public Vector2 getMaxPower(Vector2 direction) {
		
		// libgdx nor and mul change the passed vector in place and return that same vector.
		return direction.nor().mul(MAX_DISTANCE - MIN_DISTANCE).mul(1.4222223f);
	}	
	
	/*!
	 * @fn       isMeasuring() 
	 * @brief 	 현재 게이지가 측정되는 상태인가?(측정중인가?)
	 * @return   true이면 측정중이라는 의미, false이면 측정중이지 않음
	 * @param    없음
	 */	
	public boolean isMeasuring() {
		return isMeasuring;
	}
	
	/*============================================================================*
	 * private 메소드
	 *============================================================================*/	
	/*!
	 * @fn       getDistance(float touchX, float touchY) 
	 * @brief 	 게이지의 원점 좌표와 받은 좌표 거리 계산
	 * @return   게이지의 거리(힘의 크기)
	 * @param    touchX	터치된 x좌표
	 * @param    touchY	터치된 y좌표
	 */	
	private float getDistance(float touchX, float touchY) {
		return (float)Math.sqrt((touchX - startX) * (touchX - startX) + (touchY - startY) * (touchY - startY));
	}
	
	/*!
	 * @fn       tan(float tx, float ty) 
	 * @brief 	 게이지의 원점 좌표와 받은 좌표를 잇는 직선의 기울기 계산
	 * @return   게이지의 원점 좌표와 받은 좌표를 잇는 직선의 기울기 값
	 * @param    tx	터치된 x좌표
	 * @param    ty	터치된 y좌표
	 */	
	private float tan(float tx, float ty) {
		return (ty - startY) / (tx - startX);
	}
	
	/*!
	 * @fn		void particleGageStart() 
	 * @brief	파티클 게이지 연출 시작(생성)
	 * @remark	생성후 파티클이 측정되는 크기에 따라 개수가 줄거나 늘어남
	 * @return	없음 
	 */	
	private void particleGageStart() {
		
		CCParticleSystem particle = ParticleExhaust.particleSystem();
		// Tags 0 to 11 equal the angle index. Every later lookup depends on this.
		gageCenter.addChild(particle, 0, ++gageIdx);	
		
		final float ringX	= gageRadius * Util.getCos(GAGE_ANGLE_LIST[gageIdx]);
		final float ringY	= gageRadius * Util.getSin(GAGE_ANGLE_LIST[gageIdx]);
		
		particle.setTexture(CCTextureCache.sharedTextureCache().addImage("smoke.png"));
		particle.setPosition(CGPoint.ccp(ringX, ringY));
		particle.setRotation(180 - GAGE_ANGLE_LIST[gageIdx]);
		particle.setGravity(CGPoint.ccp(gageRadius/2 * (-1), 0));
		particle.setEmissionRate(0.7f);
		particle.setStartSize(100);
		particle.setVisible(false);
	}
	
	/*!
	 * @fn		void particleGageStop() 
	 * @brief	파티클 게이지 연출 종료(삭제)
	 * @return	없음 
	 */	
	private void particleGageStop() {
		CCParticleSystem particle = (CCParticleSystem)gageCenter.getChildByTag(gageIdx--);
		particle.removeFromParentAndCleanup(true);
	}
	
	/*!
	 * @fn		void particleUp() 
	 * @brief	파티클 중력 효과 및 이미션 레이트를 한단계 강화시켜줌
	 * @return	없음
	 */	
	private void particleGageUp() {
		
		// All particles are scaled, hidden ones included, so particles shown later appear at the
		// current intensity.
		for(int ii=0; ii<GAGE_MAX_CNT; ++ii) {
			ParticleExhaust particle = (ParticleExhaust)gageCenter.getChildByTag(ii);
			particle.setGravity(CGPoint.ccpMult(particle.getGravity(), 2f));
			particle.setEmissionRate(particle.getEmissionRate()*2f);
		}
	}
	
	/*!
	 * @fn		void particleDown() 
	 * @brief	파티클 중력 효과 및 이미션 레이트를 한단계 약화시켜줌
	 * @return	없음
	 */	
	private void particleGageDown() {
		
		for(int ii=0; ii<GAGE_MAX_CNT; ++ii) {
			ParticleExhaust particle = (ParticleExhaust)gageCenter.getChildByTag(ii);
			particle.setGravity(CGPoint.ccpMult(particle.getGravity(), 1f/2f));
			particle.setEmissionRate(particle.getEmissionRate()*1f/2f);
		}
	}
	
	/*!
	 * @fn		void particleVisible(boolean isVisible)
	 * @brief	파티클의 상태정보를 이어받아 표시/숨김
	 * @return	없음
	 */	
	private void particleGageVisible(boolean isVisible) {
		
		CCParticleSystem particle;
		
		if(isVisible) {
			particle = (CCParticleSystem)gageCenter.getChildByTag(++gageIdx);
			
			// Doubles the intensity when index 6 or 9 is reached. The hide branch halves it when
			// dropping to 5 or 8, so repeated up and down moves return to the base values.
			if(gageIdx==GAGE_MAX_CNT/2 || gageIdx==GAGE_MAX_CNT*2/3 + 1) {
				particleGageUp();
			}
		}
		else {
			particle = (CCParticleSystem)gageCenter.getChildByTag(gageIdx--);
			
			if(gageIdx==GAGE_MAX_CNT/2 - 1 || gageIdx==GAGE_MAX_CNT*2/3) {
				particleGageDown();
			}
		}
		
		particle.setVisible(isVisible);
	}
	
	/*!
	 * @fn 		drawSprite(boolean isDraw)
	 * @brief	화살표 게이지 오브젝트를 그려준다.
	 * @remark	물 스테이지가 아니라면 파티클 게이지 역시 함께 그려준다.
	 * @param   isDraw 오브젝트 그리기 여부 (true : 그리기 / false : 그리지 않음)
	 */
	private void drawSprite(boolean isDraw) {		
		
		// Runs only on a change. In water stages the particle ring stays hidden.
		if(isDraw != isDrawing) {
			sprite.setVisible(isDraw);
			arrowSprite.setVisible(isDraw);				
			
			switch(StageType.get(GameInfo.getMainStage())) {
			case WATER:
				gageCenter.setVisible(false);
				break;
			default:
				gageCenter.setVisible(isDraw);
				break;
			}

			isDrawing = isDraw;
		}
	}
}
