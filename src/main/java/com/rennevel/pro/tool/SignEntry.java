/*
 * A single floating score sign. clear hides it and zeroes its amount and offset, but keeps its
 * type and life time.
 */
package com.rennevel.pro.tool;

public class SignEntry {
    public boolean bVisible= false;
    public float fLiveTime, fShiftY;
    public int iType, iAmount= 0;

    public void clear() {
        bVisible= false;
        iAmount= 0;
        fShiftY= 0;
    }
}
