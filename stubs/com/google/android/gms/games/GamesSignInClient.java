// Stand-in for Play Games' GamesSignInClient: not signed in until signIn(), which signs in the local player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {}

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGames.player == null) PlayGames.player = new Player("Local player", "local_player");
        return isAuthenticated();
    }
}
