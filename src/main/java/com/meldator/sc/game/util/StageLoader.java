package com.meldator.sc.game.util;

import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.action.ActionManager;
import com.meldator.sc.data.GameInfo;
import com.meldator.sc.data.ImageInfo;
import com.meldator.sc.data.ImageList;
import com.meldator.sc.data.StageInfo;
import com.meldator.sc.game.unit.Background;
import com.meldator.sc.game.unit.Bomb;
import com.meldator.sc.game.unit.BoosterField;
import com.meldator.sc.game.unit.Coin;
import com.meldator.sc.game.unit.Goal;
import com.meldator.sc.game.unit.IcyCube;
import com.meldator.sc.game.unit.IcyField;
import com.meldator.sc.game.unit.MagneticField;
import com.meldator.sc.game.unit.ObsFixedMoving;
import com.meldator.sc.game.unit.Obstacle;
import com.meldator.sc.game.unit.ObstacleFixed;
import com.meldator.sc.game.unit.Stone;
import com.meldator.sc.game.unit.TenCoin;
import com.meldator.sc.game.unit.TinyBox;
import com.meldator.sc.game.unit.TinyCoin;
import com.meldator.sc.game.unit.Unit;
import com.meldator.sc.protocol.IMovable;
import com.meldator.sc.type.CoinType;
import com.meldator.sc.type.ObstacleType;
import com.meldator.sc.type.WallType;
import com.meldator.sc.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * Builds the current stage (GameInfo's main and sub stage) from StageInfo.getStage. The data is
 * a run of records, each an int kind (StageInfo's constants) and its fields; places are pixels
 * from the field's left and the screen's top, of the sprite's top-left corner.
 * <pre>
 * BACKGROUND       wall x             a trap: a gap from x in wall 0 (UP) or 1 (DOWN)
 * STONE            shots              the stone at START_POS with its shot count
 * GOAL                                the goal at END_POS in the last screen
 * COIN             coin x y           coin: CoinType ordinal
 * OBSTACLE         type img x y       type: ObstacleType ordinal, img: its ImageList index
 * OBSTACLE_MOVING  type img x y x2 y2 s   as OBSTACLE, going to (x2, y2) and back, s seconds each way
 * </pre>
 */
public class StageLoader
{
	/**
	 * Record lengths, kind included, by kind. There are no ITEM records.
	 */
	private static final int[] LENGTH = {3, 2, 1, 0, 4, 5, 8};
	
	private final World world;
	private final CCLayer layer;
	private final ImageList imageList = new ImageList();
	private final ActionManager actionManager = new ActionManager();
	
	public StageLoader(World world, CCLayer layer)
	{
		this.world = world;
		this.layer = layer;
	}
	
	public void parsing()
	{
		final int main = GameInfo.getMainStage();
		final int sub = GameInfo.getSubStage();
		final int[] data = StageInfo.getStage(main, sub);
		final Background background = new Background(layer, StageInfo.getStageSize(main, sub));
		
		for (int i = 0; i < data.length; i += LENGTH[data[i]])
		{
			switch (data[i])
			{
			case StageInfo.BACKGROUND:
				background.addTrap(layer, WallType.values()[data[i + 1]], data[i + 2]);
				break;
				
			case StageInfo.STONE:
				addStone(data[i + 1]);
				break;
				
			case StageInfo.GOAL:
				new Goal().add(layer, CGPoint.ccp(Background.getLength() - Background.SCREEN_WIDTH + StageInfo.END_POS_X,
						Util.touchYToPixel(StageInfo.END_POS_Y)), GameInfo.Z_BACKGROUND_1);
				break;
				
			case StageInfo.COIN:
				addCoin(CoinType.values()[data[i + 1]], data[i + 2], data[i + 3]);
				break;
				
			case StageInfo.OBSTACLE:
			case StageInfo.OBSTACLE_MOVING:
				addObstacle(data, i);
				break;
				
			default:
				throw new AssertionError("parsing() : Unknown record = " + data[i]);
			}
		}
		background.addWalls(world);
	}
	
	private void addStone(int shots)
	{
		final ImageInfo info = imageList.getCharacter(GameInfo.getCharacterType());
		final Stone stone = new Stone(info, GameInfo.getCharacterType());
		
		stone.init(shots);
		stone.add(world, layer, CGPoint.ccp(StageInfo.START_POS_X, StageInfo.START_POS_Y));
		setActions(stone, info);
	}
	
	private void addCoin(CoinType type, int x, int y)
	{
		final ImageInfo info = imageList.getCoin(type.ordinal());
		final Coin coin;
		
		switch (type)
		{
		case TINY_BOX:
			coin = new TinyCoin(info, type);
			break;
			
		case TEN:
			coin = new TenCoin(info, type);
			break;
			
		default:
			coin = new Coin(info, type);
		}
		coin.add(world, layer, CGPoint.ccp(x, y));
		setActions(coin, info);
	}
	
	private void addObstacle(int[] data, int i)
	{
		final ObstacleType type = ObstacleType.values()[data[i + 1]];
		final ImageInfo info = imageList.getObstacle(type, data[i + 2]);
		final Obstacle obstacle;
		
		switch (type)
		{
		case FIXED:
			obstacle = new ObstacleFixed(info);
			break;
			
		case MOVING:
			obstacle = new ObsFixedMoving(info);
			break;
			
		case BOMB:
			obstacle = new Bomb(info);
			break;
			
		case ICY_CUBE:
			obstacle = new IcyCube(info);
			break;
			
		case BOOSTER_FIELD:
			obstacle = new BoosterField(info);
			break;
			
		case MAGNETIC_FIELD:
			// Image 0 is the N magnet, which pushes; 1 the S magnet, which pulls.
			obstacle = new MagneticField(info, data[i + 2] == 0);
			break;
			
		case ICY_FIELD:
			obstacle = new IcyField(info);
			break;
			
		case TINYBOX:
			obstacle = new TinyBox(info);
			break;
			
		default:
			throw new AssertionError("addObstacle() : Unknown obstacle = " + type);
		}
		obstacle.add(world, layer, CGPoint.ccp(data[i + 3], data[i + 4]));
		setActions(obstacle, info);
		
		if (data[i] == StageInfo.OBSTACLE_MOVING)
		{
			((IMovable)obstacle).setMovingAction(CCRepeatForever.action(CCSequence.actions(
					CCMoveTo.action(data[i + 7], CGPoint.ccp(data[i + 5], Util.touchYToPixel(data[i + 6]))),
					CCMoveTo.action(data[i + 7], CGPoint.ccp(obstacle.getX(), obstacle.getY())))));
		}
	}
	
	private void setActions(Unit unit, ImageInfo info)
	{
		unit.setStartAction(actionManager.getStartAction(info));
		unit.setEndAction(actionManager.getEndAction(info));
	}
}
