/*
 * Tracks the scroll of the top-races list and counts the leading filled entries of
 * GameAssets.gpTopRaces. init also resets the scroll, while refreshMaxIndex only recounts.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.GameAssets;

public class RaceListScroll {
    public float fScroll= 0.0f, fDrag= 0.0f;

    public int maxindex;
    public boolean bLeaderboardMode= false;

    public void init() {
        this.fScroll= 0.0f;
        this.fDrag= 0.0f;

        maxindex= 0;
        // maxindex is the index of the first null, so it is 3 if slots 0-2 are set, or 100 if none
        // is null. Entries after a gap are not counted.
        for (int i= 0;i < 100;i++)
            if (GameAssets.gpTopRaces[i]==null) {
                maxindex= i;
                break;
            } else {
                maxindex= 100;
            }
    }

    public void refreshMaxIndex() {
        for (int i= 0;i < 100;i++)
            if (GameAssets.gpTopRaces[i]==null) {
                maxindex= i;
                break;
            } else {
                maxindex= 100;
            }
    }
}
