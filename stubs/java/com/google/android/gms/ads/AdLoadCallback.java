// Stand-in for Google Mobile Ads (com.google.android.gms.ads); holds only the members this app calls.
package com.google.android.gms.ads;

/** Result of a full-screen ad load; the stand-in never fills, so only the failure is ever reported. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
