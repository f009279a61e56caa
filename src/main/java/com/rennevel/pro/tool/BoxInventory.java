/*
 * Manages four treasure-box slots that move from empty to waiting, opening and opened. insertBox
 * fills the first empty slot, startOpen moves one waiting box to opening and stamps its start
 * time, and openBox later checks whether that box's duration, looked up in iDuration by box type,
 * has passed. The constructor leaves all durations at zero, so clear has to run before openBox
 * gives meaningful waits.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.RewardItem2;

public class BoxInventory {
    /**
     * Opening time per box type, indexed by iType; clear sets 900, 1800 and 3600 in the same units
     * as the elapsed times passed in.
     */
    public final int[] iDuration;
    public final TreasureBox[] boxes;

    public BoxInventory() {
        iDuration = new int[3];
        boxes = new TreasureBox[4];
        for (int i = 0; i < 4; i++) {
            boxes[i] = new TreasureBox();
        }
    }

    public boolean bExistEmptySlot() {
        for (int i = 0; i < 4; i++) {
            if (boxes[i].iState == TreasureBox.DEF_EGGSTAGE_EMPTY) return true;
        }
        return false;
    }

    public void clear() {
        iDuration[0] = 900;
        iDuration[1] = 1800;
        iDuration[2] = 3600;
        for (int i = 0; i < 4; i++) {
            boxes[i].clear();
        }
    }

    /**
     * If all four slots are taken, the box is dropped without any signal.
     */
    public void insertBox(int iDestinyBox) {
        for (int i = 0; i < 4; i++) {
            // state 0: empty slot, state 1: box waiting to be opened
            if (boxes[i].iState == TreasureBox.DEF_EGGSTAGE_EMPTY) {
                boxes[i].iState = TreasureBox.DEF_EGGSTAGE_WAITING;
                boxes[i].iType = iDestinyBox;
                return;
            }
        }
    }

    /**
     * Only the first opening slot is checked; it returns true once, on the call that marks it
     * opened, and false afterwards.
     */
    public boolean openBox(long lElapsedTime) {
        for (int i = 0; i < 4; i++) {
            // state 2: opening, state 3: opened
            if (boxes[i].iState == TreasureBox.DEF_EGGSTAGE_OPENING) {
                // If the clock reads earlier than the stored start, the start is moved back to
                // now, so the wait never exceeds the full duration.
                if (boxes[i].lStartTime > lElapsedTime)
                    boxes[i].lStartTime = lElapsedTime;
                // Start 100 with duration 900 opens once elapsed passes 1000; exactly 1000 still
                // counts as opening.
                if (lElapsedTime > boxes[i].lStartTime + iDuration[boxes[i].iType]) {
                    boxes[i].iState = TreasureBox.DEF_EGGSTAGE_OPENED;
                    // box opened
                    return true;
                } else {
                    // box opening!!
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Fails on an index outside 0..3, when another box is already opening, when the slot isn't
     * waiting, or when the type is none of the three box kinds.
     */
    public boolean startOpen(int i, long lElapsedTime) {
        if (i < 0) return false;
        if (i > 3) return false;
        for (int j = 0; j < 4; j++) {
            if (j == i) continue;
            if (boxes[j].iState == TreasureBox.DEF_EGGSTAGE_OPENING) return false;
            // 1 box at a time
        }
        if (boxes[i].iState != TreasureBox.DEF_EGGSTAGE_WAITING) return false;

        switch (boxes[i].iType) {
            case RewardItem2.CASE_BOX_NORMAL:
            case RewardItem2.CASE_BOX_RECYCLE:
            case RewardItem2.CASE_BOX_PREMIUM:
                break;
            default:
                return false;
        }
        boxes[i].lStartTime = lElapsedTime;
        boxes[i].iState = TreasureBox.DEF_EGGSTAGE_OPENING;
        return true;
    }
}
