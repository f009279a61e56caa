// Stand-in for Play Games' LeaderboardScoreBuffer: the loaded ranks 1..n of a board; after release() it is
// empty but still tells loadMoreScores which board and how many ranks were loaded.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    public final String leaderboardId;
    public final int loaded;
    private final List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(String leaderboardId, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.loaded = scores.size();
        this.scores = new ArrayList<>(scores);
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int i) {
        return scores.get(i);
    }

    public void release() {
        scores.clear();
    }
}
