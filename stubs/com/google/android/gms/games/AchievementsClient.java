// Stand-in for Play Games' AchievementsClient: unlocks are recorded; the achievements screen Intent lists them.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;

public class AchievementsClient {
    AchievementsClient() {}

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<>(PlayGames.unlocked)));
    }

    public void unlock(String id) {
        PlayGames.unlocked.add(id);
    }
}
