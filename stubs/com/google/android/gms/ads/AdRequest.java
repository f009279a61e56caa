// Stand-in for AdMob's AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {}

    /**
     * Only build() here; AdMob's Builder also takes keywords and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
