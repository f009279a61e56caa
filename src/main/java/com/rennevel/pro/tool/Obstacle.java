/*
 * Reusable obstacle slot holding a road index, a geom.Motion box and visible, attached and
 * near-miss flags.
 */
package com.rennevel.pro.tool;

public class Obstacle {


    public final geom.Motion rec = new geom.Motion();

    public boolean bVisible;
    public boolean bAttached;
    public boolean bNearMissed;

    public int iRoad;

    public Obstacle()
    {
        bVisible = false;
        bAttached = false;
        bNearMissed = false;

        iRoad = 0;
    }

    public void clear()
    {
        bVisible = false;
        bAttached = false;
        bNearMissed = false;

        iRoad = 0;
    }

    /**
     * set re-arms a slot: it clears bAttached and bNearMissed so a reused obstacle keeps no flags
     * from its previous use, and the box takes the half-extents as given.
     */
    public void set(int iRoad, float fX, float fY, float fAngle, float fHalfWidth, float fHalfLength)
    {
        this.iRoad = iRoad;
        bVisible = true;
        bAttached = false;
        bNearMissed = false;

        rec.position.x = fX;
        rec.position.y = fY;
        rec.angle = fAngle;
        rec.width = fHalfWidth;
        rec.length = fHalfLength;
    }
}
