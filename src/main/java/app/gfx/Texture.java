package app.gfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.ansangha.framework.FileIO;
import com.ansangha.framework.impl.GLGame;
import com.ansangha.framework.impl.GLGraphics;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture from an asset image (which reload() reads again after the context is lost) or from
 * a bitmap, uploaded at once so the caller may recycle it.
 */
public class Texture {
    final GLGraphics glGraphics;
    final FileIO fileIO;
    final String fileName;
    int textureId;
    public int width, height;
    public boolean needsReload;

    public Texture(GLGame game, String fileName) {
        this.glGraphics = game.getGLGraphics();
        this.fileIO = game.getFileIO();
        this.fileName = fileName;
        load();
    }

    public Texture(GLGame game, Bitmap bitmap) {
        this.glGraphics = game.getGLGraphics();
        this.fileIO = null;
        this.fileName = null;
        upload(bitmap);
    }

    void load() {
        try (InputStream in = fileIO.readFile(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            upload(bitmap);
            bitmap.recycle();
        } catch (Exception e) {
            throw new RuntimeException("couldn't load texture '" + fileName + "'", e);
        }
    }

    void upload(Bitmap bitmap) {
        GL10 gl = glGraphics.getGL();
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public void requestReload() {
        needsReload = true;
    }

    /** A bitmap texture has nothing to read again; its owner makes a new one. */
    public void reload() {
        if (fileName != null) load();
        needsReload = false;
    }

    public void bind() {
        glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    }
}
