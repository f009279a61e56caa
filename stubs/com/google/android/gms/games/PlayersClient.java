// Stand-in for Play Games' PlayersClient: the signed-in player, a failure when nobody is signed in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {}

    public Task<Player> getCurrentPlayer() {
        Player p = PlayGames.player;
        return p != null ? Tasks.forResult(p) : Tasks.forException(new IllegalStateException("Not signed in"));
    }
}
