// Stand-in for AdMob's AdError (only passed to callbacks).
package com.google.android.gms.ads;

public class AdError {
}
