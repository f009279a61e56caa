/*
 * Converts degrees to radians for float sine and cosine, which both tests use to project
 * rectangles described by a Motion's position, angle, length and width. overlaps checks two axes
 * per rectangle through apart, which compares the projected center distance against the summed
 * extents.
 */
package geom;

/**
 * Sine and cosine of degrees, and overlap tests on oriented rectangles (separating axes).
 */
public class AngleMath {
    static final float TO_RADIANS = (float) (Math.PI / 180.0);

    public static float sinDeg(float degrees) {
        return (float) Math.sin(degrees * TO_RADIANS);
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(degrees * TO_RADIANS);
    }

    public static boolean contains(float x, float y, Motion r) {
        float dx = x - r.position.x, dy = y - r.position.y;
        float c = cosDeg(r.angle), s = sinDeg(r.angle);
        // The point is inside when its rotated offsets stay within length and width, so these act
        // as half-sizes, and edge points count.
        return Math.abs(dx * c - dy * s) <= r.length && Math.abs(dx * s + dy * c) <= r.width;
    }

    public static boolean overlaps(Motion a, Motion b) {
        float dx = b.position.x - a.position.x, dy = b.position.y - a.position.y;
        float ca = cosDeg(a.angle), sa = sinDeg(a.angle), cb = cosDeg(b.angle), sb = sinDeg(b.angle);
        // Any one separating axis proves no overlap, and touching rectangles count as overlapping
        // because apart uses a strict comparison.
        return !(apart(ca, -sa, dx, dy, a, b) || apart(sa, ca, dx, dy, a, b) || apart(cb, -sb, dx, dy, a, b) || apart(sb, cb, dx, dy, a, b));
    }

    /** True when the rectangles' shadows on the axis (ax, ay) do not meet. */
    static boolean apart(float ax, float ay, float dx, float dy, Motion a, Motion b) {
        return Math.abs(dx * ax + dy * ay) > extent(ax, ay, a) + extent(ax, ay, b);
    }

    static float extent(float ax, float ay, Motion m) {
        float c = cosDeg(m.angle), s = sinDeg(m.angle);
        // For the axis (1, 0) and angle 0, the extent is length.
        return m.length * Math.abs(ax * c - ay * s) + m.width * Math.abs(ax * s + ay * c);
    }
}
