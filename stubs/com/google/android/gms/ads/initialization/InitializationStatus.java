// Stand-in for AdMob's InitializationStatus (only passed to the listener).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
