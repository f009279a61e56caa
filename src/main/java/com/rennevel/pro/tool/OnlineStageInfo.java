/*
 * Holds car, mission, map and sky ids, a road length, and a random source with a seed field.
 */
package com.rennevel.pro.tool;

import java.util.Random;

public class OnlineStageInfo {

    public int iCarClassic;
    public int iMission;
    public int iMissionLast;
    public int iMission2;
    public int iMissionSubInfo;
    public int iMapID;
    public int iMapIDLast;
    public int iMapIDLLast;
    public int iRoadLength;
    public int iSky;


    public final Random rand;
    public int iRandomSeed;

    public OnlineStageInfo()
    {
        // rand is created unseeded here, and iRandomSeed is left at 0.
        rand = new Random();

        iCarClassic = 0;
        // -1 is the starting value for the mission ids and the earlier-map ids, while iMapID
        // starts at 0.
        iMission = -1;
        iMissionLast = -1;
        iMission2 = -1;
        iMissionSubInfo = 0;
        iMapID = 0;
        iMapIDLast = -1;
        iMapIDLLast = -1;
        iRoadLength = 100;
        iSky = 0;
    }
};
