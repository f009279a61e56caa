/*
 * Round-trips a SaveGame through SharedPreferences. Gold and one career star are changed and saved
 * under one key, then a new SaveGame built from the same preferences must read them back.
 * CarInfoTable.Init() runs before any SaveGame is built.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {

    @Test
    public void savedGameLoadsBackWithGoldAndStars() {
        CarInfoTable.Init();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("test", Context.MODE_PRIVATE);
        SaveGame save = new SaveGame(prefs, "gamestate");
        int gold = save.gold();
        // gold() adds its argument rather than setting it, as the gold + 1234 check shows.
        save.gold(1234);
        save.iCareerStar[5] = 3;
        save.save(prefs, "gamestate");

        SaveGame loaded = new SaveGame(prefs, "gamestate");
        assertEquals(gold + 1234, loaded.gold());
        assertEquals(3, loaded.iCareerStar[5]);
        assertTrue(prefs.getString("gamestate", "").length() > 0);
    }
}
