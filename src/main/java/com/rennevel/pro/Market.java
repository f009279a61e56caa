/*
 * Holds three priced offers: two coupon rewards and one parts box. generate records the given time
 * and rerolls all three slots through generateItem, which ignores any index outside 0-2.
 */
package com.rennevel.pro;

class Market {
    long	lMarketGenTime;
    final RewardItem2[] goods = new RewardItem2[3];

    Market(){
        for (int i=0; i<3; ++i) {
            goods[i] = new RewardItem2();
        }
    }

    void generate(long time){
        lMarketGenTime = time;

        generateItem(0);
        generateItem(1);
        generateItem(2);
    }

    void generateItem(int iIndex){
        switch (iIndex){
            case 0:
                goods[0].generate(RewardItem2.CASE_MARKET_COUPON);
                // nextInt(5) gives 0-4, so prices run from 5000 to 9000 in steps of 1000.
                goods[0].iPrice = 5000 + GameActivity.rand.nextInt(5)*1000;
                break;
            case 1:
                goods[1].generate(RewardItem2.CASE_MARKET_COUPON);
                goods[1].iPrice = 5000 + GameActivity.rand.nextInt(5)*1000;
                break;
            case 2:
                goods[2].generate(RewardItem2.CASE_BOX_PREMIUM);
                // Stored negated; the magnitude is 100, 150, 200, 250 or 300.
                goods[2].iPrice = -(100 + GameActivity.rand.nextInt(5)*50);
                break;
        }
    }

}
