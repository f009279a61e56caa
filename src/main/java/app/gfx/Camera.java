/*
 * Stores a perspective projection, a viewport rectangle and look-at vectors, and apply loads them
 * into the GL projection and modelview matrices. Eye, target and up are final objects handed out
 * directly by the getters, so callers move the camera by changing their components before the next
 * apply. configure resets the projection, viewport and depth values but leaves the look-at vectors
 * as they are.
 */
package app.gfx;

import android.opengl.GLU;

import geom.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class Camera {
    public float aspect;
    public float depth;
    public float farPlane;
    public float fovY;
    final Vector3 eye;
    public float nearPlane;
    final Vector3 target;
    public int viewportHeight;
    public int viewportWidth;
    public int viewportX;
    public int viewportY;
    final Vector3 up;

    public Camera(float fovY, float aspect, float near, float far, int viewportX, int viewportY, int viewportWidth, int viewportHeight, float eyeY, float targetY, float depth) {
        this.fovY = fovY;
        this.aspect = aspect;
        this.nearPlane = near;
        this.farPlane = far;
        this.viewportX = viewportX;
        this.viewportY = viewportY;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.depth = depth;
        // Eye sits at height eyeY; target is one unit toward -z at height targetY, so the
        // view tilts when the two differ.
        this.eye = new Vector3(0.0f, eyeY, 0.0f);
        // Up is fixed to +y.
        this.up = new Vector3(0.0f, 1.0f, 0.0f);
        this.target = new Vector3(0.0f, targetY, -1.0f);
    }

    public Vector3 getTarget() {
        return this.target;
    }

    public Vector3 getEye() {
        return this.eye;
    }

    public Vector3 getUp() {
        return this.up;
    }

    public void configure(float fovY, float aspect, float near, float far, int viewportX, int viewportY, int viewportWidth, int viewportHeight, float yEye, float zTarget, float depth) {
        this.fovY = fovY;
        this.aspect = aspect;
        this.nearPlane = near;
        this.farPlane = far;
        this.viewportX = viewportX;
        this.viewportY = viewportY;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.depth = depth;
    }

    public void apply(GL10 gl) {
        // The viewport is set first, then the projection matrix is rebuilt from identity, then the
        // modelview. Modelview is left as the active mode, so transforms issued by callers
        // afterwards act on the view.
        gl.glViewport(this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // fovY is in degrees, as gluPerspective expects.
        GLU.gluPerspective(gl, this.fovY, this.aspect, this.nearPlane, this.farPlane);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Eye, target and up are read at call time, so changes made through the getters take
        // effect here.
        GLU.gluLookAt(gl, this.eye.x, this.eye.y, this.eye.z, this.target.x, this.target.y, this.target.z, this.up.x, this.up.y, this.up.z);
    }
}
