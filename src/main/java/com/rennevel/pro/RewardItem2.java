/*
 * Rolls one random reward and stores it as a type, car index, part slot, ability value and
 * quantity, beside display flags and a market price. generate calls generateItem, which picks a
 * type per reward case with weighted dice from the shared GameActivity.rand. It reads the player's
 * save (experience, gold, fuel, tickets, owned cars, part slots) to swap in other types, then
 * picks a car index and fills the fields for that type. generate rejects stage coupons for unowned
 * cars or cars past their stage limit, and parts whose slot 8 is set, and rolls again. clear and
 * copy reset or transfer state between instances.
 */
package com.rennevel.pro;

public class RewardItem2 {
    public boolean bVisible;
    public boolean bReceived;
    public boolean bOpened;
    public float fOpenTime;
    public int iRewardCase;

    public int iType = TYPE_FUEL;
    public int iCar = 0;
    public int iPart = 0;
    public int iAbility = 0;
    public int iQuantity = 0;
    public int iPrice = 0;   // for market goods

    public static final int TYPE_FUEL 		=	0;
    public static final int TYPE_GOLD 		=	1;
    public static final int TYPE_COUPONSTAGE=	2;
    public static final int TYPE_COUPONPARTS=	3;
    public static final int TYPE_RUBY 		=	4;
    public static final int TYPE_TOPRACE 	=	5;
    public static final int TYPE_PARTS 		=	6;

    public static final int CASE_BOX_NORMAL		=	0;
    public static final int CASE_BOX_RECYCLE	=	1;
    public static final int CASE_BOX_PREMIUM	=	2;
    public static final int CASE_CHAPTER_CAREER	=	3;
    public static final int CASE_CHAPTER_LAB	=	4;
    public static final int CASE_CAREER			=	6;
    public static final int CASE_LAB			=	7;
    public static final int CASE_MARKET_COUPON	=	8;
    public static final int CASE_CHAMPIONSHIP	=	9;
    public static final int CASE_REPLAY			=	5;

    // Weighted dice: results closer to iMin are more likely.
    private int iDice(int iMin, int iMax){
        int iCount = 0;

        // Without a generator, or for an empty or reversed range, the lower bound is returned.
        if (GameActivity.rand == null)	return iMin;

        if (iMin >= iMax) {
            return iMin;
        }
        // Value iMax-i+1 gets weight i+1, so iMin is heaviest. Example iDice(0,2): weights 2, 3
        // and 4 sum to 9; iRand 1-2 gives 2, 3-5 gives 1 and 6-9 gives 0, so 0, 1 and 2 come with
        // chances 4/9, 3/9 and 2/9.
        for (int i=1; i<=(iMax - iMin + 1); ++ i)
        {
            iCount += i + 1;
        }
        int iRand = GameActivity.rand.nextInt(iCount) + 1;
        iCount = 0;
        for (int i=1; i<=(iMax - iMin + 1); ++ i) {
            iCount += i + 1;
            if (iRand <= iCount) {
                return iMax - i + 1;
            }
        }
        return iMin;
    }


    // Harmonic-weighted dice: results closer to iMin are more likely.
    private int fDice(int iMin, int iMax){
        float fCount = 0;

        if (GameActivity.rand == null)	return iMin;

        if (iMin >= iMax) {
            return iMin;
        }
        // Value iMin+i-1 gets weight 1/i. Example fDice(0,2): weights 1, 0.5 and 0.333 sum to
        // about 1.833, so 0, 1 and 2 come with chances near 0.55, 0.27 and 0.18.
        for (int i=1; i<=(iMax - iMin + 1); ++ i)
        {
            fCount += 1.0f /i;
        }
        float fRand = GameActivity.rand.nextFloat() * fCount;
        fCount = 0;
        for (int i=1; i<=(iMax - iMin + 1); ++ i) {
            fCount += 1.0f/i;
            if (fRand < fCount) {
                return iMin + i - 1;
            }
        }
        // Reached only if rounding makes fRand equal the total.
        return iMax;
    }

