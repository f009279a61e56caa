/*
 * Keeps twelve assignments, one per ASSIGN_ constant, and sets each target count once in the
 * constructor. generate records the given time and clears every assignment's flag and completed
 * count, leaving targets and rewards as the constructor set them.
 */
package com.rennevel.pro.tool;

public class AssignmentManager {
    public static final int DEF_MAX_ASSIGNS = 12;
    /**
     * Indexed by the ASSIGN_ constants, so each one has to stay within 0..DEF_MAX_ASSIGNS-1.
     */
    public final Assignment[] assigns = new Assignment[DEF_MAX_ASSIGNS];
    public long lAssignGenTime;
    public static final int
            ASSIGN_DISTANCE = 0,
            ASSIGN_SUCCESS = 1,
            ASSIGN_DRIFT = 2,
            ASSIGN_WIN = 3,
            ASSIGN_COIN = 4,
            ASSIGN_PARTS = 5,
            ASSIGN_CAREER = 6,
            ASSIGN_LAB = 7,
            ASSIGN_TOPRACE = 8,
            ASSIGN_FUEL = 9,
            ASSIGN_PERFECTTURN = 10,
            ASSIGN_ASSIGNS = 11;

    public AssignmentManager() {
        for (int i = 0; i < DEF_MAX_ASSIGNS; i++) {
            assigns[i] = new Assignment();
        }
        assigns[ASSIGN_DISTANCE].iCountToComplete = 20000;
        assigns[ASSIGN_SUCCESS].iCountToComplete = 15;
        assigns[ASSIGN_DRIFT].iCountToComplete = 900;
        assigns[ASSIGN_WIN].iCountToComplete = 5;
        assigns[ASSIGN_COIN].iCountToComplete = 100;
        assigns[ASSIGN_PARTS].iCountToComplete = 2;
        assigns[ASSIGN_CAREER].iCountToComplete = 5;
        assigns[ASSIGN_LAB].iCountToComplete = 5;
        assigns[ASSIGN_TOPRACE].iCountToComplete = 1;
        assigns[ASSIGN_FUEL].iCountToComplete = 20;
        assigns[ASSIGN_PERFECTTURN].iCountToComplete = 50;

        // This entry keeps the default target of 10 but gets reward -10; every other entry keeps
        // the default 2000.
        assigns[ASSIGN_ASSIGNS].iCountToComplete = 10;
        assigns[ASSIGN_ASSIGNS].iReward = -10;
    }

    /**
     * Does not touch iReward, iCountToComplete or fProgress.
     */
    public void generate(long time) {
        lAssignGenTime = time;

        for (int i = 0; i < DEF_MAX_ASSIGNS; i++) {
            assigns[i].clear();
        }
    }

}
