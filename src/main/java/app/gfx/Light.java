/*
 * Keeps ambient, diffuse and specular colors and a direction for one fixed-function GL light.
 * enable uploads them to whatever light id is passed and remembers it, so that disable switches
 * the same light off. The direction is stored negated with w = 0, which GL treats as a directional
 * light shining along the vector given to setDirection.
 */
package app.gfx;

import javax.microedition.khronos.opengles.GL10;

public class Light {
    float[] ambient = {0.0f, 0.0f, 0.0f, 1.0f};
    float[] diffuse = {0.5f, 0.5f, 0.5f, 1.0f};
    float[] direction = {0.0f, 0.0f, -1.0f, 0.0f};
    int lightId = 0;
    float[] specular = {1.0f, 1.0f, 1.0f, 1.0f};

    public void setAmbient(float r, float g, float b, float a) {
        float[] color = this.ambient;
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void setSpecular(float r, float g, float b, float a) {
        float[] color = this.specular;
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void setDiffuse(float r, float g, float b, float a) {
        float[] color = this.diffuse;
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void setDirection(float x, float y, float z) {
        float[] vector = this.direction;
        vector[0] = -x;
        vector[1] = -y;
        vector[2] = -z;
    }

    public void enable(GL10 gl, int light) {
        gl.glEnable(light);
        gl.glLightfv(light, GL10.GL_AMBIENT, this.ambient, 0);
        gl.glLightfv(light, GL10.GL_DIFFUSE, this.diffuse, 0);
        gl.glLightfv(light, GL10.GL_SPECULAR, this.specular, 0);
        // GL transforms this vector by the modelview matrix current at this call.
        gl.glLightfv(light, GL10.GL_POSITION, this.direction, 0);
        this.lightId = light;
    }

    public void disable(GL10 gl) {
        gl.glDisable(this.lightId);
    }
}
