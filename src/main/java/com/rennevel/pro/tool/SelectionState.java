/*
 * Mode, selected index and scroll/drag values; iSel starts at -1 and the rest at zero.
 */
package com.rennevel.pro.tool;

public class SelectionState {

    public int iMode;
    public int iSel;

    public float fScroll;
    public float fDrag;

    public SelectionState()
    {
        iMode = 0;
        iSel = -1;
        fScroll = 0.0f;
        fDrag = 0.0f;
    }


}
