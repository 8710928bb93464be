// Stand-in for OpenFeint's Leaderboard: no game server; the boards live in this process (each
// user's score per leaderboard id) and ranks are counted from them. Answers come on the main thread.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard
{
	/** leaderboard id -> (user id -> score) */
	private static final Map<String, Map<String, Long>> sBoards = new HashMap<String, Map<String, Long>>();

	private String mResourceID;

	public Leaderboard()
	{
	}

	public Leaderboard(String resourceID)
	{
		mResourceID = resourceID;
	}

	public void setResourceID(String resourceID)
	{
		mResourceID = resourceID;
	}

	public abstract static class GetUserScoreCB
	{
		/** score is null when the user has no entry on the board. */
		public abstract void onSuccess(Score score);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class GetUserScoreListCB
	{
		/** scores is empty when the user has no entry on the board. */
		public abstract void onSuccess(Leaderboard leaderboard, Score[] scores);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public void getUserScore(final User user, final GetUserScoreCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(find(user.mResourceID)));
	}

	public void getUserScore(final User user, final GetUserScoreListCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			Score score = find(user.mResourceID);
			cb.onSuccess(this, score == null ? new Score[0] : new Score[] { score });
		});
	}

	/** The user's entry with its rank (1 for the highest score, ties share a rank), or null. */
	Score find(String userID)
	{
		Map<String, Long> board = sBoards.get(mResourceID);
		Long value = board == null ? null : board.get(userID);
		if (value == null)
			return null;
		Score score = new Score(value, null);
		score.rank = 1;
		for (long other : board.values())
			if (other > value)
				score.rank++;
		score.mUserID = userID;
		score.mLeaderboard = this;
		return score;
	}

	void put(String userID, long score)
	{
		Map<String, Long> board = sBoards.get(mResourceID);
		if (board == null)
			sBoards.put(mResourceID, board = new HashMap<String, Long>());
		board.put(userID, score);
	}
}
