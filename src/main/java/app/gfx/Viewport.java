/*
 * Holds a fixed width and height with a centre point at half of each, and a zoom that starts at 1;
 * only zoom can be reassigned after construction.
 */
package app.gfx;

import geom.Vector2;

public class Viewport {
    final com.ansangha.framework.impl.RenderContext game;
    public final float height;
    public final float width;
    public final Vector2 center;
    public float zoom;

    public Viewport(com.ansangha.framework.impl.RenderContext game, float width, float height) {
        this.game = game;
        this.width = width;
        this.height = height;
        this.center = new Vector2(width / 2.0f, height / 2.0f);
        this.zoom = 1.0f;
    }
}
