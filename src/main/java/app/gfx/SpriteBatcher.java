/*
 * Batches sprites of one texture. beginBatch binds the texture and rewinds the write index. Each
 * drawSprite adds two triangles of 9 floats per vertex (x, y, z, r, g, b, a, u, v), and endBatch
 * copies the filled part into the mesh and draws it. All sprites between one begin and one end use
 * the texture bound at the begin.
 */
package app.gfx;

import com.ansangha.framework.impl.GLGraphics;

/**
 * Collects centre-anchored sprites of one texture into a coloured, textured mesh drawn by
 * endBatch(). A sprite is drawn at its pixel size times the scale; color is ARGB, and 1 means
 * plain white.
 */
public class SpriteBatcher {
    final float[] buffer;
    final Mesh mesh;
    int index;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        // 6 vertices of 9 floats each make 54 floats per sprite; the mesh holds 6 vertices per
        // sprite.
        this.buffer = new float[maxSprites * 6 * 9];
        this.mesh = new Mesh(glGraphics, maxSprites * 6, 0, true, true, false);
    }

    public void beginBatch(Texture texture) {
        texture.bind();
        index = 0;
    }

    public void drawSprite(float x, float y, float scaleX, float scaleY, int color, Sprite sprite) {
        if (color == 1) color = -1;
        // The unsigned shift keeps alpha positive: 0x80FFFFFF gives a = 128 / 255.
        float a = (color >>> 24) / 255.0f, r = ((color >> 16) & 255) / 255.0f, g = ((color >> 8) & 255) / 255.0f, b = (color & 255) / 255.0f;
        float x1 = x - sprite.width * scaleX * 0.5f, y1 = y - sprite.height * scaleY * 0.5f;
        float x2 = x + sprite.width * scaleX * 0.5f, y2 = y + sprite.height * scaleY * 0.5f;
        vertex(x1, y1, r, g, b, a, sprite.u1, sprite.v1);
        vertex(x2, y1, r, g, b, a, sprite.u2, sprite.v1);
        // Two triangles share the corners (x2, y2) and (x1, y1) to make the quad.
        vertex(x2, y2, r, g, b, a, sprite.u2, sprite.v2);
        vertex(x2, y2, r, g, b, a, sprite.u2, sprite.v2);
        vertex(x1, y2, r, g, b, a, sprite.u1, sprite.v2);
        vertex(x1, y1, r, g, b, a, sprite.u1, sprite.v1);
    }

    void vertex(float x, float y, float r, float g, float b, float a, float u, float v) {
        buffer[index++] = x;
        buffer[index++] = y;
        buffer[index++] = 0;
        buffer[index++] = r;
        buffer[index++] = g;
        buffer[index++] = b;
        buffer[index++] = a;
        buffer[index++] = u;
        buffer[index++] = v;
    }

    public void endBatch() {
        // An empty batch draws nothing and leaves the mesh as it was.
        if (index == 0) return;
        mesh.setVertices(buffer, 0, index);
        mesh.begin();
        mesh.draw();
        mesh.end();
    }
}
