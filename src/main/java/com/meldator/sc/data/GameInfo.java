package com.meldator.sc.data;

import java.util.Stack;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public final class GameInfo
{
    /**
     * Z orders go up by one in declaration order, from 0 to Z_LAST = 6. Inserting a layer shifts
     * every later value.
     */
    public static final int Z_BACKGROUND = 0;
    public static final int Z_BACKGROUND_1 = Z_BACKGROUND + 1;
    public static final int Z_STONE = Z_BACKGROUND_1 + 1;
    public static final int Z_OBSTACLE = Z_STONE + 1; 
    public static final int Z_OBSTACLE_FIXED = Z_OBSTACLE + 1;
    public static final int Z_EATABLE = Z_OBSTACLE_FIXED + 1; // 인게임 먹을것의 z 오더    
    public static final int Z_LAST = Z_EATABLE + 1;
    
    // static data
    private static boolean isPlayed = false;
    private static boolean isPlaying = false;
    
    public static boolean isPlayed() { return isPlayed; }
    public static void setPlayed(boolean isPlayed) { GameInfo.isPlayed = isPlayed; }

    public static boolean isPlaying() { return isPlaying; }
    public static void setPlaying(boolean playing) { isPlaying = playing; }
    
    private static int characterType;
    private static int mainStage;
    private static int subStage;
    
    public static void setCharacterType(int type) { characterType = type; }
    public static int getCharacterType() { return characterType; }
    public static void setMainStage(int num) { mainStage = num; }
    public static void setSubStage(int num) { subStage = num; }
    public static int getMainStage() { return mainStage; }
    public static int getSubStage() { return subStage; }
    
    /**
     * Builds a node of digit sprites named type_N.png, laid left to right, with anchor at top
     * right. Content size is the total advance by the tallest digit. Example: 305 with
     * "number_big" uses number_big_3, number_big_0, number_big_5. Negative numbers throw.
     */
    private static CCNode getNumberImage(int number, String type)
    {
        if(number < 0)
        	throw new AssertionError("getNumberImage() : Positive number = " + number);
        
        int num;
        CCSprite  cssNumber;
        
        int offsetX = 0;        // x 좌표 옵셋
        // 나중에 길이를 체크할수 있도록
        CCNode node = CCNode.node();
        // stack에 숫자를 넣는다.
        Stack<CCSprite> digits = new Stack<CCSprite>();
        // point image 시작지점 때문에
        boolean isPointMode = type.equalsIgnoreCase("number_point") ? true : false;
        // 노드의 크기 정하기 위해
        // The do-while below always emits at least one digit, so 0 gives a single "_0" sprite.
        // Digits come out lowest first, and the stack puts them back in reading order.
        int height = 0;
        // 참조점 우측상방
        node.setAnchorPoint(1, 1);
        // stack에 넣는다.
        do {
            // 나머지
            num = number % 10;
            // number_type 붙이고 숫자 붙인다.
            cssNumber = CCSprite.sprite(String.format(type + "_%d.png", num));
            // stack삽입
            digits.push(cssNumber);
            // 인수 10으로 나눈다.
            number /= 10;
        } while (number != 0);
        
        // 숫자를 그린다.
        while (!digits.isEmpty()) {
            // stack의 데이터를 한개씩 빼낸다.
            cssNumber = digits.pop();
            // 숫자 그림의 좌측 하단을 기준점으로 한다.
            cssNumber.setAnchorPoint(0, 0);
            
            // point 모드인경우 .의 시작지점 조정
            if (isPointMode && offsetX > 0) {
            	// In point mode every digit after the first moves 10 px left. Three digits of
            	// width 20 end at offset 40 instead of 60.
            	offsetX -= 10;
            }
            
            cssNumber.setPosition(offsetX, 0);
            node.addChild(cssNumber);
            
            // 다음 이미지 x 좌표 설정
            offsetX += cssNumber.getContentSize().width;
            // 제일 높은 것이 높이를 결정한다.
            if (height < cssNumber.getContentSize().height) {
            	height = (int) cssNumber.getContentSize().height;
            }
        }
        // 전체 숫자의 크기를 구한다. 길이는 offset으로 구한다.
        // 높이는 가장 높은 숫자로 구해진다.
        // The width is the final offset, so it already includes the point-mode overlap.
        node.setContentSize(offsetX, height);
        return node;
    }
    
    public static CCNode getNumberImage(int number, boolean isBig){
    	return getNumberImage(number, isBig ? "number_big" : "number_small");
    }
    public static CCNode getPointImage(int number){
    	return getNumberImage(number, "number_point");
    }
    /**
     * Only 'x' and '-' are accepted; anything else throws. The sprite anchors at top left, unlike
     * number nodes, which anchor at top right.
     */
    public static CCSprite  getCharImage(char symbol, boolean isBig)
    {
    	CCSprite ret = null;
        String str = isBig ? "char_big" : "char_small";
        
        switch(symbol){
        case 'x':	ret = CCSprite.sprite(str + "_x.png"); 	break;
        case '-':	ret = CCSprite.sprite(str + "_-.png"); 	break;
        default:
        	throw new AssertionError("getChar() : Unknown symbol = " + symbol);
        }
        ret.setAnchorPoint(0, 1);
        
        return ret;
    }
}
