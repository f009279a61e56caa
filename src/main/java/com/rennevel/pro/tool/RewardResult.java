/*
 * Collects the rewards of one result: up to 14 typed entries with a running count and total, four
 * gift items, and flags for gift, box and progress display. clear snapshots the player's
 * experience and rating from the save game before a new batch. insertReward then appends entries
 * in arrival order.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.GameActivity;
import com.rennevel.pro.RewardItem2;

public class RewardResult {

    /**
     * These type codes go into RewardEntry.iType; there are 14, matching the slot count, but slots
     * fill in order and are not indexed by type.
     */
    public static final int REWARD_TYPE_VICTORY = 0;
    public static final int REWARD_TYPE_NEWRECORD = 1;
    public static final int REWARD_TYPE_TIME = 2;
    public static final int REWARD_TYPE_TAXIFARE = 3;
    public static final int REWARD_TYPE_DISTANCE = 4;
    public static final int REWARD_TYPE_DRIFT = 5;
    public static final int REWARD_TYPE_COIN = 6;
    public static final int REWARD_TYPE_NEARMISS = 7;
    public static final int REWARD_TYPE_LEFTWATER = 8;
    public static final int REWARD_TYPE_BLINKER = 9;
    public static final int REWARD_TYPE_PERFECTTURN = 10;
    public static final int REWARD_TYPE_NEWMAXSPEED = 11;
    public static final int REWARD_TYPE_ACCIDENT = 12;
    public static final int REWARD_TYPE_SPEEDING = 13;

    public int iResult;
    public int iStartExp;
    public int iStartRating;
    public boolean bShowingGift;
    public boolean bShowingGiftChapter;
    public boolean bRewardBox;
    public boolean bRewardBoxChapter;
    public boolean bProgressNext;
    public int iStar;
    public int iLength;
    public int iTotalEarnings;

    public final RewardEntry rewards[];
    public final RewardItem2 gifts[];

    public RewardResult()
    {
        bShowingGift = false;
        bShowingGiftChapter = false;
        bRewardBox = false;
        bRewardBoxChapter = false;
        bProgressNext = false;
        iStar = 0;
        iLength = 0;
        iTotalEarnings = 0;

        rewards = new RewardEntry[14];
        gifts = new RewardItem2[4];

        for (int i = 0; i < 14; i++)
            rewards[i] = new RewardEntry();

        for (int i = 0; i < 4; i++)
            gifts[i] = new RewardItem2();
    }

    public void clear()
    {
        bShowingGift = false;
        bShowingGiftChapter = false;
        bRewardBox = false;
        bRewardBoxChapter = false;
        bProgressNext = false;
        iStar = 0;
        iLength = 0;
        iTotalEarnings = 0;

        // GameActivity.mSaveGame must already be loaded here; the constructor skips this step, so
        // iStartExp and iStartRating stay 0 until clear runs.
        iStartExp = GameActivity.mSaveGame.iExp;
        iStartRating = GameActivity.mSaveGame.rating();

        for (int i = 0; i < 14; i++)
            rewards[i].clear();
        for (int i = 0; i < 4; i++)
            gifts[i].clear();
    }

    public void insertReward(int iType, int iRecord, int iReward)
    {
        // Records below 1 are dropped even when iReward is positive, so insertReward(6, 0, 50)
        // changes nothing.
        if (iRecord < 1)
            return;

        // fill the first free slot
        for (int i = 0; i < 14; i++)
            if (rewards[i].iType < 0)
            {
                // After clear, insertReward(6, 3, 50) fills slot 0, giving iLength 1 and a total
                // of 50, and a second type-6 call takes slot 1. Once all 14 slots are used, a
                // further reward is lost and the totals stay unchanged.
                iLength++;
                rewards[i].iType = iType;
                rewards[i].iRecord = iRecord;
                rewards[i].iReward = iReward;

                iTotalEarnings += iReward;
                break;
            }
    }

}
