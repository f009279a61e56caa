/*
 * Checks that staged loading fills every asset field. After preload, load is called with the step
 * it last returned until it returns 99. Then every public static field of GameAssets whose type,
 * or array element type, is Texture, Mesh, Sound or Music must be non-null, element by element for
 * arrays.
 */
package com.rennevel.pro;

import static org.junit.Assert.assertNotNull;

import app.gfx.Mesh;
import app.gfx.Texture;
import app.gl.StandInGL;
import com.ansangha.framework.Music;
import com.ansangha.framework.Screen;
import com.ansangha.framework.Sound;
import com.ansangha.framework.impl.GLGame;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameAssetsTest {
    public static class Host extends GLGame {
        @Override
        public Screen getStartScreen() {
            return null;
        }
    }

    @Test
    public void everyAssetLoads() throws Exception {
        // Gives every media data source a duration of 300 and no preparation delay, since
        // Robolectric's MediaPlayer needs registered media info to accept a data source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Host game = Robolectric.buildActivity(Host.class).setup().get();
        game.onSurfaceCreated(new StandInGL(), null);
        GameAssets.preload(game);
        for (int step = 0; step != 99; ) step = GameAssets.load(game, step);

        List<Class<?>> kinds = List.of(Texture.class, Mesh.class, Sound.class, Music.class);
        for (Field f : GameAssets.class.getFields()) {
            // Array fields are matched by their element type, so Texture[] counts as well as
            // Texture.
            Class<?> t = f.getType().isArray() ? f.getType().getComponentType() : f.getType();
            if (!kinds.contains(t)) continue;
            // Reading with a null receiver works because getFields also returns static fields, and
            // these asset fields are static.
            Object v = f.get(null);
            assertNotNull(f.getName(), v);
            for (int i = 0; f.getType().isArray() && i < Array.getLength(v); i++)
                assertNotNull(f.getName() + "[" + i + "]", Array.get(v, i));
        }
    }
}
