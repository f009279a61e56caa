/*
 * Holds the game's textures, sprites, meshes, music tracks and sounds as shared static fields and
 * manages when they are created, reloaded and freed. preload builds the logo sheet first. load is
 * then called again and again, each time with the index it last returned, and does one small batch
 * per call until it returns 99, so a loading screen can be redrawn between batches. Later steps
 * cut sprites from textures made in earlier steps, so the steps must run in the order the returned
 * indices give. After the GL context is recreated, reload flags the textures and rebuilds the
 * meshes, and reloadOneTexture then re-uploads the flagged textures one per call. dispose frees
 * the Music and Sound objects, and the play helpers skip null entries and honour the saved sound
 * setting.
 */
package com.rennevel.pro;

import com.ansangha.framework.Music;
import com.ansangha.framework.Sound;
import com.ansangha.framework.impl.GLGame;
import com.rennevel.pro.tool.TopRace;
import com.rennevel.pro.tool.Tournament;

import app.gfx.BitmapFont;
import app.gfx.DefaultFont;
import app.gfx.Mesh;
import app.gfx.ObjLoader;
import app.gfx.Sprite;
import app.gfx.Texture;

import javax.microedition.khronos.opengles.GL10;

public class GameAssets
{
	/**
	 * Fixed 100-slot tables that this class never writes, so every slot stays null until other
	 * code assigns it.
	 */
	public static final Tournament[] gpTournaments = new Tournament[100];
	public static final TopRace[] gpTopRaces = new TopRace[100];
	public static Tournament gpMyTournament;
	public static TopRace gpMyTopRace;

	/**
	 * Both sprites are cut from texLogo in preload, so they can be drawn before load has run even
	 * its first step.
	 */
	public static Sprite sprLoadingWhite, sprSUD;
	/**
	 * Slot 0 is one wide strip from the logo sheet and slots 1 to 24 are filled from a 13-column
	 * grid in preload, which gives 25 entries in all.
	 */
	public static final Sprite[] sprAppIcons = new Sprite[25];

	/**
	 * The three seat-belt sprites are cut from the background sheet in step 12 of load.
	 */
	public static final Sprite[] g_sprSeatBelt = new Sprite[3];
	public static final Sprite[] g_sprCount = new Sprite[3];
	/**
	 * Slots 0 and 1 are single shapes; slots 2 to 9 come in pairs that share a first coordinate
	 * and alternate between second coordinates 205 and 232, giving four columns of two.
	 */
	public static final Sprite[] g_sprGear = new Sprite[10];
	public static final Sprite[] g_sprInterior = new Sprite[8];

	/**
	 * Filled by a 20-column grid loop in step 12 whose bound is also 237, so the array size and
	 * the loop bound must change together.
	 */
	public static final Sprite[] g_sprWorld = new Sprite[237];
	public static final Sprite[] g_sprStore = new Sprite[12];
	public static final Sprite[] g_sprOption = new Sprite[10];
	/**
	 * All 86 entries are placed one by one in step 13 with no pattern, so every index is a
	 * hand-picked rectangle on the menu sheet.
	 */
	public static final Sprite[] g_sprMenu = new Sprite[86];
	public static final Sprite[] g_sprMainButton = new Sprite[6];
	public static final Sprite[] g_sprUI = new Sprite[28];
	/**
	 * Both arrays are cut from texBox in step 17: cards at a 210-unit stride on one row and boxes
	 * at the same stride on a lower row.
	 */
	public static final Sprite[] g_sprBoxes = new Sprite[3], g_sprCards = new Sprite[3];
	public static final Sprite[] g_sprPackages = new Sprite[6];
	public static final Sprite[] g_sprMission = new Sprite[28];
	public static final Sprite[] g_sprGrades = new Sprite[6];
	public static final Sprite[] g_sprEffects = new Sprite[13];
	public static final Sprite[] g_sprSignatures = new Sprite[10];

	public static final Sprite[] g_sprCharacters = new Sprite[4];
	/**
	 * The first index selects one of six columns and the second the row; parts come from the item
	 * sheet in step 17 and part icons from the misc sheet in step 14.
	 */
	public static final Sprite[][] g_sprParts = new Sprite[6][3];
	public static final Sprite[][] g_sprPartsIcon = new Sprite[6][7];
	public static final Sprite[] g_sprItems = new Sprite[6];
	public static final Sprite[] g_sprPartsBack = new Sprite[3];

	public static final Sprite[] g_sprAlerts = new Sprite[6];

	/**
	 * Both come from the background sheet in step 12; the cover is a strip cut from inside the
	 * same sheet.
	 */
	public static Sprite g_sprBackground, g_sprBackgroundCover;
	public static Sprite g_sprRain, g_sprBrokenGlass;
	public static Sprite g_sprGarageCarBack;
	public static final Sprite g_sprParticles[] = new Sprite[5];

	/**
	 * Black and white are cut from the menu sheet in step 13, so they are unusable until that step
	 * has run.
	 */
	public static Sprite g_sprBlack, g_sprWhite, g_sprGoogle;

	public static Sprite g_sprItemBack, g_sprItemReverse;
	public static Sprite g_sprAdBalloon;
	public static Sprite g_sprGradeStar;
	public static Sprite g_sprWheel;
	public static Sprite g_sprAccel, g_sprBrake, g_sprCamera;
	public static Sprite g_sprPause, g_sprStop;
	public static Sprite g_sprGold, g_sprRuby, g_sprFuel;
	public static Sprite g_sprCarIcon;

	/**
	 * These four arrays are filled in the same index order: slots 0 to 21 come from files numbered
	 * 00 to 21, slot 22 from the bus files and slot 23 from the fire files, so one index names the
	 * same vehicle across mesh, brake-light mesh, texture and thumbnail.
	 */
	public static final Mesh[] objBrakes = new Mesh[24];
	public static final Mesh[] objCars = new Mesh[24];
	public static final Texture[] texCars = new Texture[24];
	public static final Texture[] texCarIcons = new Texture[24];
	/**
	 * Fifty-six road meshes share only eight textures; nothing in this class decides which mesh is
	 * drawn with which texture.
	 */
	public static final Mesh[] objBuildings = new Mesh[56];
	public static final Texture[] texBuildings = new Texture[8];
	/**
	 * For slots 0 to 13 the mesh and texture files share a name; from slot 14 on, the texture
	 * names (sky00 to sky03, brakelight, reverselight, lot, blinking) no longer match the mesh
	 * name at the same index, so the two arrays cannot be assumed to pair by index.
	 */
	public static final Mesh[] objEnvis = new Mesh[27];
	public static final Texture[] texEnvis = new Texture[27];

	/**
	 * Three meshes against four textures: the two passenger meshes and the call mesh take slots 0
	 * to 2, while the textures hold passenger00, passenger01, passenger02 and call.
	 */
	public static final Mesh[] objPassengers = new Mesh[3];
	public static final Texture[] texPassengers = new Texture[4];

	public static Mesh objBox = null;

	/**
	 * Single sheet textures; reload and reloadOneTexture check each one separately, so a new sheet
	 * must be added to both methods.
	 */
	public static Texture texEffect = null, texBox = null, texLogo = null;
	public static Texture world = null;
	public static Texture ui = null, background = null, menu = null, misc = null, item = null, texRain = null;
	public static Texture texGarage = null;

	/**
	 * Built from the ui sheet in step 1, so text cannot be drawn before that step and depends on
	 * ui being reloaded after a context loss.
	 */
	public static BitmapFont font;
	// sounds
	public static Music music = null;
	/**
	 * These one-shot tracks are each set to not loop when load creates them; only the main music
	 * field loops.
	 */
	public static Music musicAssemble = null;
	public static Music musicCrash = null;
	public static Music musicSeatBelt = null;
	public static Music musicClap = null;
	public static Music musicLose = null;
	public static Music musicStage = null;
	public static Music musicStart = null;

	/**
	 * Each sound stays null until the load step that creates it has run, which playSound tolerates
	 * by skipping null sounds.
	 */
	public static Sound soundCount1, soundCount4, soundGear;
	public static Sound soundRefresh;
	public static Sound soundEngine, soundBrake, soundRefuel;
	public static Sound soundRain;
	public static Sound soundStar, soundCoin, soundCash;
	public static Sound soundBox, soundCard, soundLevelUp;
	public static Sound soundMarket, soundEquip;
	public static Sound soundSign, soundManufacture;
	public static Sound soundExplosion, soundAccident;
	public static Sound soundClick, soundError;
	public static Sound soundAssignment, soundChapter;
	public static Sound soundTimer, soundAirGun, soundSell, soundDingDong;
	public static Sound soundSignal, soundBlinker;
	public static Sound soundDrift, soundUpgrade, soundSiren, soundSpeedCamera;
	public static Sound soundRefill;
	public static Sound soundHorn, soundHorn1, soundHorn2;

	/**
	 * Decided once in step 0 of load from the GL strings and also copied into the graphics object
	 * there.
	 */
	public static boolean bVBO = false;

