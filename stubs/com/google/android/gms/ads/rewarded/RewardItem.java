// Stand-in for AdMob's RewardItem (only passed to the listener).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
