/*
 * Holds car-selection screen data: 22 car slots, scroll, drag and chosen car.
 */
package com.rennevel.pro.tool;

public class CarSelectState {
    public final int[] iCars = new int[22];
    public float fScroll = -110.f;
    public float fDrag = 0.f;
    public int iSelCar = 0;
    public int iCarLength;
    public int iStage;
}