	/**
	 * The three music helpers skip null tracks, which occur before a track's load step, after
	 * dispose, or when newMusic gives null, a case load also guards against.
	 */
	public static void pauseMusic(Music music)
	{
		if (music != null)
			music.pause();
	}

	/**
	 * Unlike step 97 and reload, this helper does not check musicDisabled, so callers that must
	 * respect that setting check it themselves.
	 */
	public static void playMusic(Music music)
	{
		if (music != null)
			music.play();
	}

	public static void stopMusic(Music music)
	{
		if (music != null)
			music.stop();
	}

	/**
	 * GameActivity.mSaveGame is read before the sound is checked, so the save game must exist
	 * whenever this is called; the setting is read on each call, so turning sound off takes effect
	 * at once.
	 */
	public static void playSound(Sound sound)
	{
		if (!GameActivity.mSaveGame.soundDisabled && sound != null)
			sound.play(1.0f);
	}

	/**
	 * Same gate as the one-argument form; fScale is passed to play unchanged in place of the fixed
	 * 1.0.
	 */
	public static void playSound(Sound sound, float fScale)
	{
		if (!GameActivity.mSaveGame.soundDisabled && sound != null)
			sound.play(fScale);
	}

	/**
	 * Frees only audio: each Music and Sound field that load assigns is disposed and then set to
	 * null, so a second call does nothing and later play calls are skipped; textures, meshes and
	 * sprites are left as they are.
	 */
	public static void dispose()
	{
		if (music != null)
		{
			music.dispose();
			music = null;
		}
		if (soundDrift != null)
		{
			soundDrift.dispose();
			soundDrift = null;
		}
		if (soundBlinker != null)
		{
			soundBlinker.dispose();
			soundBlinker = null;
		}
		if (soundAccident != null)
		{
			soundAccident.dispose();
			soundAccident = null;
		}
		if (musicAssemble != null)
		{
			musicAssemble.dispose();
			musicAssemble = null;
		}
		if (musicCrash != null)
		{
			musicCrash.dispose();
			musicCrash = null;
		}
		if (musicSeatBelt != null)
		{
			musicSeatBelt.dispose();
			musicSeatBelt = null;
		}
		if (musicClap != null)
		{
			musicClap.dispose();
			musicClap = null;
		}
		if (musicLose != null)
		{
			musicLose.dispose();
			musicLose = null;
		}
		if (musicStage != null)
		{
			musicStage.dispose();
			musicStage = null;
		}
		if (musicStart != null)
		{
			musicStart.dispose();
			musicStart = null;
		}

		if (soundRain != null)
		{
			soundRain.dispose();
			soundRain = null;
		}
		if (soundEngine != null)
		{
			soundEngine.dispose();
			soundEngine = null;
		}

		if (soundTimer != null)
		{
			soundTimer.dispose();
			soundTimer = null;
		}
		if (soundManufacture != null)
		{
			soundManufacture.dispose();
			soundManufacture = null;
		}

		if (soundBox != null)
		{
			soundBox.dispose();
			soundBox = null;
		}
		if (soundCard != null)
		{
			soundCard.dispose();
			soundCard = null;
		}
		if (soundSell != null)
		{
			soundSell.dispose();
			soundSell = null;
		}
		if (soundStar != null)
		{
			soundStar.dispose();
			soundStar = null;
		}
		if (soundMarket != null)
		{
			soundMarket.dispose();
			soundMarket = null;
		}
		if (soundSign != null)
		{
			soundSign.dispose();
			soundSign = null;
		}
		if (soundError != null)
		{
			soundError.dispose();
			soundError = null;
		}
		if (soundAssignment != null)
		{
			soundAssignment.dispose();
			soundAssignment = null;
		}
		if (soundEquip != null)
		{
			soundEquip.dispose();
			soundEquip = null;
		}
		if (soundAirGun != null)
		{
			soundAirGun.dispose();
			soundAirGun = null;
		}
		if (soundClick != null)
		{
			soundClick.dispose();
			soundClick = null;
		}
		if (soundHorn != null)
		{
			soundHorn.dispose();
			soundHorn = null;
		}
		if (soundHorn1 != null)
		{
			soundHorn1.dispose();
			soundHorn1 = null;
		}
		if (soundHorn2 != null)
		{
			soundHorn2.dispose();
			soundHorn2 = null;
		}

		if (soundCash != null)
		{
			soundCash.dispose();
			soundCash = null;
		}
		if (soundCoin != null)
		{
			soundCoin.dispose();
			soundCoin = null;
		}
		if (soundDingDong != null)
		{
			soundDingDong.dispose();
			soundDingDong = null;
		}
		if (soundGear != null)
		{
			soundGear.dispose();
			soundGear = null;
		}
		if (soundUpgrade != null)
		{
			soundUpgrade.dispose();
			soundUpgrade = null;
		}
		if (soundCount1 != null)
		{
			soundCount1.dispose();
			soundCount1 = null;
		}
		if (soundCount4 != null)
		{
			soundCount4.dispose();
			soundCount4 = null;
		}
		if (soundBrake != null)
		{
			soundBrake.dispose();
			soundBrake = null;
		}
		if (soundRefuel != null)
		{
			soundRefuel.dispose();
			soundRefuel = null;
		}
		if (soundExplosion != null)
		{
			soundExplosion.dispose();
			soundExplosion = null;
		}
		if (soundLevelUp != null)
		{
			soundLevelUp.dispose();
			soundLevelUp = null;
		}
		if (soundSignal != null)
		{
			soundSignal.dispose();
			soundSignal = null;
		}
		if (soundSpeedCamera != null)
		{
			soundSpeedCamera.dispose();
			soundSpeedCamera = null;
		}
		if (soundRefill != null)
		{
			soundRefill.dispose();
			soundRefill = null;
		}
		if (soundChapter != null)
		{
			soundChapter.dispose();
			soundChapter = null;
		}
		if (soundSiren != null)
		{
			soundSiren.dispose();
			soundSiren = null;
		}
		if (soundRefresh != null)
		{
			soundRefresh.dispose();
			soundRefresh = null;
		}
	}

	static public void preload(GLGame game)
	{
		// Clears the music references so each track reads as absent until its load step creates it
		// again; the old objects are not disposed here.
		music = null;
		musicAssemble = null;
		musicCrash = null;
		musicSeatBelt = null;
		musicClap = null;
		musicLose = null;
		musicStage = null;
		musicStart = null;

		// The logo sheet is loaded here rather than in load, so the loading screen has its sprites
		// before step 0 runs.
		texLogo = new Texture(game, "logo.png");
		sprLoadingWhite = new Sprite(texLogo, 307, 937, 2, 2);
		sprSUD = new Sprite(texLogo, 12, 775.f, 286, 170);

		int i;
		// The wide strip takes slot 0, which is why the grid loop below writes to i + 1.
		sprAppIcons[0] = new Sprite(texLogo, 10, 950.f, 302, 72);
		// Thirteen icons per row at a stride of 78 starting at 6: i = 0 gives (6, 6), i = 12 gives
		// (942, 6), i = 13 wraps to (6, 84) and i = 23 gives (786, 84).
		for (i = 0; i < 24; i++)
			sprAppIcons[i + 1] = new Sprite(texLogo, (i % 13) * 78 + 6, (i / 13) * 78 + 6, 72, 72);
	}

	/**
	 * Meant for after the GL context has been recreated. Textures are only flagged here with
	 * requestReload and are re-uploaded later, one per call, by reloadOneTexture, while every
	 * loaded mesh is rebuilt right here in a single call.
	 */
	static public void reload()
	{
		// Each sheet may still be null if loading had not reached it, so every reference is
		// checked before use.
		if (ui != null)
			ui.requestReload();
		if (world != null)
			world.requestReload();
		if (background != null)
			background.requestReload();
		if (item != null)
			item.requestReload();
		if (menu != null)
			menu.requestReload();
		if (misc != null)
			misc.requestReload();

		if (texEffect != null)
			texEffect.requestReload();
		if (texBox != null)
			texBox.requestReload();
		if (texGarage != null)
			texGarage.requestReload();
		if (texRain != null)
			texRain.requestReload();
		if (texLogo != null)
			texLogo.requestReload();

		// Array slots stay null until their load step has run, so each entry is checked before it
		// is flagged.
		for (Texture tex : texEnvis)
		{
			if (tex != null)
				tex.requestReload();
		}

		for (Texture tex : texBuildings)
		{
			if (tex != null)
				tex.requestReload();
		}

		for (Texture tex : texCars)
		{
			if (tex != null)
				tex.requestReload();
		}

		for (Texture tex : texCarIcons)
		{
			if (tex != null)
				tex.requestReload();
		}

		for (Texture tex : texPassengers)
		{
			if (tex != null)
				tex.requestReload();
		}

		// Meshes reload at once inside this call instead of being spread over frames the way
		// textures are.
		for (Mesh mesh : objBrakes)
		{
			if (mesh != null)
				mesh.reload();
		}

		for (Mesh mesh : objCars)
		{
			if (mesh != null)
				mesh.reload();
		}

		for (Mesh mesh : objBuildings)
		{
			if (mesh != null)
				mesh.reload();
		}

		for (Mesh mesh : objEnvis)
		{
			if (mesh != null)
				mesh.reload();
		}

		for (Mesh mesh : objPassengers)
		{
			if (mesh != null)
				mesh.reload();
		}

		// Only the main looping track is resumed, and only when music is enabled; one-shot tracks
		// stay stopped.
		if (music != null && !GameActivity.mSaveGame.musicDisabled)
			music.play();
	}

