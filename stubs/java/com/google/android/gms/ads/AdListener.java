/*
 * Stand-in for Google's ads SDK (an ad service, not rebuilt): the callbacks of an ad's load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
