/*
 * Runs the framework's asset and mesh loading, and a headless race, under Robolectric. Game is a
 * GLGame with no start screen whose FileIO also serves an in-memory OBJ. The StandInGL subclass
 * counts drawn vertices and enabled normal arrays, so a real model and the lit triangle can be
 * checked without a GL context. The race test steps RaceSimulation at 1/30 s: the first step must
 * not move the car, later steps must advance it, and a non-zero last input must end in an
 * accident.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gfx.BufferedMesh;
import app.gfx.Mesh;
import app.gfx.ObjLoader;
import app.gl.StandInGL;
import com.ansangha.framework.FileIO;
import com.ansangha.framework.Screen;
import com.ansangha.framework.impl.GLGame;

import java.io.ByteArrayInputStream;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    public static class Game extends GLGame {
        @Override
        public Screen getStartScreen() {
            return null;
        }

        /** Also serves lit.obj: a triangle with normals and no texture coordinates. */
        @Override
        public FileIO getFileIO() {
            FileIO assets = super.getFileIO();
            // "lit.obj" is answered from memory; any other name is passed through to the asset
            // reader.
            return f -> f.equals("lit.obj")
                    ? new ByteArrayInputStream("v 0 0 0\nv 1 0 0\nv 0 1 0\nvn 0 0 1\nf 1//1 2//1 3//1\n".getBytes())
                    : assets.readFile(f);
        }
    }

    int drawn, normalArrays;

    @Test
    public void loadsTexturesAndMeshes() {
        GLGame game = Robolectric.buildActivity(Game.class).setup().get();
        game.onSurfaceCreated(new StandInGL() {
            @Override
            public void glDrawArrays(int mode, int first, int count) {
                drawn += count;
            }

            @Override
            public void glEnableClientState(int array) {
                if (array == GL10.GL_NORMAL_ARRAY) normalArrays++;
            }
        }, null);
        GameAssets.preload(game);
        assertTrue(GameAssets.texLogo.width > 0 && GameAssets.texLogo.height > 0);
        // Runs only step 0 of the staged loading; GameAssetsTest runs every step.
        GameAssets.load(game, 0);
        Mesh mesh = ObjLoader.loadModel(game, "envi/coin.obj");
        assertTrue(mesh instanceof BufferedMesh);
        mesh.begin();
        mesh.draw();
        mesh.end();
        // The summed glDrawArrays counts are a positive multiple of 3, that is, whole triangles.
        assertTrue(drawn > 0 && drawn % 3 == 0);

        Mesh lit = ObjLoader.loadModel(game, "lit.obj");
        lit.begin();
        lit.end();
        // The counter also saw the coin mesh, so exactly 1 means only the lit triangle enabled the
        // normal array.
        assertEquals(1, normalArrays);
    }

    @Test
    public void careerRaceDrivesAndCrashesIntoTheRoadEdge() {
        CarInfoTable.Init();
        RaceSimulation map = new RaceSimulation();
        map.g_iStage = 3;
        map.prepareRace();
        float x = map.player.rec.position.x, y = map.player.rec.position.y;
        map.update(1 / 30f, 4, true, false, 0);
        assertEquals(x, map.player.rec.position.x, 0.001f);
        assertEquals(y, map.player.rec.position.y, 0.001f);
        // the start holds the car 7 s; then 2 s with the accelerator held along the straight
        for (int i = 0; i < 270; i++) map.update(1 / 30f, 4, true, false, 0);
        // After 271 steps the car must be more than 5 units further along x, past road index 7,
        // and still free of an accident.
        assertTrue(map.player.rec.position.x > x + 5);
        assertTrue(map.player.iRoad > 7);
        assertFalse(map.bCheckAccident());
        boolean crashed = false;
        // With the last argument raised to 0.3, the loop allows at most 150 steps (5 s) and stops
        // at the first accident, which must come more than 8 units off the starting y.
        for (int i = 0; i < 150 && !crashed; i++) {
            map.update(1 / 30f, 4, true, false, 0.3f);
            crashed = map.bCheckAccident();
        }
        assertTrue(crashed);
        assertTrue(Math.abs(map.player.rec.position.y - y) > 8);
    }
}
