/*
 * Robolectric tests that play races through GameHost. Most tests reach the hub with some career
 * stages marked cleared, tap labelled pads into a race, and let drive() steer and pedal like a
 * player before checking the result and the save. Each frame, drive() reads road pieces, pickups
 * and traffic from the RaceSimulation and picks a lateral target and a speed cap. It asks steer()
 * for a wheel ratio, then sends touches for one pedal finger through hold() and one wheel finger.
 * steer() relies on ahead(), which finds points on the road's centre line, and on free(), which
 * tests the shared probe against road edges and traffic. The fields held, blocked and signal carry
 * state between these helpers within one test.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import com.rennevel.pro.tool.Collectible;
import com.rennevel.pro.tool.Obstacle;
import com.rennevel.pro.tool.RewardEntry;
import com.rennevel.pro.tool.RewardResult;
import com.rennevel.pro.tool.SignEntry;
import com.rennevel.pro.tool.SignList;
import com.rennevel.pro.tool.TouchPad;
import com.rennevel.pro.tool.TrafficCar;
import geom.AngleMath;
import geom.Motion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
	GameHost h = new GameHost();
	/**
	 * Reused by every free() call; its position and heading are overwritten before each overlap
	 * test.
	 */
	final Motion probe = new Motion();
	/**
	 * The pad the pedal finger is on, or null; drive() clears it when a blinker tap has already
	 * lifted that finger.
	 */
	TouchPad held;
	/**
	 * steer() writes blocked and drive()'s brake rule reads it in the same frame; a test sets
	 * signal before drive() to make it tap the blinker ahead of turns.
	 */
	boolean blocked, signal;

	@After
	public void close() { h.close(); }

	/**
	 * The save lives in a static of GameActivity, so tests read and change it here rather than
	 * through the host.
	 */
	SaveGame s() { return GameActivity.mSaveGame; }

	RaceSimulation map() { return h.game().map; }

	/** The hub, with the first n career stages cleared (which unlocks the other races). */
	void hub(int cleared) {
		for (int k = 0; k < cleared; k++) s().iCareerStar[k] = 1;
		assertEquals(8, h.until(8, 400));
		h.frames(2);
	}

	TouchPad pad(String label) {
		MainGame g = h.game();
		// pads and padLabel are parallel arrays; the first visible match wins, and hidden pads
		// with the same label are skipped.
		for (int i = 0; i < g.padLabel.length; i++) if (g.pads.pads[i].isVisible && label.equals(g.padLabel[i])) return g.pads.pads[i];
		throw new AssertionError("no pad " + label + ": " + h.visiblePads());
	}

	/** Briefing → race; the driving test's belt, engine and D first. */
	void startRace() {
		assertEquals(3, h.mode());
		h.tapLabel("Start");
		assertEquals(4, h.mode());
		// Only mission type 23 gets these taps; the Gear press and release come at one point 60
		// pixels below its centre, with no move between.
		if (map().curstage.iMissionType == 23) {
			h.tapLabel("Belt").tapLabel("Engine");
			TouchPad g = pad("Gear");
			h.down(g.x, g.y + 60).up(g.x, g.y + 60);
		}
	}

	/** Holds accel or brake with one finger (null: neither); the wheel has another. */
	void hold(String label) {
		TouchPad p = label == null ? null : pad(label);
		// Pressing the pad already held would send a second DOWN, so the same label does nothing.
		if (held == p) return;
		// The release comes before the next press, so at most one pedal is down at a time.
		if (held != null) h.touch(MotionEvent.ACTION_UP, held.x, held.y);
		if (p != null) h.touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		held = p;
	}

	/** Drives as a player would until the mode changes or (taxi) a fare is paid; at most n frames. */
	void drive(int n) {
		TouchPad w = pad("Wheel");
		// The wheel finger stays down for the whole drive; the moves below keep it on a 100-pixel
		// circle around the wheel's centre.
		h.touch(MotionEvent.ACTION_DOWN, w.x + 100, w.y);
		RaceSimulation m = map();
		for (int f = 0; f < n && h.mode() == 4 && m.iTaxiFare == 0; f++) {
			int i = m.player.iRoad;
			// 99 means no lateral target and no speed cap; next is the heading of the piece six
			// ahead relative to the car, in [-180, 180).
			float want = 99, vmax = 99, turn = 0, next = wrap(m.roads[i + 6].angle - m.player.rec.angle);
			// Example: car heading 90, piece i+3 at 91 and piece i+6 at 120 give next 30, so Left
			// is tapped.
			if (signal && m.player.g_iBlinker == 0 && Math.abs(wrap(m.roads[i + 3].angle - m.player.rec.angle)) <= 3 && Math.abs(next) > 3) {
				h.tapLabel(next > 0 ? "Left" : "Right"); // the coming turn's side; the tap's release lets go of the pedal too
				held = null;
			}
			if (m.g_iRaceType == 4) {
				// With several visible fuel pickups in range, the last in list order wins, not the
				// nearest.
				for (Collectible x : m.fuels) if (x.bVisible && x.iRoad >= i && x.iRoad < i + 6) want = lateral(m, x.rec, x.iRoad);
				Obstacle o = m.iCurPassenger >= 0 ? m.passengers[m.iCurPassenger] : null;
				if (o == null) for (Obstacle x : m.passengers) if (x.bVisible && !x.bNearMissed && x.iRoad >= i && (o == null || x.iRoad < o.iRoad)) o = x;
				if (o != null && o.iRoad - m.player.fRoad < 8) {
					if (o.iRoad - m.player.fRoad < 4) want = lateral(m, o.rec, o.iRoad);
					// The cap is 12 times the square root of the distance in pieces: 4 pieces give
					// 24 and 1 gives 12. At or past the passenger it is 0, so any speed brakes.
					vmax = (float) Math.sqrt(Math.max(0, (o.iRoad - m.player.fRoad) * 144));
				}
			}
			boolean sharp = false;
			for (int j = 0; j <= 3; j++) {
				turn += Math.abs(wrap(m.roads[i + j + 1].angle - m.roads[i + j].angle));
				// sharp skips the current piece and looks only at pieces i+1 to i+3.
				sharp |= j > 0 && (m.roads[i + j].iType == 7 || m.roads[i + j].iType == 8);
			}
			// The look-ahead grows with speed: at speed 20 it is 9.
			float ratio = steer(m, 5 + 0.2f * m.g_fSpeed, want);
			boolean brake = blocked && m.g_fSpeed > 8 || turn > 50 && m.g_fSpeed > 24 || sharp && m.g_fSpeed > 14 || m.g_fSpeed > vmax;
			// Accelerates only below vmax - 1, so between that and vmax both pedals are released.
			hold(brake ? "Brake" : m.g_fSpeed < vmax - 1 ? "Accel" : null);
			// The loop ends only because each move updates w.Angle and w.AngleLast. Going from 0
			// to a ratio of 1 (540 degrees) takes 12 moves of 45.
			for (float step; Math.abs(step = Math.max(-45, Math.min(45, ratio * 540 - w.Angle))) > 1; ) {
				float a = w.AngleLast + step;
				h.touch(MotionEvent.ACTION_MOVE, w.x + 100 * AngleMath.cosDeg(a), w.y + 100 * AngleMath.sinDeg(a));
			}
			h.frames(1);
		}
	}

	/**
	 * Maps any angle to [-180, 180): 350 gives (350 + 540) % 360 - 180 = -10, and -350 gives 10.
	 * Adding 540 keeps the operand positive, because Java's % keeps the sign of a.
	 */
	static float wrap(float a) { return ((a % 360) + 540) % 360 - 180; }

	static float lateral(RaceSimulation m, Motion r, int road) {
		RoadPiece p = m.roads[road];
		// Measured along (sin, cos) of the piece's angle, the same sideways axis free() and
		// steer() use for lat, so the result can be passed as want.
		return (r.position.x - p.x) * AngleMath.sinDeg(p.angle) + (r.position.y - p.y) * AngleMath.cosDeg(p.angle);
	}

	/** A point d along the road's centre line from the car: x, y, heading, piece. */
	static float[] ahead(RaceSimulation m, float d) {
		int i = m.player.iRoad - 1;
		RoadPiece a = m.roads[i], b = m.roads[i + 1];
		float l = (float) Math.hypot(b.x - a.x, b.y - a.y);
		// Adds the car's projection onto the segment from the piece before its own, so d counts
		// from that segment's start.
		d += ((m.player.rec.position.x - a.x) * (b.x - a.x) + (m.player.rec.position.y - a.y) * (b.y - a.y)) / l;
		// The update subtracts the length of the segment just left, then measures the new one.
		// Example: projection 2 on a 5-long segment with d 9 gives 11, then 6, then 1 on the third
		// segment if each is 5 long.
		for (; d > l; d -= l, l = (float) Math.hypot(b.x - a.x, b.y - a.y)) { a = m.roads[++i]; b = m.roads[i + 1]; }
		// The heading flips y (a.y - b.y), matching steer()'s atan2(-y, x); the piece index rides
		// in slot 3.
		return new float[]{a.x + (b.x - a.x) * d / l, a.y + (b.y - a.y) * d / l, (float) Math.toDegrees(Math.atan2(a.y - b.y, b.x - a.x)), i};
	}

	boolean free(RaceSimulation m, float[] p, float lat, float w, boolean edges) {
		int i = (int) p[3];
		probe.set(p[0] + AngleMath.sinDeg(p[2]) * lat, p[1] + AngleMath.cosDeg(p[2]) * lat, p[2], w, 3);
		// Edges are checked only when asked, and only on the piece before p's, p's own and the one
		// after.
		for (int j = i - 1; edges && j <= i + 1; j++) if (AngleMath.overlaps(m.roads[j].recL, probe) || AngleMath.overlaps(m.roads[j].recR, probe)) return false;
		for (TrafficCar t : m.aicars) if (t.bVisible && Math.abs(t.iRoad - i) < 4 && AngleMath.overlaps(t.rec, probe)) return false;
		// A lat of 10 or more never counts as free, which closes any run still open at the end of
		// steer()'s scan.
		return lat < 10;
	}

	/** Wheel ratio toward the middle of the widest free stretch across the road ld ahead (or to want when free); blocked when none is wide enough. */
	float steer(RaceSimulation m, float ld, float want) {
		// An offset counts only if it is free at all three distances. Only the far sample, which
		// is narrower, is also checked against road edges.
		float[] p = ahead(m, ld), q = ahead(m, ld / 2), r = ahead(m, 3);
		// start 99 means no run of free offsets is open; bw -1 means none has been found.
		float best = 0, bw = -1, start = 99;
		for (float lat = -10; lat <= 10; lat += 0.5f) {
			boolean ok = free(m, p, lat, 1.2f, true) && free(m, q, lat, 2, false) && free(m, r, lat, 2, false);
			if (ok && start > 10) start = lat;
			if (!ok && start < 10) {
				// Keeps the widest run, the first one on a tie. The -0.25 centres best on the free
				// samples, since the last free one was lat - 0.5. Example: free from -2 through
				// 1.5 and not at 2 gives width 4 and best -0.25.
				if (lat - start > bw) { bw = lat - start; best = (start + lat) / 2 - 0.25f; }
				start = 99;
			}
		}
		// A wanted offset that is free at all three distances beats the widest run, and its width
		// of 5 keeps blocked false.
		if (want < 99 && free(m, p, want, 1.2f, true) && free(m, q, want, 2, false) && free(m, r, want, 2, false)) { best = want; bw = 5; }
		float x = p[0] + AngleMath.sinDeg(p[2]) * best - m.player.rec.position.x, y = p[1] + AngleMath.cosDeg(p[2]) * best - m.player.rec.position.y;
		// With no free run, bw stays -1 and best stays 0: the car aims at the centre line and
		// drive() brakes above speed 8.
		blocked = bw < 2.5f;
		// Heading error divided by the speed (at least 5), clamped: 20 degrees at speed 10 gives
		// 1, and at speed 40 gives 0.5.
		return Math.max(-1, Math.min(1, wrap((float) Math.toDegrees(Math.atan2(-y, x)) - m.player.rec.angle) / Math.max(5, m.g_fSpeed)));
	}

	@Test
	public void careerStageZeroDrivenToTheFinishGivesStarsGoldExpAndUnlocksStageOne() {
		hub(0);
		int gold = s().gold(), fuel = s().fuel();
		h.tapLabel("Career").tapLabel("Chapter 1").tapLabel("Stage 1").tapLabel("Start");
		// Start on the stage screen spends one fuel before the briefing.
		assertEquals(fuel - 1, s().fuel());
		startRace();
		drive(3000);
		assertEquals(5, h.mode());
		// Example: time 60 and travel 40 give left 27, which is below half but at least a quarter
		// of 60, so 2 stars.
		float left = map().curstage.fTimeLeft - map().g_fTravelTime + 7, time = map().curstage.fTimeLeft;
		assertEquals(left * 2 >= time ? 3 : left * 4 >= time ? 2 : 1, h.game().result.iStar);
		assertEquals(7, h.until(7, 200));
		h.frames(1);
		RewardResult r = h.game().result;
		assertTrue(r.iStar > 0 && s().iCareerStar[0] == r.iStar);
		assertTrue(s().gold() >= gold + 500 && s().iExp >= 30);
		h.tapLabel("Open gifts").tapLabel("Open").tapLabel("OK");
		assertTrue(h.game().raceGifts.get(0).bReceived);
		h.tapLabel("Menu").tapLabel("Stage 2");
		assertEquals(11, h.mode());
	}

	RewardEntry blinkerRow() {
		RewardResult r = h.game().result;
		for (int i = 0; i < r.iLength; i++) if (r.rewards[i].iType == RewardResult.REWARD_TYPE_BLINKER) return r.rewards[i];
		return null;
	}

	@Test
	public void aTurnTakenWithItsBlinkerOnIsPaidAndOnlyThen() {
		hub(0);
		h.tapLabel("Career").tapLabel("Chapter 1").tapLabel("Stage 1").tapLabel("Start");
		startRace();
		signal = true;
		drive(3000);
		assertEquals(7, h.until(7, 200));
		RewardEntry e = blinkerRow();
		assertTrue(e != null && e.iReward == 50 * e.iRecord);
		// Retry replays the same stage, so the second run differs only in signal.
		h.frames(1).tapLabel("Open gifts").tapLabel("Open").tapLabel("OK").tapLabel("Retry");
		startRace();
		signal = false;
		drive(3000);
		assertEquals(7, h.until(7, 200));
		assertNull(blinkerRow());
	}

	@Test
	public void anExpiredSignMovesTheQueueUpWithoutRepeatingTheLast() {
		SignList signs = map().signlist;
		for (int type = 0; type < 6; type++) signs.insertSign(type, 1);
		signs.update(1.3f);
		int shown = 0;
		// Counts visible entries over the whole list, so the test checks how many remain, not
		// which ones.
		for (SignEntry e : signs.lists) if (e.bVisible) shown++;
		assertEquals(5, shown);
	}

	@Test
	public void aCrashEndsInTheFailedResult() {
		hub(0);
		h.tapLabel("Career").tapLabel("Chapter 1").tapLabel("Stage 1").tapLabel("Start");
		startRace();
		// The wheel is never touched; only the pedal is held.
		hold("Accel");
		h.until(6, 3000);
		assertEquals("Crash", h.game().strFail);
		assertEquals(7, h.until(7, 200));
		assertEquals(0, h.game().result.iResult);
		assertEquals(0, s().iCareerStar[0]);
		assertEquals(100, s().cars[0].iDamage[0]);
	}

	@Test
	public void aLabStageFinishesWithItsResult() {
		hub(10);
		s().iLabUnlocked[0] = 9;
		h.tapLabel("Lab").tapLabel("VOLT").tapLabel("Lab 10").tapLabel("Start");
		startRace();
		drive(3000);
		assertEquals(7, h.until(7, 200));
		// Lab results sit in iCareerStar from index 1500, so Lab 10 is 1500 + 9.
		assertTrue(s().iCareerStar[1500 + 9] > 0);
		assertEquals(10, s().iLabUnlocked[0]);
	}

	@Test
	public void aTopRaceLapReachesTheBoard() {
		hub(20);
		s().iTicketTopRace = 1;
		h.tapLabel("Options").tapLabel("Sign in").frames(20).tapLabel("Close").frames(1);
		h.activity.fixedDeltaTime = 0.1f;
		h.tapLabel("Top race").tapLabel("Start");
		assertEquals(0, s().iTicketTopRace);
		startRace();
		drive(3000);
		assertEquals(7, h.until(7, 100));
		// The lap stored on car 0 must equal the board's first score after 200 frames.
		int lap = s().cars[0].iRecord;
		assertTrue(lap > 0 && s().iCountTopRace == 1);
		h.frames(20).tapLabel("Menu").tapLabel("Board");
		assertEquals(20, h.mode());
		h.frames(200);
		assertTrue(h.game().topRace.maxindex > 0);
		assertEquals(lap, GameAssets.gpTopRaces[0].score);
	}

	@Test
	public void aTaxiFareIsPaidInTheResult() {
		hub(40);
		int gold = s().gold();
		h.tapLabel("Taxi");
		startRace();
		drive(5000);
		// drive() returns as soon as iTaxiFare is set, so this is the first fare.
		int fare = map().iTaxiFare;
		assertTrue(fare > 0);
		h.tapLabel("Pause").tapLabel("Give up");
		assertEquals(7, h.until(7, 200));
		assertEquals(RewardResult.REWARD_TYPE_TAXIFARE, h.game().result.rewards[0].iType);
		assertTrue(s().gold() >= gold + fare && s().iTaxiFare == fare);
	}

	@Test
	public void aChampionshipEndsWithAPlace() {
		hub(50);
		h.activity.fixedDeltaTime = 0.1f;
		h.tapLabel("Championship");
		startRace();
		drive(3000);
		assertEquals(7, h.until(7, 100));
		assertEquals(1, s().iChampionComplete);
		assertTrue(h.game().raceNotes.get(0).startsWith("Place "));
	}

	@Test
	public void noFuelOpensTheRefill() {
		hub(0);
		// fuel() adds its argument, so this brings fuel to 0.
		s().fuel(-s().fuel());
		h.tapLabel("Career").tapLabel("Chapter 1").tapLabel("Stage 1").tapLabel("Start");
		assertEquals(28, h.mode());
	}
}
