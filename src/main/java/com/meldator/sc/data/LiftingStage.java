/*
 * Unlocks main stages by total score thresholds, and every stage past 0 also needs the
 * buy_fullversion purchase; doOpen returns the first threshold a score change crosses and may open
 * that stage's first sub-stage.
 */
package com.meldator.sc.data;

import com.meldator.market.billing.MarketPurchaseManager;

public class LiftingStage
{

  private static int[] liftingCondition = new int[] { 0, 140000, 300000, 480000, 680000 } ;
  
  public static boolean isOpened(int main)
  {
    return (
             GameScore.getTotalScore() >= liftingCondition[main] &&
           ( main <=0 || MarketPurchaseManager.getInstance().isPurchased("buy_fullversion"))
           );
         }
  
  public static int doOpen(int oldScore, int newScore)
  {
    int res = -1;
    
    if (oldScore != newScore)
    {
      int plen = liftingCondition.length;
      for (int idx=0; idx < plen; ++idx)
      {
        if (oldScore < liftingCondition[idx] && newScore >= liftingCondition[idx])
        {
          if (idx > 0  && !MarketPurchaseManager.getInstance().isPurchased("buy_fullversion"))
          {
            return -1;
          }
          
          // Opens sub-stage 0 only if the last sub-stage of the previous main stage is complete
          // and sub-stage 0 is not open yet; idx is returned either way.
          if (GameScore.isStageComplete(idx-1,StageInfo.getSubLength(idx-1)-1) && !GameScore.isStageOpened(idx, 0))
          {
            GameScore.openStage(idx, 0);
          }
          return idx;
        }
      }
    }
    
    return  res;
    
  }
}
