/*
 * Holds one global ambient light color as RGBA, dim grey at 0.2 by default, and loads it into the
 * fixed-function light model on apply.
 */
package app.gfx;

import javax.microedition.khronos.opengles.GL10;

public class AmbientLight {
    float[] ambient = {0.2f, 0.2f, 0.2f, 1.0f};

    public void apply(GL10 gl) {
        gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, this.ambient, 0);
    }

    public void setAmbient(float r, float g, float b, float a) {
        float[] color = this.ambient;
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }
}
