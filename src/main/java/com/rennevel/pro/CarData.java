/*
 * Keeps one car's progress (stage, six rows of part codes, damage, insurance and race records) and
 * turns slot 0 of each part row into three ability scores. calculateAbility rebuilds iAbility from
 * the CarInfoTable base values, the stage and the part codes. iGetTotalAbility recomputes before
 * weighting, but iGetDamage reads iAbility as it stands, so a recompute must come first for
 * current values. All arrays are final, so clear and fullset change them in place.
 */
package com.rennevel.pro;

class CarData {

    public boolean bNeedRenewInsurance;

    public boolean bUpgradable;

    public final boolean[] bUpgradablePart;

    public float fRecordRank;

    public final int[] iAbility;

    public int iCarID;

    public int iCouponParts;

    public int iCouponStage;

    public final int[] iDamage;

    public int iInsurance;

    /**
     * Only slot 0 of each row feeds the ability sums and bHasCar; row i counts toward ability i /
     * 2.
     */
    public final int[][] iParts;

    public int iRecord;

    public int iRecordPR;

    public int iRecordRank;

    public final int[] iRecords;

    public int iStage;

    CarData(int iCarID) {
        this.iCarID = iCarID;
        this.iCouponParts = 0;
        this.iCouponStage = 0;
        this.iStage = 0;
        this.iInsurance = 0;
        this.iRecord = 0;
        this.iRecordPR = 0;
        this.iRecordRank = 0;
        this.bUpgradable = false;
        this.bNeedRenewInsurance = false;
        this.iAbility = new int[3];
        this.iDamage = new int[3];
        // Six part rows of nine slots, all zeros.
        this.iParts = new int[6][9];
        this.bUpgradablePart = new boolean[6];
        this.iRecords = new int[16];
    }

    /**
     * fullset always makes this true.
     */
    public boolean bHasCar() {
        return this.iStage > 0 && this.iParts[0][0] > 0 && this.iParts[1][0] > 0 && this.iParts[2][0] > 0 && this.iParts[3][0] > 0 && this.iParts[4][0] > 0 && this.iParts[5][0] > 0;
    }

    /**
     * Needs CarInfoTable.Init to have run and iCarID in 0 to 23, because it indexes carinfo
     * directly. Example: row 3 holding 1205 adds 1205 % 100 = 5 to ability 1 (3 / 2). Being at
     * least 1000, it also adds 1205 / 1000 = 1 to ability 1.
     */
    public void calculateAbility() {
        for (int i = 0; i < 3; i++) {
            this.iAbility[i] = CarInfoTable.carinfo[this.iCarID].iBaseAbility[i] + (this.iStage * 5);
        }
        for (int i = 0; i < 6; i++) {
            int slot = i / 2;
            this.iAbility[slot] = this.iAbility[slot] + (this.iParts[i][0] % 100);
        }
        // bonus digits: ten-thousands go to ability 0, thousands to 1, hundreds to 2
        for (int i = 0; i < 6; i++) {
            if (this.iParts[i][0] >= 10000) {
                this.iAbility[0] = this.iAbility[0] + (this.iParts[i][0] / 10000);
            } else if (this.iParts[i][0] >= 1000) {
                this.iAbility[1] = this.iAbility[1] + (this.iParts[i][0] / 1000);
            } else if (this.iParts[i][0] >= 100) {
                this.iAbility[2] = this.iAbility[2] + (this.iParts[i][0] / 100);
            }
        }
    }

    /**
     * Keeps iCarID, iRecordRank, fRecordRank and the last iAbility values.
     */
    public void clear() {
        this.iStage = 0;
        this.iCouponParts = 0;
        this.iCouponStage = 0;
        this.iInsurance = 0;
        this.iRecord = 0;
        this.iRecordPR = 0;
        this.bUpgradable = false;
        this.bNeedRenewInsurance = false;
        for (int i = 0; i < 3; i++) {
            this.iDamage[i] = 0;
        }
        for (int part = 0; part < 6; part++) {
            this.bUpgradablePart[part] = false;
            for (int slot = 0; slot < 9; slot++) {
                this.iParts[part][slot] = 0;
            }
        }
        for (int i = 0; i < 16; i++) {
            this.iRecords[i] = 0;
        }
    }

    /**
     * Only raises values, never lowers them; 20 carries no bonus digit because it is below 100.
     */
    public void fullset() {
        if (this.iStage < 1) {
            this.iStage = 1;
        }
        if (this.iParts[0][0] < 20) {
            this.iParts[0][0] = 20;
        }
        if (this.iParts[1][0] < 20) {
            this.iParts[1][0] = 20;
        }
        if (this.iParts[2][0] < 20) {
            this.iParts[2][0] = 20;
        }
        if (this.iParts[3][0] < 20) {
            this.iParts[3][0] = 20;
        }
        if (this.iParts[4][0] < 20) {
            this.iParts[4][0] = 20;
        }
        if (this.iParts[5][0] < 20) {
            this.iParts[5][0] = 20;
        }
    }

    /**
     * Gives one slot's share of one ability by the same rule calculateAbility applies to slot 0.
     * The last two digits count only when the row maps to that ability, and the bonus goes to
     * exactly one ability by magnitude. Example: 20345 in row 0 gives ability 0 45 + 2 = 47 and
     * abilities 1 and 2 nothing.
     */
    public int iGetAbility(int ability, int part, int slot) {
        int value = this.iParts[part][slot];
        int partAbility = part / 2;
        int result = 0;
        if (partAbility == ability) {
            result = 0 + (value % 100);
        }
        switch (ability) {
            case 0:
                return value >= 10000 ? result + (value / 10000) : result;
            case 1:
                return (1000 > value || 10000 <= value) ? result : result + (value / 1000);
            case 2:
                return (100 > value || 1000 <= value) ? result : result + (value / 100);
            default:
                return result;
        }
    }

    /**
     * Only damage above 800 counts, capped at 200 over, weighted 3, 2, 1 by ability index with
     * integer division. Example: iDamage[0] 950 with iAbility[0] 60 gives 3 * 150 * 60 / 1000 =
     * 27.
     */
    public int iGetDamage() {
        int total = 0;
        for (int i = 0; i < 3; i++) {
            if (this.iDamage[i] > 800) {
                int excess = this.iDamage[i] - 800;
                if (excess > 200) {
                    excess = 200;
                }
                total += ((3 - i) * excess * this.iAbility[i]) / 1000;
            }
        }
        return total;
    }

    /**
     * Example: abilities 50, 40, 30 give 150 + 80 + 30 = 260.
     */
    public int iGetTotalAbility() {
        calculateAbility();
        return this.iAbility[0] * 3 + (this.iAbility[1] * 2) + this.iAbility[2];
    }
}
