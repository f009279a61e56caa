/*
 * Holds one task's reward, target count, completion flag and progress; clear resets only the flag
 * and count, keeping reward and target.
 */
package com.rennevel.pro.tool;

public class Assignment {
    public int iReward = 2000;
    public boolean bReceived = false;
    public int iCountCompleted = 0;
    public int iCountToComplete = 10;
    public float fProgress = 0.f;

    public void clear() {
        bReceived = false;
        iCountCompleted = 0;
    }

}
