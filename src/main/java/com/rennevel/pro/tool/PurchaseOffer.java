/*
 * Plain data for one offer: car, coupon number, price, gold.
 */
package com.rennevel.pro.tool;

public class PurchaseOffer {
    public int iCar;
    public int iCouponNo;

    public int iPrice;
    public int iGold;
}
