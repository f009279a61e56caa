/*
 * Reusable pickup slot with a visibility flag, a road index and a geom.Motion box.
 */
package com.rennevel.pro.tool;

public class Collectible {

    public boolean bVisible;
    public int iRoad;

    public final geom.Motion rec = new geom.Motion();

    public void clear()
    {
        // clear resets only the flag and the road; rec keeps its last values until the next set.
        bVisible = false;
        iRoad = 0;
    }

    /**
     * The half-extents are stored as given into rec.width and rec.length.
     */
    public void set(int iRoad, float fX, float fY, float fAngle, float fHalfWidth, float fHalfLength)
    {
        bVisible = true;
        this.iRoad = iRoad;
        rec.position.x = fX;
        rec.position.y = fY;
        rec.angle = fAngle;
        rec.width = fHalfWidth;
        rec.length = fHalfLength;
    }

}
