/*
 * Builds two fixed tables of mission settings: a 1500-entry career list and a 22-by-50 lab grid
 * with one row per car. Init fills both from a Random that is reseeded with the same constant
 * before each pass, so the tables come out identical on every run as long as the draws stay in the
 * same order. Career stages mix formula-driven early entries, random later ones and hand-set
 * overrides applied at the end. Lab rows take their base strength from CarInfoTable.carinfo, so
 * that table has to be filled before Init is called.
 */
package com.rennevel.pro;

import com.rennevel.pro.tool.MissionData;

import java.util.Random;

class CareerTable {

    public static final MissionData[] careerinfo = new MissionData[1500];
    public static final int DEF_MAX_CAREER = 1500;
    /**
     * First index is the car row (0..21, matching the CarInfoTable.carinfo entry read for it),
     * second the lab stage.
     */
    public static final MissionData[][] labinfo = new MissionData[22][50];
    public static final int DEF_MAX_LAB_STAGE = 50;
    public static final Random rand = new Random();


    static void Init() {

        // With a fixed seed, every nextInt call below returns the same value on each run; adding
        // or removing a draw shifts every later stage.
        rand.setSeed(20151130);

        int i, j;
        // These carry over between iterations: later stages compute type, map and PR from the
        // previous stage's value.
        int iCCType = 1;
        int iCCMapID = 0;
        int iSeed = 0;
        int iPR = 1600;

        for (i = 0; i < DEF_MAX_CAREER; i++) {
            careerinfo[i] = new MissionData();

            // For the first 60 stages the type follows a formula, e.g. i=0 gives (0+6)%9=6; after
            // that it advances 1..8 steps modulo 18, so two stages in a row never share a type.
            if (i < 20) iCCType = (i + 6) % 9;
            else if (i < 40) iCCType = (i + 2) % 14;
            else if (i < 60) iCCType = (i + 9) % 18;
            else iCCType = (iCCType + rand.nextInt(8) + 1) % 18;

            // Stages below 60 always get -1, and because of short-circuiting they make no draw
            // here; later stages get -1 on a one-in-three draw, else a value 0..9999.
            if (i < 60 || rand.nextInt(3) == 1) iSeed = -1;
            else iSeed = rand.nextInt(10000);

            // The first 72 stages use each of the 24 maps three times in order (i=0..2 map 0,
            // i=3..5 map 1); afterwards the map moves on by 3..20 modulo 24, so it never repeats
            // the previous one.
            if (i < 72) iCCMapID = (i / 3) % 24;
            else iCCMapID = (iCCMapID + rand.nextInt(18) + 3) % 24;

            // The PR step shrinks as stages go on: +10 for the first 20 (1610 at i=0), then 6, 5,
            // 4, 2 and finally 1.
            if (i < 20) iPR += 10;
            else if (i < 100) iPR += 6;
            else if (i < 200) iPR += 5;
            else if (i < 300) iPR += 4;
            else if (i < 1200) iPR += 2;
            else iPR += 1;

            // The i%20 ripple (0..19) is added only to the stored value, not carried into iPR.
            careerinfo[i].set(-1, iCCType, iSeed, iCCMapID, iPR + (i % 20));
        }

        // Reseeding restarts the same sequence for the lab grid, so lab draws don't depend on how
        // many draws the career loop made.
        rand.setSeed(20151130);

        for (i = 0; i < 22; i++) {
            // Weights the three base abilities 3:2:1 plus 60; abilities 10, 20, 30 give
            // 30+40+30+60=160, and each stage adds 20.
            int iBaseStrength = CarInfoTable.carinfo[i].iBaseAbility[0] * 3 + CarInfoTable.carinfo[i].iBaseAbility[1] * 2 + CarInfoTable.carinfo[i].iBaseAbility[2] + 60;

            for (j = 0; j < DEF_MAX_LAB_STAGE; j++) {
                labinfo[i][j] = new MissionData();

                // iCCType and iCCMapID continue from the career loop's last values rather than
                // restarting, so lab types still depend on that loop.
                iCCType = (iCCType + rand.nextInt(8) + 1) % 18;


                // The first 10 lab stages of each car get seed -1.
                if (j < 10) iSeed = -1;
                else iSeed = rand.nextInt(10000);

                iCCMapID = (iCCMapID + rand.nextInt(18) + 3) % 24;

                // Stages 9, 27 and 45 (j%18==9) use type 21; the type draw above still happens, so
                // the sequence is unchanged.
                labinfo[i][j].set(i, j % 18 == 9 ? 21 : iCCType, iSeed, iCCMapID, iBaseStrength + (j * 20));
            }
        }

        // Runs after generation and overwrites stages 40, 100, ..., 1240 as type 19 with sub-info
        // i (1..21) and road length 80+2i, e.g. stage 40 gets 82.
        for (i = 1; i < 22; i++) {
            careerinfo[60 * i - 20].iMissionType = 19;
            careerinfo[60 * i - 20].iMissionType2 = -1;
            careerinfo[60 * i - 20].iMissionSubInfo = i;
            careerinfo[60 * i - 20].iRoadLength = 80 + i * 2;
            careerinfo[60 * i - 20].fTimeLeft = 40.f;
        }

        // The first three stages get fixed types, road lengths and times in place of the generated
        // ones.
        careerinfo[0].iMissionType = 23;
        careerinfo[0].iRoadLength = 42;
        careerinfo[0].fTimeLeft = 72.f;

        careerinfo[1].iMissionType = 22;
        careerinfo[1].iRoadLength = 48;
        careerinfo[1].fTimeLeft = 80.f;

        careerinfo[2].iMissionType = 24;
        careerinfo[2].iRoadLength = 84;
        careerinfo[2].fTimeLeft = 85.f;

        // Applied last so they replace generated values; in each run of calls the second argument
        // steps up while the last drops by one per entry.
        careerinfo[20].setManual(20, 0, 70, 75);
        careerinfo[120].setManual(20, 1, 70, 74);
        careerinfo[200].setManual(20, 2, 70, 73);
        careerinfo[300].setManual(20, 3, 70, 72);
        careerinfo[380].setManual(20, 4, 70, 71);
        careerinfo[480].setManual(20, 5, 70, 70);

        careerinfo[560].setManual(20, 0, 70, 69);
        careerinfo[660].setManual(20, 1, 70, 68);
        careerinfo[740].setManual(20, 2, 70, 67);
        careerinfo[840].setManual(20, 3, 70, 66);
        careerinfo[920].setManual(20, 4, 70, 65);
        careerinfo[1020].setManual(20, 5, 70, 64);

        careerinfo[1100].setManual(20, 0, 70, 63);
        careerinfo[1200].setManual(20, 1, 70, 62);
        careerinfo[1280].setManual(20, 2, 70, 61);


        careerinfo[60].setManual(18, 0, 85, 61);
        careerinfo[140].setManual(18, 1, 87, 60);
        careerinfo[240].setManual(18, 2, 89, 59);
        careerinfo[320].setManual(18, 3, 89, 58);
        careerinfo[420].setManual(18, 4, 89, 57);
        careerinfo[500].setManual(18, 5, 89, 56);

        careerinfo[60 + 540].setManual(18, 0, 89, 55);
        careerinfo[140 + 540].setManual(18, 1, 89, 54);
        careerinfo[240 + 540].setManual(18, 2, 89, 53);
        careerinfo[320 + 540].setManual(18, 3, 89, 52);
        careerinfo[420 + 540].setManual(18, 4, 89, 51);
        careerinfo[500 + 540].setManual(18, 5, 89, 50);

        careerinfo[600 + 540].setManual(18, 0, 89, 49);
        careerinfo[680 + 540].setManual(18, 1, 89, 48);

        careerinfo[80].setManual(25, 0, 100, 54);
        careerinfo[180].setManual(25, 1, 100, 53);
        careerinfo[260].setManual(25, 2, 100, 52);
        careerinfo[360].setManual(25, 3, 100, 51);
        careerinfo[440].setManual(25, 4, 100, 50);
        careerinfo[540].setManual(25, 5, 100, 49);

        // These repeat earlier indices shifted by 540, but the second argument continues at 12..19
        // instead of restarting at 0.
        careerinfo[80 + 540].setManual(25, 12, 100, 48);
        careerinfo[180 + 540].setManual(25, 13, 100, 47);
        careerinfo[260 + 540].setManual(25, 14, 100, 46);
        careerinfo[360 + 540].setManual(25, 15, 100, 45);
        careerinfo[440 + 540].setManual(25, 16, 100, 44);
        careerinfo[540 + 540].setManual(25, 17, 100, 43);

        careerinfo[620 + 540].setManual(25, 18, 100, 42);
        careerinfo[720 + 540].setManual(25, 19, 100, 41);

    }
}