	// Reloads only the first texture still waiting for a reload.
	static public void reloadOneTexture()
	{
		// The sheets are checked in a fixed priority (ui, menu, misc, background, effect, box,
		// garage, item, rain, world, logo), which differs from the order reload flags them in.
		// Each branch returns right after one reload, so a call never re-uploads more than one
		// texture.
		if (ui != null && ui.needsReload)
		{
			ui.reload();
			return;
		}
		if (menu != null && menu.needsReload)
		{
			menu.reload();
			return;
		}
		if (misc != null && misc.needsReload)
		{
			misc.reload();
			return;
		}
		if (background != null && background.needsReload)
		{
			background.reload();
			return;
		}
		if (texEffect != null && texEffect.needsReload)
		{
			texEffect.reload();
			return;
		}
		if (texBox != null && texBox.needsReload)
		{
			texBox.reload();
			return;
		}
		if (texGarage != null && texGarage.needsReload)
		{
			texGarage.reload();
			return;
		}
		if (item != null && item.needsReload)
		{
			item.reload();
			return;
		}
		if (texRain != null && texRain.needsReload)
		{
			texRain.reload();
			return;
		}
		if (world != null && world.needsReload)
		{
			world.reload();
			return;
		}
		if (texLogo != null && texLogo.needsReload)
		{
			texLogo.reload();
			return;
		}

		// The arrays are searched only after every single sheet is clear, in the order envis,
		// buildings, cars, car icons, passengers, and the first flagged non-null entry is the only
		// one reloaded.
		for (Texture tex : texEnvis)
		{
			if (tex != null && tex.needsReload)
			{
				tex.reload();
				return;
			}
		}

		for (Texture tex : texBuildings)
		{
			if (tex != null && tex.needsReload)
			{
				tex.reload();
				return;
			}
		}

		for (Texture tex : texCars)
		{
			if (tex != null && tex.needsReload)
			{
				tex.reload();
				return;
			}
		}

		for (Texture tex : texCarIcons)
		{
			if (tex != null && tex.needsReload)
			{
				tex.reload();
				return;
			}
		}

		for (Texture tex : texPassengers)
		{
			if (tex != null && tex.needsReload)
			{
				tex.reload();
				return;
			}
		}
	}

