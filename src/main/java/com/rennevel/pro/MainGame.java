/*
 * Runs every part of the game through a numbered mode with an immediate-mode UI. Each frame,
 * update() offers the current mode to the four regions in turn. The region that claims it declares
 * its touch pads through pad() or button() and acts on clicks at once. Pads not declared in a
 * frame are hidden afterwards, and changeGameMode() hides all of them, resets the mode timer and
 * runs every region's enter hook. present() draws in the same region order and then the pads,
 * toasts and fps. Touch, update, present and mode changes are synchronized on this screen, and
 * volatile g_ fields carry requests and replies between threads.
 */
package com.rennevel.pro;

import com.rennevel.pro.tool.*;
import app.gfx.*;
import geom.*;
import com.ansangha.framework.*;
import com.ansangha.framework.impl.*;
import java.util.*;
import android.view.*;
import android.hardware.*;
import android.content.*;

/**
 * The game's one screen: the asset load, the menus, the race and online play, in regions
 * (core, race, online, shop). The UI space is 800 x 480, origin top-left, y down.
 */
public class MainGame extends Screen implements View.OnTouchListener, SensorEventListener {

	// ===== core =====

	static final float TS = 0.5f; // TextRenderer scale: size slot n is drawn n units high from a 2n px raster
	/**
	 * The same activity as the Screen's game field, kept here with its GameActivity type.
	 */
	final GameActivity game;
	final GLGraphics glGraphics;
	/**
	 * Touch pads in UI units. onTouch feeds them, pad() declares them each frame, and padLabel and
	 * padUsed share the same index.
	 */
	final PadManager pads = new PadManager();
	/**
	 * The simulation behind offline and online races; its g_bOnlineMode tells the result screen
	 * (mode 7) which region owns it.
	 */
	final RaceSimulation map;
	/**
	 * Created lazily in onSurfaceChanged; the modes that draw 3D use it directly.
	 */
	SceneRenderer sceneRenderer;
	final SpriteBatcher batcher;
	final TextRenderer textRenderer;
	final Viewport viewport;
	final FpsCounter fpsCounter = new FpsCounter();
	/**
	 * For each pad index, the label drawn on it (null draws nothing) and whether pad() declared it
	 * in the current frame.
	 */
	final String[] padLabel = new String[PadManager.DEF_MAX_SCREENPAD];
	final boolean[] padUsed = new boolean[PadManager.DEF_MAX_SCREENPAD];
	/**
	 * Maps type, label and centre to a pad index, so the same declaration gets the same pad on
	 * every frame.
	 */
	final HashMap<String, Integer> padKeys = new HashMap<>();
	Sprite sprWhite;
	SensorManager sensorManager;
	/**
	 * Loading progress from GameAssets.load, 0 before loading starts; 99 or more ends mode 0, and
	 * any value above 0 makes resume() treat the context as lost.
	 */
	int iLoadStep;
	/**
	 * Set by resume(); the next update rebuilds the cached text rasters and the white texture.
	 */
	boolean bContextLost;
	volatile float g_fTilt; // -1..1 from the accelerometer, 0 while tilt is off

	/**
	 * The mode number selects what updates and draws. The previous mode feeds the Close buttons
	 * and the enter hooks, which compare against it.
	 */
	public volatile int g_iGameMode, g_iLastGameMode, g_iLastGameModeBeforeRefill;
	/**
	 * g_fModeTime counts seconds since the last changeGameMode; g_fSandWatchTime counts seconds of
	 * matchmaking.
	 */
	public volatile float g_fModeTime, g_fSandWatchTime;
	public String g_strCountry;
	public final RaceState adBalloon = new RaceState();
	public final CarShop store = new CarShop();
	public final RankPopup toastTournament = new RankPopup(), toastTopRace = new RankPopup();
	public final TournamentScroll tournament = new TournamentScroll();
	public final RaceListScroll topRace = new RaceListScroll();
	/**
	 * volatile, so a write on one thread is seen on another; the g_bWantTo fields are requests
	 * that this class raises.
	 */
	public volatile boolean g_bWantToQuit, g_bNeedToSignInAfterInitApp, g_bWantToCheckVideoAvailable, g_bWantToPrivacy,
			g_bWantToLoadMoreTopRace, g_bWantToLoadMoreTournament, g_bWantToRefreshTopRace, g_bWantToRefreshTournament,
			g_bShowMoreApps, g_bGoToRate, g_bShowAchievements, g_bMultiPlayStart, g_bWantToChannel, g_bWantToSignOut,
			g_bWantToSignIn, g_bCancelAutomatch, g_bWantToExit, g_bWantToInterstitial, g_bWantToVideo, g_bNeedBackUp,
			g_bVideoAvailable, g_bAfterInterstitial, g_bNotificationMarket, g_bNotificationTournament,
			g_bAutoMatching, bFriendlyMatch;
	/**
	 * g_iRequestPurchase is a ruby pack index plus 1 (0 means none). g_iInfoToSend is the online
	 * claim: 1 won, 2 failed, 3 rematch. gameState indexes ONLINE_STATE.
	 */
	public volatile int g_iRequestPurchase, g_iInfoToSend, g_iResponseFromOpponent, gameState;
	/**
	 * Score and tag for the next leaderboard submission; the tag is a country index, a dash and a
	 * car id.
	 */
	public volatile long g_lSubmitTournament, g_lSubmitTopRace;
	public volatile String g_strSubmitTournament = "", g_strSubmitTopRace = "";

	/**
	 * Sets up the 2D tools: a batcher of 100 sprites per batch, text drawn through it at scale TS,
	 * and the 800 x 480 viewport that begin2D projects.
	 */
	public MainGame(GameActivity activity, float xdpi) {
		super(activity);
		game = activity;
		glGraphics = activity.getGLGraphics();
		map = new RaceSimulation();
		batcher = new SpriteBatcher(glGraphics, 100);
		textRenderer = new TextRenderer(activity, batcher, TS);
		viewport = new Viewport(activity, 800, 480);
		makeWhite();
	}

	/**
	 * Save data, held statically by GameActivity.
	 */
	static SaveGame sg() { return GameActivity.mSaveGame; }

	/**
	 * Level from experience by square root: 2500 exp gives sqrt(25) = 5, shown as level 6 because
	 * the displays add 1.
	 */
	static int iGetLevelForExp(int exp) { return (int) Math.sqrt(exp / 100.0); }

	void generateMarket() {
		// Old goods are cleared before the market is generated again from the save's current time.
		for (RewardItem2 r : sg().market.goods) r.clear();
		sg().market.generate(sg().lCurTime);
	}

	void makeWhite() {
		// A 4 x 4 all-white bitmap; the sprite takes its inner 2 x 2 pixels. With a sprite width
		// of 2, drawSprite's scale equals the half size, so panel(cx, cy, halfW, halfH) covers 2 *
		// halfW by 2 * halfH.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(-1);
		sprWhite = new Sprite(new Texture(game, b), 1, 1, 2, 2);
	}

	public void SetTouchListener(View view) { view.setOnTouchListener(this); }

