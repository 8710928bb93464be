/*
 * Holds fixed tables of ImageInfo descriptors, each built with ImageInfo.Builder from an asset
 * name plus optional animation and physics settings, and hands them out by index. Tables that
 * differ by stage are two-dimensional, and their row is picked from GameInfo.getMainStage() at
 * call time, so the same arguments can give a different entry after the main stage changes.
 * getCharacter maps the stage through StageType and picks one of two rows. getCoin and the FIXED,
 * BOMB and TINYBOX cases of getObstacle use the stage number itself as the row, and the other
 * tables ignore the stage. Callers must pass an imgType inside the chosen row, or the array access
 * throws.
 */
package com.meldator.sc.data;

import com.meldator.sc.type.ObstacleType;
import com.meldator.sc.type.StageType;

/**
 * Every table is an instance field, so each ImageList object builds its own set of ImageInfo
 * objects when constructed; only the constants are static.
 */
public final class ImageList
{
  /**
   * Passed as the end animation count for the fixed obstacle entries in the two-entry rows; the
   * single-entry rows pass their own count of 4.
   */
  private final static int  DEFAULT_ANIM_COUNT      = 5;
  private final static int  DEFAULT_ANIM_DURATION   = 1;

  /**
   * Shared by the coin end and bang animations.
   */
  private final static float COIN_BANG_DURATION      = 0.2f;
  
  /**
   * 1. character
   */
  private final ImageInfo[][]  characterList      =
  { { new ImageInfo.Builder("character_cony").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(53, 59).physRect(93, 72).build(),
      new ImageInfo.Builder("character_tomy").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(53, 59).physRect(93, 72).build(),
      new ImageInfo.Builder("character_stupy").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(53, 59).physRect(93, 72).build(), 
      new ImageInfo.Builder("character_tinny").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(53, 59).physRect(93, 72).build(),
      new ImageInfo.Builder("character_chiny").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(53, 59).physRect(93, 72).build() },
      { new ImageInfo.Builder("character_water_cony").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(60, 65).physRect(96, 73).build(),
      new ImageInfo.Builder("character_water_tomy").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(60, 65).physRect(96, 73).build(),
      new ImageInfo.Builder("character_water_stupy").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(60, 65).physRect(96, 73).build(), 
      new ImageInfo.Builder("character_water_tinny").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(60, 65).physRect(96, 73).build(),
      new ImageInfo.Builder("character_water_chiny").startAnim(2, 1.0f).endAnim(1, 0.5f).bangAnim(5, 0.5f).physPos(60, 65).physRect(96, 73).build() } };
  
