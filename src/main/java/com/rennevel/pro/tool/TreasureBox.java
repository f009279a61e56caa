/*
 * Slot with a state taken from the DEF_EGGSTAGE constants, a type and a start time; both the
 * constructor and clear reset it to empty, type -1 and time 0.
 */
package com.rennevel.pro.tool;

public class TreasureBox {

    public static final int DEF_EGGSTAGE_EMPTY = 0;
    public static final int DEF_EGGSTAGE_WAITING = 1;
    public static final int DEF_EGGSTAGE_OPENING = 2;
    public static final int DEF_EGGSTAGE_OPENED = 3;

    public int iState;
    public int iType;
    public long lStartTime;

    public TreasureBox()
    {
        clear();
    }

    public void clear()
    {
        iState = DEF_EGGSTAGE_EMPTY;
        iType = -1;
        lStartTime = 0;
    }

}