	public void SetAccelListener(GameActivity activity) {
		// Registration happens in resume(), which is called here too so that tilt works before the
		// first pause and resume.
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		resume();
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent e) {
		// Converts touch pixels to UI units: a surface 1600 pixels wide gives sx = 0.5, so x 800
		// maps to 400. The view's size is used until GLGraphics knows the surface size.
		float sx = 800f / (glGraphics.getWidth() > 0 ? glGraphics.getWidth() : v.getWidth());
		float sy = 480f / (glGraphics.getHeight() > 0 ? glGraphics.getHeight() : v.getHeight());
		// Down and up report only the pointer that changed, while a move event carries every
		// pointer, so the move case loops over all of them.
		int k = e.getActionIndex();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
			pads.onBegan(e.getX(k) * sx, e.getY(k) * sy); break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < e.getPointerCount(); i++) pads.onMoved(e.getX(i) * sx, e.getY(i) * sy);
			break;
		case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: case MotionEvent.ACTION_CANCEL:
			pads.onEnded(e.getX(k) * sx, e.getY(k) * sy);
			// with no finger left no pad is held, even one let go outside its bounds (the wheel then recentres)
			if (e.getActionMasked() != MotionEvent.ACTION_POINTER_UP) for (TouchPad p : pads.pads) p.isOn = false;
			break;
		}
		// Always consumes the event, so the later events of the gesture keep arriving.
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		// landscape: the y axis carries the steering tilt; 6 m/s2 (about 38 degrees) is full lock
		g_fTilt = sg().bAccelDisabled ? 0 : Math.max(-1f, Math.min(1f, e.values[1] / 6f));
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {}

	/**
	 * The first call creates the scene renderer. Later calls reset its camera with the longer side
	 * as the width, so a size reported as 900 x 1600 still gives 1600 x 900.
	 */
	public void onSurfaceChanged() {
		int w = glGraphics.getWidth(), h = glGraphics.getHeight();
		if (sceneRenderer == null) sceneRenderer = new SceneRenderer(glGraphics);
		else sceneRenderer.resetCamera(Math.max(w, h), Math.min(w, h));
	}

	/**
	 * Every enter hook runs with the new mode, and each acts only on the modes it knows. All pads
	 * are hidden first, so the new screen shows none until it declares them.
	 */
	public synchronized void changeGameMode(int m) {
		g_iLastGameMode = g_iGameMode;
		g_iGameMode = m;
		g_fModeTime = 0;
		for (int i = 0; i < padUsed.length; i++) { pads.hidePad(i); padUsed[i] = false; }
		enterCore(m);
		enterRace(m);
		enterOnline(m);
		enterShop(m);
	}

	@Override
	public synchronized void update(float dt) {
		g_fModeTime += dt;
		fpsCounter.update();
		// bRenderLow is on while the measured fps is between 1 and 29; 0 means nothing has been
		// measured yet.
		SaveGame.bRenderLow = fpsCounter.fps > 0 && fpsCounter.fps < 30;
		// A bitmap texture cannot reload itself, so the white one is made again, and text rasters
		// cached on the old context are dropped.
		if (bContextLost) { bContextLost = false; textRenderer.clearCache(); makeWhite(); }
		GameAssets.reloadOneTexture();
		toastTournament.update(dt);
		toastTopRace.update(dt);
		// Regions are tried in order, and the first one that claims the mode handles it;
		// updateShop is last, so its result is not needed.
		if (!updateCore(dt) && !updateRace(dt) && !updateOnline(dt)) updateShop(dt);
		// Pads not declared this frame are hidden, then every flag is cleared so the next frame
		// starts with none declared.
		for (int i = 0; i < padUsed.length; i++) {
			if (!padUsed[i] && pads.pads[i].isVisible) pads.hidePad(i);
			padUsed[i] = false;
		}
	}

	@Override
	public synchronized void present(float dt) {
		javax.microedition.khronos.opengles.GL10 gl = glGraphics.getGL();
		gl.glClearColor(0.12f, 0.14f, 0.18f, 1);
		gl.glClear(javax.microedition.khronos.opengles.GL10.GL_COLOR_BUFFER_BIT | javax.microedition.khronos.opengles.GL10.GL_DEPTH_BUFFER_BIT);
		begin2D();
		int m = g_iGameMode; // menu screens (no 3D scene) over the background
		// Full-screen background: half sizes 400 and 320 span 800 by 640, more than the 480
		// height.
		if (m >= 8 && m != 11 && m != 14 && m != 19 && m != 21 && m != 23) sprite(GameAssets.g_sprBackground, 400, 240, 400, 320, -1);
		if (!presentCore(dt) && !presentRace(dt) && !presentOnline(dt)) presentShop(dt);
		// Region drawing may leave a 3D projection and state behind, so 2D is set up again before
		// the pads are drawn.
		begin2D();
		for (int i = 0; i < padLabel.length; i++) {
			TouchPad p = pads.pads[i];
			if (!p.isVisible || padLabel[i] == null) continue;
			// Pads with art are drawn as their sprite, dimmed while held; the others fall back to
			// a panel with a text label.
			if (sprite(padSprite(padLabel[i]), p.rx, p.ry, p.szx, p.szy, p.isOn ? 0xFFA0A0A0 : -1)) {
				// the gear pad: the knob at the chosen gear, the letters P R N D beside it (lit at the chosen one)
				for (int k = 0; k < 4 && padLabel[i].equals("Gear"); k++) {
					if (k == map.player.iGear) sprite(GameAssets.g_sprGear[1], p.rx, p.ry - 60 + 40 * k, 25, 25, -1);
					// Letter sprites come in pairs from index 2, unlit at 2 + 2k and lit at 3 +
					// 2k, so k = 1 uses 4 and 5.
					sprite(GameAssets.g_sprGear[k == map.player.iGear ? 3 + 2 * k : 2 + 2 * k], p.rx + 43, p.ry - 60 + 40 * k, 11, 11, -1);
				}
				continue;
			}
			panel(p.rx, p.ry, p.szx, p.szy, p.isOn ? 0xE0607AA8 : 0xC0304060);
			// The label is drawn at size 18, or at 12 when size 18 is wider than the whole pad (2
			// * szx).
			int s = measure(padLabel[i], 18) > 2 * p.szx ? 12 : 18;
			// Centres the label: half the measured width left of rx and half the size above ry.
			text(padLabel[i], p.rx - measure(padLabel[i], s) / 2, p.ry - s / 2f, s, -1);
		}
		if (toastTournament.bVisible) popup("Tournament rank " + toastTournament.iRankDisp, 70);
		if (toastTopRace.bVisible) popup("Top race rank " + toastTopRace.iRankDisp, 120);
		text(fpsCounter.fps + " fps", 4, 466, 10, 0x80FFFFFF);
	}

	@Override
	public synchronized void pause() {
		// Touch state is dropped so no pad stays held while the activity is away; sensor updates
		// stop until resume.
		pads.deActivatePads();
		pads.clearPad();
		if (sensorManager != null) sensorManager.unregisterListener(this);
	}

	@Override
	public void resume() {
		// Once loading has begun, resuming may bring a new GL context, so the next update rebuilds
		// what lived in the old one.
		bContextLost = iLoadStep > 0;
		Sensor s = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (s != null) sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void dispose() {
		if (sensorManager != null) sensorManager.unregisterListener(this);
	}

	/** 2D state over the whole surface in UI units (y down); call again after 3D drawing. */
	void begin2D() {
		javax.microedition.khronos.opengles.GL10 gl = glGraphics.getGL();
		// The viewport is in pixels and the projection in UI units; glOrthof with top 0 and bottom
		// viewport.height puts y down, matching the touch coordinates.
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(javax.microedition.khronos.opengles.GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, viewport.width, viewport.height, 0, 1, -1);
		gl.glMatrixMode(javax.microedition.khronos.opengles.GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// With no depth test, 2D draws in call order; blending is for translucent panels and text.
		gl.glDisable(javax.microedition.khronos.opengles.GL10.GL_DEPTH_TEST);
		gl.glEnable(javax.microedition.khronos.opengles.GL10.GL_BLEND);
		gl.glBlendFunc(javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA, javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D);
	}

	/** A pad of that type declared for this frame (UI space, centre and half sizes); returns its index. */
	int pad(int type, String label, float cx, float cy, float halfW, float halfH) {
		// The key holds the label and the integer centre, so a pad that moves or is relabelled
		// becomes a new pad; "Close" at (400, 400) and at (580, 400) are two pads.
		String key = type + label + "@" + (int) cx + "," + (int) cy;
		Integer n = padKeys.get(key);
		if (n == null) {
			// addPad returns a negative index when every pad slot is taken.
			n = pads.addPad(type, cx, cy, halfW, halfH);
			if (n < 0) { // pool full: reuse a pad not declared this frame
				n = 0;
				while (padUsed[n]) n++;
				// Drops the old key that pointed at the reused slot, so its declaration gets a
				// fresh pad the next time it is made.
				padKeys.values().remove(n);
				pads.hidePad(n);
				pads.pads[n].Type = type;
			}
			padKeys.put(key, n);
		}
		// set() runs only when the stored centre or half sizes differ, so a pad that stays put is
		// left as it is.
		if (pads.pads[n].szx != halfW || pads.pads[n].szy != halfH || pads.pads[n].x != cx || pads.pads[n].y != cy) pads.set(n, cx, cy, halfW, halfH);
		padLabel[n] = label;
		padUsed[n] = true;
		pads.showPad(n);
		return n;
	}

	boolean button(String label, float cx, float cy, float halfW, float halfH) {
		// Declaring and asking are one call, so a button can react only in frames where the code
		// reaches it.
		return pads.getClicked(pad(TouchPad.MEPT_CLICK, label, cx, cy, halfW, halfH));
	}

	void panel(float cx, float cy, float halfW, float halfH, int argb) {
		// Each panel is its own batch: bind the texture, draw one sprite, draw the mesh.
		batcher.beginBatch(sprWhite.texture);
		batcher.drawSprite(cx, cy, halfW, halfH, argb, sprWhite);
		batcher.endBatch();
	}

	/** A GameAssets sprite stretched over that box, like panel(); false (nothing drawn) while it is not loaded. */
	boolean sprite(Sprite s, float cx, float cy, float halfW, float halfH, int argb) {
		if (s == null) return false;
		batcher.beginBatch(s.texture);
		// Scale from the box to the sprite's pixels: a 64-pixel sprite with halfW 32 gets a scale
		// of 1.
		batcher.drawSprite(cx, cy, 2 * halfW / s.width, 2 * halfH / s.height, argb, s);
		batcher.endBatch();
		return true;
	}

	/** The art of a race control or a store pack pad, null for the others. */
	Sprite padSprite(String label) {
		switch (label) {
		case "Wheel": return GameAssets.g_sprWheel;
		case "Accel": return GameAssets.g_sprAccel;
		case "Brake": return GameAssets.g_sprBrake;
		case "Gear": return GameAssets.g_sprGear[0];
		case "Cam": return GameAssets.g_sprCamera;
		case "Pause": return GameAssets.g_sprPause;
		}
		// For "Pack 3", charAt(5) is '3', which gives index 2.
		return label.startsWith("Pack ") ? GameAssets.g_sprPackages[label.charAt(5) - '1'] : null;
	}

	/** Width in UI units of s drawn by text() at that size. */
	float measure(String s, int size) {
		// Pixel size of the raster for a UI size: 18 / 0.5 = 36 px.
		int px = (int) (size / TS + 0.5f);
		textRenderer.fillPaint.setTextSize(px);
		// Paint width plus 1.5 px for each whole 16 px, then scaled back to UI units: 36 px adds 3
		// px before the 0.5 scale.
		return TS * (textRenderer.fillPaint.measureText(s) + 1.5f * (px / 16));
	}

	/** Words, left aligned with the top at (x, y); digits go one by one so the raster cache stays small. */
	void text(String s, float x, float y, int size, int argb) {
		for (int i = 0, j; i < s.length(); i = j) {
			j = i + 1;
			// A digit is a run of one character, and other characters run until the next digit:
			// "Fuel 3/10" draws "Fuel ", "3", "/", "1", "0".
			if (!Character.isDigit(s.charAt(i))) while (j < s.length() && !Character.isDigit(s.charAt(j))) j++;
			String part = s.substring(i, j);
			float w = measure(part, size);
			// drawText takes the centre of the piece; blank pieces only move x on.
			if (part.trim().length() > 0) textRenderer.drawText(x + w / 2, y + size * 0.5f, part, argb, size);
			x += w;
		}
	}

	void popup(String s, float y) {
		// A box 360 by 44 centred at x 400; the text is centred across it and drawn from 9 above
		// y.
		panel(400, y, 180, 22, 0xE0000000);
		text(s, 400 - measure(s, 18) / 2, y - 9, 18, 0xFFFFD040);
	}

	boolean toggle(String name, boolean on, float cx, float cy) {
		// The label includes the state, so each flip makes a new pad and the old one is hidden at
		// the end of the frame; returns the flipped state and asks for a save.
		if (!button(name + (on ? ": on" : ": off"), cx, cy, 160, 24)) return on;
		g_bNeedBackUp = true;
		return !on;
	}

	void enterCore(int m) {
		// Title music on entering mode 1, unless music is off.
		if (m == 1 && !sg().musicDisabled) GameAssets.playMusic(GameAssets.musicStart);
		if (m == 28) {
			g_bWantToCheckVideoAvailable = true;
			// Kept apart because every later mode change overwrites g_iLastGameMode; Close goes
			// back to this mode.
			g_iLastGameModeBeforeRefill = g_iLastGameMode;
		}
	}

	boolean updateCore(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
		case 0:
			iLoadStep = GameAssets.load(game, iLoadStep);
			// Loading is done, so the title screen follows.
			if (iLoadStep >= 99) changeGameMode(1);
			return true;
		case 1:
			if (button("Tap to start", 400, 240, 400, 240) || g_fModeTime > 2) { // goes on by itself after 2 s
				if (!s.bNotFirst) { s.bNotFirst = true; g_bNeedBackUp = true; }
				changeGameMode(8);
			}
			return true;
		case 8:
			updateHub(s);
			return true;
		case 28:
			// A video is offered only while one is available; taking it clears the flag until
			// availability is checked again.
			if (g_bVideoAvailable && button("Watch a video: +3 fuel", 400, 200, 200, 28)) {
				g_bVideoAvailable = false;
				g_bWantToVideo = true;
			}
			// A full tank for 20 rubies, offered only while fuel is below 10.
			if (s.fuel() < 10 && s.ruby() >= 20 && button("Fill the tank: 20 rubies", 400, 270, 200, 28)) {
				s.ruby(-20);
				s.fuelMax();
				GameAssets.playSound(GameAssets.soundRefill);
				g_bNeedBackUp = true;
			}
			if (button("Close", 400, 400, 100, 28)) changeGameMode(g_iLastGameModeBeforeRefill);
			return true;
		case 29:
			// toggle works on "enabled" while the save stores "disabled", hence the negations;
			// music holds the old disabled value.
			boolean music = s.musicDisabled;
			s.musicDisabled = !toggle("Music", !music, 220, 100);
			// On a change: if music was disabled it is now on, so play it; otherwise pause it.
			if (music != s.musicDisabled) {
				if (music) GameAssets.playMusic(GameAssets.music);
				else GameAssets.pauseMusic(GameAssets.music);
			}
			s.soundDisabled = !toggle("Sound", !s.soundDisabled, 580, 100);
			s.bLeftWheel = toggle("Wheel on the left", s.bLeftWheel, 220, 160);
			s.bRightDriver = toggle("Driver on the right", s.bRightDriver, 580, 160);
			s.bAccelDisabled = !toggle("Tilt steering", !s.bAccelDisabled, 220, 220);
			// Sensitivity moves in steps of 1 within -4 to 4; updateDriving scales the wheel by 1
			// + 0.1 per step, from 0.6 to 1.4.
			if (s.iWheelSensitivity > -4 && button("-", 470, 220, 30, 24)) { s.iWheelSensitivity--; g_bNeedBackUp = true; }
			if (s.iWheelSensitivity < 4 && button("+", 690, 220, 30, 24)) { s.iWheelSensitivity++; g_bNeedBackUp = true; }
			if (button(GameActivity.bSignedIn ? "Sign out" : "Sign in", 220, 280, 160, 24)) {
				if (GameActivity.bSignedIn) g_bWantToSignOut = true;
				else g_bWantToSignIn = true;
			}
			if (button("Achievements", 580, 280, 160, 24)) g_bShowAchievements = true;
			if (button("Rate", 220, 340, 160, 24)) g_bGoToRate = true;
			if (button("Privacy", 580, 340, 160, 24)) g_bWantToPrivacy = true;
			if (button("More apps", 220, 400, 160, 24)) g_bShowMoreApps = true;
			// Goes back to the mode that opened Options.
			if (button("Close", 580, 400, 160, 24)) changeGameMode(g_iLastGameMode);
			return true;
		case 34:
			if (button("Yes", 300, 300, 80, 28)) g_bWantToQuit = true;
			if (button("No", 500, 300, 80, 28)) changeGameMode(8);
			return true;
		}
		return false;
	}

	void updateHub(SaveGame s) {
		int c = 0;
		// c counts career stages that have at least one star.
		for (int k = 0; k < CareerTable.DEF_MAX_CAREER; k++) if (s.iCareerStar[k] > 0) c++;
		// Runs only when c has reached a threshold whose race type is still closed. The |= lines
		// never close a type, and the save is asked for once. With c = 25, Lab and Top race open.
		if (c >= 10 && !s.bOpenLab || c >= 20 && !s.bOpenTopRacer || c >= 30 && !s.bOpenTournament
				|| c >= 40 && !s.bOpenTaxi || c >= 50 && !s.bOpenChampionship) {
			s.bOpenLab |= c >= 10;
			s.bOpenTopRacer |= c >= 20;
			s.bOpenTournament |= c >= 30;
			s.bOpenTaxi |= c >= 40;
			s.bOpenChampionship |= c >= 50;
			g_bNeedBackUp = true;
		}
		// The small + button opens the refill screen (28).
		if (button("+", 470, 26, 18, 16)) changeGameMode(28);
		if (button("Career", 140, 110, 120, 26)) changeGameMode(9);
		if (s.bOpenLab && button("Lab", 400, 110, 120, 26)) changeGameMode(12);
		if (s.bOpenTopRacer && button("Top race", 660, 110, 120, 26)) changeGameMode(19);
		if (s.bOpenTournament && button("Online", 140, 175, 120, 26)) changeGameMode(16);
		if (s.bOpenTaxi && button("Taxi", 400, 175, 120, 26)) startOfflineRace(RACE_TAXI);
		if (s.bOpenChampionship && button("Championship", 660, 175, 120, 26)) startOfflineRace(RACE_CHAMPIONSHIP);
		if (button("Garage", 140, 240, 120, 26)) changeGameMode(21);
		// The store's Back button returns to the mode kept in store.iLastGameMode.
		if (button("Store", 400, 240, 120, 26)) { store.iLastGameMode = 8; changeGameMode(30); }
		if (button("Market", 660, 240, 120, 26)) { g_bNotificationMarket = false; changeGameMode(25); }
		if (button("Assignments", 140, 305, 120, 26)) changeGameMode(27);
		if (button("Tournament", 400, 305, 120, 26)) changeGameMode(26);
		if (button("Options", 660, 305, 120, 26)) changeGameMode(29);
		// Box slot pads along y 420, matching the row presentBoxSlots(420) draws.
		boxSlotButtons(420);
	}

	boolean presentCore(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
		case 0:
			panel(400, 300, 204, 14, 0xFF404040);
			// The bar grows from the left edge at 202: its half width is 2 * step and its centre
			// 202 + 2 * step. Step 50 spans 202 to 402, and step 99 reaches 598, inside the 196 to
			// 604 frame.
			panel(202 + 2 * iLoadStep, 300, 2 * iLoadStep, 10, 0xFF40A0FF);
			text("Loading", 360, 240, 20, -1);
			return true;
		case 1:
			return true;
		case 8:
			sprite(GameAssets.g_sprGold, 9, 26, 9, 9, -1);
			text("Gold " + s.gold(), 20, 16, 20, 0xFFFFD040);
			sprite(GameAssets.g_sprRuby, 189, 26, 9, 9, -1);
			text("Ruby " + s.ruby(), 200, 16, 20, 0xFFFF6080);
			sprite(GameAssets.g_sprFuel, 329, 26, 9, 9, -1);
			text("Fuel " + s.fuel() + "/10", 340, 16, 20, 0xFF80FF80);
			// Levels are shown counting from 1.
			text("Level " + (iGetLevelForExp(s.iExp) + 1), 560, 16, 20, -1);
			if (g_bNotificationMarket) text("New goods in the market", 560, 350, 14, 0xFFFFD040);
			if (g_bNotificationTournament) text("A box is ready", 300, 350, 14, 0xFFFFD040);
			presentBoxSlots(420);
			return true;
		case 28:
			text("Fuel " + s.fuel() + "/10   Ruby " + s.ruby(), 300, 100, 22, -1);
			if (!g_bVideoAvailable) text("Looking for a video", 320, 190, 16, 0xFFA0A0A0);
			return true;
		case 29:
			text("Options", 360, 30, 24, -1);
			text("Sensitivity " + s.iWheelSensitivity, 520, 210, 18, -1);
			return true;
		case 34:
			text("Quit the game?", 320, 200, 24, -1);
			return true;
		}
		return false;
	}


	// ===== race =====

	static final int RACE_CAREER = RaceSimulation.RACE_CAREER, RACE_LAB = RaceSimulation.RACE_LAB, RACE_TOPRACE = RaceSimulation.RACE_LAPTIME,
			RACE_TAXI = RaceSimulation.RACE_TAXI, RACE_CHAMPIONSHIP = RaceSimulation.RACE_CHAMPIONSHIP;
	/**
	 * Indexed by a stage's iMissionType and iMissionType2; the second is below 0 when a stage has
	 * only one mission.
	 */
	static final String[] MISSIONS = {"Time trial", "Rush hour", "Construction", "Parking", "No brakes", "Water cup", "Fog",
			"Drift", "Fuel", "Lanes", "Barricades", "Rain", "Icy road", "Coins", "Slalom", "Cruise", "Alignment",
			"Speed camera", "Speed bomb", "Delivery", "Bus", "Bonus", "School zone", "Driving test", "Signal", "Fire truck"};
	/**
	 * Indexed by RewardEntry.iType in presentResult.
	 */
	static final String[] ROWS = {"Victory", "New record", "Time left", "Taxi fare", "Distance", "Drift", "Coins",
			"Near misses", "Water left", "Blinker", "Perfect turns", "New top speed", "Accident", "Speeding"};
	/**
	 * Indexed by the sign type passed to insertSign: 0 coin, 1 near miss, 2 fuel, 3 cone, 4
	 * perfect turn, 5 passenger, 6 bus stop.
	 */
	static final String[] SIGNS = {"Coin", "Near miss", "Fuel", "Cone", "Perfect turn", "Passenger", "Bus stop"};
	final StageSelection career = new StageSelection();
	final StageState lab = new StageState();
	final CarSelectState carSel = new CarSelectState();
	final RewardResult result = new RewardResult();
	/**
	 * 12 shared particle bursts; coin pickups and gift openings fire 6 at a time.
	 */
	final ExplosionEffect[] booms = new ExplosionEffect[12];
	/**
	 * Gifts won in the last race; they fill the result.gifts slots in order.
	 */
	final List<RewardItem2> raceGifts = new ArrayList<>();
	final List<String> raceNotes = new ArrayList<>();
	List<RewardItem2> giftList;
	/**
	 * The iLast fields keep the previous frame's race counters, so a sign shows only the increase;
	 * iTurnCode is the previous frame's turn code.
	 */
	int iGiftReturn, iCamera = 1, iLastNearMiss, iLastPerfect, iLastRoad, iTurnCode;
	String strFail;
	boolean bCrashed, bBraking;
	float fSpeeding;
	{ for (int i = 0; i < booms.length; i++) { booms[i] = new ExplosionEffect(); booms[i].Init(); } }

	boolean updateRace(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
			case 9:
				for (int i = 0; i < 8; i++) {
					int c = career.iChapter + i;
					// 8 chapters per page, in 4 columns and 2 rows. A chapter is playable when its
					// first stage is; there are 75 chapters of 20 stages.
					if (c < 75 && bCareerPlayable(c * 20) && button("Chapter " + (c + 1), 130 + i % 4 * 180, 170 + i / 4 * 110, 80, 40)) {
						career.iSelChapter = c;
						changeGameMode(10);
					}
				}
				if (career.iChapter > 0 && button("<", 40, 400, 30, 30)) career.iChapter -= 8;
				// Pages move by 8; the last page starts at 72, and the c < 75 test hides 75 to 79.
				if (career.iChapter < 72 && button(">", 760, 400, 30, 30)) career.iChapter += 8;
				return true;
			case 10:
				for (int i = 0; i < 20; i++) {
					int k = career.iSelChapter * 20 + i;
					// 20 stages in 5 columns and 4 rows; k is the stage's index over all chapters.
					if (bCareerPlayable(k) && button("Stage " + (k + 1), 100 + i % 5 * 150, 130 + i / 5 * 85, 65, 28)) {
						career.iStage = k;
						changeGameMode(11);
					}
				}
				return true;
			case 11:
			case 14:
			case 19:
				carChoice();
				// Top race (19) has a board button and a Start that needs a ticket; career and lab
				// start the chosen stage.
				if (g_iGameMode == 19) {
					if (button("Board", 120, 420, 80, 36)) changeGameMode(20);
					if (s.iTicketTopRace > 0 && button("Start", 680, 420, 90, 36)) startOfflineRace(RACE_TOPRACE);
				} else if (button("Start", 680, 420, 90, 36)) {
					boolean bLab = g_iGameMode == 14;
					map.g_iStage = bLab ? lab.iStage : career.iStage;
					startOfflineRace(bLab ? RACE_LAB : RACE_CAREER);
				}
				return true;
			case 12:
				for (int c = 0, n = 0; c < RaceSimulation.DEF_MAX_PLAYER_CAR; c++) {
					if (!s.cars[c].bHasCar()) continue;
					if (button(CarInfoTable.carinfo[c].strName, 130 + n % 4 * 180, 150 + n / 4 * 70, 80, 28)) {
						lab.iCar = c;
						changeGameMode(13);
					}
					n++;
				}
				return true;
			case 13:
				// Stages up to and including the highest unlocked one, 10 per row.
				for (int j = 0; j <= s.iLabUnlocked[lab.iCar] && j < CareerTable.DEF_MAX_LAB_STAGE; j++) {
					if (button("Lab " + (j + 1), 60 + j % 10 * 76, 110 + j / 10 * 70, 34, 24)) {
						lab.iStage = j;
						changeGameMode(14);
					}
				}
				return true;
			case 20:
				// 8 rows per page; near the end of a list shorter than 100, more rows are asked
				// for.
				if (button("Up", 740, 150, 40, 40) && topRace.fScroll > 0) topRace.fScroll -= 8;
				if (button("Down", 740, 330, 40, 40) && topRace.fScroll + 8 < topRace.maxindex) topRace.fScroll += 8;
				if (topRace.fScroll + 8 >= topRace.maxindex && topRace.maxindex > 0 && topRace.maxindex < 100) g_bWantToLoadMoreTopRace = true;
				return true;
			case 3:
				adBalloon.update(dt);
				// The balloon rises as fY grows and is gone once fY passes 1.
				if (adBalloon.fY > 1) adBalloon.bLive = false;
				// A watched video pays the balloon's gold once and shows the message.
				if (adBalloon.bWatched) {
					adBalloon.bWatched = false;
					s.gold(adBalloon.iAmount);
					adBalloon.bMessaging = true;
					adBalloon.str1 = "+" + adBalloon.iAmount + " gold";
					g_bNeedBackUp = true;
				}
				// The button follows the balloon, moving up 100 units for each unit of fY.
				if (adBalloon.bLive && g_bVideoAvailable && button("Video +" + adBalloon.iAmount, 400, 120 - adBalloon.fY * 100, 90, 30)) {
					adBalloon.bLive = false;
					g_bVideoAvailable = false;
					g_bWantToVideo = true;
				}
				if (button("Start", 680, 420, 90, 36)) changeGameMode(4);
				return true;
			case 4:
				updateDriving(dt, 4);
				return true;
			case 23:
				if (button("Resume", 400, 200, 100, 36)) changeGameMode(4);
				if (button("Give up", 400, 290, 100, 36)) {
					strFail = "Gave up";
					changeGameMode(6);
				}
				return true;
			case 5:
			case 6:
				// The simulation keeps running through 3 s of the finish or crash scene, with the
				// brake held and the wheel centred; then the results follow.
				map.update(dt, g_iGameMode, false, true, 0);
				if (g_fModeTime > 3) changeGameMode(7);
				return true;
			case 7:
				// Online results belong to updateOnline.
				if (map.g_bOnlineMode) return false;
				// Gifts come first: the result buttons wait until the box has been opened.
				if (result.bRewardBox) {
					if (button("Open gifts", 400, 430, 100, 32)) {
						result.bRewardBox = false;
						revealGifts(raceGifts, 7);
					}
					return true;
				}
				int t = map.g_iRaceType, k = map.g_iStage;
				// Next appears only after a win when another stage exists; in the lab that stage
				// must also be unlocked, which finishRace does when the last unlocked stage is
				// won.
				if (result.iResult > 0 && (t == RACE_CAREER && k < CareerTable.DEF_MAX_CAREER - 1 || t == RACE_LAB && k < CareerTable.DEF_MAX_LAB_STAGE - 1 && k < s.iLabUnlocked[map.g_iCarMode])
						&& button("Next", 640, 430, 80, 32)) {
					g_bWantToInterstitial = true;
					map.g_iStage = k + 1;
					if (t == RACE_CAREER) career.iStage = k + 1; else lab.iStage = k + 1;
					startOfflineRace(t);
				} else if ((t != RACE_TOPRACE || s.iTicketTopRace > 0) && button("Retry", 400, 430, 80, 32)) {
					g_bWantToInterstitial = true;
					startOfflineRace(t);
				} else if (button("Menu", 160, 430, 80, 32)) {
					g_bWantToInterstitial = true;
					// Menu goes back to the list each race type came from: stages 10, lab stages
					// 13, top race 19, otherwise the hub.
					changeGameMode(t == RACE_CAREER ? 10 : t == RACE_LAB ? 13 : t == RACE_TOPRACE ? 19 : 8);
				}
				return true;
			case 24:
				for (RewardItem2 r : giftList) if (r.bOpened) r.fOpenTime += dt;
				for (ExplosionEffect e : booms) e.PositionCalculation(dt);
				// Only the first unopened gift offers Open, so gifts open left to right; once all
				// are open, OK returns to iGiftReturn.
				for (int i = 0; i < giftList.size(); i++) {
					RewardItem2 r = giftList.get(i);
					if (!r.bOpened) {
						if (button("Open", 400, 420, 90, 34)) {
							r.bOpened = true;
							applyGift(r);
							GameAssets.playSound(GameAssets.soundCard);
							// Centres the row: with 2 gifts, x is 305 and 495.
							float x = 400 + (i - (giftList.size() - 1) * 0.5f) * 190;
							for (int j = 0; j < 6; j++) booms[j].BoomEffect(x, 220, true, (short) 1, 2, 10, j * 60);
						}
						return true;
					}
				}
				if (button("OK", 400, 420, 90, 34)) changeGameMode(iGiftReturn);
				return true;
		}
		return false;
	}

	boolean presentRace(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
			case 9:
				text("Career", 20, 20, 32, 0xffffffff);
				for (int i = 0; i < 8; i++) {
					int c = career.iChapter + i;
					if (c < 75 && !bCareerPlayable(c * 20)) text("Chapter " + (c + 1) + " (locked)", 60 + i % 4 * 180, 160 + i / 4 * 110, 16, 0xff888888);
				}
				return true;
			case 10:
				text("Chapter " + (career.iSelChapter + 1), 20, 20, 32, 0xffffffff);
				for (int i = 0; i < 20; i++) {
					int k = career.iSelChapter * 20 + i, n = s.iCareerStar[k];
					// With 0 stars, "-" shows for a playable stage and "locked" otherwise; each
					// star is one sprite.
					if (n == 0) text(bCareerPlayable(k) ? "-" : "locked", 70 + i % 5 * 150, 160 + i / 5 * 85, 16, 0xffffff00);
					for (int j = 0; j < n; j++) sprite(GameAssets.g_sprGradeStar, 78 + i % 5 * 150 + 18 * j, 168 + i / 5 * 85, 8, 8, -1);
				}
				return true;
			case 11:
			case 14:
				boolean bLab = g_iGameMode == 14;
				MissionData m = bLab ? CareerTable.labinfo[lab.iCar][lab.iStage] : CareerTable.careerinfo[career.iStage];
				// A 3D car preview that turns with the mode time, then 2D again for the text.
				sceneRenderer.renderSelCar(map.g_iCarMode, g_fModeTime * 30, false);
				begin2D();
				text((bLab ? "Lab " + CarInfoTable.carinfo[lab.iCar].strName + " " + (lab.iStage + 1) : "Stage " + (career.iStage + 1))
						+ ": " + MISSIONS[m.iMissionType] + (m.iMissionType2 >= 0 ? " + " + MISSIONS[m.iMissionType2] : ""), 20, 20, 28, 0xffffffff);
				text("PR asked " + m.iPR + "   your car " + s.cars[map.g_iCarMode].iGetTotalAbility(), 20, 60, 20, 0xffffffff);
				// Stars live in one array: career stages first, then DEF_MAX_LAB_STAGE lab stages
				// for each car; finishRace writes to the same index.
				int st = s.iCareerStar[bLab ? CareerTable.DEF_MAX_CAREER + CareerTable.DEF_MAX_LAB_STAGE * lab.iCar + lab.iStage : career.iStage];
				text("Best " + (st == 0 ? "-" : ""), 20, 90, 20, 0xffffff00);
				for (int j = 0; j < st; j++) sprite(GameAssets.g_sprGradeStar, 78 + 18 * j, 100, 8, 8, -1);
				text("fuel " + s.fuel(), 140, 90, 20, 0xffffff00);
				return true;
			case 12:
				text("Lab: choose a car", 20, 20, 32, 0xffffffff);
				return true;
			case 13:
				text("Lab " + CarInfoTable.carinfo[lab.iCar].strName, 20, 20, 32, 0xffffffff);
				return true;
			case 19:
				sceneRenderer.renderSelCar(map.g_iCarMode, g_fModeTime * 30, false);
				begin2D();
				int best = s.cars[map.g_iCarMode].iRecord;
				text("Top race   tickets " + s.iTicketTopRace, 20, 20, 32, 0xffffffff);
				// The lap record is in hundredths of a second; 0 means none.
				text("Best lap " + (best > 0 ? lap(best) : "-"), 20, 60, 20, 0xffffff00);
				return true;
			case 20:
				text("Top race board", 20, 20, 32, 0xffffffff);
				for (int i = 0; i < 8; i++) {
					int n = (int) topRace.fScroll + i;
					// Rows past maxindex stay blank; loaded entries come from GameAssets.
					TopRace e = n < topRace.maxindex ? GameAssets.gpTopRaces[n] : null;
					// carID is clamped to 0 to 23 before the lookup.
					if (e != null) text(e.rank + ". " + e.name + "  " + lap(e.score) + "  " + CarInfoTable.carinfo[Math.min(Math.max(e.carID, 0), 23)].strName, 40, 80 + i * 44, 22, 0xffffffff);
				}
				return true;
			case 3:
				sceneRenderer.renderSelCar(map.player.m_type, g_fModeTime * 30, map.g_iRaceType == RACE_TAXI);
				begin2D();
				text(raceName() + ": " + MISSIONS[map.curstage.iMissionType] + (map.curstage.iMissionType2 >= 0 ? " + " + MISSIONS[map.curstage.iMissionType2] : ""), 20, 20, 28, 0xffffffff);
				text("Length " + map.curstage.iRoadLength + "   time " + (int) map.curstage.fTimeLeft + " s", 20, 60, 20, 0xffffffff);
				sprite(GameAssets.g_sprMission[map.curstage.iMissionType], 740, 150, 45, 45, -1);
				// the balloon carries the video button (the pad below it)
				if (adBalloon.bLive && g_bVideoAvailable) sprite(GameAssets.g_sprAdBalloon, 400, 56 - adBalloon.fY * 100, 32, 34, -1);
				// The message shows for 3 s of the balloon's time after a watched video.
				if (adBalloon.bMessaging && adBalloon.fTime < 3) text(adBalloon.str1, 330, 160, 24, 0xffffff00);
				return true;
			case 4:
			case 23:
				presentDriving(dt);
				if (g_iGameMode == 23) text("Paused", 340, 120, 40, 0xffffffff);
				return true;
			case 5:
				sceneRenderer.renderFinish(map, 0, g_fModeTime);
				begin2D();
				text("FINISH", 320, 200, 48, 0xffffff00);
				return true;
			case 6:
				sceneRenderer.render(map, iCamera);
				begin2D();
				// Broken glass shows only after a crash, not after other failures.
				if (bCrashed) sprite(GameAssets.g_sprBrokenGlass, 400, 240, 217, 173, -1);
				text(strFail, 260, 200, 40, 0xffff4040);
				return true;
			case 7:
				if (map.g_bOnlineMode) return false;
				presentResult(s);
				return true;
			case 24:
				for (int i = 0; i < giftList.size(); i++) {
					RewardItem2 r = giftList.get(i);
					float x = 400 + (i - (giftList.size() - 1) * 0.5f) * 190;
					// unopened: a card by the box type it came from (other gifts the first); opened: the item, or the part's icon
					sprite(!r.bOpened ? GameAssets.g_sprCards[r.iRewardCase < 3 ? r.iRewardCase : 0]
							: r.iType < 6 ? GameAssets.g_sprItems[r.iType] : GameAssets.g_sprPartsIcon[r.iPart][0], x, 200, 85, 85, -1);
					// Each opened gift's name is drawn under it, starting 78 units left of its
					// centre.
					if (r.bOpened) text(giftName(r), x - 78, 300, 14, 0xffffffff);
				}
				for (ExplosionEffect e : booms) if (e.isActivate) sprite(GameAssets.g_sprParticles[e.renderindex], e.p.x, e.p.y, 19 * e.fScale, 19 * e.fScale, -1);
				return true;
		}
		return false;
	}

	void enterRace(int m) {
		SaveGame s = sg();
		if (m == 11 || m == 14 || m == 19) {
			carSel.iCarLength = 0;
			// Owned car ids in order, for the < and > choice.
			for (int c = 0; c < RaceSimulation.DEF_MAX_PLAYER_CAR; c++) if (s.cars[c].bHasCar()) carSel.iCars[carSel.iCarLength++] = c;
			// The lab drives the car its stages belong to; otherwise the current car stays if it
			// is owned, else the first owned car is taken.
			if (m == 14) map.g_iCarMode = lab.iCar;
			else if (!s.cars[map.g_iCarMode].bHasCar()) map.g_iCarMode = carSel.iCars[0];
		} else if (m == 20) {
			topRace.init();
			g_bWantToRefreshTopRace = true;
			GameAssets.playSound(GameAssets.soundRefresh);
		} else if (m == 3) {
			map.g_bOnlineMode = false;
			map.prepareRace();
			adBalloon.init();
			adBalloon.bLive = true;
			adBalloon.bCashItem = true;
			adBalloon.iAmount = 500;
			g_bWantToCheckVideoAvailable = true;
			if (!s.musicDisabled) GameAssets.playMusic(GameAssets.musicStage);
		} else if (m == 2 || m == 4 && g_iLastGameMode == 3) {
			strFail = null;
			bCrashed = false;
			fSpeeding = 0;
			iLastNearMiss = iLastPerfect = iTurnCode = 0;
			iLastRoad = map.player.iRoad;
		} else if (m == 5) {
			// A random finish camera, 0 to 8.
			sceneRenderer.iFinishCameraType = GameActivity.rand.nextInt(9);
			GameAssets.playSound(GameAssets.soundStar);
			finishRace(true);
		} else if (m == 6) {
			GameAssets.playSound(bCrashed ? GameAssets.soundAccident : GameAssets.soundError);
			finishRace(false);
		}
	}

	/** Car choice of modes 11 and 19 (owned cars); the lab (14) drives its own car. */
	void carChoice() {
		// Nothing to choose in the lab or with fewer than two cars.
		if (g_iGameMode == 14 || carSel.iCarLength < 2) return;
		int i = 0;
		while (i < carSel.iCarLength - 1 && carSel.iCars[i] != map.g_iCarMode) i++;
		// Wraps around: with 3 cars, < from index 0 gives (0 + 2) % 3 = 2.
		if (button("<", 250, 330, 30, 30)) i = (i + carSel.iCarLength - 1) % carSel.iCarLength;
		if (button(">", 550, 330, 30, 30)) i = (i + 1) % carSel.iCarLength;
		carSel.iSelCar = i;
		map.g_iCarMode = carSel.iCars[i];
	}

	boolean bCareerPlayable(int k) {
		// A stage opens once the stage before it has a star; stage 0 is always open.
		return k == 0 || sg().iCareerStar[k - 1] > 0;
	}

	static String lap(int h) {
		// h is in hundredths of a second: 12345 is 123 s, shown as 2:03.45.
		return h / 6000 + ":" + (h / 100 % 60 < 10 ? "0" : "") + h / 100 % 60 + "." + (h % 100 < 10 ? "0" : "") + h % 100;
	}

	String raceName() {
		switch (map.g_iRaceType) {
			case RACE_CAREER: return "Stage " + (map.g_iStage + 1);
			case RACE_LAB: return "Lab " + (map.g_iStage + 1);
			case RACE_TOPRACE: return "Top race";
			case RACE_TAXI: return "Taxi";
			default: return "Championship";
		}
	}

	static String giftName(RewardItem2 r) {
		String car = CarInfoTable.carinfo[r.iCar].strName;
		switch (r.iType) {
			case RewardItem2.TYPE_FUEL: return "Fuel +" + r.iQuantity;
			case RewardItem2.TYPE_GOLD: return "Gold +" + r.iQuantity;
			case RewardItem2.TYPE_COUPONSTAGE: return car + " stage coupon +" + r.iQuantity;
			case RewardItem2.TYPE_COUPONPARTS: return car + " parts coupon +" + r.iQuantity;
			case RewardItem2.TYPE_RUBY: return "Ruby +" + r.iQuantity;
			case RewardItem2.TYPE_TOPRACE: return "Top race ticket +" + r.iQuantity;
			// For parts, the level is iAbility % 100.
			default: return car + " part " + (r.iPart + 1) + " Lv " + r.iAbility % 100;
		}
	}

	void startOfflineRace(int iKind) {
		SaveGame s = sg();
		if (iKind == RACE_TOPRACE) {
			// A top race costs one ticket; any other race costs one fuel, and with no fuel the
			// refill screen opens instead.
			if (s.iTicketTopRace < 1) return;
			s.iTicketTopRace--;
		} else if (s.fuel() < 1) {
			changeGameMode(28);
			return;
		} else s.fuel(-1);
		g_bNeedBackUp = true;
		map.g_iRaceType = iKind;
		changeGameMode(3);
	}

	void updateDriving(float dt, int iMode) {
		SaveGame s = sg();
		RaceSimulation r = map;
		boolean left = s.bLeftWheel;
		// The controls swap sides with bLeftWheel; the same calls each frame keep the same pads.
		int w = pad(TouchPad.MEPT_ANALOG, "Wheel", left ? 140 : 660, 340, 110, 110);
		int a = pad(TouchPad.MEPT_BUTTON, "Accel", left ? 730 : 190, 380, 50, 70);
		int b = pad(TouchPad.MEPT_BUTTON, "Brake", left ? 610 : 70, 400, 45, 55);
		int g = pad(TouchPad.MEPT_GEAR, "Gear", left ? 510 : 290, 380, 30, 80);
		// The camera cycles through 0, 1 and 2; camera 2 also draws the mirror.
		if (button("Cam", 760, 40, 34, 24)) iCamera = (iCamera + 1) % 3;
		// the player's lamps (SceneRenderer): below 0 the unmirrored one, the right, as an AI car's code 1; above 0 the left, code 2
		int bl = r.player.g_iBlinker;
		// Each button turns its own side off, or turns it on in place of the other side.
		if (button("Left", 365, 440, 32, 22)) r.player.g_iBlinker = bl > 0 ? 0 : 1;
		if (button("Right", 435, 440, 32, 22)) r.player.g_iBlinker = bl < 0 ? 0 : -1;
		// Pause is offered only offline; online racing (mode 2) cannot pause.
		if (iMode == 4 && button("Pause", 680, 40, 40, 24)) {
			changeGameMode(23);
			return;
		}
		// The driving test takes the belt, then the engine, then gear D, in that order;
		// g_iDrivingTestStep counts the steps done.
		boolean bTest = r.curstage.iMissionType == RaceSimulation.MISSION_TEST;
		if (bTest && r.g_iDrivingTestStep == 0 && button("Belt", 400, 300, 60, 30)) {
			r.g_iDrivingTestStep = 1;
			if (!s.musicDisabled) GameAssets.playMusic(GameAssets.musicSeatBelt);
		}
		if (bTest && r.g_iDrivingTestStep == 1 && button("Engine", 400, 300, 60, 30)) {
			r.g_iDrivingTestStep = 2;
			r.g_bEngineStarted = true;
		}
		TouchPad tw = pads.pads[w], tg = pads.pads[g];
		// A released wheel reads as centred.
		if (!tw.isOn) tw.Angle = 0;
		// 540 degrees of wheel turn is full lock, so 270 gives 0.5; with tilt on, an untouched
		// wheel uses the tilt instead.
		float wheel = tw.Angle / 540f;
		if (!tw.isOn && !s.bAccelDisabled) wheel = g_fTilt;
		// Sensitivity is applied, then the value is clamped: 0.5 at sensitivity 2 becomes 0.6, and
		// 0.9 at 4 becomes 1.26, clamped to 1.
		wheel = Math.max(-1, Math.min(1, wheel * (1 + 0.1f * s.iWheelSensitivity)));
		if (tg.isOn && (!bTest || r.g_iDrivingTestStep >= 2)) {
			// The knob offset, -80 to 80, falls into four bands of 40: P, R, N, D. cy 45 gives 125
			// / 40 = 3, which is D.
			int gear = Math.max(0, Math.min(3, (int) ((tg.cy + 80) / 40)));
			if (gear != r.player.iGear) GameAssets.playSound(GameAssets.soundGear);
			r.player.iGear = gear;
			if (bTest && gear == RaceSimulation.GEAR_D) r.g_iDrivingTestStep = 3;
		}
		// Values from before the step, to detect the changes it makes this frame.
		float t0 = r.g_fTravelTime, drift0 = r.g_fDriftDistance;
		int signal0 = r.g_iSignalState;
		r.update(dt, iMode, pads.pads[a].isOn, pads.pads[b].isOn, wheel);
		float t = r.g_fTravelTime;
		// tick is true when travel time crossed a whole second; brake is true only in the frame
		// the brake went down.
		boolean tick = (int) t != (int) t0, brake = pads.pads[b].isOn && !bBraking;
		bBraking = pads.pads[b].isOn;
		for (ExplosionEffect e : booms) e.PositionCalculation(dt);
		if (r.signlist.update(dt)) GameAssets.playSound(GameAssets.soundSign);
		if (tick && r.player.g_iBlinker != 0) GameAssets.playSound(GameAssets.soundBlinker);
		// The countdown: ticks into seconds 4, 5 and 6 play one sound, and the tick into 7, the
		// start, plays another.
		if (tick && t >= 4 && t < 8) GameAssets.playSound(t < 7 ? GameAssets.soundCount1 : GameAssets.soundCount4);
		// the AI cars' blinker code (RaceSimulation): the wrapped heading to the piece three ahead, over 3 degrees 2, under -3 degrees 1
		float turn = ((r.roads[r.player.iRoad + 3].angle - r.player.rec.angle) % 360 + 540) % 360 - 180;
		// For example, a piece at 10 degrees and the car at 350: (10 - 350) % 360 = -340, plus 540
		// is 200, % 360 is 200, minus 180 is 20, so code 2.
		int code = turn > 3 ? 2 : turn < -3 ? 1 : 0;
		// A blinker already on as a turn begins earns a bonus; code 2 needs g_iBlinker 1, and code
		// 1 needs -1.
		if (iTurnCode == 0 && code > 0 && r.player.g_iBlinker == (code == 2 ? 1 : -1)) r.iBlinkerBonus++;
		// The blinker turns itself off when the turn ends.
		if (iTurnCode > 0 && code == 0) r.player.g_iBlinker = 0;
		iTurnCode = code;
		// Before the start at 7 s, or after a failure, no race rules are checked.
		if (r.g_fTravelTime < 7 || strFail != null) return;
		int m1 = r.curstage.iMissionType, m2 = r.curstage.iMissionType2;
		if (tick) {
			// The engine sound plays once per second, louder with speed: at 20 the volume is 0.2 +
			// 0.5 = 0.7, capped at 1.
			GameAssets.playSound(GameAssets.soundEngine, Math.min(1, 0.2f + r.g_fSpeed / 40));
			if (r.g_fDriftDistance > drift0) GameAssets.playSound(GameAssets.soundDrift);
			// Rain and the siren play every 4 seconds.
			if ((int) t % 4 == 0 && (m1 == RaceSimulation.MISSION_RAIN || m2 == RaceSimulation.MISSION_RAIN)) GameAssets.playSound(GameAssets.soundRain);
			if ((int) t % 4 == 0 && (m1 == RaceSimulation.MISSION_FIRETRUCK || m2 == RaceSimulation.MISSION_FIRETRUCK)) GameAssets.playSound(GameAssets.soundSiren);
		}
		if (brake && r.g_fSpeed > 2) GameAssets.playSound(GameAssets.soundBrake); // walking speed: 2 units, 7 km/h
		if (r.g_iSignalState != signal0) GameAssets.playSound(GameAssets.soundSignal);
		float fLeft = r.curstage.fTimeLeft - (t - 7), fLeft0 = r.curstage.fTimeLeft - (t0 - 7);
		// Beeps in the last 10 seconds, once as each whole second of time left runs out.
		if (!r.g_bOnlineMode && fLeft > 0 && fLeft < 10 && (int) fLeft != (int) fLeft0) GameAssets.playSound(GameAssets.soundTimer);
		if (r.bCheckAccident()) {
			if (!s.musicDisabled) GameAssets.playMusic(GameAssets.musicCrash);
			bCrashed = true;
			fail(iMode, "Crash");
			return;
		}
		// Every coin hit this frame gets its own sign and burst; the burst slots rotate with the
		// coin count so consecutive bursts use different slots.
		while (r.bCollisionCoins()) {
			r.signlist.insertSign(0, 1);
			GameAssets.playSound(GameAssets.soundCoin);
			for (int i = 0; i < 6; i++) booms[(r.iCoinsCollected + i) % booms.length].BoomEffect(470, 40, true, (short) 1, 2, 10, i * 60);
		}
		if ((m1 == RaceSimulation.MISSION_FUEL || m2 == RaceSimulation.MISSION_FUEL) && r.bCollisionFuels()) {
			r.signlist.insertSign(2, 1);
			GameAssets.playSound(GameAssets.soundRefuel);
		}
		if ((m1 == RaceSimulation.MISSION_SLALOM || m2 == RaceSimulation.MISSION_SLALOM) && r.bCollisionConeArrows()) r.signlist.insertSign(3, 1);
		if (r.g_iRaceType == RACE_TAXI && r.updateTaxi()) {
			r.signlist.insertSign(5, r.iPassengers);
			if (r.iCurPassenger < 0) GameAssets.playSound(GameAssets.soundCash);
		}
		// bus: a stop counts after 2 s standing in it
		if (m1 == RaceSimulation.MISSION_BUS && r.fTimeBusStopped > 2) {
			r.iBusStopped++;
			r.locateNewBusStop();
			r.fTimeBusStopped = 0;
			r.signlist.insertSign(6, r.iBusStopped);
		}
		// Signs show only the increase since the last frame.
		if (r.g_iNearMiss > iLastNearMiss) r.signlist.insertSign(1, r.g_iNearMiss - iLastNearMiss);
		if (r.iPerfectTurn > iLastPerfect) r.signlist.insertSign(4, r.iPerfectTurn - iLastPerfect);
		iLastNearMiss = r.g_iNearMiss;
		iLastPerfect = r.iPerfectTurn;
		// last is the previous frame's piece; the camera and signal checks fire only on entering a
		// piece.
		int road = r.player.iRoad, last = iLastRoad;
		iLastRoad = road;
		// Offline, the finish screen follows; online, updateOnline sees the completed mission and
		// settles the match.
		if (r.bCompleteMission()) {
			if (iMode == 4) changeGameMode(5);
			return;
		}
		// Only the first failing rule counts, checked in this order: time, fuel, water, bomb,
		// camera, school zone, signal.
		if (!r.g_bOnlineMode && r.g_fTravelTime - 7 > r.curstage.fTimeLeft) fail(iMode, "Time over"); // online stages have no time
		else if (r.g_fGas < 0) fail(iMode, "Out of fuel");
		else if ((m1 == RaceSimulation.MISSION_CUP || m2 == RaceSimulation.MISSION_CUP) && r.g_fWater <= 0) fail(iMode, "Water spilled");
		// speed bomb: armed above 25 (RaceSimulation), it goes off below 25
		else if (m1 == RaceSimulation.MISSION_SPEED && r.g_bBombPowerOn && r.g_fSpeed < 25) {
			GameAssets.playSound(GameAssets.soundExplosion);
			fail(iMode, "The bomb went off");
		}
		// speed camera: limit 20, the traffic's top speed
		else if ((m1 == RaceSimulation.MISSION_CAMERA || m2 == RaceSimulation.MISSION_CAMERA) && road == r.iSpeedCameraRoadID && last != road && r.g_fSpeed > 20) {
			GameAssets.playSound(GameAssets.soundSpeedCamera);
			fSpeeding = r.g_fSpeed;
			fail(iMode, "Speed camera");
		}
		// school zone: pieces 30 to 38, limit 10
		else if (m1 == RaceSimulation.MISSION_SCHOOLZONE && road >= 30 && road <= 38 && r.g_fSpeed > 10) {
			fSpeeding = r.g_fSpeed;
			fail(iMode, "Speeding in the school zone");
		}
		// signal: entering piece 60 or 80 while red (state 1)
		else if (m1 == RaceSimulation.MISSION_SIGNAL && last != road && (road == 60 || road == 80) && r.g_iSignalState == 1) fail(iMode, "Red light");
	}

	/**
	 * Records the reason; only offline does the crash screen follow, while online updateOnline
	 * reads strFail.
	 */
	void fail(int iMode, String reason) {
		strFail = reason;
		if (iMode == 4) changeGameMode(6);
	}

	void presentDriving(float dt) {
		RaceSimulation r = map;
		sceneRenderer.render(r, iCamera);
		// Camera 2 adds the mirror view.
		if (iCamera == 2) sceneRenderer.renderMirror(r, true, true, true);
		begin2D();
		int m1 = r.curstage.iMissionType, m2 = r.curstage.iMissionType2;
		if (m1 == RaceSimulation.MISSION_RAIN || m2 == RaceSimulation.MISSION_RAIN) sprite(GameAssets.g_sprRain, 400, 240, 400, 320, -1);
		// Time left counts from the start at 7 s; before the start the full time shows.
		float left = r.curstage.fTimeLeft - Math.max(0, r.g_fTravelTime - 7);
		// Speed in units per second times 3.6 gives km/h; the gear letter comes from "PRND".
		text((int) (r.g_fSpeed * 3.6f) + " km/h  " + "PRND".charAt(r.player.iGear), 20, 20, 28, 0xffffffff);
		text((r.g_bOnlineMode ? "" : "Time " + (int) left + "   ") + "coins " + r.iCoinsCollected, 220, 20, 22, 0xffffffff);
		if (r.g_fTravelTime < 4) text("Ready", 360, 150, 48, 0xffffff00);
		else if (r.g_fTravelTime < 7) sprite(GameAssets.g_sprCount[6 - (int) r.g_fTravelTime], 400, 174, 50, 58, -1); // [n - 1] shows n
		Sprite belt = GameAssets.g_sprSeatBelt[Math.min(2, r.g_iDrivingTestStep)];
		if (m1 == RaceSimulation.MISSION_TEST && belt != null) sprite(belt, 60, 180, belt.width / 2, belt.height / 2, -1);
		String info = m1 == RaceSimulation.MISSION_FUEL || m2 == RaceSimulation.MISSION_FUEL ? "Fuel " + (int) (Math.max(0, r.g_fGasGauge) * 100) + "%" : "";
		if (m1 == RaceSimulation.MISSION_CUP || m2 == RaceSimulation.MISSION_CUP) info += " Water " + (int) r.g_fWaterRed;
		if (m1 == RaceSimulation.MISSION_DRIFT || m2 == RaceSimulation.MISSION_DRIFT) info += " Drift " + (int) r.g_fDriftDistance + "/" + r.curstage.iMissionSubInfo;
		if (m1 == RaceSimulation.MISSION_LANE || m2 == RaceSimulation.MISSION_LANE) info += " Lanes " + (int) r.g_fLanesTouched + "/" + r.curstage.iMissionSubInfo;
		if (m1 == RaceSimulation.MISSION_COIN || m2 == RaceSimulation.MISSION_COIN) info += " Coins " + r.iCoinsCollected + "/" + r.curstage.iMissionSubInfo;
		if (m1 == RaceSimulation.MISSION_SLALOM || m2 == RaceSimulation.MISSION_SLALOM) info += " Cones " + r.iConesCollected + "/" + r.curstage.iMissionSubInfo;
		if (m1 == RaceSimulation.MISSION_BUS) info += " Stops " + r.iBusStopped + "/2";
		// Place is 20 - iPosRank, as in finishRace.
		if (r.g_iRaceType == RACE_CHAMPIONSHIP) info += " Place " + (20 - r.iPosRank) + "/20";
		if (r.g_iRaceType == RACE_TAXI) info += " Fare " + r.iTaxiFare + (r.iCurPassenger >= 0 ? " + " + r.iCurTaxiFare : "") + " passengers " + r.iPassengers;
		if (m1 == RaceSimulation.MISSION_TEST && r.g_iDrivingTestStep < 3) info += new String[]{" Fasten the seat belt", " Start the engine", " Shift to D"}[r.g_iDrivingTestStep];
		text(info, 20, 60, 20, 0xffffff00);
		// Only the first sign in the list is drawn, moved by its shift.
		SignEntry sign = r.signlist.lists[0];
		if (sign.bVisible) text(SIGNS[sign.iType] + (sign.iAmount > 1 ? " x" + sign.iAmount : ""), 330, 110 + sign.fShiftY, 28, 0xffffff00);
		for (ExplosionEffect e : booms) if (e.isActivate) sprite(GameAssets.g_sprParticles[e.renderindex], e.p.x, e.p.y, 19 * e.fScale, 19 * e.fScale, -1);
	}

	void finishRace(boolean bWin) {
		SaveGame s = sg();
		RaceSimulation r = map;
		RewardResult rr = result;
		rr.clear();
		raceGifts.clear();
		raceNotes.clear();
		rr.iResult = bWin ? 1 : 0;
		int t = r.g_iRaceType, car = r.g_iCarMode, k = r.g_iStage, m1 = r.curstage.iMissionType;
		// Time left at the end; it is negative after a time-out.
		float fLeft = r.curstage.fTimeLeft - (r.g_fTravelTime - 7);
		int left = (int) fLeft;
		// Stars for a win: half the time left gives 3, a quarter gives 2, else 1. With time 60 and
		// 20 left, 40 < 60 but 80 >= 60, so 2 stars.
		rr.iStar = !bWin ? 0 : fLeft * 2 >= r.curstage.fTimeLeft ? 3 : fLeft * 4 >= r.curstage.fTimeLeft ? 2 : 1;
		if (bWin) {
			// Victory pays 500 gold, and time left pays 20 gold per second.
			rr.insertReward(RewardResult.REWARD_TYPE_VICTORY, 1, 500);
			rr.insertReward(RewardResult.REWARD_TYPE_TIME, left, 20 * left);
		}
		int dist = (int) r.g_fTravelDistance, drift = (int) r.g_fDriftDistance, top = (int) r.g_fSpeedMax;
		if (t == RACE_TAXI) rr.insertReward(RewardResult.REWARD_TYPE_TAXIFARE, r.iTaxiFare, r.iTaxiFare);
		rr.insertReward(RewardResult.REWARD_TYPE_DISTANCE, dist, dist);
		rr.insertReward(RewardResult.REWARD_TYPE_DRIFT, drift, drift);
		rr.insertReward(RewardResult.REWARD_TYPE_COIN, r.iCoinsCollected, 50 * r.iCoinsCollected);
		rr.insertReward(RewardResult.REWARD_TYPE_NEARMISS, r.g_iNearMiss, 30 * r.g_iNearMiss);
		if (bWin && (m1 == RaceSimulation.MISSION_CUP || r.curstage.iMissionType2 == RaceSimulation.MISSION_CUP)) rr.insertReward(RewardResult.REWARD_TYPE_LEFTWATER, (int) r.g_fWater, 10 * (int) r.g_fWater);
		rr.insertReward(RewardResult.REWARD_TYPE_BLINKER, r.iBlinkerBonus, 50 * r.iBlinkerBonus);
		rr.insertReward(RewardResult.REWARD_TYPE_PERFECTTURN, r.iPerfectTurn, 30 * r.iPerfectTurn);
		// A new top speed pays 300 once and raises the saved record.
		if (top > s.iMaxSpeed) {
			rr.insertReward(RewardResult.REWARD_TYPE_NEWMAXSPEED, top, 300);
			s.iMaxSpeed = top;
		}
		if (bCrashed) {
			rr.insertReward(RewardResult.REWARD_TYPE_ACCIDENT, 1, 0);
			s.iAccident++;
			// Only the car actually driven takes damage: each of its 3 damage values rises by 100,
			// capped at 1000, and its ability is then computed again.
			if (r.player.m_type == car) for (int i = 0; i < 3; i++) s.cars[car].iDamage[i] = Math.min(1000, s.cars[car].iDamage[i] + 100);
			s.cars[car].calculateAbility();
		}
		// The speeding row is in km/h; fSpeeding is set by the camera and school zone failures.
		rr.insertReward(RewardResult.REWARD_TYPE_SPEEDING, (int) (fSpeeding * 3.6f), 0);
		// All reward rows are paid together as iTotalEarnings.
		s.gold(rr.iTotalEarnings);
		// Exp is 20 + 10 per star for a win, so 3 stars give 50; a loss gives 5.
		s.iExp += bWin ? 20 + 10 * rr.iStar : 5;
		s.iTravelSecond += (int) Math.max(0, r.g_fTravelTime - 7);
		s.iTravelDistance += dist;
		s.iDriftDistance += drift;
		if (bWin) s.iMissionSuccess++;
		// Amounts for each assignment, in ASSIGN_NAMES order; each is capped at its target.
		int[] as = {dist, bWin ? 1 : 0, drift, 0, r.iCoinsCollected, 0, bWin && t == RACE_CAREER ? 1 : 0,
				bWin && t == RACE_LAB ? 1 : 0, t == RACE_TOPRACE ? 1 : 0, t == RACE_TOPRACE ? 0 : 1, r.iPerfectTurn, 0};
		for (int i = 0; i < as.length; i++) {
			Assignment x = s.assign.assigns[i];
			x.iCountCompleted = Math.min(x.iCountToComplete, x.iCountCompleted + as[i]);
		}
		if (t == RACE_CAREER || t == RACE_LAB) {
			// The same star index as presentRace: the career stage, or a lab stage placed after
			// all career stages.
			int idx = t == RACE_CAREER ? k : CareerTable.DEF_MAX_CAREER + CareerTable.DEF_MAX_LAB_STAGE * car + k;
			if (bWin) {
				boolean first = s.iCareerStar[idx] == 0;
				// the hub opens a race type after 10, 20, ... 50 career stages cleared
				if (first && t == RACE_CAREER && k % 10 == 9 && k < 50) raceNotes.add(new String[]{"Lab", "Top race", "Online", "Taxi", "Championship"}[k / 10] + " unlocked");
				// A first clear gives a career or lab gift; clearing again gives the replay case.
				gift(first ? (t == RACE_CAREER ? RewardItem2.CASE_CAREER : RewardItem2.CASE_LAB) : RewardItem2.CASE_REPLAY, car);
				// A chapter gift comes on first clearing the last stage of a chapter: every 20th
				// career stage, every 10th lab stage.
				if (first && (t == RACE_CAREER ? k % 20 == 19 : k % 10 == 9)) {
					gift(t == RACE_CAREER ? RewardItem2.CASE_CHAPTER_CAREER : RewardItem2.CASE_CHAPTER_LAB, car);
					GameAssets.playSound(GameAssets.soundChapter);
				}
				// Stars only go up when the new result is better.
				if (rr.iStar > s.iCareerStar[idx]) s.iCareerStar[idx] = (byte) rr.iStar;
				// Winning the highest unlocked lab stage unlocks the next one.
				if (t == RACE_LAB && k == s.iLabUnlocked[car] && k < CareerTable.DEF_MAX_LAB_STAGE - 1) s.iLabUnlocked[car]++;
			}
		} else if (t == RACE_TOPRACE) {
			s.iCountTopRace++;
			if (bWin) {
				// The lap in hundredths of a second, counted from the start at 7 s.
				int lap = (int) ((r.g_fTravelTime - 7) * 100);
				CarData c = s.cars[car];
				// A record is kept when none exists (0) or the lap is faster.
				if (c.iRecord == 0 || lap < c.iRecord) {
					rr.insertReward(RewardResult.REWARD_TYPE_NEWRECORD, lap, 0);
					c.iRecord = lap;
					c.iRecordPR = c.iGetTotalAbility();
					System.arraycopy(r.iRecords, 0, c.iRecords, 0, 16);
				}
				raceNotes.add("Lap " + lap(lap));
				// The country's index in Locale.getISOCountries, clamped to 0 to 236; an unknown
				// or null country gives -1, so 0.
				g_strSubmitTopRace = Math.max(0, Math.min(236, Arrays.asList(Locale.getISOCountries()).indexOf(String.valueOf(g_strCountry).toUpperCase(Locale.ROOT)))) + "-" + car;
				g_lSubmitTopRace = lap;
			}
		} else if (t == RACE_TAXI) {
			s.iTaxiDistance += dist;
			s.iTaxiPassenger += r.iPassengers;
			s.iTaxiFare += r.iTaxiFare;
			raceNotes.add("Passengers " + r.iPassengers + "   fare " + r.iTaxiFare);
		} else {
			// Place from rank: rank 19 is place 1, and lower is better for iChampionBest.
			int place = 20 - r.iPosRank;
			s.iChampionTry++;
			if (bWin) {
				s.iChampionComplete++;
				if (s.iChampionBest == 0 || place < s.iChampionBest) s.iChampionBest = place;
				// Places 1 to 3 get a gift.
				if (place <= 3) gift(RewardItem2.CASE_CHAMPIONSHIP, car);
			}
			raceNotes.add(bWin ? "Place " + place + " of 20" : "Not placed");
		}
		// Level up is judged against the experience held at the start of the race.
		if (iGetLevelForExp(s.iExp) > iGetLevelForExp(rr.iStartExp)) {
			raceNotes.add("Level up!");
			GameAssets.playSound(GameAssets.soundLevelUp);
		}
		// The result screen offers Open gifts only when a gift was won.
		rr.bRewardBox = !raceGifts.isEmpty();
		if (!s.musicDisabled) GameAssets.playMusic(bWin ? GameAssets.musicClap : GameAssets.musicLose);
		g_bNeedBackUp = true;
	}

	void gift(int iCase, int car) {
		// Gifts take result.gifts slots in order; raceGifts is cleared before each race's rewards.
		RewardItem2 g = result.gifts[raceGifts.size()];
		g.generate(iCase, car);
		g.bVisible = true;
		raceGifts.add(g);
	}

	void presentResult(SaveGame s) {
		RewardResult rr = result;
		String t = raceName() + (rr.iResult > 0 ? "  cleared" : "  failed" + (strFail != null ? ": " + strFail : ""));
		text(t, 20, 16, 30, 0xffffffff);
		// The stars go after the title's measured width.
		for (int j = 0; j < rr.iStar; j++) sprite(GameAssets.g_sprGradeStar, 40 + measure(t, 30) + 18 * j, 31, 8, 8, -1);
		for (int i = 0; i < rr.iLength; i++) {
			RewardEntry e = rr.rewards[i];
			// One row per reward: its name, the recorded amount and the gold paid.
			text(ROWS[e.iType] + "  " + e.iRecord, 60, 64 + i * 24, 18, 0xffffffff);
			text("+" + e.iReward, 360, 64 + i * 24, 18, 0xffffd700);
		}
		text("Gold +" + rr.iTotalEarnings + "   exp +" + (s.iExp - rr.iStartExp) + "   level " + (iGetLevelForExp(s.iExp) + 1), 460, 70, 18, 0xffffffff);
		for (int i = 0; i < raceNotes.size(); i++) text(raceNotes.get(i), 460, 110 + i * 28, 20, 0xffffff00);
	}

	void revealGifts(List<RewardItem2> gifts, int iReturnMode) {
		// The list, the return mode and the open state are set before mode 24, whose update and
		// present read them.
		giftList = gifts;
		iGiftReturn = iReturnMode;
		for (RewardItem2 r : gifts) {
			r.bOpened = false;
			r.fOpenTime = 0;
		}
		changeGameMode(24);
	}

	void applyGift(RewardItem2 r) {
		SaveGame s = sg();
		int q = r.iQuantity;
		CarData c = s.cars[r.iCar];
		switch (r.iType) {
			case RewardItem2.TYPE_FUEL: s.fuel(q); break;
			case RewardItem2.TYPE_GOLD: s.gold(q); break;
			case RewardItem2.TYPE_COUPONSTAGE: c.iCouponStage += q; break;
			case RewardItem2.TYPE_COUPONPARTS: c.iCouponParts += q; break;
			case RewardItem2.TYPE_RUBY: s.ruby(q); s.iEarnedRuby += q; break;
			case RewardItem2.TYPE_TOPRACE: s.iTicketTopRace += q; break;
			case RewardItem2.TYPE_PARTS:
				// The part goes into the first empty inventory slot, 1 to 8; slot 0 holds the
				// equipped part.
				for (int i = 1; i < 9; i++) if (c.iParts[r.iPart][i] == 0) { c.iParts[r.iPart][i] = r.iAbility; break; }
		}
		r.bReceived = true;
		g_bNeedBackUp = true;
	}


	// ===== online =====
	static final String[] ONLINE_STATE = {"", "Searching for an opponent", "", "Opponent found", "Starting",
			"Waiting for the opponent", "Rematch asked, waiting", "The opponent asks for a rematch", "Disconnected"};
	/**
	 * Set by raceStart on the UI thread and consumed by the next update that reaches updateOnline.
	 */
	volatile boolean bOnlineStart;
	/**
	 * The reason the online race ended, from onMultiFinished; 0 while the race is on.
	 */
	volatile int iOnlineEnd;
	boolean bOnlineWin, bOnlineBox;
	int iOnlineDelta;

	/** Called by the activity (UI thread) once the round info is known; the frame starts the race. */
	public void raceStart() {
		g_iResponseFromOpponent = 0;
		bOnlineStart = true;
	}

	/** 1: I left the race (a loss), 2: the opponent left (a win); the first report stands (leaveRoom follows with 1). */
	public void onMultiFinished(int i) { if (iOnlineEnd == 0) iOnlineEnd = i; }

	/** map.player from the save before matching: owned cars' PR and equipped parts, main car, country. */
	void fillOnlinePlayer() {
		SaveGame s = sg();
		for (int i = 0; i < RaceSimulation.DEF_MAX_PLAYER_CAR; i++) {
			boolean own = s.cars[i].bHasCar();
			// Only owned cars report their PR and equipped parts (slot 0); the others report 0.
			map.player.cars[i].iPR = own ? s.cars[i].iGetTotalAbility() : 0;
			for (int j = 0; j < 6; j++) map.player.cars[i].iParts[j] = own ? s.cars[i].iParts[j][0] : 0;
		}
		// The main car falls back to car 0 when it is not owned.
		if (!s.cars[map.player.iMainCarID].bHasCar()) map.player.iMainCarID = 0;
		int c = g_strCountry == null ? 0 : Arrays.asList(Locale.getISOCountries()).indexOf(g_strCountry.toUpperCase(Locale.US));
		map.player.iCountry = Math.max(0, Math.min(236, c));
		// A disconnected state (8) is cleared for the new match.
		if (gameState == 8) gameState = 0;
	}

	void settleOnline(boolean win) {
		SaveGame s = sg();
		// Clears the end reason so the next match starts fresh.
		iOnlineEnd = 0;
		bOnlineWin = win;
		bOnlineBox = false;
		iOnlineDelta = 0;
		if (!bFriendlyMatch) {
			if (win) {
				iOnlineDelta = 30;
				s.iWin++;
				s.iStreak++;
				// Checked before insertBox, so it tells whether there was room for the box.
				bOnlineBox = s.multiInventory.bExistEmptySlot();
				// A streak of 5 or more gives a premium box.
				s.multiInventory.insertBox(s.iStreak >= 5 ? RewardItem2.CASE_BOX_PREMIUM : RewardItem2.CASE_BOX_NORMAL);
				Assignment a = s.assign.assigns[AssignmentManager.ASSIGN_WIN];
				a.iCountCompleted = Math.min(a.iCountToComplete, a.iCountCompleted + 1);
			} else {
				// A loss costs 20 rating, but never more than the current rating: at 12 it drops
				// to 0.
				iOnlineDelta = -Math.min(20, s.rating());
				s.iLose++;
				s.iStreak = 0;
			}
			s.rating(iOnlineDelta);
			// Tag and score for the tournament board submission.
			g_strSubmitTournament = map.player.iCountry + "-" + map.player.iMainCarID;
			g_lSubmitTournament = s.rating();
			g_bNeedBackUp = true;
		}
		// Null music while music is disabled.
		GameAssets.playMusic(s.musicDisabled ? null : win ? GameAssets.musicClap : GameAssets.musicLose);
		changeGameMode(7);
	}

	boolean updateOnline(float dt) {
		// The start request is only seen in frames that reach this region, that is, when core and
		// race do not claim the current mode.
		if (bOnlineStart) {
			bOnlineStart = false;
			iOnlineEnd = 0;
			map.g_bOnlineMode = true;
			map.prepareRace();
			g_bAutoMatching = false;
			changeGameMode(2);
		}
		switch (g_iGameMode) {
			case 16:
				if (g_bAutoMatching) {
					g_fSandWatchTime += dt;
					if (button("Cancel", 400, 250, 110, 30)) g_bCancelAutomatch = true;
				} else {
					if (button("Quick match", 260, 250, 120, 30)) { fillOnlinePlayer(); g_bMultiPlayStart = true; }
					if (button("Friend match", 540, 250, 120, 30)) { fillOnlinePlayer(); g_bWantToChannel = true; }
				}
				boxSlotButtons(380);
				return true;
			case 2: {
				updateDriving(dt, 2);
				// the opponent leaving (2) or I leaving (1), else the opponent's claim: it won (1) or failed (2)
				int r = iOnlineEnd > 0 ? 3 - iOnlineEnd : g_iResponseFromOpponent > 0 ? 3 - g_iResponseFromOpponent : 0;
				// Finished first: claim the win by sending 1.
				if (r == 0 && strFail == null && map.g_fTravelTime >= 7 && map.bCompleteMission()) r = g_iInfoToSend = 1;
				// Failed: report it by sending 2, and lose.
				if (r == 0 && strFail != null) r = g_iInfoToSend = 2;
				// r 1 is a win and r 2 a loss; an opponent reporting failure (2) gives 3 - 2 = 1,
				// a win.
				if (r > 0) settleOnline(r == 1);
				return true;
			}
			case 7:
				if (!map.g_bOnlineMode) return false;
				// Rematch is offered while starting, waiting, or asked for a rematch (states 4, 5,
				// 7).
				if ((gameState == 4 || gameState == 5 || gameState == 7) && button("Rematch", 280, 420, 100, 30)) g_iInfoToSend = 3;
				if (button("Exit", 520, 420, 100, 30)) g_bWantToExit = true;
				return true;
			case 26: {
				int top = (int) tournament.fScroll, n = tournament.maxindex;
				if (button("Up", 740, 150, 40, 40)) top -= 9;
				if (button("Down", 740, 330, 40, 40)) top += 9;
				// 9 rows per page, with the top clamped to 0 through n - 9; with n = 5, -4 clamps
				// to 0.
				tournament.fScroll = top = Math.max(0, Math.min(top, n - 9));
				// More rows are asked for at the end of a list shorter than 100.
				if (top + 9 >= n && n > 0 && n < 100) g_bWantToLoadMoreTournament = true;
				return true;
			}
		}
		return false;
	}

	boolean presentOnline(float dt) {
		SaveGame s = sg();
		// The state text index is clamped to 0 through 8.
		String st = ONLINE_STATE[Math.max(0, Math.min(8, gameState))];
		switch (g_iGameMode) {
			case 16:
				text("Online match", 20, 20, 32, 0xffffffff);
				text("Rating " + s.rating() + "   wins " + s.iWin + "   losses " + s.iLose + "   streak " + s.iStreak, 20, 80, 24, 0xffffffff);
				text(st + (g_bAutoMatching ? "  " + (int) g_fSandWatchTime + " s" : ""), 20, 140, 24, 0xffffff00);
				presentBoxSlots(380);
				return true;
			case 2:
				presentDriving(dt);
				text("vs " + map.opponent.cName + " (" + map.opponent.iRating + ")", 20, 90, 20, 0xffffffff);
				return true;
			case 7:
				if (!map.g_bOnlineMode) return false;
				text(bOnlineWin ? "YOU WIN" : "YOU LOSE", 20, 20, 48, bOnlineWin ? 0xffffd700 : 0xffff6060);
				text(bFriendlyMatch ? "Friendly match" : "Rating " + s.rating() + " (" + (iOnlineDelta >= 0 ? "+" : "") + iOnlineDelta + ")", 20, 110, 26, 0xffffffff);
				text("Wins " + s.iWin + "   losses " + s.iLose + "   streak " + s.iStreak, 20, 160, 24, 0xffffffff);
				if (bOnlineBox) text("A box was added to your inventory", 20, 210, 24, 0xff80ff80);
				// On the result screen, state 0 means the opponent left.
				text(gameState == 0 ? "The opponent left" : st, 20, 300, 24, 0xffffff00);
				return true;
			case 26: {
				text("Tournament", 20, 20, 32, 0xffffffff);
				for (int i = (int) tournament.fScroll, k = 0; i < tournament.maxindex && k < 9; i++, k++) {
					Tournament t = GameAssets.gpTournaments[i];
					if (t == null) continue;
					text(t.rank + ".", 40, 70 + 40 * k, 22, 0xffffffff);
					// The flag sprite comes from the country index, clamped as in the submissions.
					sprite(GameAssets.g_sprWorld[Math.max(0, Math.min(236, t.country))], 100, 81 + 40 * k, 16, 12, -1);
					text(t.name + "  " + t.score, 125, 70 + 40 * k, 22, 0xffffffff);
				}
				Tournament me = GameAssets.gpMyTournament;
				if (me != null) text("You: #" + me.rank + "  " + me.score, 40, 440, 22, 0xffffff00);
				return true;
			}
		}
		return false;
	}

	void enterOnline(int m) {
		// The lobby starts offline; updateOnline switches the simulation online when the race
		// starts.
		if (m == 16) map.g_bOnlineMode = false;
		if (m == 26) {
			tournament.init();
			g_bWantToRefreshTournament = true;
			GameAssets.playSound(GameAssets.soundRefresh);
		}
	}


	// ===== shop =====
	final GarageState garage = new GarageState();
	final DialogLine dialog = new DialogLine();
	String strShopMsg = "";
	static final String[] TAB_NAMES = {"Car", "Parts", "Maintenance", "Insurance"}, STORE_TABS = {"Gold", "Ruby", "Pack"},
			BOX_NAMES = {"Normal", "Recycle", "Premium"},
			ASSIGN_NAMES = {"Drive distance", "Successes", "Drift distance", "Online wins", "Coins", "Parts equipped or upgraded",
					"Career stages", "Lab stages", "Top races", "Fuel spent", "Perfect turns", "Assignments claimed"};
	/**
	 * Rubies per pack, matched by index to the SKU prices in updateStore.
	 */
	static final int[] RUBY_PACKS = {40, 120, 250, 600, 1600, 4000};

	boolean updateShop(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
			case 21: updateGarage(s); break;
			case 22: updatePart(s); break;
			case 25: updateMarket(s); break;
			case 27: updateAssignments(s, dt); break;
			case 30: updateStore(); break;
			case 32: updateConfirm(s); break;
			default: return false;
		}
		return true;
	}

	void enterShop(int m) {
		// Runs on every mode change: the message is cleared unless the change leaves the confirm
		// dialog (32), so a failure set there still shows in the store.
		if (g_iLastGameMode != 32) strShopMsg = "";
	}

	boolean spend(int iGold, int iRuby) {
		SaveGame s = sg();
		// Both costs are checked before anything is taken, so a failure charges nothing.
		if (s.gold() < iGold || s.ruby() < iRuby) {
			strShopMsg = s.gold() < iGold ? "Not enough gold" : "Not enough rubies";
			return false;
		}
		s.gold(-iGold);
		s.ruby(-iRuby);
		g_bNeedBackUp = true;
		return true;
	}

	boolean coupons(boolean bEnough) {
		if (!bEnough) strShopMsg = "Not enough coupons";
		return bEnough;
	}

	void carChanged(CarData c) {
		c.calculateAbility();
		strShopMsg = "";
		g_bNeedBackUp = true;
	}

	void updateGarage(SaveGame s) {
		GarageState g = garage;
		CarData c = s.cars[g.iCar];
		int need = CarInfoTable.carinfo[g.iCar].iCouponNeeded;
		// 22 cars that wrap around: (i + 21) % 22 steps back, so 0 goes to 21.
		if (button("<", 40, 220, 30, 40)) g.iCar = (g.iCar + 21) % 22;
		if (button(">", 760, 220, 30, 40)) g.iCar = (g.iCar + 1) % 22;
		if (button("Back", 740, 30, 50, 22)) changeGameMode(8);
		if (!c.bHasCar()) {
			// Building needs the car's coupon count; the coupons check runs only after a click.
			if (button("Build", 400, 430, 90, 28) && coupons(c.iCouponStage >= need)) {
				c.iCouponStage -= need;
				c.fullset();
				s.iCountManufacture++;
				GameAssets.playSound(GameAssets.soundManufacture);
				carChanged(c);
			}
			return;
		}
		for (int i = 0; i < 4; i++) if (button(TAB_NAMES[i], 100 + i * 150, 30, 70, 22)) g.iTab = i;
		if (g.iTab == GarageState.TAB_NORMAL) {
			// Stage up to 10, costing need plus the current stage in coupons: need 5 at stage 3
			// costs 8.
			if (c.iStage < 10 && button("Stage up", 280, 430, 90, 28) && coupons(c.iCouponStage >= need + c.iStage)) {
				c.iCouponStage -= need + c.iStage;
				c.iStage++;
				s.iCountAssemble++;
				if (!s.musicDisabled) GameAssets.playMusic(GameAssets.musicAssemble);
				carChanged(c);
			}
			if (button("Main car", 520, 430, 90, 28)) map.player.iMainCarID = g.iCar;
		} else if (g.iTab == GarageState.TAB_PART) {
			for (int i = 0; i < 6; i++) if (button("Part " + (i + 1), 130 + (i % 3) * 270, 370 + (i / 3) * 60, 120, 24)) {
				g.iPart = i;
				g.iSelInven = 0;
				changeGameMode(22);
			}
		} else if (g.iTab == GarageState.TAB_MAINTENANCE) {
			// Repair costs 10 gold per damage point, and insurance pays first: damage totalling
			// 300 costs 3000, so with 1000 insurance the player pays 2000 and insurance falls to
			// 0.
			int cost = 10 * (c.iDamage[0] + c.iDamage[1] + c.iDamage[2]), ins = Math.min(cost, c.iInsurance);
			if (cost > 0 && button("Repair", 400, 430, 90, 28) && spend(cost - ins, 0)) {
				c.iInsurance -= ins;
				Arrays.fill(c.iDamage, 0);
				carChanged(c);
			}
		} else if (button("Insure", 400, 430, 90, 28) && spend(5000, 0)) {
			// 5000 gold sets insurance to 50000; it does not add to what is left.
			c.iInsurance = 50000;
			c.bNeedRenewInsurance = false;
			s.iCountInsurance++;
			carChanged(c);
		}
	}

	void updatePart(SaveGame s) {
		GarageState g = garage;
		CarData c = s.cars[g.iCar];
		int[] p = c.iParts[g.iPart];
		int k = g.iSelInven;
		// 9 slots; slot 0 holds the equipped part.
		for (int i = 0; i < 9; i++) if (button("Slot " + i, 100 + (i % 3) * 150, 130 + (i / 3) * 90, 65, 35)) g.iSelInven = i;
		if (button("Back", 740, 30, 50, 22)) changeGameMode(21);
		// Equip swaps the chosen slot with slot 0, so the old part stays in the inventory.
		if (k > 0 && p[k] > 0 && button("Equip", 680, 160, 90, 28)) {
			int t = p[0];
			p[0] = p[k];
			p[k] = t;
			s.iCountEquip++;
			GameAssets.playSound(GameAssets.soundEquip);
			s.assign.assigns[AssignmentManager.ASSIGN_PARTS].iCountCompleted++;
			carChanged(c);
		}
		// Upgrade while the level (value % 100) is under 50. coupons() runs first, so gold is not
		// spent without a coupon, and its message stands.
		if (p[k] > 0 && p[k] % 100 < 50 && button("Upgrade", 680, 240, 90, 28) && coupons(c.iCouponParts > 0) && spend(100, 0)) {
			p[k]++;
			c.iCouponParts--;
			s.iCountUpgrade++;
			GameAssets.playSound(GameAssets.soundUpgrade);
			s.assign.assigns[AssignmentManager.ASSIGN_PARTS].iCountCompleted++;
			carChanged(c);
		}
		if (k > 0 && p[k] > 0 && button("Recycle", 680, 320, 90, 28)) {
			// Recycling shifts the later slots down and empties slot 8: k = 3 moves slots 4 to 8
			// into 3 to 7.
			System.arraycopy(p, k + 1, p, k, 8 - k);
			p[8] = 0;
			GameAssets.playSound(GameAssets.soundSell);
			// Every 10 recycles make a recycle box when a slot is free; otherwise the count keeps
			// growing for later.
			if (++s.iCouponRecycle >= 10 && s.multiInventory.bExistEmptySlot()) {
				s.iCouponRecycle -= 10;
				s.multiInventory.insertBox(RewardItem2.CASE_BOX_RECYCLE);
			}
			carChanged(c);
		}
	}

	void updateStore() {
		for (int i = 0; i < 3; i++) if (button(STORE_TABS[i], 100 + i * 150, 30, 70, 22)) store.iMode = i;
		if (button("Back", 740, 30, 50, 22)) changeGameMode(store.iLastGameMode);
		if (store.iMode == CarShop.STORE_GOLD) {
			if (button("10,000 gold", 400, 200, 120, 30)) ask(1, 0, "Exchange 10 rubies", "for 10,000 gold?");
			return;
		}
		String[] price = {GameActivity.SKU_PRICE40, GameActivity.SKU_PRICE120, GameActivity.SKU_PRICE250,
				GameActivity.SKU_PRICE600, GameActivity.SKU_PRICE1600, GameActivity.SKU_PRICE4000};
		for (int i = 0; i < 6; i++) {
			float x = 150 + (i % 3) * 250, y = 150 + (i / 3) * 150;
			PurchaseOffer o = store.packages[i];
			if (store.iMode == CarShop.STORE_RUBY) {
				if (button(RUBY_PACKS[i] + " rubies " + price[i], x, y, 110, 50)) ask(0, i, "Buy " + RUBY_PACKS[i] + " rubies", "for " + price[i] + "?");
			} else if (button("Pack " + (i + 1), x, y, 110, 50)) {
				ask(2, i, "Pay " + o.iPrice + " rubies for " + o.iGold + " gold",
						"and " + o.iCouponNo + " " + CarInfoTable.carinfo[o.iCar].strName + " stage coupons?");
			}
		}
	}

	void ask(int iAction, int iInfo, String s1, String s2) {
		// The dialog keeps the action (0 ruby pack, 1 gold exchange, 2 pack) and the index for
		// updateConfirm.
		dialog.set(true, iAction, iInfo, 0);
		dialog.str1 = s1;
		dialog.str2 = s2;
		changeGameMode(32);
	}

	void updateConfirm(SaveGame s) {
		if (button("No", 480, 320, 70, 28)) changeGameMode(30);
		if (!button("Yes", 320, 320, 70, 28)) return;
		// The offer is read for every action, but only action 2 uses it.
		PurchaseOffer o = store.packages[dialog.iInfo1];
		// Ruby packs are real purchases: the request is the index plus 1, and 0 means none.
		if (dialog.iActionType == 0) g_iRequestPurchase = dialog.iInfo1 + 1;
		else if (dialog.iActionType == 1 && spend(0, 10)) s.gold(10000);
		else if (dialog.iActionType == 2 && spend(0, o.iPrice)) {
			s.gold(o.iGold);
			s.cars[o.iCar].iCouponStage += o.iCouponNo;
		}
		changeGameMode(30);
	}

	void updateMarket(SaveGame s) {
		if (button("Back", 740, 30, 50, 22)) changeGameMode(8);
		for (int i = 0; i < 3; i++) {
			RewardItem2 r = s.market.goods[i];
			// A positive price is gold and a negative one rubies, so -30 spends 0 gold and 30
			// rubies; 0 means sold.
			if (r.iPrice != 0 && button("Buy " + (i + 1), 650, 130 + i * 110, 80, 30) && spend(Math.max(r.iPrice, 0), Math.max(-r.iPrice, 0))) {
				RewardItem2 gift = new RewardItem2();
				// Copied before clear() so the reveal shows the item that was bought.
				gift.copy(r);
				r.clear(); // price 0: sold (the save keeps the price)
				GameAssets.playSound(GameAssets.soundMarket);
				revealGifts(new ArrayList<>(Collections.singletonList(gift)), 25);
			}
		}
	}

	void updateAssignments(SaveGame s, float dt) {
		if (button("Back", 740, 30, 50, 22)) changeGameMode(8);
		for (int i = 0; i < AssignmentManager.DEF_MAX_ASSIGNS; i++) {
			Assignment a = s.assign.assigns[i];
			// The bar eases toward the real ratio, closing dt * 4 of the gap each frame: 6.4% at
			// 16 ms.
			a.fProgress += (Math.min(1f, a.iCountCompleted / (float) a.iCountToComplete) - a.fProgress) * Math.min(1f, dt * 4);
			if (!a.bReceived && a.iCountCompleted >= a.iCountToComplete && button("Claim " + (i + 1), 720, 80 + i * 33, 55, 14)) {
				a.bReceived = true;
				GameAssets.playSound(GameAssets.soundAssignment);
				// A positive reward is gold; any other pays -iReward rubies.
				if (a.iReward > 0) s.gold(a.iReward);
				else {
					s.ruby(-a.iReward);
					s.iEarnedRuby -= a.iReward;
				}
				// Every claim counts toward the claims assignment, except claiming that assignment
				// itself.
				if (i != AssignmentManager.ASSIGN_ASSIGNS) s.assign.assigns[AssignmentManager.ASSIGN_ASSIGNS].iCountCompleted++;
				g_bNeedBackUp = true;
			}
		}
	}

	List<RewardItem2> boxGifts(int iType) {
		List<RewardItem2> gifts = new ArrayList<>();
		// Each box holds 2 gifts of its type.
		for (int i = 0; i < 2; i++) {
			RewardItem2 r = new RewardItem2();
			r.generate(iType);
			gifts.add(r);
		}
		return gifts;
	}

	void boxSlotButtons(float cy) {
		SaveGame s = sg();
		BoxInventory inv = s.multiInventory;
		long now = s.lCurTime;
		// A free box every 4 hours (lCurTime is in seconds), only when a slot is free.
		if (inv.bExistEmptySlot() && now >= s.lLastFreeBoxTime + 4 * 3600 && button("Free box", 680, cy, 60, 25)) {
			inv.insertBox(RewardItem2.CASE_BOX_NORMAL);
			s.lLastFreeBoxTime = now;
			g_bNeedBackUp = true;
		}
		for (int i = 0; i < 4; i++) {
			TreasureBox b = inv.boxes[i];
			float x = 250 + i * 100;
			if (b.iState == TreasureBox.DEF_EGGSTAGE_WAITING && button("Open " + (i + 1), x, cy, 45, 25) && inv.startOpen(i, now)) {
				GameAssets.playSound(GameAssets.soundBox);
				g_bNeedBackUp = true;
			}
			if (b.iState == TreasureBox.DEF_EGGSTAGE_OPENING) {
				// Seconds left, never below 0, shown as m:ss: 125 gives 2:05.
				long left = Math.max(0, b.lStartTime + inv.iDuration[b.iType] - now);
				// A label-only pad; its click is not used.
				button(BOX_NAMES[b.iType] + String.format(Locale.US, " %d:%02d", left / 60, left % 60), x, cy, 45, 25);
			}
			if (b.iState == TreasureBox.DEF_EGGSTAGE_OPENED && button("Claim " + (i + 1), x, cy, 45, 25)) {
				List<RewardItem2> gifts = boxGifts(b.iType);
				b.clear();
				GameAssets.playSound(GameAssets.soundBox);
				g_bNeedBackUp = true;
				g_bNotificationTournament = false;
				// The gifts are revealed, and then play returns to the current screen, the hub or
				// the online lobby.
				revealGifts(gifts, g_iGameMode);
			}
		}
	}

	/** Each filled box slot's box, under its pad of boxSlotButtons(cy). */
	void presentBoxSlots(float cy) {
		for (int i = 0; i < 4; i++) {
			TreasureBox b = sg().multiInventory.boxes[i];
			// Box art under each non-empty slot, 44 units below the pads.
			if (b.iState > TreasureBox.DEF_EGGSTAGE_EMPTY) sprite(GameAssets.g_sprBoxes[b.iType], 250 + i * 100, cy + 44, 15, 18, -1);
		}
	}

	boolean presentShop(float dt) {
		int m = g_iGameMode;
		if (m != 21 && m != 22 && m != 25 && m != 27 && m != 30 && m != 32) return false;
		SaveGame s = sg();
		GarageState g = garage;
		CarData c = s.cars[g.iCar];
		int W = 0xffffffff;
		if (m == 21) {
			// The garage turns the car in 3D, then 2D is set up again.
			sceneRenderer.renderGarageCar(g.iCar, g.fCameraShift + g_fModeTime * 20f, 70f);
			begin2D();
		}
		String gold = "Gold " + s.gold() + "   ";
		text(gold + "Rubies " + s.ruby(), 20, 455, 18, 0xffffe060);
		sprite(GameAssets.g_sprGold, 10, 464, 9, 9, -1);
		// The ruby icon goes right after the measured gold text.
		sprite(GameAssets.g_sprRuby, 10 + measure(gold, 18), 464, 9, 9, -1);
		text(strShopMsg, 300, 455, 18, 0xffff6060);
		if (m == 21) {
			int need = CarInfoTable.carinfo[g.iCar].iCouponNeeded;
			text(CarInfoTable.carinfo[g.iCar].strName + (c.bHasCar() ? "  stage " + c.iStage + (map.player.iMainCarID == g.iCar ? "  (main car)" : "") : "  not built"), 90, 70, 28, W);
			text("Stage coupons " + c.iCouponStage + " / " + (c.bHasCar() ? need + c.iStage : need) + "   parts coupons " + c.iCouponParts, 90, 105, 18, W);
			if (!c.bHasCar()) return true;
			text("PR " + c.iGetTotalAbility() + "   ability " + c.iAbility[0] + " / " + c.iAbility[1] + " / " + c.iAbility[2], 90, 130, 18, W);
			if (g.iTab == GarageState.TAB_PART) for (int i = 0; i < 6; i++)
				text("level " + c.iParts[i][0] % 100, 70 + (i % 3) * 270, 335 + (i / 3) * 60, 16, W);
			if (g.iTab == GarageState.TAB_MAINTENANCE)
				text("Damage " + c.iDamage[0] + " / " + c.iDamage[1] + " / " + c.iDamage[2] + "   repair " + 10 * (c.iDamage[0] + c.iDamage[1] + c.iDamage[2]) + " gold, insurance first", 90, 155, 18, W);
			if (g.iTab == GarageState.TAB_INSURANCE)
				text("Insurance " + c.iInsurance + "   5000 gold renews it to 50000", 90, 155, 18, W);
		} else if (m == 22) {
			int[] p = c.iParts[g.iPart];
			text(CarInfoTable.carinfo[g.iCar].strName + " part " + (g.iPart + 1) + "   parts coupons " + c.iCouponParts + "   recycle " + s.iCouponRecycle + "/10", 40, 40, 20, W);
			// A part value holds the level in its last two digits and a suffix from the higher
			// digits: 1207 shows "Lv 7 +1".
			for (int i = 0; i < 9; i++) if (p[i] > 0) text("Lv " + p[i] % 100 + (p[i] >= 100 ? " +" + (p[i] >= 10000 ? p[i] / 10000 : p[i] >= 1000 ? p[i] / 1000 : p[i] / 100) : "") + (i == 0 ? " on" : ""), 45 + (i % 3) * 150, 170 + (i / 3) * 90, 16, i == g.iSelInven ? 0xff60ff60 : W);
			text("Upgrade: 1 parts coupon + 100 gold", 560, 380, 16, W);
		} else if (m == 25) {
			for (int i = 0; i < 3; i++) {
				RewardItem2 r = s.market.goods[i];
				text(giftName(r), 60, 120 + i * 110, 22, W);
				text(r.iPrice == 0 ? "sold" : r.iPrice > 0 ? r.iPrice + " gold" : -r.iPrice + " rubies", 420, 120 + i * 110, 22, W);
			}
		} else if (m == 27) {
			for (int i = 0; i < AssignmentManager.DEF_MAX_ASSIGNS; i++) {
				Assignment a = s.assign.assigns[i];
				float y = 70 + i * 33;
				text(ASSIGN_NAMES[i], 20, y, 16, W);
				panel(380, y + 9, 120, 7, 0xff404040);
				// The green bar starts at the grey bar's left edge, 260, and is 240 * progress
				// wide.
				panel(260 + 120 * a.fProgress, y + 9, 120 * a.fProgress, 7, 0xff40c040);
				text(Math.min(a.iCountCompleted, a.iCountToComplete) + "/" + a.iCountToComplete + "  " + (a.bReceived ? "done" : a.iReward > 0 ? a.iReward + " gold" : -a.iReward + " rubies"), 510, y, 16, W);
			}
		} else if (m == 30 && store.iMode == CarShop.STORE_PACK) {
			for (int i = 0; i < 6; i++) {
				PurchaseOffer o = store.packages[i];
				text(o.iGold + " gold, " + o.iCouponNo + " " + CarInfoTable.carinfo[o.iCar].strName, 50 + (i % 3) * 250, 210 + (i / 3) * 150, 14, W);
				text(o.iPrice + " rubies", 110 + (i % 3) * 250, 230 + (i / 3) * 150, 14, W);
			}
		} else if (m == 32) {
			panel(400, 240, 260, 120, 0xe0202040);
			text(dialog.str1, 170, 180, 22, W);
			text(dialog.str2, 170, 215, 22, W);
		}
		return true;
	}
}
