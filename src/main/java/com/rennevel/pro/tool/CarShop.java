/*
 * Holds the car shop's scroll and selection state along with a fixed table of six purchase offers
 * built in the constructor. Package i offers car i. From one package to the next, gold rises by
 * 10000 and price by 100. The first four packages give 20 coupons and the last two give 30.
 */
package com.rennevel.pro.tool;

public class CarShop {
    /**
     * The scroll starts at -110 and iSel at -1, so no item is selected at first.
     */
    public float fScroll= -110.0f, fDrag= 0.0f;
    public int iSel= -1, iMode, iLastGameMode, iPackageMode;

    public static final int STORE_GOLD= 0;
    public static final int STORE_RUBY= 1;
    public static final int STORE_PACK= 2;

    /**
     * The array is final, but the constructor fills it and can rewrite every entry.
     */
    public final PurchaseOffer [] packages= new PurchaseOffer[6];

    public CarShop() {
        int i;
        for (i= 0;i < 6;i++) packages[i]= new PurchaseOffer();
        packages[0].iCar= 0;
        packages[0].iCouponNo= 20;
        packages[0].iGold= 50000;
        packages[0].iPrice= 100;
        packages[1].iCar= 1;
        packages[1].iCouponNo= 20;
        packages[1].iGold= 60000;
        packages[1].iPrice= 200;
        packages[2].iCar= 2;
        packages[2].iCouponNo= 20;
        packages[2].iGold= 70000;
        packages[2].iPrice= 300;
        packages[3].iCar= 3;
        packages[3].iCouponNo= 20;
        packages[3].iGold= 80000;
        packages[3].iPrice= 400;
        packages[4].iCar= 4;
        packages[4].iCouponNo= 30;
        packages[4].iGold= 90000;
        packages[4].iPrice= 500;
        packages[5].iCar= 5;
        packages[5].iCouponNo= 30;
        packages[5].iGold= 100000;
        packages[5].iPrice= 600;
    }
}
