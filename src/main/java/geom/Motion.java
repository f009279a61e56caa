package geom;

/**
 * An oriented rectangle: position is its middle, angle the heading in degrees (heading axis
 * (cos a, -sin a), lateral axis (sin a, cos a)), width and length the half extents across and
 * along the heading.
 */
public class Motion {
    public final Vector2 position = new Vector2();
    public float angle, width, length;

    public void setPosition(float x, float y, float angle) {
        position.set(x, y);
        this.angle = angle;
    }

    public void set(float x, float y, float angle) {
        setPosition(x, y, angle);
    }

    public void set(float x, float y, float angle, float halfWidth, float halfLength) {
        setPosition(x, y, angle);
        setSize(halfWidth, halfLength);
    }

    public void setSize(float halfWidth, float halfLength) {
        this.width = halfWidth;
        this.length = halfLength;
    }
}
