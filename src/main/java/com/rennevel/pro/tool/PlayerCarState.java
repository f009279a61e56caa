/*
 * Holds the player's car: driving pose and motion, view and wheel geometry taken from
 * CarInfoTable, and profile data such as name, rating and tuning for 22 cars. setCar resets the
 * driving state for a new car type and copies its dimensions; setPos then moves both outlines
 * together without touching speed or wheels. rec is the car's own outline and recFat a larger copy
 * with a fixed margin.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.CarInfoTable;

import geom.AngleMath;
import geom.Motion;
import geom.Vector2;

public class PlayerCarState {
    public int m_type;
    public float m_x, m_y;
    public float m_WheelAngle;
    public float m_eye = 1.1f;
    public float m_eyeheight = 1.2f;
    public float m_pitch;
    public int iGear, iRoad;
    public float fRoad;

    public boolean g_bEmergency;
    public int g_iBlinker;

    public float fWheelHeight;
    public float fWheelFront;
    public float fWheelBack;
    public float fWheelWidthRatio;

    public float fAngularDistance;
    public float fTravelTime;
    public float fAngularVelocity;
    public boolean bBrake;
    public final Vector2 a = new Vector2();
    public final Vector2 v = new Vector2();
    public final Motion rec = new Motion();
    public final Motion recFat = new Motion();

    public String cName;
    public int iRating;
    public int iPR;
    public int iCountry;
    public int iMainCarID;
    public final TuningState[] cars = new TuningState[22];
    public final int[] iParts;
    public float fRandomX, fRandomY;

    public PlayerCarState() {
        iParts = new int[6];
        for (int i = 0; i < 22; i++)
            cars[i] = new TuningState();

        iRating = 0;
    }

    public void clear() {
        m_WheelAngle = 0.f;
    }

    public void setCar(int type, float x, float y, float angle) {
        g_bEmergency = false;
        g_iBlinker = 0;

        // Any type outside 0..23 falls back to 0 before it is used as an index into
        // CarInfoTable.carinfo.
        if (type < 0 || type > 23) type = 0;
        m_type = type;
        rec.set(x, y, angle, CarInfoTable.carinfo[m_type].fHalfWidth, CarInfoTable.carinfo[m_type].fHalfLength);

        // recFat adds 1.8 (0.45*4) to both half width and half length, e.g. half width 1.0 becomes
        // 2.8.
        recFat.set(x, y, angle, CarInfoTable.carinfo[m_type].fHalfWidth + .45f * 4, CarInfoTable.carinfo[m_type].fHalfLength + .45f * 4);
        fWheelHeight = CarInfoTable.carinfo[m_type].fWheelHeight;
        fWheelFront = CarInfoTable.carinfo[m_type].fWheelFront;
        fWheelBack = CarInfoTable.carinfo[m_type].fWheelBack;
        fWheelWidthRatio = CarInfoTable.carinfo[m_type].fWheelWidthRatio;

        fAngularDistance = 0.f;
        iRoad = 7;
        // 57.3 is roughly degrees per radian, divided by fWheelHeight, so a smaller wheel height
        // gives a faster wheel spin.
        fAngularVelocity = 57.3f / fWheelHeight;

        v.x = 0.0f;
        v.y = 0.0f;

        fTravelTime = 0.f;
        fRandomX = 0.f;
        fRandomY = 0.f;

        m_pitch = CarInfoTable.carinfo[m_type].fPitch;
        m_eye = CarInfoTable.carinfo[m_type].fEye;
        m_eyeheight = CarInfoTable.carinfo[m_type].fEyeHeight;
        bBrake = true;
        // Places the eye point m_pitch behind the car center along its heading; angle 0 with pitch
        // 1 puts it one unit toward -x. It has to follow the m_pitch assignment above.
        m_x = rec.position.x - m_pitch * AngleMath.cosDeg(rec.angle);
        m_y = rec.position.y + m_pitch * AngleMath.sinDeg(rec.angle);
    }

    /**
     * Only position and angle change; sizes, velocity and wheel state stay as they were.
     */
    public void setPos(float x, float y, float angle) {
        rec.angle = angle;
        rec.position.x = x;
        rec.position.y = y;
        recFat.angle = angle;
        recFat.position.x = x;
        recFat.position.y = y;
    }
}
