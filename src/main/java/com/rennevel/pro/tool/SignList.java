/*
 * Queue of up to six score signs in which only the head, lists[0], is animated. insertSign fills
 * the first free slot or adds to a visible sign of the same type. update counts the head down and
 * shifts the queue when it expires.
 */
package com.rennevel.pro.tool;

public class SignList {
    public final SignEntry[] lists= new SignEntry[6];

    public SignList() {
        int i;
        for (i= 0;i < 6;i++) lists[i]= new SignEntry();
    }

    public void clear() {
        int i;
        for (i= 0;i < 6;i++) lists[i].clear();
    }

    public void insertSign(int iSignType, int iPointVal) {
        int i= 0;
        while (i < 6)
            if (!lists[i].bVisible || lists[i].iType==iSignType) {
                if (lists[i].bVisible) {
                    lists[i].iAmount+=iPointVal;
                    if (lists[i].fLiveTime < 0.5f) lists[i].fLiveTime=0.5f;
                } else {
                    lists[i].bVisible= true;
                    lists[i].iType= iSignType;
                    lists[i].iAmount= iPointVal;
                    lists[i].fLiveTime= 1.2f;
                } //endif
                break;
            } else  i++;
    }

    /**
     * Returns true on the frame a fresh head sign starts, unless its type is 2, and also whenever
     * a shift brings a visible sign to the head.
     */
    public boolean update(float fFrameTime) {
        int j;
        if (lists[0].bVisible) {
            lists[0].fLiveTime-= fFrameTime;

            // The sign starts at 160 with 1.2 s left ((0.3)^2*2000-20), dips to -20 at 0.9, and
            // reaches 0 at 0.8.
            if (lists[0].fLiveTime < 0.8f) lists[0].fShiftY= 0;
            else  lists[0].fShiftY= (lists[0].fLiveTime - 0.9f)*(lists[0].fLiveTime - 0.9f)*2000 - 20;

            if (lists[0].fLiveTime < 0.0f) {
                // When the head expires, the queue shifts up one place and the last slot is freed.
                // fShiftY is not copied.
                for (j= 0;j < 5;j++) {
                    lists[j].bVisible= lists[j + 1].bVisible;
                    lists[j].iType= lists[j + 1].iType;
                    lists[j].iAmount= lists[j + 1].iAmount;
                    lists[j].fLiveTime= lists[j + 1].fLiveTime;
                }
                lists[5].clear();
                if (lists[0].bVisible) return(true);
            } else {
                if (lists[0].fLiveTime + fFrameTime > 1.19f) if (lists[0].iType != 2) return(true);
            }
        }
        return( false);
    }


}
