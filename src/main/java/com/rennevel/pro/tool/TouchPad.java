/*
 * Describes one on-screen control: its kind from the MEPT_ constants, position, size and touch
 * state. setPad sets the kind, size and position, copying the position into rx and ry as well, and
 * leaves the touch flags as they were.
 */
package com.rennevel.pro.tool;

public class TouchPad {


    public static final int MEPT_NONE = 0;
    public static final int MEPT_ANALOG = 1;    // analog event
    public static final int MEPT_BUTTON = 2;    // button event
    public static final int MEPT_CLICK = 3;     // click event
    public static final int MEPT_GEAR = 4;      // selector event

    public float x, y, cx, cy;
    public float szx, szy, v, Angle, AngleLast, rx, ry;
    public float cpx, cpy;
    public boolean isOn = false;
    public boolean isVisible, isActive = false, isClicked = false;
    public int Type = MEPT_NONE;

    public void setPad(int type, float fx, float fy, float fszx, float fszy) {
        Type = type;
        x = fx;
        y = fy;
        rx = fx;
        ry = fy;
        szx = fszx;
        szy = fszy;
    }

}
