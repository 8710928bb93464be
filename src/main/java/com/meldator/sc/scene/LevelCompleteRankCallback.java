/*
 * Reacts to the leaderboard's current score for stage main/sub. With no score it just updates the
 * ranking; otherwise a higher local stage score records the old rank on the layer and updates
 * through a SubmitCallback.
 */
package com.meldator.sc.scene;

import com.meldator.sc.data.GameScore;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

class LevelCompleteRankCallback extends Leaderboard.GetUserScoreCB {
    final GameScene.LevelCompleteLayer layer;
    private final int main, sub;
    private final Leaderboard leaderboard;

    LevelCompleteRankCallback(GameScene.LevelCompleteLayer layer, int main, int sub, Leaderboard leaderboard) {
        this.layer = layer;
        this.main = main;
        this.sub = sub;
        this.leaderboard = leaderboard;
    }

    @Override
    public void onSuccess(Score response) {
        if(response == null) {
            GameScore.updateRanking(main, sub);
        } else {
            // The comparison is strict: a reported 900 against a local 1200 resubmits, while equal
            // scores change nothing.
            if(response.score < GameScore.getStageScore(main, sub)) {   // 새로운 기록으로 갱신되는 경우
                layer.beforeRank = response.rank;
                GameScore.updateRanking(main, sub, new SubmitCallback(this, leaderboard));
            }
        }
    }
}
