/*
 * Stores one car's body size, eye placement, wheel geometry, base abilities, coupon cost and name,
 * all filled in by a single set call.
 */
package com.rennevel.pro.tool;

public class CarSpec {
    public float fHalfLength, fHalfWidth, fEye, fEyeHeight, fRoofHeight, fWheelHeight, fWheelFront, fWheelBack, fPitch, fWheelWidthRatio;
    public final int [] iBaseAbility= new int[3];
    public int iCouponNeeded;
    public String strName;

    public void set(float fHalfLength1, float fHalfWidth1, float fEye1, float fEyeHeight1, float fRoofHeight1, float fWheelHeight1, float fWheelFront1, float fWheelBack1, int iBaseAbility1, int iCouponNeeded1, String strName1) {
        strName= strName1;
        // The single ability value goes into all three ability slots.
        iBaseAbility[0]= iBaseAbility1;
        iBaseAbility[1]= iBaseAbility1;
        iBaseAbility[2]= iBaseAbility1;
        iCouponNeeded= iCouponNeeded1;
        // Half length and half width are stored 0.15 smaller than passed, so a half length of 2.0
        // becomes 1.85.
        fHalfLength= fHalfLength1 - 0.15f;
        fHalfWidth= fHalfWidth1 - 0.15f;
        fEye= fEye1;
        fEyeHeight= fEyeHeight1;
        fRoofHeight= fRoofHeight1;
        fWheelHeight= fWheelHeight1;
        fWheelFront= fWheelFront1;
        fWheelBack= fWheelBack1;
        // fPitch is 92% of the back wheel offset, so 1.5 gives 1.38.
        fPitch= fWheelBack*0.92f;
        // This adds the 0.15 back, so it uses the half width as passed. A half width of 1.0 with
        // wheel height 0.6 gives 1.0 - 0.18 = 0.82.
        fWheelWidthRatio= (fHalfWidth + 0.15f) - 0.3f*fWheelHeight;
    }
}
