/*
 * Keeps a ring buffer of the last 25 angle samples, each paired with the time span it covers, and
 * looks up an interpolated angle some time back. After each insertAngle, index points at the
 * newest sample. clear sets every slot to 180 degrees with a 0.15 span and does not move index.
 * getLastAngle walks backward from index, summing spans, and blends the two samples around the
 * requested time.
 */
package com.rennevel.pro.tool;

public class AngleHistory {
    public static final int DEF_MAX_ANGLELIST= 25;

    public final float [] fTime= new float[DEF_MAX_ANGLELIST];
    public final float [] fAngle= new float[DEF_MAX_ANGLELIST];

    int index;

    public void clear() {
        int i;
        for (i= 0;i < DEF_MAX_ANGLELIST;i++) {
            fAngle[i]= 180;
            fTime[i]= 0.15f;
        }
    }

    /**
     * The walk stops at the first slot whose span carries the sum past fTimeBack, and that slot is
     * blended with the one before it. Example with all spans 0.15 and fTimeBack 0.2: the walk
     * stops one step back at a sum of 0.3, so w1 is 0.05 and w2 is 0.1. The older sample therefore
     * gets one third of the weight.
     */
    public float getLastAngle(float fTimeBack) {
        float fAngleRet, fTmpTime, fTmpTimeSum= 0, fWeight1, fWeight2, fDiff, fAngle1, fAngle2;

        int index1, index2= index, i;

        // walk back through the ring buffer until the accumulated time covers fTimeBack
        for (i= 0;i < DEF_MAX_ANGLELIST;i++) {
            index2= index - i;
            if (index2 < 0) index2+= DEF_MAX_ANGLELIST;
            if (fTime[index2] + fTmpTimeSum > fTimeBack) break;
            else fTmpTimeSum+= fTime[index2];
        }
        index1= index2 - 1;
        if (index1 < 0) index1+= DEF_MAX_ANGLELIST;

        fTmpTime= fTmpTimeSum + fTime[index2];
        fWeight1= fTimeBack - fTmpTimeSum;
        fWeight2= fTmpTime - fTimeBack;

        fAngle1= fAngle[index2];
        fAngle2= fAngle[index1];
        fDiff= fAngle2 - fAngle1;
        // For samples more than 180 apart, 360 is taken off the larger one so the blend goes the
        // short way. For 350 and 10, the blend runs between -10 and 10, and the loops below then
        // bring the result back into 0..360.
        if (Math.abs(fDiff) > 180.0f) {
            if (fAngle2 > fAngle1) fAngle2-= 360.0f;
            else  fAngle1-= 360.0f;
        }
        fAngleRet= (fAngle2*fWeight1 + fAngle1*fWeight2)/(fWeight1 + fWeight2);
        while (fAngleRet > 360.0f) fAngleRet-= 360.0f;
        while (fAngleRet < 0.0f) fAngleRet+= 360.0f;
        return( fAngleRet);
    }

    public void  insertAngle(float fTime, float fAngle) {
        index++;
        if (index > DEF_MAX_ANGLELIST - 1) index= 0;

        this.fTime[index]= fTime;
        this.fAngle[index]= fAngle;
    }
}