  /**
   * 2. coin
   */
  private final ImageInfo[][]  coinList           =
  { { new ImageInfo.Builder("no_tinybox").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).build(),
      new ImageInfo.Builder("coin_ten").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(36, 41).physRect(42, 37).build(),
      new ImageInfo.Builder("coin_bronze").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(23, 47).physRect(35, 35).build(), 
      new ImageInfo.Builder("coin_silver").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(43, 73).physRect(45, 45).build(),
      new ImageInfo.Builder("coin_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(41, 65).physRect(56, 56).build(), 
      new ImageInfo.Builder("cony_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(46, 71).physRect(58, 58).build() },
      { new ImageInfo.Builder("so_tinybox").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(34, 40).physRect(45, 34).build(),
      new ImageInfo.Builder("sc_ten").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(24, 30).physRect(43, 26).build(), 
      new ImageInfo.Builder("coin_bronze").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(23, 47).physRect(35, 35).build(),
      new ImageInfo.Builder("coin_silver").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(43, 73).physRect(45, 45).build(), 
      new ImageInfo.Builder("coin_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(41, 65).physRect(56, 56).build(),
      new ImageInfo.Builder("cony_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(46, 71).physRect(58, 58).build() }, 
      { new ImageInfo.Builder("wo_tinybox").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(30, 32).physRect(20, 26).build(),
      new ImageInfo.Builder("wc_ten").startAnim(2, 0.5f).endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(35, 39).physRect(44, 40).build(),
      new ImageInfo.Builder("wc_bronze").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(23, 47).physRect(35, 35).build(), 
      new ImageInfo.Builder("wc_silver").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(43, 73).physRect(45, 45).build(), 
      new ImageInfo.Builder("wc_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(41, 65).physRect(56, 56).build(), 
      new ImageInfo.Builder("wc_cony_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(46, 71).physRect(58, 58).build() }, 
      { new ImageInfo.Builder("io_tinybox").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).build(),
      new ImageInfo.Builder("ic_ten").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(21, 26).physCircle(12).build(), 
      new ImageInfo.Builder("coin_bronze").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(23, 47).physRect(35, 35).build(),
      new ImageInfo.Builder("coin_silver").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(43, 73).physRect(45, 45).build(), 
      new ImageInfo.Builder("coin_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(41, 65).physRect(56, 56).build(),
      new ImageInfo.Builder("cony_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(46, 71).physRect(58, 58).build() }, 
      { new ImageInfo.Builder("mo_tinybox").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).build(),
      new ImageInfo.Builder("mc_ten").endAnim(1, COIN_BANG_DURATION).bangAnim(1, COIN_BANG_DURATION).physPos(36, 41).physRect(42, 37).build(), 
      new ImageInfo.Builder("coin_bronze").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(23, 47).physRect(35, 35).build(),
      new ImageInfo.Builder("coin_silver").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(43, 73).physRect(45, 45).build(), 
      new ImageInfo.Builder("coin_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(41, 65).physRect(56, 56).build(), 
      new ImageInfo.Builder("cony_gold").startAnim(3, 1.0f).bangAnim(1, COIN_BANG_DURATION).physPos(46, 71).physRect(58, 58).build() } };
   
  /**
   * 3. item
   */
   private final ImageInfo[]  itemList = {};
   
  /**
   * 4. light obstacle
   */
   private final ImageInfo[]  lightObstacleList   =
   {};
   
  /**
   * 5. heavy obstacle
   */
   private final ImageInfo[]  heavyObstacleList   =
   {};
 
  /**
   * 6. fixed obstacle
   */
  private final ImageInfo[][]  fixedObstacleList     =
    { { new ImageInfo.Builder("nof_tree0").endAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(52, 105).physRect(86, 65).build(), 
        new ImageInfo.Builder("nof_tree1").endAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(51, 104).physRect(86, 70).build() }, 
        { new ImageInfo.Builder("so_cactus").startAnim(2, 0.5f).endAnim(4, 0.4f).physPos(48, 97).physRect(83, 59).build() }, 
        { new ImageInfo.Builder("wo_tree0").startAnim(2, 0.5f).endAnim(4, 0.4f).physPos(52, 98).physRect(82, 70).build() }, 
        { new ImageInfo.Builder("io_snowman0").endAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(50, 100).physRect(94, 75).build(),
          new ImageInfo.Builder("io_snowman1").endAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(50, 100).physRect(94, 75).build() }, 
        { new ImageInfo.Builder("mo_thing0").endAnim(DEFAULT_ANIM_COUNT, 0.5f).build(),
          new ImageInfo.Builder("mo_thing1").endAnim(DEFAULT_ANIM_COUNT, 0.5f).build() } };
   
  /**
   * 7. moving obstacle
   */
   private final ImageInfo[] movingObstacleList   ={ new ImageInfo.Builder("wo_log").startAnim(2, 1.0f).physPos(27, 57).physRect(38, 83).build() };
   
  /**
   * 8. field obstacle
   */
   private final ImageInfo[][]  bombObstacleList      =
   { { new ImageInfo.Builder("no_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build() }, 
     { new ImageInfo.Builder("so_bomb").endAnim(6, 0.6f).physPos(60, 110).physRect(70, 62).build() }, 
     { new ImageInfo.Builder("wo_bomb").startAnim(2, 0.5f).endAnim(5, 0.5f).physPos(57, 105).physRect(69, 69).build() }, 
     { new ImageInfo.Builder("io_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build() }, 
     { new ImageInfo.Builder("mo_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build() } };
   
   /**
    * Not split by stage: getObstacle reads it with imgType alone, and its one entry means only
    * index 0 is valid. It sets only a start animation, with no physPos or physRect call.
    */
   private final ImageInfo[]  boosterObstacleList      =
   { new ImageInfo.Builder("booster").startAnim(2, 1.0f).build() };
   
   /**
    * Two entries, so the MAGNETIC_FIELD case accepts imgType 0 or 1; like the booster, neither
    * entry gets physics settings from the builder.
    */
   private final ImageInfo[]  magneticObstacleList      =
   { new ImageInfo.Builder("mo_magnetn").startAnim(2, 1.0f).build(), 
     new ImageInfo.Builder("mo_magnets").startAnim(2, 1.0f).build() };
   
   /**
    * Built from the asset name alone, with no animation or physics call on its builder.
    */
   private final ImageInfo[]  icyFieldObstacleList      =
   { new ImageInfo.Builder("io_icyfield").build() };
   
  /**
   * 9. special obstacle
   */
   
   private final ImageInfo[]  icyCubeObstacleList      =
   { new ImageInfo.Builder("io_cube").startAnim(2, 1.0f).endAnim(1, 0.1f).bangAnim(4, 0.4f).physPos(66, 56).physRect(61, 73).build() };
   
   /**
    * One single-entry row per main stage, read with the stage as the row in the TINYBOX case. The
    * asset names match column 0 of coinList, but these entries set only a bang animation with a
    * 0.1f duration instead of COIN_BANG_DURATION, so the two tables give different descriptors for
    * the same image.
    */
   private final ImageInfo[][]  tinyBoxObstacleList      =
     { { new ImageInfo.Builder("no_tinybox").bangAnim(1, 0.1f).build() }, 
       { new ImageInfo.Builder("so_tinybox").bangAnim(1, 0.1f).physPos(34, 40).physRect(45, 34).build() }, 
       { new ImageInfo.Builder("wo_tinybox").bangAnim(1, 0.1f).physPos(30, 32).physRect(20, 26).build() }, 
       { new ImageInfo.Builder("io_tinybox").bangAnim(1, 0.1f).build() }, 
       { new ImageInfo.Builder("mo_tinybox").bangAnim(1, 0.1f).build() } };
   
   
   /**
    * Read only through getMainObstacle and independent of the stage. The four character entries
    * reuse the physics values of characterList row 0 but take a 0.5f start animation duration
    * where characterList uses 1.0f, and the nof_tree1 entry calls endAnim() with no arguments,
    * unlike its fixedObstacleList counterpart.
    */
   private final ImageInfo[]  mainObstacleList =
     { new ImageInfo.Builder("main_title_0").endAnim(1, 1.0f).physPos(403, 100).physRect(682, 105).build(),
       new ImageInfo.Builder("nof_tree1").endAnim().physPos(51, 104).physRect(86, 70).build(),
       new ImageInfo.Builder("character_chiny").startAnim(2, 0.5f).endAnim(1, 1.0f).physPos(53, 59).physRect(93, 72).build(),
       new ImageInfo.Builder("character_stupy").startAnim(2, 0.5f).endAnim(1, 1.0f).physPos(53, 59).physRect(93, 72).build(),
       new ImageInfo.Builder("character_tinny").startAnim(2, 0.5f).endAnim(1, 1.0f).physPos(53, 59).physRect(93, 72).build(),
       new ImageInfo.Builder("character_tomy").startAnim(2, 0.5f).endAnim(1, 1.0f).physPos(53, 59).physRect(93, 72).build() };

   
  /**
   * Picks the row from the kind StageType.get gives for the current main stage: WATER selects row
   * 1, and every other kind falls to row 0. imgType then indexes the five characters in listed
   * order; for example, imgType 2 during a WATER stage returns the character_water_stupy entry,
   * and 2 elsewhere returns character_stupy.
   */
  public ImageInfo getCharacter(int imgType)
  {
    ImageInfo result;
    
    switch (StageType.get(GameInfo.getMainStage()))
    {
      case WATER:
        result = characterList[1][imgType];
        break;
        
      default:
        result = characterList[0][imgType];
    }
    
     return result;
  }

  /**
   * Unlike getCharacter, this uses the raw main stage number as the row, so that number must be 0
   * to 4 for the five rows, and imgType must be 0 to 5 for the six columns. For example, main
   * stage 2 with imgType 1 returns the wc_ten entry.
   */
  public ImageInfo getCoin(int imgType)
  {
    return coinList[GameInfo.getMainStage()][imgType];
  }

  public ImageInfo getItem(int imgType)
  {
    return itemList[imgType];
  }

  /**
   * Routes by obstacle type to one table. FIXED, BOMB and TINYBOX index by main stage and then
   * imgType; every other handled type ignores the stage. Range checks are left to Java's array
   * bounds checks, which throw ArrayIndexOutOfBoundsException.
   */
  public ImageInfo getObstacle(ObstacleType type, int imgType)
  {
    ImageInfo result;
    
    switch (type)
    {
      case LIGHT:
        result = lightObstacleList[imgType];
        break;
        
      case HEAVY:
        result = heavyObstacleList[imgType];
        break;
        
      case FIXED:
        // Row lengths differ: stages 0, 3 and 4 have two entries and stages 1 and 2 have one, so
        // imgType 1 is valid only in the two-entry rows.
        result = fixedObstacleList[GameInfo.getMainStage()][imgType];
        break;
        
      case MOVING:
        result = movingObstacleList[imgType];
        break;
        
      case BOMB:
        // Each stage row holds one bomb, so imgType must be 0.
        result = bombObstacleList[GameInfo.getMainStage()][imgType];
        break;
        
      case ICY_CUBE:
        result = icyCubeObstacleList[imgType];
        break;
        
      case BOOSTER_FIELD:
        result = boosterObstacleList[imgType];
        break;
        
      case MAGNETIC_FIELD:
        result = magneticObstacleList[imgType];
        break;
        
      case ICY_FIELD:
        result = icyFieldObstacleList[imgType];
        break;
        
      case TINYBOX:
          result = tinyBoxObstacleList[GameInfo.getMainStage()][imgType];
        break;
        
      default:
        // Reached for any ObstacleType value not handled above, which turns it into an error
        // rather than a null result.
        throw new AssertionError("getObstacle() : Unknown obstacle = " + type);
    }

    return result;
  }

  public ImageInfo getMainObstacle(int imgType)
  {
    // Valid imgType values are 0 to 5, for the six entries; 0 is the main_title_0 entry.
    return mainObstacleList[imgType];
  }
}
