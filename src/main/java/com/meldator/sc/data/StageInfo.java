/*
 * Gives fixed stage dimensions and loads each stage's layout as an int array from a text asset
 * named by one-based main and sub numbers. The constants name record kinds and start and end
 * positions, and getStageSize sorts sub-stages into three size types.
 */
package com.meldator.sc.data;

import java.io.IOException;
import java.util.Scanner;

import org.cocos2d.nodes.CCDirector;

public final class StageInfo
{
  /*
   * Define
   */
  public final static int BACKGROUND        = 0;
  public final static int STONE             = 1;
  public final static int GOAL              = 2;
  public final static int ITEM              = 3;
  public final static int COIN              = 4;
  public final static int OBSTACLE          = 5;
  public final static int OBSTACLE_MOVING   = 6;
  
  private final static int  MAX_MAINSTAGE = 5;
  private final static int  MAX_SUBSTAGE = 10;
  
  private final static int  TYPE0 = 0;
  private final static int  TYPE1 = 1;
  private final static int  TYPE2 = 2;
  private final static int  TYPE3 = 3;
  
  
  public final static int START_POS_X    = 100;
  public final static int START_POS_Y    = 200;
  public final static int END_POS_X      = 278;
  public final static int END_POS_Y      = 150;

  public static int getMainLength()
  {
    return MAX_MAINSTAGE;
  }
  
  /**
   * Ignores main: every main stage has the same sub-stage count.
   */
  public static int getSubLength(final int main)
  {
    return MAX_SUBSTAGE;
  }
  
  public static int[] getStage(final int main, final int sub)
  {
    try
    {
      // The whitespace-separated int records of assets/stages/stage<main+1>_<sub+1>.txt, as
      // StageLoader reads them.
      final Scanner in = new Scanner(CCDirector.sharedDirector().getActivity().getAssets()
          .open("stages/stage" + (main + 1) + "_" + (sub + 1) + ".txt"));
      // The \A delimiter makes next() return the whole file as one token, and trimming first keeps
      // split from giving an empty leading word. A word that is not an integer makes parseInt
      // throw NumberFormatException.
      final String[] words = in.useDelimiter("\\A").next().trim().split("\\s+");
      in.close();
      final int[] stageInfo = new int[words.length];
      for (int i = 0; i < words.length; i++)
        stageInfo[i] = Integer.parseInt(words[i]);
      return stageInfo;
    }
    catch (IOException e)
    {
      throw new AssertionError("getStage() : " + e);
    }
  }
  
  public static int getStageSize(final int main, final int sub)
  {
    // Subs 0 to 2 give TYPE1, 3 to 5 give TYPE2 and 6 onward give TYPE3; sub 4, for example, gives
    // TYPE2.
    return sub < 3 ? TYPE1 : ( sub < 6 ? TYPE2 : TYPE3 );
  }
}
