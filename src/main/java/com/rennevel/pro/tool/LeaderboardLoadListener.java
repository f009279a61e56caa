/*
 * Receives a loaded page of Google Play Games leaderboard scores and copies each entry ranked 1 to
 * 100 into a shared GameAssets array, top races or tournaments depending on the flag fixed at
 * construction. Slots are indexed by rank minus one, created on first use and overwritten on later
 * loads. After copying, the score buffer is released and the activity is called back with the same
 * flag.
 */
package com.rennevel.pro.tool;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.rennevel.pro.GameActivity;
import com.rennevel.pro.GameAssets;

public class LeaderboardLoadListener implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> {
    private GameActivity activity;
    public LeaderboardScoreBuffer scorebuffer = null;
    public boolean bTopRace;
    /**
     * Cleared by the constructor and by each result; nothing in this class sets it true.
     */
    public boolean bConnecting;

    public LeaderboardLoadListener(GameActivity activity, boolean bTopRace) {
        this.activity = activity;
        this.bTopRace = bTopRace;
        bConnecting = false;
    }

    @Override
    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScores) {
        // Cleared before the null checks, so an empty result also ends the connecting state,
        // though the activity is not notified then.
        bConnecting = false;

        if (leaderboardScores == null) return;

        LeaderboardsClient.LeaderboardScores leaderboard = leaderboardScores.get();
        if (leaderboard == null) {
            return;
        }

        LeaderboardScoreBuffer scoreBuffer = leaderboard.getScores();
        final int num = scoreBuffer.getCount();
        int rank;

        for (int i = 0; i < num; ++i) {
            LeaderboardScore leaderboardScore = scoreBuffer.get(i);

            rank = (int) leaderboardScore.getRank();
            // Keeps only ranks 1..100, so rank-1 stays within 0..99: rank 1 lands in slot 0, rank
            // 100 in slot 99.
            if (rank <= 0 || rank >= 101) continue;

            if (bTopRace) {
                if (GameAssets.gpTopRaces[rank - 1] == null) {
                    GameAssets.gpTopRaces[rank - 1] = new TopRace();
                }
                // Display name, score tag, raw score and rank are copied into the slot, replacing
                // whatever an earlier load left there.
                GameAssets.gpTopRaces[rank - 1].setData(leaderboardScore.getScoreHolderDisplayName(), leaderboardScore.getScoreTag(), leaderboardScore.getRawScore(), rank);
            } else {
                if (GameAssets.gpTournaments[rank - 1] == null) {
                    GameAssets.gpTournaments[rank - 1] = new Tournament();
                }
                GameAssets.gpTournaments[rank - 1].setData(leaderboardScore.getScoreHolderDisplayName(), leaderboardScore.getScoreTag(), leaderboardScore.getRawScore(), rank);
            }

        }

        scorebuffer = scoreBuffer;
        // All entries have been copied into GameAssets before the buffer is released.
        scoreBuffer.release();

        // Called only after the arrays are filled, so the activity sees the complete page.
        activity.onLeaderboardLoaded(bTopRace);
    }


}
