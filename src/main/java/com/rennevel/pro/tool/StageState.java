/*
 * Scroll and drag for a car list and a stage list, with current and selected indices; both
 * selections start at -1 and fScroll at -124.
 */
package com.rennevel.pro.tool;

public class StageState {

    public float fScroll;
    public float fScrollStage;
    public float fDrag;
    public float fDragStage;

    public int iCar;
    public int iSelCar;
    public int iStage;
    public int iSelStage;

    public StageState()
    {
        fScroll = -124.0f;
        fScrollStage = 0.0f;
        fDrag = 0.0f;
        fDragStage = 0.0f;
        iCar = 0;
        iSelCar = -1;
        iStage = 0;
        iSelStage = -1;
    }
}
