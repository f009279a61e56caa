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

	// ===== core (issue 6) =====

	static final float TS = 0.5f; // TextRenderer scale: size slot n is drawn n units high from a 2n px raster
	final GameActivity game;
	final GLGraphics glGraphics;
	final PadManager pads = new PadManager();
	final RaceSimulation map;
	SceneRenderer sceneRenderer;
	final SpriteBatcher batcher;
	final TextRenderer textRenderer;
	final Viewport viewport;
	final FpsCounter fpsCounter = new FpsCounter();
	final String[] padLabel = new String[PadManager.DEF_MAX_SCREENPAD];
	final boolean[] padUsed = new boolean[PadManager.DEF_MAX_SCREENPAD];
	final HashMap<String, Integer> padKeys = new HashMap<>();
	Sprite sprWhite;
	SensorManager sensorManager;
	int iLoadStep;
	boolean bContextLost;
	volatile float g_fTilt; // -1..1 from the accelerometer, 0 while tilt is off

	public volatile int g_iGameMode, g_iLastGameMode, g_iLastGameModeBeforeRefill;
	public volatile float g_fModeTime, g_fSandWatchTime;
	public String g_strCountry;
	public final RaceState adBalloon = new RaceState();
	public final CarShop store = new CarShop();
	public final RankPopup toastTournament = new RankPopup(), toastTopRace = new RankPopup();
	public final TournamentScroll tournament = new TournamentScroll();
	public final RaceListScroll topRace = new RaceListScroll();
	public volatile boolean g_bWantToQuit, g_bNeedToSignInAfterInitApp, g_bWantToCheckVideoAvailable, g_bWantToPrivacy,
			g_bWantToLoadMoreTopRace, g_bWantToLoadMoreTournament, g_bWantToRefreshTopRace, g_bWantToRefreshTournament,
			g_bShowMoreApps, g_bGoToRate, g_bShowAchievements, g_bMultiPlayStart, g_bWantToChannel, g_bWantToSignOut,
			g_bWantToSignIn, g_bCancelAutomatch, g_bWantToExit, g_bWantToInterstitial, g_bWantToVideo, g_bNeedBackUp,
			g_bVideoAvailable, g_bAfterInterstitial, g_bNotificationMarket, g_bNotificationTournament,
			g_bAutoMatching, bFriendlyMatch;
	public volatile int g_iRequestPurchase, g_iInfoToSend, g_iResponseFromOpponent, gameState;
	public volatile long g_lSubmitTournament, g_lSubmitTopRace;
	public volatile String g_strSubmitTournament = "", g_strSubmitTopRace = "";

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

	static SaveGame sg() { return GameActivity.mSaveGame; }

	static int iGetLevelForExp(int exp) { return (int) Math.sqrt(exp / 100.0); }

	void generateMarket() { sg().market.generate(sg().lCurTime); }

	void makeWhite() {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(-1);
		sprWhite = new Sprite(new Texture(game, b), 1, 1, 2, 2);
	}

	public void SetTouchListener(View view) { view.setOnTouchListener(this); }

	public void SetAccelListener(GameActivity activity) {
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		resume();
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent e) {
		float sx = 800f / (glGraphics.getWidth() > 0 ? glGraphics.getWidth() : v.getWidth());
		float sy = 480f / (glGraphics.getHeight() > 0 ? glGraphics.getHeight() : v.getHeight());
		int k = e.getActionIndex();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN:
			pads.onBegan(e.getX(k) * sx, e.getY(k) * sy); break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < e.getPointerCount(); i++) pads.onMoved(e.getX(i) * sx, e.getY(i) * sy);
			break;
		case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: case MotionEvent.ACTION_CANCEL:
			pads.onEnded(e.getX(k) * sx, e.getY(k) * sy); break;
		}
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		// landscape: the y axis carries the steering tilt; 6 m/s2 (about 38 degrees) is full lock
		g_fTilt = sg().bAccelDisabled ? 0 : Math.max(-1f, Math.min(1f, e.values[1] / 6f));
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {}

	public void onSurfaceChanged() {
		int w = glGraphics.getWidth(), h = glGraphics.getHeight();
		if (sceneRenderer == null) sceneRenderer = new SceneRenderer(glGraphics);
		else sceneRenderer.resetCamera(Math.max(w, h), Math.min(w, h));
	}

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
		SaveGame.bRenderLow = fpsCounter.fps > 0 && fpsCounter.fps < 30;
		if (bContextLost) { bContextLost = false; textRenderer.clearCache(); makeWhite(); }
		GameAssets.reloadOneTexture();
		toastTournament.update(dt);
		toastTopRace.update(dt);
		if (!updateCore(dt) && !updateRace(dt) && !updateOnline(dt)) updateShop(dt);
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
		if (!presentCore(dt) && !presentRace(dt) && !presentOnline(dt)) presentShop(dt);
		begin2D();
		for (int i = 0; i < padLabel.length; i++) {
			TouchPad p = pads.pads[i];
			if (!p.isVisible || padLabel[i] == null) continue;
			panel(p.rx, p.ry, p.szx, p.szy, p.isOn ? 0xE0607AA8 : 0xC0304060);
			int s = measure(padLabel[i], 18) > 2 * p.szx ? 12 : 18;
			text(padLabel[i], p.rx - measure(padLabel[i], s) / 2, p.ry - s / 2f, s, -1);
		}
		if (toastTournament.bVisible) popup("Tournament rank " + toastTournament.iRankDisp, 70);
		if (toastTopRace.bVisible) popup("Top race rank " + toastTopRace.iRankDisp, 120);
		text(fpsCounter.fps + " fps", 4, 466, 10, 0x80FFFFFF);
	}

	@Override
	public synchronized void pause() {
		pads.deActivatePads();
		pads.clearPad();
		if (sensorManager != null) sensorManager.unregisterListener(this);
	}

	@Override
	public void resume() {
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
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(javax.microedition.khronos.opengles.GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, viewport.width, viewport.height, 0, 1, -1);
		gl.glMatrixMode(javax.microedition.khronos.opengles.GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(javax.microedition.khronos.opengles.GL10.GL_DEPTH_TEST);
		gl.glEnable(javax.microedition.khronos.opengles.GL10.GL_BLEND);
		gl.glBlendFunc(javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA, javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D);
	}

	/** A pad of that type declared for this frame (UI space, centre and half sizes); returns its index. */
	int pad(int type, String label, float cx, float cy, float halfW, float halfH) {
		String key = type + label + "@" + (int) cx + "," + (int) cy;
		Integer n = padKeys.get(key);
		if (n == null) {
			n = pads.addPad(type, cx, cy, halfW, halfH);
			if (n < 0) { // pool full: reuse a pad not declared this frame
				n = 0;
				while (padUsed[n]) n++;
				padKeys.values().remove(n);
				pads.hidePad(n);
				pads.pads[n].Type = type;
			}
			padKeys.put(key, n);
		}
		if (pads.pads[n].szx != halfW || pads.pads[n].szy != halfH || pads.pads[n].x != cx || pads.pads[n].y != cy) pads.set(n, cx, cy, halfW, halfH);
		padLabel[n] = label;
		padUsed[n] = true;
		pads.showPad(n);
		return n;
	}

	boolean button(String label, float cx, float cy, float halfW, float halfH) {
		return pads.getClicked(pad(TouchPad.MEPT_CLICK, label, cx, cy, halfW, halfH));
	}

	void panel(float cx, float cy, float halfW, float halfH, int argb) {
		batcher.beginBatch(sprWhite.texture);
		batcher.drawSprite(cx, cy, halfW, halfH, argb, sprWhite);
		batcher.endBatch();
	}

	/** Width in UI units of s drawn by text() at that size. */
	float measure(String s, int size) {
		int px = (int) (size / TS + 0.5f);
		textRenderer.fillPaint.setTextSize(px);
		return TS * (textRenderer.fillPaint.measureText(s) + 1.5f * (px / 16));
	}

	/** Words, left aligned with the top at (x, y); digits go one by one so the raster cache stays small. */
	void text(String s, float x, float y, int size, int argb) {
		for (int i = 0, j; i < s.length(); i = j) {
			j = i + 1;
			if (!Character.isDigit(s.charAt(i))) while (j < s.length() && !Character.isDigit(s.charAt(j))) j++;
			String part = s.substring(i, j);
			float w = measure(part, size);
			if (part.trim().length() > 0) textRenderer.drawText(x + w / 2, y + size * 0.5f, part, argb, size);
			x += w;
		}
	}

	void popup(String s, float y) {
		panel(400, y, 180, 22, 0xE0000000);
		text(s, 400 - measure(s, 18) / 2, y - 9, 18, 0xFFFFD040);
	}

	boolean toggle(String name, boolean on, float cx, float cy) {
		if (!button(name + (on ? ": on" : ": off"), cx, cy, 160, 24)) return on;
		g_bNeedBackUp = true;
		return !on;
	}

	void enterCore(int m) {
		if (m == 28) {
			g_bWantToCheckVideoAvailable = true;
			if (g_iLastGameMode != 29) g_iLastGameModeBeforeRefill = g_iLastGameMode;
		}
	}

	boolean updateCore(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
		case 0:
			iLoadStep = GameAssets.load(game, iLoadStep);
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
			if (g_bVideoAvailable && button("Watch a video: +3 fuel", 400, 200, 200, 28)) {
				g_bVideoAvailable = false;
				g_bWantToVideo = true;
			}
			if (s.fuel() < 10 && s.ruby() >= 20 && button("Fill the tank: 20 rubies", 400, 270, 200, 28)) {
				s.ruby(-20);
				s.fuelMax();
				g_bNeedBackUp = true;
			}
			if (button("Close", 400, 400, 100, 28)) changeGameMode(g_iLastGameModeBeforeRefill);
			return true;
		case 29:
			boolean music = s.musicDisabled;
			s.musicDisabled = !toggle("Music", !music, 220, 100);
			if (music != s.musicDisabled) {
				if (music) GameAssets.playMusic(GameAssets.music);
				else GameAssets.pauseMusic(GameAssets.music);
			}
			s.soundDisabled = !toggle("Sound", !s.soundDisabled, 580, 100);
			s.bLeftWheel = toggle("Wheel on the left", s.bLeftWheel, 220, 160);
			s.bRightDriver = toggle("Driver on the right", s.bRightDriver, 580, 160);
			s.bAccelDisabled = !toggle("Tilt steering", !s.bAccelDisabled, 220, 220);
			if (s.bAccelDisabled) g_fTilt = 0;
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
		for (int k = 0; k < 1500; k++) if (s.iCareerStar[k] > 0) c++;
		if (c >= 10 && !s.bOpenLab || c >= 20 && !s.bOpenTopRacer || c >= 30 && !s.bOpenTournament
				|| c >= 40 && !s.bOpenTaxi || c >= 50 && !s.bOpenChampionship) {
			s.bOpenLab |= c >= 10;
			s.bOpenTopRacer |= c >= 20;
			s.bOpenTournament |= c >= 30;
			s.bOpenTaxi |= c >= 40;
			s.bOpenChampionship |= c >= 50;
			g_bNeedBackUp = true;
		}
		if (button("+", 470, 26, 18, 16)) changeGameMode(28);
		if (button("Career", 140, 110, 120, 26)) changeGameMode(9);
		if (s.bOpenLab && button("Lab", 400, 110, 120, 26)) changeGameMode(12);
		if (s.bOpenTopRacer && button("Top race", 660, 110, 120, 26)) changeGameMode(19);
		if (s.bOpenTournament && button("Online", 140, 175, 120, 26)) changeGameMode(16);
		if (s.bOpenTaxi && button("Taxi", 400, 175, 120, 26)) startOfflineRace(RACE_TAXI);
		if (s.bOpenChampionship && button("Championship", 660, 175, 120, 26)) startOfflineRace(RACE_CHAMPIONSHIP);
		if (button("Garage", 140, 240, 120, 26)) changeGameMode(21);
		if (button("Store", 400, 240, 120, 26)) { store.iLastGameMode = 8; changeGameMode(30); }
		if (button("Market", 660, 240, 120, 26)) { g_bNotificationMarket = false; changeGameMode(25); }
		if (button("Assignments", 140, 305, 120, 26)) changeGameMode(27);
		if (button("Tournament", 400, 305, 120, 26)) { g_bNotificationTournament = false; changeGameMode(26); }
		if (button("Options", 660, 305, 120, 26)) changeGameMode(29);
		boxSlotButtons(420);
	}

	boolean presentCore(float dt) {
		SaveGame s = sg();
		switch (g_iGameMode) {
		case 0:
			panel(400, 300, 204, 14, 0xFF404040);
			panel(202 + 2 * iLoadStep, 300, 2 * iLoadStep, 10, 0xFF40A0FF);
			text("Loading", 360, 240, 20, -1);
			return true;
		case 1:
			return true;
		case 8:
			text("Gold " + s.gold(), 20, 16, 20, 0xFFFFD040);
			text("Ruby " + s.ruby(), 200, 16, 20, 0xFFFF6080);
			text("Fuel " + s.fuel() + "/10", 340, 16, 20, 0xFF80FF80);
			text("Level " + (iGetLevelForExp(s.iExp) + 1), 560, 16, 20, -1);
			if (g_bNotificationMarket) text("New goods in the market", 560, 350, 14, 0xFFFFD040);
			if (g_bNotificationTournament) text("A box is ready", 300, 350, 14, 0xFFFFD040);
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


	// ===== race (issue 7) =====

	static final int RACE_TAXI = RaceSimulation.RACE_TAXI, RACE_CHAMPIONSHIP = RaceSimulation.RACE_CHAMPIONSHIP;

	boolean updateRace(float dt) { return false; }

	boolean presentRace(float dt) { return false; }

	void enterRace(int m) {}

	void revealGifts(List<RewardItem2> gifts, int iReturnMode) {}

	void applyGift(RewardItem2 r) {}

	void startOfflineRace(int iKind) {}

	void updateDriving(float dt, int iMode) {}

	void presentDriving(float dt) {}


	// ===== online (issue 8) =====

	boolean updateOnline(float dt) { return false; }

	boolean presentOnline(float dt) { return false; }

	void enterOnline(int m) {}

	public void raceStart() {}

	public void onMultiFinished(int i) {}


	// ===== shop (issue 9) =====

	boolean updateShop(float dt) { return false; }

	boolean presentShop(float dt) { return false; }

	void enterShop(int m) {}

	List<RewardItem2> boxGifts(int iType) { return new ArrayList<>(); }

	void boxSlotButtons(float cy) {}
}
