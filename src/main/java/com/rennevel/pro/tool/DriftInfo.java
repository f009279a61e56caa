/*
 * Plain public-field holder for fAngle, fV, fX and fY, with no behaviour.
 */
package com.rennevel.pro.tool;

public class DriftInfo {

    public float fAngle;
    public float fV;
    public float fX;
    public float fY;
}
