package app.gfx;

/**
 * A region of a texture given in pixels, kept as texture coordinates.
 */
public class Sprite {
    public final Texture texture;
    public final float width, height;
    public final float u1, v1, u2, v2;

    public Sprite(Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.u1 = x / texture.width;
        this.v1 = y / texture.height;
        this.u2 = (x + width) / texture.width;
        this.v2 = (y + height) / texture.height;
    }
}
