/*
 * Holds flags, counters and two strings; init resets everything but the strings, and update
 * advances fY only while bLive and fTime only while bMessaging.
 */
package com.rennevel.pro;

public class RaceState {
    public boolean bLive;
    public boolean bRewardMode;
    public boolean bCashItem;
    public boolean bMessaging;
    public float	fTime;			//	for messaging
    public float fY;
    public String str1, str2;

    public int iAmount;
    public boolean bWatched;

    public RaceState(){
        init();
    }

    public void init()
    {
        bLive = false;
        bRewardMode = false;
        bCashItem = false;
        bMessaging = false;
        bWatched = false;
        iAmount = 0;
        fTime = 0;
        fY = 0;
    }

    public void update(float fDT)
    {
        if (bLive) {
            // fY grows by 0.08 per unit of fDT.
            fY += fDT*0.08f;
        }
        if (bMessaging) {
            fTime += fDT;
        }
    }
}