    /**
     * Works in three stages: choose iType from iRewardCase, choose this.iCar from the iCar
     * argument or the owned cars, then fill iPart, iAbility and iQuantity for that type. The
     * parameter shadows the field, so plain iCar is the argument and this.iCar the field.
     */
    private void generateItem(int iRewardCase, int iCar)		//-1 : all cars
    {
        this.iRewardCase = iRewardCase;

        if (iRewardCase == CASE_CHAPTER_LAB || iRewardCase == CASE_CHAPTER_CAREER)
        {
            // Uniform over 0-2: 1 gives parts, 2 ruby and 0 gold.
            int iRand = GameActivity.rand.nextInt(3);
            if (iRand == 1) iType = TYPE_PARTS;
            else if (iRand == 2) iType = TYPE_RUBY;
            else iType = TYPE_GOLD;
        }
        else if (iRewardCase == CASE_BOX_PREMIUM){
            iType = TYPE_PARTS;
        }
        else if (iRewardCase == CASE_BOX_NORMAL) {
            // With iDice(0,2) odds: 4/9 stage coupon, 3/9 parts coupon, and 2/9 top race, which
            // falls back to a parts coupon unless iExp is above 600.
            int iRand = iDice(0, 2);
            if (iRand == 2 && GameActivity.mSaveGame.iExp > 600) {
                iType = TYPE_TOPRACE;
            }
            else if (iRand == 1 || iRand == 2) {
                iType = TYPE_COUPONPARTS;
            }
            else {
                iType = TYPE_COUPONSTAGE;
            }
        }
        else if (iRewardCase == CASE_BOX_RECYCLE) {
            // The roll is used directly as a TYPE_ value, since TYPE_FUEL to TYPE_PARTS are 0 to
            // 6, so fuel is likeliest and parts rarest. The checks below swap out gold above 50000
            // gold, top race below 600 experience, and fuel above 2 fuel.
            iType = iDice(0, 6);
            if (iType == TYPE_GOLD && GameActivity.mSaveGame.gold() > 50000) {
                iType = TYPE_COUPONPARTS;
            }
            if (iType == TYPE_TOPRACE && GameActivity.mSaveGame.iExp < 600) {
                iType = TYPE_COUPONPARTS;
            }
            if (iType == TYPE_FUEL && GameActivity.mSaveGame.fuel() > 2) {
                if (GameActivity.mSaveGame.gold() < 10000)
                    iType = TYPE_GOLD;
                else
                    iType = TYPE_COUPONPARTS;
            }
        }
        else {
            if (iRewardCase == CASE_CHAMPIONSHIP){
                iType = TYPE_GOLD;
                this.iCar = 0;
                iPart = 0;
                // Uses the argument, not the field: iCar 2 gives 2000 and the default -1 gives
                // 500. Returning here skips the ticket cap, car choice and type switch, so
                // iAbility keeps its previous value.
                iQuantity = 1000 + iCar * 500;
                return;
            }
            if (iRewardCase == CASE_CAREER || iRewardCase == CASE_LAB) {
                {
                    // iDice(0,4) weights 0 to 4 as 6, 5, 4, 3 and 2 out of 20, so stage coupons
                    // come 6/20 of the time and the top-race branch 2/20.
                    int iRand = iDice(0, 4);
                    if (iRand == 1) {
                        iType = TYPE_COUPONPARTS;
                    }
                    else if (iRand == 2) {
                        iType = TYPE_GOLD;
                    }
                    else if (iRand == 3) {
                        if (GameActivity.mSaveGame.fuel() < 3)
                            iType = TYPE_FUEL;
                        else if (GameActivity.mSaveGame.gold() < 10000)
                            iType = TYPE_GOLD;
                        else
                            iType = TYPE_COUPONPARTS;
                    }
                    else if (iRand == 4) {
                        if (GameActivity.mSaveGame.iExp > 600 && GameActivity.mSaveGame.iTicketTopRace < 5)
                            iType = TYPE_TOPRACE;
                        else if (GameActivity.mSaveGame.gold() < 10000)
                            iType = TYPE_GOLD;
                        else
                            iType = TYPE_COUPONPARTS;
                    }
                    else {
                        iType = TYPE_COUPONSTAGE;
                    }
                }
            }
            else {
                if (iRewardCase == CASE_MARKET_COUPON){
                    // Uniform roll; a 2 gives top race only with over 600 experience and fewer
                    // than 7 tickets, and a parts coupon otherwise.
                    int iRand = GameActivity.rand.nextInt(3);
                    if (iRand == 2 && GameActivity.mSaveGame.iExp > 600
                            && GameActivity.mSaveGame.iTicketTopRace < 7) {
                        iType = TYPE_TOPRACE;
                    }
                    else if (iRand == 1
                            || (iRand == 2 )) {
                        iType = TYPE_COUPONPARTS;
                    }
                    else {
                        iType = TYPE_COUPONSTAGE;
                    }

                }
                else if (iRewardCase == CASE_REPLAY)
                {
                    // Same odds as the career roll, but 1 means gold and 4 a parts coupon.
                    int iRand = iDice(0, 4);
                    if (iRand == 1) {
                        iType = TYPE_GOLD;
                    }
                    else if (iRand == 2) {
                        if (GameActivity.mSaveGame.fuel() < 3)
                            iType = TYPE_FUEL;
                        else if (GameActivity.mSaveGame.gold() < 10000)
                            iType = TYPE_GOLD;
                        else
                            iType = TYPE_COUPONPARTS;
                    }
                    else if (iRand == 3) {
                        if (GameActivity.mSaveGame.iExp > 600 && GameActivity.mSaveGame.iTicketTopRace < 5)
                            iType = TYPE_TOPRACE;
                        else if (GameActivity.mSaveGame.gold() < 10000)
                            iType = TYPE_GOLD;
                        else
                            iType = TYPE_COUPONPARTS;
                    }
                    else if (iRand == 4) {
                        iType = TYPE_COUPONPARTS;
                    }
                    else {
                        iType = TYPE_COUPONSTAGE;
                    }
                }
                else {
                    // Reached by any case not matched above; iDice(0,3) weights 0 to 3 as 5, 4, 3
                    // and 2 out of 14, so fuel comes 2/14 of the time.
                    int iRand = iDice(0, 3);
                    if (iRand == 1) {
                        iType = TYPE_COUPONPARTS;
                    }
                    else if (iRand == 2) {
                        iType = TYPE_GOLD;
                    }
                    else if (iRand == 3) {
                        iType = TYPE_FUEL;
                    }
                    else {
                        iType = TYPE_COUPONSTAGE;
                    }
                }
            }
        }
        // Applies to every case that reaches here, including top race from the recycle roll.
        if (iType == TYPE_TOPRACE && GameActivity.mSaveGame.iTicketTopRace > 7){
            iType = TYPE_COUPONPARTS;
        }
        this.iCar = 0;
        // With a car argument in 0-21, the reward goes to that car three times in four and to the
        // next index otherwise; 21+1 is pulled back to 21 by the clamp below.
        if (iCar >= 0 && iCar < 22) {		//	car reward for specific race
            // A replay of car 21 that yields a parts coupon picks any of the 22 cars uniformly
            // instead.
            if (iRewardCase == CASE_REPLAY && iCar >= 21 && iType == TYPE_COUPONPARTS) {
                this.iCar = GameActivity.rand.nextInt(22);
            }
            else {
                int iRand = GameActivity.rand.nextInt(4);
                if (iRand != 3) {
                    this.iCar = iCar;
                }
                else {
                    this.iCar = iCar+1;
                }
            }
        }
        else {			//	normal reward
            if (iType == TYPE_COUPONSTAGE) {
                int iStage = 0;
                // iStage ends as the highest owned car index, or 0 if none is owned, and the
                // coupon car is uniform over 0 to iStage.
                for (int i=0; i<22; ++i) {
                    if (GameActivity.mSaveGame.cars[i].bHasCar()){
                        iStage = i;
                    }
                }
                if (iStage < 0) iStage = 0;
                if (iStage > 21) iStage = 21;

                this.iCar = GameActivity.rand.nextInt(iStage + 1);
            }
            else {
                // One roll in ten picks from all 22 cars, weighted toward index 0.
                if (GameActivity.rand.nextInt(10) == 7) {
                    this.iCar = iDice(0, 21);
                }
                else {
                    {
                        int iStage = 0;
                        for (int i=0; i<22; ++i){
                            if (GameActivity.mSaveGame.cars[i].bHasCar()){
                                // Here iStage is one past the highest owned index, clamped to
                                // 1-21; with only car 0 owned it is 1.
                                iStage = i+1;
                            }
                        }
                        if (iStage < 1)	iStage = 1;
                        if (iStage > 21)	iStage = 21;
                        if (iRewardCase == CASE_CAREER) {
                            // Career rewards lean toward the newest unlocked car: for iStage 3,
                            // fDice(0,3) returns 0 with a chance of about 0.48, giving car 3.
                            this.iCar = iStage - fDice(0, iStage);
                        }
                        else {
                            this.iCar = GameActivity.rand.nextInt(iStage + 1);
                        }
                    }
                }
            }
        }


        // These clamps keep this.iCar a valid index into cars[] and CarInfoTable.carinfo[] for the code
        // below and for generate().
        if (this.iCar < 0) this.iCar = 0;
        if (this.iCar > 21) this.iCar = 21;

        // Only ruby and gold change the quantity from 1; fuel, ruby, top race and gold also clear
        // the car and part.
        iQuantity = 1;
        switch (iType) {
            case TYPE_FUEL:
            {
                this.iCar = 0;
                iPart = 0;
            }
            break;
            case TYPE_COUPONPARTS:
            case TYPE_COUPONSTAGE:
                iPart = 0;
                break;
            case TYPE_RUBY:
            {
                this.iCar = 0;
                iPart = 0;
                // Recycle boxes give 10 or 20 with chances 3/5 and 2/5; other cases give 10, 20 or
                // 30.
                iQuantity = iDice(1,(iRewardCase == CASE_BOX_RECYCLE) ? 2 : 3)*10;
            }
            break;
            case TYPE_TOPRACE:
            {
                this.iCar = 0;
                iPart = 0;
            }
            break;
            case TYPE_GOLD:
            {
                this.iCar = 0;
                iPart = 0;
                // Recycle gives 3000-10000, chapters 10000-30000, replay 500 up to (iCar+5)*100
                // using the argument, and others 2000-5000 under 10000 gold, else 1000-3000; each
                // leans to its low end.
                if (iRewardCase == CASE_BOX_RECYCLE)
                    iQuantity = iDice(3,10)*1000;
                else if (iRewardCase == CASE_CHAPTER_LAB || iRewardCase == CASE_CHAPTER_CAREER)
                    iQuantity = iDice(2,6)*5000;
                else if (iRewardCase == CASE_REPLAY){
                    if (iCar >=0 && iCar < 22)
                        iQuantity = iDice(5, iCar+5)*100;
                    else
                        iQuantity = 1000;
                }
                else {
                    if (GameActivity.mSaveGame.gold() < 10000)
                        iQuantity = iDice(2,5)*1000;
                    else
                        iQuantity = iDice(1,3)*1000;
                }
            }
            break;
            case TYPE_PARTS:
            {
                // Picks part slot 0-5 on the chosen car; iMinLv is 2 when slot 0 of that part is
                // nonzero, else 1, and 10 for premium boxes and chapters.
                iPart = GameActivity.rand.nextInt(6);
                int iMinLv =  (GameActivity.mSaveGame.cars[this.iCar].iParts[iPart][0]) > 0 ? 2 : 1;
                if (iRewardCase == CASE_BOX_PREMIUM || iRewardCase == CASE_CHAPTER_LAB
                        || iRewardCase == CASE_CHAPTER_CAREER) iMinLv = 10;
                int iMaxLv = 20;
                for (int i=0; i<9; ++i) {
                    // Only the last two decimal digits of each of the nine slots count. iMaxLv
                    // stays in 20-50 and the window narrows to 25 levels: a largest slot value of
                    // 118 gives iMaxLv 38 and raises iMinLv from 1 to 13.
                    if (iMaxLv < ((GameActivity.mSaveGame.cars[this.iCar].iParts[iPart][i]%100)+20)) {
                        iMaxLv = (GameActivity.mSaveGame.cars[this.iCar].iParts[iPart][i]%100)+20;
                    }
                }
                if (iMaxLv > 50) iMaxLv = 50;
                if (iMaxLv > 25 && iMinLv < iMaxLv-25){
                    iMinLv = iMaxLv - 25;
                }

                int	iDigits = 0;
                // Digits above the level are added only when iMaxLv exceeds 20 and iMinLv exceeds
                // 1; a level of 15 with roll 3 and iDice(1,9) = 2 gives iAbility 2015.
                if (iMaxLv > 20){
                    if (iMinLv > 1) {
                        int iRand = iDice(0, 4);
                        if (iRand == 2){
                            iDigits += iDice(1, 9) * 100;
                        }
                        else if (iRand == 3){
                            iDigits += iDice(1, 9) * 1000;
                        }
                        else if (iRand == 4){
                            iDigits += iDice(1, 9) * 10000;
                        }
                    }
                }
                iAbility = iDice(iMinLv, iMaxLv) + iDigits;
            }
            break;
        }
    }

