/*
 * Holds one traffic car: its type, lane, flags and collision outlines. set places a car of a given
 * type, copies wheel data from CarInfoTable and builds rec, while recNext only gets rec's size
 * plus a margin. clear hides the car and resets flags without changing type or position.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.CarInfoTable;

import geom.Motion;

public class TrafficCar {
    public int iType;
    public int iTex;
    public int iRoad;
    public boolean bVisible;
    public boolean bAttached;
    public boolean bNearMissed;
    public boolean bDanger;
    public boolean bParked;
    public int iBlink;

    public float fWheelHeight;
    public float fWheelFront;
    public float fWheelBack;
    public float fWheelWidthRatio;
    public float fAngularDistance;
    public float m_WheelAngle;
    public final Motion rec;
    public final Motion recNext;
    public float v;

    public void clear() {
        bVisible = false;
        bAttached = false;
        bNearMissed = false;
        bDanger = false;
        bParked = false;
        m_WheelAngle = 0.f;
        iBlink = 0;
    }

    public TrafficCar() {
        bVisible = false;
        bDanger = false;
        rec = new Motion();
        recNext = new Motion();
    }

    public void set(int type, float fx, float fy, float fangle, int road) {
        // Unlike clear, set leaves bParked unchanged.
        bVisible = true;
        bAttached = false;
        bNearMissed = false;
        bDanger = false;

        iType = type;
        iTex = iType;
        iRoad = road;
        iBlink = 0;

        fWheelHeight = CarInfoTable.carinfo[iType].fWheelHeight;
        fWheelFront = CarInfoTable.carinfo[iType].fWheelFront;
        fWheelBack = CarInfoTable.carinfo[iType].fWheelBack;
        fWheelWidthRatio = CarInfoTable.carinfo[iType].fWheelWidthRatio;
        fAngularDistance = 0.f;
        v = 0.f;

        // bring the angle into 0..360
        while (fangle < 0.f) fangle += 360.f;
        while (fangle > 360.f) fangle -= 360.f;
        // After normalising, -30 arrives here as 330 and 725 as 5; exactly 360 is left as 360.
        rec.set(fx, fy, fangle, CarInfoTable.carinfo[iType].fHalfWidth, CarInfoTable.carinfo[iType].fHalfLength);
        // recNext is 0.25 wider and longer than rec; its position and angle are not set here.
        recNext.width = rec.width + 0.25f;
        recNext.length = rec.length + 0.25f;

    }
}
