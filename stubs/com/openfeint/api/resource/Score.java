// Stand-in for OpenFeint's Score: submits to the in-process boards of the Leaderboard stand-in.
// Answers come on the main thread.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import com.openfeint.internal.offline.OfflineSupport;

public class Score
{
	public long score;
	public int rank;

	/** Set on scores read from a board: whose entry it is and where. */
	String mUserID;
	Leaderboard mLeaderboard;

	public Score(long score, String displayText)
	{
		this.score = score;
	}

	public int rank()
	{
		return rank;
	}

	public abstract static class SubmitToCB
	{
		public abstract void onSuccess(boolean newHighScore);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	public abstract static class RemoveScoreAndAddCB
	{
		public abstract void onSuccess(Score score);

		public void onFailure(String exceptionMessage)
		{
		}
	}

	/** Submits this score for the local user; the board keeps the user's best score. */
	public void submitTo(final Leaderboard leaderboard, final SubmitToCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			String userID = OfflineSupport.getUserID();
			Score old = leaderboard.find(userID);
			boolean newHighScore = old == null || score > old.score;
			if (newHighScore)
				leaderboard.put(userID, score);
			cb.onSuccess(newHighScore);
		});
	}

	/** Replaces this board entry's score with newScore (also a lower one). */
	public void removeScoreAndAdd(final long newScore, final RemoveScoreAndAddCB cb)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			mLeaderboard.put(mUserID, newScore);
			cb.onSuccess(mLeaderboard.find(mUserID));
		});
	}
}
