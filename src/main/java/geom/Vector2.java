/*
 * A mutable 2D float vector whose operations all change it in place and return nothing. rotate
 * takes its sine and cosine in degrees from AngleMath and writes the turned components back
 * through set.
 */
package geom;

public class Vector2 {
    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setFrom(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void add(Vector2 v) {
        this.x += v.x;
        this.y += v.y;
    }

    public void addScaled(Vector2 v, float s) {
        this.x += v.x * s;
        this.y += v.y * s;
    }

    public void scale(float s) {
        this.x *= s;
        this.y *= s;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** A zero vector stays zero. */
    public void normalize() {
        float len = length();
        if (len != 0) scale(1 / len);
    }

    /** Turns counter-clockwise by the given degrees. */
    public void rotate(float degrees) {
        // Both new components are computed from the old x and y before set stores them, so neither
        // formula sees an already updated value.
        float c = AngleMath.cosDeg(degrees), s = AngleMath.sinDeg(degrees);
        set(x * c - y * s, x * s + y * c);
    }
}
