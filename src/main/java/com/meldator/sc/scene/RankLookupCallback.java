/*
 * Final link of the rank chain: stores the fetched rank on the level-complete layer and completes
 * RENEWAL_RANK when it is lower than the rank saved before submitting, e.g. 12 after 15.
 */
package com.meldator.sc.scene;

import com.meldator.sc.game.util.AchievementOne;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

class RankLookupCallback extends Leaderboard.GetUserScoreCB {
    private final SubmitCallback submitCallback;

    RankLookupCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    @Override
    public void onSuccess(Score response) {
        submitCallback.rankCallback.layer.afterRank = response.rank;

        if(submitCallback.rankCallback.layer.afterRank < submitCallback.rankCallback.layer.beforeRank)
            AchievementOne.RENEWAL_RANK.complete();
    }
}
