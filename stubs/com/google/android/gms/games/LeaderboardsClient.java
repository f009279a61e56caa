// Stand-in for Play Games' LeaderboardsClient: keeps each player's best submitted score (with its tag) per
// board and answers loads from them, ranked (equal scores share a rank). Higher scores rank first unless the
// host marks the board lower-first, as the Play Console's score order would.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeaderboardsClient {
    private static final Set<String> lowerFirst = new HashSet<>();

    LeaderboardsClient() {}

    /**
     * Exists only in this stub; Play Games takes a board's score order from the Play Console.
     */
    public static void testSetLowerFirst(String leaderboardId) {
        lowerFirst.add(leaderboardId);
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    private static Map<String, LeaderboardScore> board(String id) {
        return PlayGames.boards.computeIfAbsent(id, k -> new LinkedHashMap<>());
    }

    private static long sign(String id) {
        return lowerFirst.contains(id) ? 1 : -1;
    }

    private static List<LeaderboardScore> ranked(String id) {
        List<LeaderboardScore> all = new ArrayList<>(board(id).values());
        long s = sign(id);
        all.sort((a, b) -> Long.compare(s * a.getRawScore(), s * b.getRawScore()));
        List<LeaderboardScore> out = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            LeaderboardScore e = all.get(i);
            long rank = i > 0 && all.get(i - 1).getRawScore() == e.getRawScore() ? out.get(i - 1).getRank() : i + 1;
            out.add(new LeaderboardScore(rank, e.getScoreHolder(), e.getRawScore(), e.getScoreTag()));
        }
        return out;
    }

    private static Task<AnnotatedData<LeaderboardScores>> top(String id, int max) {
        List<LeaderboardScore> all = ranked(id);
        List<LeaderboardScore> page = all.subList(0, Math.min(max, all.size()));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(id, page))));
    }

    public void submitScore(String id, long score, String scoreTag) {
        Player p = PlayGames.player;
        if (p == null) return;
        LeaderboardScore old = board(id).get(p.getPlayerId());
        // Keeps one best score per player per board, unlike Play Games, which also keeps daily and
        // weekly bests.
        if (old == null || sign(id) * score < sign(id) * old.getRawScore()) {
            board(id).put(p.getPlayerId(), new LeaderboardScore(0, p, score, scoreTag));
        }
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score, String scoreTag) {
        submitScore(id, score, scoreTag);
        // The ScoreSubmissionData is empty here; Play Games fills it with the submission's
        // results.
        return Tasks.forResult(new ScoreSubmissionData());
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection) {
        LeaderboardScore mine = null;
        for (LeaderboardScore e : ranked(id)) {
            if (PlayGames.player != null && e.getScoreHolder().getPlayerId().equals(PlayGames.player.getPlayerId())) mine = e;
        }
        return Tasks.forResult(new AnnotatedData<>(mine));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String id, int span, int collection, int maxResults) {
        return top(id, maxResults);
    }

    /**
     * Span, collection and forceReload are ignored here; Play Games filters by time span and
     * collection.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String id, int span, int collection, int maxResults, boolean forceReload) {
        return top(id, maxResults);
    }

    /**
     * The page direction is ignored: this always reloads from the top, further down.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        return top(buffer.leaderboardId, buffer.loaded + maxResults);
    }
}
