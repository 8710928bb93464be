/*
 * Unlocks characters by total score against fixed thresholds, one per character index; doOpen
 * reports whether a score change crossed any threshold.
 */
package com.meldator.sc.data;

public class LiftingCharacter
{
  private static int[] liftingCondition = new int[] { 0, 70000, 220000, 390000, 580000 } ;
  
  public static boolean isOpened(int character)
  {
    return GameScore.getTotalScore() >= liftingCondition[character];
  }
  
  public static boolean doOpen(int oldScore, int newScore)
  {
    boolean res = false;
    
    if (oldScore != newScore)
    {
      int plen = liftingCondition.length;
      for (int idx=0; idx < plen; ++idx)
      {
        // Crossed means the old score is below and the new one at or above; going from 60000 to
        // 75000 crosses 70000.
        if (oldScore < liftingCondition[idx] && newScore >= liftingCondition[idx])
        {
          return true;
        }
      }
    }
    
    return  res;
  }
}
