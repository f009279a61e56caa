// Stand-in for AdMob's AdLoadCallback: loads never fail here, so only onAdLoaded.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
}
