/*
 * Races two GameActivity instances against each other through the in-memory database.
 * GameActivity.mSaveGame is static, so on() swaps in each host's own SaveGame before that host
 * runs frames, and both and untilBoth step the hosts alternately. lobby brings both, signed in, to
 * mode 16 with rating 100. race holds a's Accel pad until both show a result in mode 7, and
 * channel joins a friend match by typing 123 into the dialog. The tests cover rating changes,
 * rematch, exit, the leaderboard, reward boxes and a forfeit.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import com.rennevel.pro.tool.TouchPad;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Two GameActivity instances in one process match through the in-memory realtime database and race. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	GameHost a = new GameHost(), b;
	/**
	 * Each new activity sets the static save, so the value read right after a is built is a's; the
	 * initializer block below runs after these field initializers and captures b's.
	 */
	SaveGame sa = GameActivity.mSaveGame, sb;

	{
		b = new GameHost();
		sb = GameActivity.mSaveGame;
	}

	@After
	public void close() {
		a.close();
		b.close();
	}

	/** The activities share the static save: each host runs its frames with its own. */
	GameHost on(GameHost h) {
		GameActivity.mSaveGame = h == a ? sa : sb;
		return h;
	}

	void both(int n) {
		for (int i = 0; i < n; i++) {
			on(a).frames(1);
			on(b).frames(1);
		}
	}

	void untilBoth(int m, int n) {
		// Stops once both are in mode m or after n double steps; the assertions then name the host
		// that did not get there.
		for (int i = 0; i < n && (a.mode() != m || b.mode() != m); i++) both(1);
		assertEquals(m, a.mode());
		assertEquals(m, b.mode());
		both(1); // the new mode's pads
	}

	/** Both in the online lobby with rating 100, signed in (leaderboards). */
	void lobby() {
		for (SaveGame s : new SaveGame[] {sa, sb}) {
			s.bOpenTournament = true;
			s.ratingSet(100);
		}
		// The chained assignment sets the sign-in wish on both games.
		a.game().g_bWantToSignIn = b.game().g_bWantToSignIn = true;
		untilBoth(8, 400);
		on(a).tapLabel("Online");
		on(b).tapLabel("Online");
		untilBoth(16, 10);
	}

	/** A holds the accelerator until one side has a result: a crash or the finish, whichever comes. */
	void race() {
		untilBoth(2, 100);
		MainGame g = a.game();
		TouchPad p = null;
		// Finds the visible Accel pad; if there is none p stays null and down throws
		// NullPointerException.
		for (int i = 0; i < g.padLabel.length; i++) if (g.pads.pads[i].isVisible && "Accel".equals(g.padLabel[i])) p = g.pads.pads[i];
		on(a).down(p.x, p.y);
		untilBoth(7, 6000);
		on(a).up(p.x, p.y);
		// Exactly one side won.
		assertNotEquals(a.game().bOnlineWin, b.game().bOnlineWin);
	}

	void channel(GameHost h) {
		on(h).tapLabel("Friend match").frames(12);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("123");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		both(12);
	}

	@Test
	public void quickMatchRaceResultRematchExitBoardAndBox() {
		lobby();
		on(a).tapLabel("Quick match");
		both(12);
		assertEquals(1, a.game().gameState);
		on(b).tapLabel("Quick match");
		race();
		SaveGame win = a.game().bOnlineWin ? sa : sb, lose = win == sa ? sb : sa;
		// From 100 the winner gains 30 and the loser drops 50, to 80.
		assertEquals(130, win.rating());
		assertEquals(80, lose.rating());
		assertTrue(win.iWin == 1 && win.iStreak == 1 && lose.iLose == 1 && lose.iStreak == 0);
		assertEquals(1, win.multiInventory.boxes[0].iState);
		assertEquals(0, lose.multiInventory.boxes[0].iState);
		both(12);
		on(a).tapLabel("Rematch");
		on(b).tapLabel("Rematch");
		untilBoth(2, 30);
		race();
		on(a).tapLabel("Exit");
		on(b).tapLabel("Exit");
		untilBoth(16, 30);
		GameHost w = sa.rating() > sb.rating() ? a : b;
		int best = Math.max(130, Math.max(sa.rating(), sb.rating())); // both sign in as the one local player: the board keeps its best
		on(w).back().tapLabel("Tournament").frames(20);
		assertEquals(26, w.mode());
		assertEquals(best, GameAssets.gpTournaments[0].score);
		on(w).back().tapLabel("Online").tapLabel("Open 1");
		SaveGame s = GameActivity.mSaveGame;
		assertEquals(2, s.multiInventory.boxes[0].iState);
		// Moves the box's start back by its full duration plus 1 so it counts as finished.
		s.multiInventory.boxes[0].lStartTime -= s.multiInventory.iDuration[s.multiInventory.boxes[0].iType] + 1;
		w.frames(12).tapLabel("Claim 1").tapLabel("Open").tapLabel("Open");
		for (RewardItem2 r : w.game().giftList) assertTrue(r.bReceived);
		assertEquals(16, w.tapLabel("OK").mode());
		// Claiming leaves the first box slot in state 0 again.
		assertEquals(0, s.multiInventory.boxes[0].iState);
	}

	@Test
	public void friendChannelMatchChangesNoRating() {
		lobby();
		channel(a);
		assertTrue(a.game().bFriendlyMatch && a.game().gameState == 1);
		channel(b);
		race();
		// A friend match keeps both ratings at 100 and records no win or loss.
		assertTrue(sa.rating() == 100 && sb.rating() == 100 && sa.iWin + sa.iLose + sb.iWin + sb.iLose == 0);
		on(a).tapLabel("Rematch");
		on(b).tapLabel("Rematch");
		untilBoth(2, 30);
		on(b).activity.leaveRoom(); // b leaves mid-race: a wins by forfeit
		untilBoth(7, 30);
		assertTrue(a.game().bOnlineWin && !b.game().bOnlineWin);
		on(a).tapLabel("Exit");
		on(b).tapLabel("Exit");
		untilBoth(16, 30);
	}
}
