/*
 * Mutable state for the garage view: scroll and drag, the selected car, tab and part, progress
 * values and animation timers, plus fixed three-entry ability and damage arrays.
 */
package com.rennevel.pro.tool;

public class GarageState {

    /**
     * These are the values for iTab, and the constructor starts on TAB_NORMAL.
     */
    public static final int TAB_NORMAL = 0;
    public static final int TAB_PART = 1;
    public static final int TAB_MAINTENANCE = 2;
    public static final int TAB_INSURANCE = 3;


    public float fInsurance;
    public float fManufacture;
    public float fScroll;
    public float fDrag;
    public int iCar;
    public int iTab;
    public float fPR;
    public float fRecycle;
    public float fUpgrade;
    public float fTimeInsurance;
    public float fCameraShift;
    public float fTimeAssemble;
    public float fTimeUpgrade;
    public float fTimeManufacture;

    public final float fAbility[];
    public final float fDamage[];

    public int iPart;
    public int iSelInven;

    public GarageState()
    {
        fScroll = -120.0f;
        fDrag = 0.0f;
        iCar = 0;
        iTab = TAB_NORMAL;
        iPart = 0;

        fPR = 0.0f;
        fRecycle = 0.0f;
        fInsurance = 0.0f;
        fUpgrade = 0.0f;
        fManufacture = 0.0f;

        fAbility = new float[3];
        fDamage = new float[3];

        // fCameraShift gets its starting 144 only through resetCamera, while iSelInven is never
        // set here and stays 0.
        resetCamera();
    }

    public void resetCamera()
    {
        fCameraShift = 144.0f;
        fTimeAssemble = 0.0f;
        fTimeUpgrade = 0.0f;
        fTimeManufacture = 0.0f;
        fTimeInsurance = 0.0f;
    }

}