    /**
     * Resets display state and price only; the reward fields keep their values.
     */
    public void clear(){
        bVisible = false;
        bReceived = false;
        bOpened = false;
        fOpenTime = 0.0f;
        iPrice = 0;
    }

    /**
     * Copies everything except iRewardCase and iPrice.
     */
    public void copy(RewardItem2 item){
        this.bVisible = item.bVisible;
        this.bReceived = item.bReceived;
        this.bOpened = item.bOpened;
        this.fOpenTime = item.fOpenTime;

        this.iType = item.iType;
        this.iCar = item.iCar;
        this.iPart = item.iPart;
        this.iAbility = item.iAbility;
        this.iQuantity = item.iQuantity;
    }

    public void generate(int iRewardCase) {
        generate(iRewardCase, -1);
    }

    public void generate(int iRewardCase, int iCar){
        // Rolls again with no cap on attempts until a result passes: stage coupons need an owned
        // car whose iStage is below 10, or exactly 10 with iCouponStage under iCouponNeeded plus
        // iStage. Parts need slot 8 of that part to be zero.
        do {
            generateItem(iRewardCase, iCar);
            if (iType == TYPE_COUPONSTAGE) {
                if (!GameActivity.mSaveGame.cars[this.iCar].bHasCar() ){
                    continue;
                }
                if (GameActivity.mSaveGame.cars[this.iCar].iStage > 10
                        || (GameActivity.mSaveGame.cars[this.iCar].iStage == 10
                        && GameActivity.mSaveGame.cars[this.iCar].iCouponStage >=
                        (CarInfoTable.carinfo[this.iCar].iCouponNeeded+GameActivity.mSaveGame.cars[this.iCar].iStage)))
                {
                    continue;
                }
            }
            if (iType == TYPE_PARTS) {
                if (GameActivity.mSaveGame.cars[this.iCar].iParts[iPart][8] > 0) {
                    continue;
                }
            }
            break;
        } while (true);
    }
}
