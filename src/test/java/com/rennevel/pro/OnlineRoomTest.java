/*
 * Runs two GameHost activities in one process. a starts multiplayer alone and must be waiting in
 * state 1 after 40 frames. b then starts, and the two are stepped alternately for 20 frames until
 * both reach state 4 with the same random seed and map id.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two activities in one process meet through GameActivity's own room code over the stand-in database. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRoomTest {
    @Test
    public void secondActivityFindsTheRoomJoinsAndGetsTheRoundInfo() {
        GameHost a = new GameHost();
        GameHost b = new GameHost();
        MainGame ga = a.activity.mygame, gb = b.activity.mygame;
        ga.g_bMultiPlayStart = true;
        a.frames(40);
        assertEquals(1, ga.gameState);
        gb.g_bMultiPlayStart = true;
        for (int i = 0; i < 20; i++) {
            a.frames(1);
            b.frames(1);
        }
        assertEquals(4, ga.gameState);
        assertEquals(4, gb.gameState);
        // Both hosts share the static myName, so the opponent name a receives equals the local
        // name.
        assertEquals(GameActivity.myName, ga.map.opponent.cName);
        assertEquals(ga.map.infoOnline.iRandomSeed, gb.map.infoOnline.iRandomSeed);
        assertEquals(ga.map.infoOnline.iMapID, gb.map.infoOnline.iMapID);
        b.close();
        a.close();
    }
}
