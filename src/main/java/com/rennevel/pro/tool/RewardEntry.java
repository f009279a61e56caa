/*
 * One reward line; an iType of -1 marks the slot as free for RewardResult.insertReward.
 */
package com.rennevel.pro.tool;

public class RewardEntry {

    public int iType;
    public int iRecord;
    public int iReward;

    public RewardEntry()
    {
        clear();
    }

    public void clear()
    {
        iType = -1;
        iRecord = 0;
        iReward = 0;
    }
}
