/*
 * Drives GameActivity through GameHost under Robolectric. The game must reach mode 8, the hub, on
 * its own, and each hub label must open its screen. Options must survive a fresh activity, the
 * refill video must add fuel, and the back key must move between modes. @After closes the current
 * host so every test starts from a new activity.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {
	/**
	 * Replaced by a fresh host in the restart test; close always acts on whichever host is
	 * current.
	 */
	GameHost h = new GameHost();

	@After
	public void close() { h.close(); }

	GameHost hub() {
		// Up to 400 frames to reach the hub, then one more so the hub's pads exist before any tap.
		assertEquals(8, h.until(8, 400));
		return h.frames(1);
	}

	@Test
	public void reachesTheHubByItself() {
		assertEquals(8, h.until(8, 400));
		assertTrue(GameActivity.mSaveGame.bNotFirst);
	}

	@Test
	public void eachHubButtonOpensItsScreen() {
		for (int k = 0; k < 50; k++) GameActivity.mSaveGame.iCareerStar[k] = 1;
		hub();
		String[] labels = {"Career", "Lab", "Top race", "Online", "Garage", "Store", "Market", "Assignments", "Tournament", "Options", "+", "Taxi", "Championship"};
		// Expected mode for each label, paired by index; Taxi and Championship both open mode 3.
		int[] modes = {9, 12, 19, 16, 21, 30, 25, 27, 26, 29, 28, 3, 3};
		for (int i = 0; i < labels.length; i++) {
			h.tapLabel(labels[i]);
			assertEquals(labels[i], modes[i], h.mode());
			if (modes[i] != 3) assertEquals(labels[i], 8, h.back().mode());
			else h.game().changeGameMode(8); // the briefing (3) ignores back
			h.frames(1);
		}
	}

	@Test
	public void optionsAreSavedAndSurviveARestart() {
		// Each toggle label names the current state, so tapping it flips the setting; the final
		// "+" raises the sensitivity that the restart later reads as 1.
		hub().tapLabel("Options").tapLabel("Music: on").tapLabel("Tilt steering: on").tapLabel("Wheel on the left: off").tapLabel("+");
		h.frames(20).close();
		h = new GameHost();
		hub().tapLabel("Options");
		SaveGame s = GameActivity.mSaveGame;
		assertTrue(s.musicDisabled && s.bAccelDisabled && s.bLeftWheel);
		assertEquals(1, s.iWheelSensitivity);
		h.tapLabel("Music: off").tapLabel("Close");
		assertEquals(8, h.mode());
	}

	@Test
	public void refillVideoAddsThreeFuel() {
		hub();
		GameActivity.mSaveGame.fuel(-8);
		int fuel = GameActivity.mSaveGame.fuel();
		h.tapLabel("+").frames(20).tapLabel("Watch a video: +3 fuel").frames(20);
		assertEquals(fuel + 3, GameActivity.mSaveGame.fuel());
	}

	@Test
	public void backKeyFollowsOnBackPressedAndQuitFinishes() {
		hub().tapLabel("Options");
		// From Options back returns to the hub; back in the hub opens mode 34, whose No returns to
		// 8 and whose Yes finishes the activity.
		assertEquals(8, h.back().mode());
		assertEquals(34, h.back().mode());
		assertEquals(8, h.tapLabel("No").mode());
		h.back().tapLabel("Yes").frames(20);
		assertTrue(h.activity.isFinishing());
	}
}