	// Loads one step of the assets and returns the index of the next step.
	public static int load(GLGame game, int iIndex)
	{
		// Step 0 loads no assets; it only queries the GL strings, so it needs a current GL context
		// and must run before any mesh is created.
		if (iIndex == 0)
		{
			// The extension list is padded with a space at each end so that the search for
			// "vertex_buffer_object " with its trailing space also matches the last name in the
			// list.
			String extensions = " " + game.getGLGraphics().getGL().glGetString(GL10.GL_EXTENSIONS) + " ";
			String version = game.getGLGraphics().getGL().glGetString(GL10.GL_VERSION);
			String renderer = game.getGLGraphics().getGL().glGetString(GL10.GL_RENDERER);
			// A renderer string containing PixelFlinger turns buffer objects off whatever the
			// version says.
			boolean gpuEmulated = renderer.contains("PixelFlinger");
			// Buffer objects are ruled out only when the version contains " 1.0" and the extension
			// is missing: "OpenGL ES-CM 1.0" without the extension gives true here, while "OpenGL
			// ES-CM 1.1" gives false.
			boolean bNoVBO = version.contains(" 1.0") && !extensions.contains("vertex_buffer_object ");
			// Example: a 1.1 context on a renderer without PixelFlinger yields bVBO = true; either
			// blocking condition yields false.
			bVBO = (!gpuEmulated && !bNoVBO);
			// Set before step 19 loads the first mesh, so every mesh load after this step runs
			// with the chosen setting.
			game.getGLGraphics().useVBO = bVBO;

			return 1;
		}
		else if (iIndex == 1)
		{
			// ui comes first because the font, the particles in step 12 and the sprites of step 15
			// are all cut from it.
			ui = new Texture(game, "ui.png");
			font = new DefaultFont(ui);

			// newMusic may return null, so the looping and volume setup runs only for a real
			// track.
			musicStart = game.getAudio().newMusic("sounds/start.ogg");
			if (musicStart != null)
			{
				musicStart.setLooping(false);
				musicStart.setVolume(1.0f);
			}
			soundCount1 = game.getAudio().newSound("sounds/count1.ogg");

			return 2;
		}
		else if (iIndex == 2)
		{
			soundCount4 = game.getAudio().newSound("sounds/count4.ogg");

			// The crash track plays at 0.2, well below the other one-shot tracks, most of which
			// are set to 1.0.
			musicCrash = game.getAudio().newMusic("sounds/crash.ogg");
			if (musicCrash != null)
			{
				musicCrash.setLooping(false);
				musicCrash.setVolume(0.2f);
			}

			return 3;
		}
		else if (iIndex == 3)
		{
			soundEngine = game.getAudio().newSound("sounds/engine.ogg");

			musicAssemble = game.getAudio().newMusic("sounds/assemble.ogg");
			if (musicAssemble != null)
			{
				musicAssemble.setLooping(false);
				musicAssemble.setVolume(1.0f);
			}

			return 4;
		}
		else if (iIndex == 4)
		{
			soundChapter = game.getAudio().newSound("sounds/chapter.ogg");

			// The clap track is set to volume 0.6.
			musicClap = game.getAudio().newMusic("sounds/clap.ogg");
			if (musicClap != null)
			{
				musicClap.setLooping(false);
				musicClap.setVolume(0.6f);
			}

			return 5;
		}
		else if (iIndex == 5)
		{
			soundBlinker = game.getAudio().newSound("sounds/blinker.ogg");

			return 6;
		}
		else if (iIndex == 6)
		{
			// The lose track is set to volume 0.9.
			musicLose = game.getAudio().newMusic("sounds/lose.ogg");
			if (musicLose != null)
			{
				musicLose.setLooping(false);
				musicLose.setVolume(0.9f);
			}

			soundSell = game.getAudio().newSound("sounds/sell.ogg");

			return 7;
		}
		else if (iIndex == 7)
		{
			soundExplosion = game.getAudio().newSound("sounds/explosion.ogg");
			soundAccident = game.getAudio().newSound("sounds/accident.ogg");

			return 8;
		}
		else if (iIndex == 8)
		{
			soundBrake = game.getAudio().newSound("sounds/brake.ogg");

			musicSeatBelt = game.getAudio().newMusic("sounds/seatbelt.ogg");
			if (musicSeatBelt != null)
			{
				musicSeatBelt.setLooping(false);
				musicSeatBelt.setVolume(1.0f);
			}

			return 9;
		}
		else if (iIndex == 9)
		{
			soundDrift = game.getAudio().newSound("sounds/driftlow.ogg");

			return 10;
		}
		else if (iIndex == 10)
		{
			musicStage = game.getAudio().newMusic("sounds/stage.ogg");
			if (musicStage != null)
			{
				musicStage.setLooping(false);
				musicStage.setVolume(1.0f);
			}

			return 11;
		}
		else if (iIndex == 11)
		{
			// The rain sheet gives two sprites, the rain layer and the broken glass, both cut
			// here.
			texRain = new Texture(game, "rain.png");
			g_sprRain = new Sprite(texRain, 5.0f, 5.0f, 800.0f, 640.0f);
			g_sprBrokenGlass = new Sprite(texRain, 3.0f, 649.0f, 434.0f, 346.0f);

			return 12;
		}
		else if (iIndex == 12)
		{
			soundRefill = game.getAudio().newSound("sounds/refill.ogg");

			int i;
			// The world sheet is created just before the grid loop below that cuts 237 sprites
			// from it.
			world = new Texture(game, "world.png");

			// Uses ui from step 1: five cells at a stride of 40 on one row, so i = 4 starts at 518
			// + 160 = 678.
			for (i = 0; i < 5; i++)
				g_sprParticles[i] = new Sprite(ui, 518 + i * 40, 398.f, 38, 38);

			background = new Texture(game, "background.png");
			g_sprBackground = new Sprite(background, 5.0f, 5.0f, 800.0f, 640.0f);
			g_sprBackgroundCover = new Sprite(background, 5.0f, 472.0f, 400.0f, 60.0f);
			g_sprSeatBelt[0] = new Sprite(background, 809, 12.f, 54, 40);
			g_sprSeatBelt[1] = new Sprite(background, 869, 5.f, 74, 127);
			g_sprSeatBelt[2] = new Sprite(background, 949, 5.f, 74, 102);

			for (i = 0; i < 6; i++)
				g_sprMainButton[i] = new Sprite(background, 3.f + (i % 3) * 248.f, 650.f + i / 3 * 164.f, 244, 150);

			for (i = 0; i < 237; i++)
				g_sprWorld[i] = new Sprite(world, 2 + (i % 20) * 50, 2 + (i / 20) * 38, 48, 36);

			return 13;
		}
		else if (iIndex == 13)
		{
			// Step 13 places every menu sprite by hand, so changing the menu sheet means editing
			// these rectangles one by one.
			soundBox = game.getAudio().newSound("sounds/box.ogg");

			menu = new Texture(game, "menu.png");
			g_sprMenu[0] = new Sprite(menu, 7, 205, 75, 40);
			g_sprMenu[1] = new Sprite(menu, 14, 183, 20, 44);
			g_sprMenu[2] = new Sprite(menu, 48, 188, 60, 34);
			g_sprMenu[3] = new Sprite(menu, 6, 739, 152, 200);
			g_sprMenu[4] = new Sprite(menu, 112, 183, 64, 44);
			g_sprMenu[5] = new Sprite(menu, 178, 183, 64, 44);
			g_sprMenu[6] = new Sprite(menu, 244, 183, 64, 44);
			g_sprMenu[7] = new Sprite(menu, 310, 183, 64, 44);
			g_sprMenu[8] = new Sprite(menu, 376, 183, 64, 44);
			g_sprMenu[9] = new Sprite(menu, 442, 183, 64, 44);
			// Slots 10 to 12 use the same rectangles that step 15 gives g_sprGold, g_sprRuby and
			// g_sprFuel, but on the menu sheet rather than ui.
			g_sprMenu[10] = new Sprite(menu, 523, 170, 50, 51);
			g_sprMenu[11] = new Sprite(menu, 575, 170, 50, 51);
			g_sprMenu[12] = new Sprite(menu, 627, 170, 50, 51);
			g_sprMenu[13] = new Sprite(menu, 373, 229, 40, 40);
			g_sprMenu[14] = new Sprite(menu, 556, 272, 52, 52);
			g_sprMenu[15] = new Sprite(menu, 791, 870, 8, 146);
			g_sprMenu[16] = new Sprite(menu, 640, 342, 28, 28);
			g_sprMenu[17] = new Sprite(menu, 727, 745, 264, 62);
			g_sprMenu[18] = new Sprite(menu, 835, 170, 50, 51);
			g_sprMenu[19] = new Sprite(menu, 670, 342, 40, 40);
			g_sprMenu[20] = new Sprite(menu, 1011, 691, 4, 326);
			g_sprMenu[21] = new Sprite(menu, 630, 225, 44, 44);
			g_sprMenu[22] = new Sprite(menu, 462, 272, 38, 38);
			g_sprMenu[23] = new Sprite(menu, 502, 272, 52, 52);
			g_sprMenu[24] = new Sprite(menu, 168, 973, 46, 46);
			g_sprMenu[25] = new Sprite(menu, 824, 329, 196, 58);
			g_sprMenu[26] = new Sprite(menu, 824, 389, 196, 58);
			g_sprMenu[27] = new Sprite(menu, 824, 629, 178, 48);
			g_sprMenu[28] = new Sprite(menu, 824, 679, 178, 48);
			g_sprMenu[29] = new Sprite(menu, 4, 389, 216, 43);
			g_sprMenu[30] = new Sprite(menu, 676, 225, 44, 44);
			g_sprMenu[31] = new Sprite(menu, 783, 170, 50, 51);
			g_sprMenu[32] = new Sprite(menu, 538, 229, 18, 24);
			g_sprMenu[33] = new Sprite(menu, 691, 870, 94, 62);
			g_sprMenu[34] = new Sprite(menu, 4, 443, 216, 274);
			g_sprMenu[35] = new Sprite(menu, 610, 272, 68, 68);
			g_sprMenu[36] = new Sprite(menu, 584, 225, 44, 44);
			g_sprMenu[37] = new Sprite(menu, 860, 225, 44, 44);
			g_sprMenu[38] = new Sprite(menu, 339, 973, 34, 44);
			g_sprMenu[39] = new Sprite(menu, 375, 973, 34, 44);
			g_sprMenu[40] = new Sprite(menu, 680, 272, 36, 64);
			g_sprMenu[41] = new Sprite(menu, 718, 272, 36, 64);
			g_sprMenu[42] = new Sprite(menu, 257, 379, 116, 154);
			g_sprMenu[43] = new Sprite(menu, 257, 537, 92, 27);
			g_sprMenu[44] = new Sprite(menu, 162, 739, 480, 138);
			g_sprMenu[45] = new Sprite(menu, 679, 170, 50, 51);
			g_sprMenu[46] = new Sprite(menu, 738, 827, 238, 26);
			g_sprMenu[47] = new Sprite(menu, 442, 986, 343, 30);
			g_sprMenu[48] = new Sprite(menu, 442, 952, 343, 30);
			g_sprMenu[49] = new Sprite(menu, 375, 379, 76, 98);
			g_sprMenu[50] = new Sprite(menu, 610, 342, 28, 28);
			g_sprMenu[51] = new Sprite(menu, 4, 229, 138, 40);
			g_sprMenu[52] = new Sprite(menu, 144, 229, 116, 40);
			g_sprMenu[53] = new Sprite(menu, 262, 229, 108, 40);
			g_sprMenu[54] = new Sprite(menu, 749, 384, 70, 85);
			g_sprMenu[55] = new Sprite(menu, 981, 827, 2, 30);
			g_sprMenu[56] = new Sprite(menu, 988, 827, 2, 30);
			g_sprMenu[57] = new Sprite(menu, 997, 745, 2, 272);
			g_sprMenu[58] = new Sprite(menu, 257, 569, 190, 150);
			g_sprMenu[59] = new Sprite(menu, 518, 559, 296, 168);
			g_sprMenu[60] = new Sprite(menu, 731, 170, 50, 51);
			g_sprMenu[61] = new Sprite(menu, 770, 183, 36, 36);
			g_sprMenu[62] = new Sprite(menu, 442, 902, 42, 42);
			g_sprMenu[63] = new Sprite(menu, 488, 902, 42, 42);
			g_sprMenu[64] = new Sprite(menu, 534, 902, 42, 42);
			g_sprMenu[65] = new Sprite(menu, 768, 225, 44, 44);
			g_sprMenu[66] = new Sprite(menu, 722, 225, 44, 44);
			g_sprMenu[67] = new Sprite(menu, 814, 225, 44, 44);
			g_sprMenu[68] = new Sprite(menu, 4, 271, 348, 45);
			g_sprMenu[69] = new Sprite(menu, 5, 325, 346, 45);
			g_sprMenu[70] = new Sprite(menu, 414, 229, 40, 40);
			g_sprMenu[71] = new Sprite(menu, 455, 229, 40, 40);
			g_sprMenu[72] = new Sprite(menu, 496, 229, 40, 40);
			g_sprMenu[73] = new Sprite(menu, 6, 943, 78, 78);
			g_sprMenu[74] = new Sprite(menu, 86, 943, 78, 78);
			g_sprMenu[75] = new Sprite(menu, 828, 449, 188, 58);
			g_sprMenu[76] = new Sprite(menu, 828, 509, 188, 58);
			g_sprMenu[77] = new Sprite(menu, 827, 569, 190, 58);
			g_sprMenu[78] = new Sprite(menu, 803, 993, 184, 24);
			g_sprMenu[79] = new Sprite(menu, 804, 967, 182, 24);
			g_sprMenu[80] = new Sprite(menu, 804, 941, 182, 24);
			g_sprMenu[81] = new Sprite(menu, 804, 915, 182, 24);
			g_sprMenu[82] = new Sprite(menu, 804, 889, 182, 24);
			g_sprMenu[83] = new Sprite(menu, 804, 863, 182, 24);
			g_sprMenu[84] = new Sprite(menu, 162, 881, 192, 52);
			g_sprMenu[85] = new Sprite(menu, 358, 881, 64, 52);

			// These three sprites also come from the menu sheet, so they share its reload and are
			// null until step 13.
			g_sprBlack = new Sprite(menu, 988, 207, 2, 2);
			g_sprWhite = new Sprite(menu, 968, 207, 2, 2);
			g_sprGoogle = new Sprite(menu, 824, 277, 193, 48);

			return 14;
		}
		else if (iIndex == 14)
		{
			soundCard = game.getAudio().newSound("sounds/card.ogg");

			// Step 14 cuts the garage backdrop, the grade star, options, part icons, store tiles,
			// grades and missions, all from the misc sheet.
			misc = new Texture(game, "misc.png");
			g_sprGarageCarBack = new Sprite(misc, 7, 709, 384, 310);

			g_sprGradeStar = new Sprite(misc, 532, 68, 16, 16);

			// One row at a stride of 66: i = 9 starts at 4 + 594 = 598.
			for (int i = 0; i < 10; i++)
				g_sprOption[i] = new Sprite(misc, 4 + i * 66, 4.f, 62, 62);

			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 7; j++)
					g_sprPartsIcon[i][j] = new Sprite(misc, 800 - 44 + i * 44, 712 + j * 44, 44, 44);

			for (int i = 0; i < 12; i++)
				g_sprStore[i] = new Sprite(misc, 4 + (i % 6) * 161, 153 + (i / 6) * 86, 158, 82);

			for (int i = 0; i < 6; i++)
				g_sprGrades[i] = new Sprite(misc, 4 + i * 88, 68, 82, 82);

			for (int i = 0; i < 28; i++)
				g_sprMission[i] = new Sprite(misc, 4 + (i % 10) * 94, 325 + (i / 10) * 94, 90, 90);

			return 15;
		}
		else if (iIndex == 15)
		{
			soundCoin = game.getAudio().newSound("sounds/coin.ogg");

			// Every sprite made in step 15 is cut from ui, which step 1 created.
			g_sprWheel = new Sprite(ui, 87.f, 260.f, 208, 208);
			g_sprAccel = new Sprite(ui, 837.f, 377, 78, 142);
			g_sprBrake = new Sprite(ui, 921.f, 377, 88, 70);
			g_sprCamera = new Sprite(ui, 959.f, 495, 46, 37);
			g_sprPause = new Sprite(ui, 959.f, 547, 44, 44);
			g_sprStop = new Sprite(ui, 961.f, 593, 40, 40);
			g_sprGold = new Sprite(ui, 523.f, 170, 50, 51);
			g_sprRuby = new Sprite(ui, 575.f, 170, 50, 51);
			g_sprFuel = new Sprite(ui, 627.f, 170, 50, 51);

			g_sprInterior[0] = new Sprite(ui, 200.f, 888.f, 800, 120);
			g_sprInterior[1] = new Sprite(ui, 808.f, 225.f, 88, 88);
			g_sprInterior[2] = new Sprite(ui, 10.f, 900.f, 22, 22);
			g_sprInterior[3] = new Sprite(ui, 42.f, 900.f, 22, 22);
			g_sprInterior[4] = new Sprite(ui, 74.f, 900.f, 22, 22);
			g_sprInterior[5] = new Sprite(ui, 105.f, 900.f, 22, 22);
			g_sprInterior[6] = new Sprite(ui, 578.f, 710.f, 200, 159);
			g_sprInterior[7] = new Sprite(ui, 806.f, 710.f, 200, 159);

			// Slot 0 is the tall piece and slot 1 a single 50-unit piece; the remaining slots walk
			// across four columns of two.
			g_sprGear[0] = new Sprite(ui, 5.f, 259.f, 69, 176);
			g_sprGear[1] = new Sprite(ui, 171.f, 205.f, 50, 50);
			g_sprGear[2] = new Sprite(ui, 63.f, 205, 22, 22);
			g_sprGear[3] = new Sprite(ui, 63.f, 232, 22, 22);
			g_sprGear[4] = new Sprite(ui, 90.f, 205, 22, 22);
			g_sprGear[5] = new Sprite(ui, 90.f, 232, 22, 22);
			g_sprGear[6] = new Sprite(ui, 117.f, 205, 22, 22);
			g_sprGear[7] = new Sprite(ui, 117.f, 232, 22, 22);
			g_sprGear[8] = new Sprite(ui, 144.f, 205, 22, 22);
			g_sprGear[9] = new Sprite(ui, 144.f, 232, 22, 22);

			// Three equal pieces side by side at a stride of 105.
			g_sprCount[0] = new Sprite(ui, 6.f, 530.f, 100, 116);
			g_sprCount[1] = new Sprite(ui, 111.f, 530.f, 100, 116);
			g_sprCount[2] = new Sprite(ui, 216.f, 530.f, 100, 116);

			g_sprUI[0] = new Sprite(ui, 74, 884, 2, 2);
			g_sprUI[1] = new Sprite(ui, 4, 658, 102, 102);
			g_sprUI[2] = new Sprite(ui, 4, 764, 102, 102);
			g_sprUI[3] = new Sprite(ui, 224, 772, 102, 102);
			g_sprUI[4] = new Sprite(ui, 538, 532, 2, 278);
			g_sprUI[5] = new Sprite(ui, 224, 668, 102, 102);
			g_sprUI[6] = new Sprite(ui, 536, 311, 230, 60);
			g_sprUI[7] = new Sprite(ui, 330, 772, 108, 98);
			g_sprUI[8] = new Sprite(ui, 734, 384, 85, 70);
			g_sprUI[9] = new Sprite(ui, 6, 482, 180, 46);
			g_sprUI[10] = new Sprite(ui, 146, 720, 10, 290);
			g_sprUI[11] = new Sprite(ui, 321, 530, 176, 116);
			g_sprUI[12] = new Sprite(ui, 594, 223, 172, 40);
			g_sprUI[13] = new Sprite(ui, 594, 267, 172, 40);
			// Slot 14 uses the same rectangle as slot 8, so the two sprites draw the same image.
			g_sprUI[14] = new Sprite(ui, 734, 384, 85, 70);
			g_sprUI[15] = new Sprite(ui, 302, 198, 214, 46);
			g_sprUI[16] = new Sprite(ui, 304, 248, 210, 46);
			g_sprUI[17] = new Sprite(ui, 304, 298, 210, 46);
			g_sprUI[18] = new Sprite(ui, 304, 348, 210, 46);
			g_sprUI[19] = new Sprite(ui, 304, 398, 210, 46);
			g_sprUI[20] = new Sprite(ui, 775, 321, 242, 53);
			g_sprUI[21] = new Sprite(ui, 162, 900, 34, 34);
			g_sprUI[22] = new Sprite(ui, 162, 936, 22, 17);
			g_sprUI[23] = new Sprite(ui, 162, 955, 22, 17);
			g_sprUI[24] = new Sprite(ui, 330, 668, 99, 98);
			g_sprUI[25] = new Sprite(ui, 433, 668, 99, 98);
			g_sprUI[26] = new Sprite(ui, 499, 532, 34, 34);
			g_sprUI[27] = new Sprite(ui, 551, 532, 102, 102);

			for (int i = 0; i < 5; i++)
				g_sprAlerts[i] = new Sprite(ui, 302 + i * 76, 446, 74, 82);

			g_sprAlerts[5] = new Sprite(ui, 657, 532, 74, 82);
			g_sprAdBalloon = new Sprite(ui, 880, 558, 64, 68);

			return 16;
		}
		else if (iIndex == 16)
		{
			soundLevelUp = game.getAudio().newSound("sounds/levelup.ogg");

			int i;
			// Step 16 loads two sheets, garage then effect, and cuts their sprites right after
			// each one.
			texGarage = new Texture(game, "garage.png");

			// Four figures at a stride of 234: i = 3 starts at 4 + 702 = 706.
			for (i = 0; i < 4; i++)
				g_sprCharacters[i] = new Sprite(texGarage, 4 + i * 234, 677, 230, 340);

			texEffect = new Texture(game, "effect.png");

			g_sprEffects[0] = new Sprite(texEffect, 4, 462, 90, 90);
			g_sprEffects[1] = new Sprite(texEffect, 3, 679, 402, 342);
			g_sprEffects[2] = new Sprite(texEffect, 462, 834, 188, 188);
			g_sprEffects[3] = new Sprite(texEffect, 4, 4, 200, 200);
			g_sprEffects[4] = new Sprite(texEffect, 208, 4, 200, 200);
			g_sprEffects[5] = new Sprite(texEffect, 412, 4, 200, 200);
			g_sprEffects[6] = new Sprite(texEffect, 616, 4, 200, 200);
			g_sprEffects[7] = new Sprite(texEffect, 820, 4, 200, 200);
			g_sprEffects[8] = new Sprite(texEffect, 4, 208, 200, 200);
			g_sprEffects[9] = new Sprite(texEffect, 98, 462, 76, 98);
			g_sprEffects[10] = new Sprite(texEffect, 412, 462, 200, 200);
			g_sprEffects[11] = new Sprite(texEffect, 820, 462, 200, 200);
			g_sprEffects[12] = new Sprite(texEffect, 616, 462, 200, 200);

			// A single column at a stride of 20 down: i = 9 starts at 824 + 180 = 1004.
			for (i = 0; i < 10; i++)
				g_sprSignatures[i] = new Sprite(texEffect, 408, 824 + i * 20, 50, 18);

			return 17;
		}
		else if (iIndex == 17)
		{
			item = new Texture(game, "item.png");

			g_sprItemBack = new Sprite(item, 832, 832, 188, 26);
			g_sprItemReverse = new Sprite(item, 640, 832, 188, 188);

			for (int i = 0; i < 3; i++)
				g_sprPartsBack[i] = new Sprite(item, 4 + i * 178, 660.f, 174, 174);

			for (int i = 0; i < 6; i++)
				for (int j = 0; j < 3; j++)
					g_sprParts[i][j] = new Sprite(item, 4 + i * 164, 4 + j * 164, 160, 160);

			for (int i = 0; i < 6; i++)
				g_sprItems[i] = new Sprite(item, 4 + i * 164, 496, 160, 160);

			// The box sheet is loaded inside step 17 after the item sheet, and the packages, cards
			// and boxes are cut from it.
			texBox = new Texture(game, "box.png");

			for (int i = 0; i < 6; i++)
				g_sprPackages[i] = new Sprite(texBox, 4 + i * 162, 4, 158, 128);

			for (int i = 0; i < 3; i++)
				g_sprCards[i] = new Sprite(texBox, 14 + i * 210, 540, 188, 188);

			for (int i = 0; i < 3; i++)
				g_sprBoxes[i] = new Sprite(texBox, 6 + i * 210, 766, 204, 252);

			return 18;
		}
		else if (iIndex == 18)
		{
			// All 24 thumbnails load in this one step, in the same slot order as objCars and
			// texCars.
			texCarIcons[0] = new Texture(game, "cars/thumb00.png");
			texCarIcons[1] = new Texture(game, "cars/thumb01.png");
			texCarIcons[2] = new Texture(game, "cars/thumb02.png");
			texCarIcons[3] = new Texture(game, "cars/thumb03.png");
			texCarIcons[4] = new Texture(game, "cars/thumb04.png");
			texCarIcons[5] = new Texture(game, "cars/thumb05.png");
			texCarIcons[6] = new Texture(game, "cars/thumb06.png");
			texCarIcons[7] = new Texture(game, "cars/thumb07.png");
			texCarIcons[8] = new Texture(game, "cars/thumb08.png");
			texCarIcons[9] = new Texture(game, "cars/thumb09.png");
			texCarIcons[10] = new Texture(game, "cars/thumb10.png");
			texCarIcons[11] = new Texture(game, "cars/thumb11.png");
			texCarIcons[12] = new Texture(game, "cars/thumb12.png");
			texCarIcons[13] = new Texture(game, "cars/thumb13.png");
			texCarIcons[14] = new Texture(game, "cars/thumb14.png");
			texCarIcons[15] = new Texture(game, "cars/thumb15.png");
			texCarIcons[16] = new Texture(game, "cars/thumb16.png");
			texCarIcons[17] = new Texture(game, "cars/thumb17.png");
			texCarIcons[18] = new Texture(game, "cars/thumb18.png");
			texCarIcons[19] = new Texture(game, "cars/thumb19.png");
			texCarIcons[20] = new Texture(game, "cars/thumb20.png");
			texCarIcons[21] = new Texture(game, "cars/thumb21.png");
			texCarIcons[22] = new Texture(game, "cars/thumbbus.png");
			texCarIcons[23] = new Texture(game, "cars/thumbfire.png");

			// This sprite is tied to the texture in slot 0 only; the other thumbnail textures get
			// no sprite here.
			g_sprCarIcon = new Sprite(texCarIcons[0], 2.f, 32.f, 252, 192);

			return 19;
		}
		else if (iIndex == 19)
		{
			soundSignal = game.getAudio().newSound("sounds/signal.ogg");

			// From step 19 to step 26 each step loads one sound plus a few environment meshes,
			// keeping every batch small.
			objEnvis[0] = ObjLoader.loadModel(game, "envi/coin.obj");
			objEnvis[1] = ObjLoader.loadModel(game, "envi/construction.obj");
			objEnvis[2] = ObjLoader.loadModel(game, "envi/shadow.obj");

			return 20;
		}
		else if (iIndex == 20)
		{
			soundUpgrade = game.getAudio().newSound("sounds/upgrade.ogg");

			objEnvis[3] = ObjLoader.loadModel(game, "envi/tire.obj");
			objEnvis[4] = ObjLoader.loadModel(game, "envi/tiretrack.obj");
			objEnvis[5] = ObjLoader.loadModel(game, "envi/barricade.obj");

			return 21;
		}
		else if (iIndex == 21)
		{
			soundRefuel = game.getAudio().newSound("sounds/refuel.ogg");

			objEnvis[6] = ObjLoader.loadModel(game, "envi/mist.obj");
			objEnvis[7] = ObjLoader.loadModel(game, "envi/finish.obj");
			objEnvis[8] = ObjLoader.loadModel(game, "envi/busstop.obj");

			return 22;
		}
		else if (iIndex == 22)
		{
			soundTimer = game.getAudio().newSound("sounds/timer.ogg");

			objEnvis[9] = ObjLoader.loadModel(game, "envi/school.obj");
			objEnvis[10] = ObjLoader.loadModel(game, "envi/arrow.obj");
			objEnvis[11] = ObjLoader.loadModel(game, "envi/trafficlight.obj");

			return 23;
		}
		else if (iIndex == 23)
		{
			soundDingDong = game.getAudio().newSound("sounds/dingdong.ogg");

			objEnvis[12] = ObjLoader.loadModel(game, "envi/lane.obj");
			objEnvis[13] = ObjLoader.loadModel(game, "envi/fuel.obj");
			objEnvis[14] = ObjLoader.loadModel(game, "envi/sky.obj");

			return 24;
		}
		else if (iIndex == 24)
		{
			soundStar = game.getAudio().newSound("sounds/star.ogg");

			objEnvis[15] = ObjLoader.loadModel(game, "envi/lotyellow.obj");
			objEnvis[16] = ObjLoader.loadModel(game, "envi/lotgreen.obj");
			objEnvis[17] = ObjLoader.loadModel(game, "envi/green.obj");

			return 25;
		}
		else if (iIndex == 25)
		{
			soundAirGun = game.getAudio().newSound("sounds/airgun.ogg");

			objEnvis[18] = ObjLoader.loadModel(game, "envi/red.obj");
			objEnvis[19] = ObjLoader.loadModel(game, "envi/yellow.obj");
			objEnvis[20] = ObjLoader.loadModel(game, "envi/left.obj");

			return 26;
		}
		else if (iIndex == 26)
		{
			soundSign = game.getAudio().newSound("sounds/sign.ogg");

			objEnvis[21] = ObjLoader.loadModel(game, "envi/right.obj");
			objEnvis[22] = ObjLoader.loadModel(game, "envi/ice.obj");
			objEnvis[23] = ObjLoader.loadModel(game, "envi/cone.obj");
			objEnvis[24] = ObjLoader.loadModel(game, "envi/conearrow.obj");
			objEnvis[25] = ObjLoader.loadModel(game, "envi/speedcamera.obj");
			// Step 26 loads six meshes and objBox, more than the earlier environment steps, and
			// its last slot, 26, fills the array.
			objEnvis[26] = ObjLoader.loadModel(game, "envi/taxicab.obj");

			objBox = ObjLoader.loadModel(game, "envi/box.obj");

			return 27;
		}
		else if (iIndex == 27)
		{
			soundClick = game.getAudio().newSound("sounds/click.ogg");

			// Environment textures follow the mesh slots by file name only through slot 13; some
			// are jpg files and the rest png.
			texEnvis[0] = new Texture(game, "envi/coin.png");
			texEnvis[1] = new Texture(game, "envi/construction.png");
			texEnvis[2] = new Texture(game, "envi/shadow.png");

			return 28;
		}
		else if (iIndex == 28)
		{
			soundError = game.getAudio().newSound("sounds/error.ogg");

			texEnvis[3] = new Texture(game, "envi/tire.jpg");
			texEnvis[4] = new Texture(game, "envi/tiretrack.png");
			texEnvis[5] = new Texture(game, "envi/barricade.png");

			return 29;
		}
		else if (iIndex == 29)
		{
			soundAssignment = game.getAudio().newSound("sounds/assignment.ogg");

			texEnvis[6] = new Texture(game, "envi/mist.png");
			texEnvis[7] = new Texture(game, "envi/finish.png");
			texEnvis[8] = new Texture(game, "envi/busstop.png");

			return 30;
		}
		else if (iIndex == 30)
		{
			soundRefresh = game.getAudio().newSound("sounds/refresh.ogg");

			texEnvis[9] = new Texture(game, "envi/school.png");
			texEnvis[10] = new Texture(game, "envi/arrow.jpg");
			texEnvis[11] = new Texture(game, "envi/trafficlight.png");

			return 31;
		}
		else if (iIndex == 31)
		{
			soundManufacture = game.getAudio().newSound("sounds/manufacture.ogg");

			texEnvis[12] = new Texture(game, "envi/lane.png");
			texEnvis[13] = new Texture(game, "envi/fuel.png");
			// Slot 14 takes sky00 and steps 32 and 33 fill slots 15 to 26 with skies, lights and
			// the remaining objects.
			texEnvis[14] = new Texture(game, "envi/sky00.png");

			return 32;
		}
		else if (iIndex == 32)
		{
			soundEquip = game.getAudio().newSound("sounds/equip.ogg");

			texEnvis[15] = new Texture(game, "envi/sky01.png");
			texEnvis[16] = new Texture(game, "envi/sky02.png");
			texEnvis[17] = new Texture(game, "envi/sky03.png");
			texEnvis[18] = new Texture(game, "envi/brakelight.png");

			return 33;
		}
		else if (iIndex == 33)
		{
			soundCash = game.getAudio().newSound("sounds/cash.ogg");

			texEnvis[19] = new Texture(game, "envi/reverselight.png");
			texEnvis[20] = new Texture(game, "envi/lot.jpg");
			texEnvis[21] = new Texture(game, "envi/blinking.png");
			texEnvis[22] = new Texture(game, "envi/ice.png");
			texEnvis[23] = new Texture(game, "envi/cone.png");
			texEnvis[24] = new Texture(game, "envi/conearrow.png");
			texEnvis[25] = new Texture(game, "envi/speedcamera.png");
			texEnvis[26] = new Texture(game, "envi/taxicab.png");

			return 34;
		}
		else if (iIndex == 34)
		{
			soundHorn = game.getAudio().newSound("sounds/horn.ogg");

			// Road meshes load four per step from step 34 to step 47, filling slots 0 to 55.
			objBuildings[0] = ObjLoader.loadModel(game, "roads/A00.obj");
			objBuildings[1] = ObjLoader.loadModel(game, "roads/A01.obj");
			objBuildings[2] = ObjLoader.loadModel(game, "roads/A02.obj");
			objBuildings[3] = ObjLoader.loadModel(game, "roads/A03.obj");

			return 35;
		}
		else if (iIndex == 35)
		{
			soundHorn1 = game.getAudio().newSound("sounds/horn1.ogg");

			objBuildings[4] = ObjLoader.loadModel(game, "roads/A04.obj");
			objBuildings[5] = ObjLoader.loadModel(game, "roads/A05.obj");
			objBuildings[6] = ObjLoader.loadModel(game, "roads/A06.obj");
			objBuildings[7] = ObjLoader.loadModel(game, "roads/A10.obj");

			return 36;
		}
		else if (iIndex == 36)
		{
			soundHorn2 = game.getAudio().newSound("sounds/horn2.ogg");

			objBuildings[8] = ObjLoader.loadModel(game, "roads/A20.obj");
			objBuildings[9] = ObjLoader.loadModel(game, "roads/A30.obj");
			objBuildings[10] = ObjLoader.loadModel(game, "roads/A40.obj");
			objBuildings[11] = ObjLoader.loadModel(game, "roads/A50.obj");

			return 37;
		}
		else if (iIndex == 37)
		{
			soundRain = game.getAudio().newSound("sounds/rain.ogg");

			objBuildings[12] = ObjLoader.loadModel(game, "roads/A60.obj");
			objBuildings[13] = ObjLoader.loadModel(game, "roads/A70.obj");
			objBuildings[14] = ObjLoader.loadModel(game, "roads/A80.obj");
			objBuildings[15] = ObjLoader.loadModel(game, "roads/B00.obj");

			return 38;
		}
		else if (iIndex == 38)
		{
			soundSiren = game.getAudio().newSound("sounds/siren.ogg");

			objBuildings[16] = ObjLoader.loadModel(game, "roads/B10.obj");
			objBuildings[17] = ObjLoader.loadModel(game, "roads/B20.obj");
			objBuildings[18] = ObjLoader.loadModel(game, "roads/B30.obj");
			objBuildings[19] = ObjLoader.loadModel(game, "roads/B40.obj");

			return 39;
		}
		else if (iIndex == 39)
		{
			soundSpeedCamera = game.getAudio().newSound("sounds/speedcamera.ogg");

			objBuildings[20] = ObjLoader.loadModel(game, "roads/B50.obj");
			objBuildings[21] = ObjLoader.loadModel(game, "roads/B60.obj");
			objBuildings[22] = ObjLoader.loadModel(game, "roads/C00.obj");
			objBuildings[23] = ObjLoader.loadModel(game, "roads/C10.obj");

			return 40;
		}
		else if (iIndex == 40)
		{
			objBuildings[24] = ObjLoader.loadModel(game, "roads/C20.obj");
			objBuildings[25] = ObjLoader.loadModel(game, "roads/C30.obj");
			objBuildings[26] = ObjLoader.loadModel(game, "roads/C40.obj");
			objBuildings[27] = ObjLoader.loadModel(game, "roads/C50.obj");

			return 41;
		}
		else if (iIndex == 41)
		{
			objBuildings[28] = ObjLoader.loadModel(game, "roads/C60.obj");
			objBuildings[29] = ObjLoader.loadModel(game, "roads/D00.obj");
			objBuildings[30] = ObjLoader.loadModel(game, "roads/D01.obj");
			objBuildings[31] = ObjLoader.loadModel(game, "roads/D02.obj");

			return 42;
		}
		else if (iIndex == 42)
		{
			objBuildings[32] = ObjLoader.loadModel(game, "roads/D10.obj");
			objBuildings[33] = ObjLoader.loadModel(game, "roads/D20.obj");
			objBuildings[34] = ObjLoader.loadModel(game, "roads/D30.obj");
			objBuildings[35] = ObjLoader.loadModel(game, "roads/D40.obj");

			return 43;
		}
		else if (iIndex == 43)
		{
			objBuildings[36] = ObjLoader.loadModel(game, "roads/D50.obj");
			objBuildings[37] = ObjLoader.loadModel(game, "roads/D60.obj");
			objBuildings[38] = ObjLoader.loadModel(game, "roads/E00.obj");
			objBuildings[39] = ObjLoader.loadModel(game, "roads/E01.obj");

			return 44;
		}
		else if (iIndex == 44)
		{
			objBuildings[40] = ObjLoader.loadModel(game, "roads/E02.obj");
			objBuildings[41] = ObjLoader.loadModel(game, "roads/E10.obj");
			objBuildings[42] = ObjLoader.loadModel(game, "roads/E20.obj");
			objBuildings[43] = ObjLoader.loadModel(game, "roads/E30.obj");

			return 45;
		}
		else if (iIndex == 45)
		{
			objBuildings[44] = ObjLoader.loadModel(game, "roads/E40.obj");
			objBuildings[45] = ObjLoader.loadModel(game, "roads/E50.obj");
			objBuildings[46] = ObjLoader.loadModel(game, "roads/E60.obj");
			objBuildings[47] = ObjLoader.loadModel(game, "roads/F00.obj");

			return 46;
		}
		else if (iIndex == 46)
		{
			objBuildings[48] = ObjLoader.loadModel(game, "roads/F01.obj");
			objBuildings[49] = ObjLoader.loadModel(game, "roads/F02.obj");
			objBuildings[50] = ObjLoader.loadModel(game, "roads/F10.obj");
			objBuildings[51] = ObjLoader.loadModel(game, "roads/F20.obj");

			return 47;
		}
		else if (iIndex == 47)
		{
			soundMarket = game.getAudio().newSound("sounds/market.ogg");

			objBuildings[52] = ObjLoader.loadModel(game, "roads/F30.obj");
			objBuildings[53] = ObjLoader.loadModel(game, "roads/F40.obj");
			objBuildings[54] = ObjLoader.loadModel(game, "roads/F50.obj");
			objBuildings[55] = ObjLoader.loadModel(game, "roads/F60.obj");

			// There is no branch for 48, and any index without a branch falls through to the final
			// return of 99, so this value must name an existing branch or loading stops early.
			return 49;
		}
		else if (iIndex == 49)
		{
			// The eight road textures are spread over steps 49 to 51, three, three and two per
			// step.
			texBuildings[0] = new Texture(game, "roads/A1.png");
			texBuildings[1] = new Texture(game, "roads/A2.png");
			texBuildings[2] = new Texture(game, "roads/B1.png");

			return 50;
		}
		else if (iIndex == 50)
		{
			texBuildings[3] = new Texture(game, "roads/B2.png");
			texBuildings[4] = new Texture(game, "roads/C.png");
			texBuildings[5] = new Texture(game, "roads/D.png");

			return 51;
		}
		else if (iIndex == 51)
		{
			texBuildings[6] = new Texture(game, "roads/E.png");
			texBuildings[7] = new Texture(game, "roads/F.png");

			return 52;
		}
		else if (iIndex == 52)
		{
			// Brake-light meshes load three per step, except step 56, which also loads the gear
			// sound and only two meshes, and step 59, which loads four.
			objBrakes[0] = ObjLoader.loadModel(game, "brake/light00.obj");
			objBrakes[1] = ObjLoader.loadModel(game, "brake/light01.obj");
			objBrakes[2] = ObjLoader.loadModel(game, "brake/light02.obj");

			return 53;
		}
		else if (iIndex == 53)
		{
			objBrakes[3] = ObjLoader.loadModel(game, "brake/light03.obj");
			objBrakes[4] = ObjLoader.loadModel(game, "brake/light04.obj");
			objBrakes[5] = ObjLoader.loadModel(game, "brake/light05.obj");

			return 54;
		}
		else if (iIndex == 54)
		{
			objBrakes[6] = ObjLoader.loadModel(game, "brake/light06.obj");
			objBrakes[7] = ObjLoader.loadModel(game, "brake/light07.obj");
			objBrakes[8] = ObjLoader.loadModel(game, "brake/light08.obj");

			return 55;
		}
		else if (iIndex == 55)
		{
			objBrakes[9] = ObjLoader.loadModel(game, "brake/light09.obj");
			objBrakes[10] = ObjLoader.loadModel(game, "brake/light10.obj");
			objBrakes[11] = ObjLoader.loadModel(game, "brake/light11.obj");

			return 56;
		}
		else if (iIndex == 56)
		{
			soundGear = game.getAudio().newSound("sounds/gear.ogg");

			objBrakes[12] = ObjLoader.loadModel(game, "brake/light12.obj");
			objBrakes[13] = ObjLoader.loadModel(game, "brake/light13.obj");

			return 57;
		}
		else if (iIndex == 57)
		{
			objBrakes[14] = ObjLoader.loadModel(game, "brake/light14.obj");
			objBrakes[15] = ObjLoader.loadModel(game, "brake/light15.obj");
			objBrakes[16] = ObjLoader.loadModel(game, "brake/light16.obj");

			return 58;
		}
		else if (iIndex == 58)
		{
			objBrakes[17] = ObjLoader.loadModel(game, "brake/light17.obj");
			objBrakes[18] = ObjLoader.loadModel(game, "brake/light18.obj");
			objBrakes[19] = ObjLoader.loadModel(game, "brake/light19.obj");

			return 59;
		}
		else if (iIndex == 59)
		{
			objBrakes[20] = ObjLoader.loadModel(game, "brake/light20.obj");
			objBrakes[21] = ObjLoader.loadModel(game, "brake/light21.obj");
			objBrakes[22] = ObjLoader.loadModel(game, "brake/lightbus.obj");
			objBrakes[23] = ObjLoader.loadModel(game, "brake/lightfire.obj");

			return 60;
		}
		else if (iIndex == 60)
		{
			// Car meshes load one per step.
			objCars[0] = ObjLoader.loadModel(game, "cars/car00.obj");
			return 61;
		}
		else if (iIndex == 61)
		{
			objCars[1] = ObjLoader.loadModel(game, "cars/car01.obj");
			return 62;
		}
		else if (iIndex == 62)
		{
			objCars[2] = ObjLoader.loadModel(game, "cars/car02.obj");
			return 63;
		}
		else if (iIndex == 63)
		{
			objCars[3] = ObjLoader.loadModel(game, "cars/car03.obj");
			return 64;
		}
		else if (iIndex == 64)
		{
			objCars[4] = ObjLoader.loadModel(game, "cars/car04.obj");
			return 65;
		}
		else if (iIndex == 65)
		{
			objCars[5] = ObjLoader.loadModel(game, "cars/car05.obj");
			return 66;
		}
		else if (iIndex == 66)
		{
			objCars[6] = ObjLoader.loadModel(game, "cars/car06.obj");
			return 67;
		}
		else if (iIndex == 67)
		{
			objCars[7] = ObjLoader.loadModel(game, "cars/car07.obj");
			return 68;
		}
		else if (iIndex == 68)
		{
			objCars[8] = ObjLoader.loadModel(game, "cars/car08.obj");
			return 69;
		}
		else if (iIndex == 69)
		{
			objCars[9] = ObjLoader.loadModel(game, "cars/car09.obj");
			return 70;
		}
		else if (iIndex == 70)
		{
			objCars[10] = ObjLoader.loadModel(game, "cars/car10.obj");
			return 71;
		}
		else if (iIndex == 71)
		{
			objCars[11] = ObjLoader.loadModel(game, "cars/car11.obj");
			return 72;
		}
		else if (iIndex == 72)
		{
			objCars[12] = ObjLoader.loadModel(game, "cars/car12.obj");
			return 73;
		}
		else if (iIndex == 73)
		{
			objCars[13] = ObjLoader.loadModel(game, "cars/car13.obj");
			return 74;
		}
		else if (iIndex == 74)
		{
			objCars[14] = ObjLoader.loadModel(game, "cars/car14.obj");
			// From here some numbers are skipped (74 to 76, 78 to 80, 80 to 82); the skipped
			// values have no branch, so the chain only works because each return names an index
			// that does.
			return 76;
		}
		else if (iIndex == 76)
		{
			objCars[15] = ObjLoader.loadModel(game, "cars/car15.obj");
			return 77;
		}
		else if (iIndex == 77)
		{
			objCars[16] = ObjLoader.loadModel(game, "cars/car16.obj");
			return 78;
		}
		else if (iIndex == 78)
		{
			objCars[17] = ObjLoader.loadModel(game, "cars/car17.obj");
			return 80;
		}
		else if (iIndex == 80)
		{
			objCars[18] = ObjLoader.loadModel(game, "cars/car18.obj");
			return 82;
		}
		else if (iIndex == 82)
		{
			objCars[19] = ObjLoader.loadModel(game, "cars/car19.obj");
			return 83;
		}
		else if (iIndex == 83)
		{
			objCars[20] = ObjLoader.loadModel(game, "cars/car20.obj");
			// Step 83 loads two car meshes, slots 20 and 21.
			objCars[21] = ObjLoader.loadModel(game, "cars/car21.obj");
			return 84;
		}
		else if (iIndex == 84)
		{
			objCars[22] = ObjLoader.loadModel(game, "cars/bus.obj");
			return 85;
		}
		else if (iIndex == 85)
		{
			objCars[23] = ObjLoader.loadModel(game, "cars/firetruck.obj");
			return 86;
		}
		else if (iIndex == 86)
		{
			// Car textures load three per step, then the last step loads six to reach slot 23.
			texCars[0] = new Texture(game, "cars/car00.png");
			texCars[1] = new Texture(game, "cars/car01.png");
			texCars[2] = new Texture(game, "cars/car02.png");
			return 87;
		}
		else if (iIndex == 87)
		{
			texCars[3] = new Texture(game, "cars/car03.png");
			texCars[4] = new Texture(game, "cars/car04.png");
			texCars[5] = new Texture(game, "cars/car05.png");
			return 88;
		}
		else if (iIndex == 88)
		{
			texCars[6] = new Texture(game, "cars/car06.png");
			texCars[7] = new Texture(game, "cars/car07.png");
			texCars[8] = new Texture(game, "cars/car08.png");
			return 89;
		}
		else if (iIndex == 89)
		{
			texCars[9] = new Texture(game, "cars/car09.png");
			texCars[10] = new Texture(game, "cars/car10.png");
			texCars[11] = new Texture(game, "cars/car11.png");
			return 90;
		}
		else if (iIndex == 90)
		{
			texCars[12] = new Texture(game, "cars/car12.png");
			texCars[13] = new Texture(game, "cars/car13.png");
			texCars[14] = new Texture(game, "cars/car14.png");
			return 91;
		}
		else if (iIndex == 91)
		{
			texCars[15] = new Texture(game, "cars/car15.png");
			texCars[16] = new Texture(game, "cars/car16.png");
			texCars[17] = new Texture(game, "cars/car17.png");
			return 92;
		}
		else if (iIndex == 92)
		{
			texCars[18] = new Texture(game, "cars/car18.png");
			texCars[19] = new Texture(game, "cars/car19.png");
			texCars[20] = new Texture(game, "cars/car20.png");
			texCars[21] = new Texture(game, "cars/car21.png");
			texCars[22] = new Texture(game, "cars/bus.png");
			texCars[23] = new Texture(game, "cars/firetruck.png");

			return 93;
		}
		else if (iIndex == 93)
		{
			// Both passenger meshes load here and the call mesh takes step 94; their textures
			// follow in steps 95 and 96.
			objPassengers[0] = ObjLoader.loadModel(game, "passengers/passenger00.obj");
			objPassengers[1] = ObjLoader.loadModel(game, "passengers/passenger01.obj");

			return 94;
		}
		else if (iIndex == 94)
		{
			objPassengers[2] = ObjLoader.loadModel(game, "passengers/call.obj");
			return 95;
		}
		else if (iIndex == 95)
		{
			texPassengers[0] = new Texture(game, "passengers/passenger00.png");
			texPassengers[1] = new Texture(game, "passengers/passenger01.png");
			return 96;
		}
		else if (iIndex == 96)
		{
			texPassengers[2] = new Texture(game, "passengers/passenger02.png");
			texPassengers[3] = new Texture(game, "passengers/call.png");
			return 97;
		}
		else if (iIndex == 97)
		{
			// The main track is created last so it starts only once every other asset has loaded;
			// volume 0.2, looping.
			music = game.getAudio().newMusic("sounds/upbeat.ogg");
			if (music != null)
			{
				music.setLooping(true);
				music.setVolume(0.2f);

				if (!GameActivity.mSaveGame.musicDisabled)
					music.play();
			}

			// 99 is the final index: both this step and the fallthrough below return it, so
			// calling load with 99 again does nothing and returns 99.
			return 99;
		}

		// Reached by 99, by the skipped numbers and by any other index without a branch; nothing
		// is loaded on this path.
		return 99;
	}
}
