/*
 * Runs an interactive session driven from stdin. main runs the Session test through JUnitCore so
 * Robolectric sets up the Android environment, prints any failure traces and exits with 0 or 1.
 * play reads one command per line, applies it to a GameHost and prints the host state after each
 * one. It ends on quit, at end of input, or once the activity is finishing.
 */
package com.rennevel.pro;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start example: reads frames N, tap X Y, down X Y, move X Y, up X Y, back, state, quit from stdin. */
public class Play {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Session.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void play() throws Exception {
			GameHost h = new GameHost();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null; ) {
				String[] w = line.trim().split("\\s+");
				// Coordinates are parsed only when a line has at least three words; frames takes
				// its count from the second word.
				float x = w.length > 2 ? Float.parseFloat(w[1]) : 0, y = w.length > 2 ? Float.parseFloat(w[2]) : 0;
				switch (w[0]) {
				case "frames": h.frames(Integer.parseInt(w[1])); break;
				case "tap": h.tap(x, y); break;
				case "down": h.down(x, y); break;
				case "move": h.move(x, y); break;
				case "up": h.up(x, y); break;
				case "back": h.back(); break;
				case "quit": h.close(); return;
				case "state": break;
				// Unknown commands print the usage and still reach the state line below, just as
				// "state" does.
				default: System.out.println("commands: frames N, tap X Y, down X Y, move X Y, up X Y, back, state, quit");
				}
				System.out.println(h.state());
				if (h.activity.isFinishing()) { System.out.println("finished"); return; }
			}
			h.close();
		}
	}
}
