// Stand-in for Play Games' LeaderboardScore: one player's best score on a board, with its rank when loaded.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final long rank;
    private final Player holder;
    private final long rawScore;
    private final String tag;

    public LeaderboardScore(long rank, Player holder, long rawScore, String tag) {
        this.rank = rank;
        this.holder = holder;
        this.rawScore = rawScore;
        this.tag = tag;
    }

    public long getRank() {
        return rank;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreTag() {
        return tag;
    }
}
