package com.rennevel.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.rennevel.pro.tool.TouchPad;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper (the host's part): runs GameActivity with the stand-in GL at 800 x 480 and a fixed frame time. */
public class GameHost {
	static final float DT = 1 / 30f;
	final app.gl.StandInGL gl = new app.gl.StandInGL();
	final ActivityController<GameActivity> controller;
	final GameActivity activity;
	long downTime;

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// the Play Console's score order: the top race board keeps lap times, lower first
		com.google.android.gms.games.LeaderboardsClient.testSetLowerFirst(activity.getString(R.string.toprace));
		activity.fixedDeltaTime = DT;
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, 800, 480);
	}

	public MainGame game() { return activity.mygame; }

	public int mode() { return activity.mygame.g_iGameMode; }

	public GameHost frames(int n) {
		for (int i = 0; i < n && !activity.isFinishing(); i++) {
			activity.onDrawFrame(gl);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (DT * 1000)));
		}
		return this;
	}

	/** Runs frames until the mode is m, at most n frames; returns the mode reached. */
	public int until(int m, int n) {
		for (int i = 0; i < n && mode() != m; i++) frames(1);
		return mode();
	}

	void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.glView.dispatchTouchEvent(e);
		e.recycle();
	}

	public GameHost down(float x, float y) { downTime = SystemClock.uptimeMillis(); touch(MotionEvent.ACTION_DOWN, x, y); return frames(1); }

	public GameHost move(float x, float y) { touch(MotionEvent.ACTION_MOVE, x, y); return frames(1); }

	public GameHost up(float x, float y) { touch(MotionEvent.ACTION_UP, x, y); return frames(1); }

	public GameHost tap(float x, float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return frames(2);
	}

	public GameHost back() { activity.onBackPressed(); return frames(1); }

	/** Taps the centre of the visible pad with that label; fails if there is none. */
	public GameHost tapLabel(String label) {
		MainGame g = game();
		for (int i = 0; i < g.padLabel.length; i++) {
			TouchPad p = g.pads.pads[i];
			if (p.isVisible && label.equals(g.padLabel[i])) return tap(p.x, p.y);
		}
		throw new AssertionError("no pad '" + label + "' in mode " + mode() + ": " + visiblePads());
	}

	/** "label@x,y" for each visible pad. */
	public List<String> visiblePads() {
		List<String> l = new ArrayList<>();
		MainGame g = game();
		for (int i = 0; i < g.padLabel.length; i++) {
			TouchPad p = g.pads.pads[i];
			if (p.isVisible) l.add(g.padLabel[i] + "@" + (int) p.x + "," + (int) p.y);
		}
		return l;
	}

	public String state() {
		SaveGame s = GameActivity.mSaveGame;
		return "mode " + mode() + " gold " + s.gold() + " ruby " + s.ruby() + " fuel " + s.fuel() + " exp " + s.iExp
				+ " pads " + visiblePads();
	}

	public void close() {
		controller.pause().stop().destroy();
		GameActivity.bSignedIn = false; // statics that outlive the activity, while the stand-in signs out with each application
		GameActivity.myName = "Player";
	}
}
