/*
 * A mutable 3D float vector; the constructor stores its components through set.
 */
package geom;

public class Vector3 {
    public float x, y, z;

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
