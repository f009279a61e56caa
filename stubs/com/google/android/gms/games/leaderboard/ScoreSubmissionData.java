// Stand-in for Play Games' ScoreSubmissionData (only passed to listeners).
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
