/*
 * Middle link of the rank chain: after any successful submit, new high score or not, it refetches
 * the OpenFeint offline user's score and passes it to a RankLookupCallback that reads back through
 * rankCallback.
 */
package com.meldator.sc.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

class SubmitCallback extends Score.SubmitToCB {
    final LevelCompleteRankCallback rankCallback;
    private final Leaderboard leaderboard;

    SubmitCallback(LevelCompleteRankCallback rankCallback, Leaderboard leaderboard) {
        this.rankCallback = rankCallback;
        this.leaderboard = leaderboard;
    }

    @Override
    public void onSuccess(boolean newHighScore) {
        leaderboard.getUserScore(new User(OfflineSupport.getUserID()), new RankLookupCallback(this));
    }
}
