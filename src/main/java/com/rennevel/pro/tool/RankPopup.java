/*
 * Shows a rank change for 4.5 seconds, counting the displayed rank from the old value to the new
 * one. generate starts the popup, and update advances it each frame.
 */
package com.rennevel.pro.tool;

public class RankPopup {
    public boolean bVisible= false;
    public float fAliveTime= 0.0f;
    public int iRankLast, iRankNew, iRankDisp;

    public void generate(int iRankLast, int iRankNew) {
        this.iRankLast= iRankLast;
        this.iRankNew= iRankNew;
        iRankDisp= iRankLast;
        fAliveTime= 0.0f;
        bVisible= true;
    }

    public void update(float fFrameTime) {
        if (this.bVisible) {
            fAliveTime+= fFrameTime;
            if (fAliveTime > 4.5f) {
                this.bVisible= false;
                fAliveTime= 0.0f;
            } else {
                // Between 0.5 and 2.5 s the displayed rank moves linearly and is rounded. With
                // last 10 and new 4, at 1.5 s the value is 4 + 6*0.5*1.0 + 0.5 = 7.5, shown as 7.
                if (fAliveTime > 2.5f) iRankDisp= iRankNew;
                else if (fAliveTime > 0.5f) iRankDisp= (int) (iRankNew + (iRankLast - iRankNew)*0.5f*(2.5f - fAliveTime) + 0.5f);
                else iRankDisp= iRankLast;
            } //endif
        } //endif
    }
}
