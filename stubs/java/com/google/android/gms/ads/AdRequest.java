/*
 * Stand-in for Google's ads SDK (an ad service, not rebuilt): a request that no ad ever fills.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
