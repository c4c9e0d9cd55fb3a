// Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ad.
// onAdLoaded is never called, so the app's banner layouts stay hidden and no interstitial shows.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Unlike the SDK class, only onAdLoaded is declared.
     */
    public void onAdLoaded() {
    }
}
