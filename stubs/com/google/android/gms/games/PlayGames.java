// Stand-in for Play Games Services v2's PlayGames: the clients share one state per application
// (signed-in local player, unlocked achievements, submitted scores), fresh for a new application.
package com.google.android.gms.games;

import android.app.Activity;
import android.app.Application;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PlayGames {
    private static Application app;
    static Player player;
    static final Set<String> unlocked = new LinkedHashSet<>();
    static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();

    private PlayGames() {}

    /**
     * A new Application clears the player, achievements and scores here; Play Games keeps them per
     * account on its servers.
     */
    private static synchronized void use(Activity activity) {
        if (activity.getApplication() == app) return;
        app = activity.getApplication();
        player = null;
        unlocked.clear();
        boards.clear();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        use(activity);
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        use(activity);
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        use(activity);
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        use(activity);
        return new PlayersClient();
    }
}
